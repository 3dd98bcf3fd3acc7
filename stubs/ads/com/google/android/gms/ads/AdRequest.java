/* Stand-in for the Google Mobile Ads request; it asks for no ad. */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
