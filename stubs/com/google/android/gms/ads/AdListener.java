// Stand-in for the ad service's listener: the callback that InterstitialAd calls when its ad closes.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {}
}
