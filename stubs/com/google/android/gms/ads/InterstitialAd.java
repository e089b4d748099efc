// Stand-in for the ad service's full-screen ad: loadAd makes an ad ready at once; show closes it at once
// and tells the listener. Nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) { adListener = listener; }

	public boolean isLoading() { return false; }

	public boolean isLoaded() { return loaded; }

	public void loadAd(AdRequest adRequest) { loaded = true; }

	public void show() {
		loaded = false;
		if (adListener != null) adListener.onAdClosed();
	}
}
