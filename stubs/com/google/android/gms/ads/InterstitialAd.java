// Stand-in for the ad network's interstitial ad, which is not rebuilt here: show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * In this stub show() only logs; the real InterstitialAd displays a full-screen ad that has
	 * been loaded.
	 */
	public void show() {
		Log.i("InterstitialAd", "interstitial shown");
	}
}
