/* Stand-in for the Google Mobile Ads banner size; the stand-in banner shows no ad. */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
