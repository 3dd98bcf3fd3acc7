/* Stand-in for the StartApp ads SDK's back hook: it shows no ad. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public static void onBackPressed(Context context) {
	}
}
