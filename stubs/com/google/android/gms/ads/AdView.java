// Stand-in for the ad service's banner view: a plain grey box that loads and shows no ad. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest adRequest) {}

	public void resume() {}

	public void pause() {}

	public void destroy() {}
}
