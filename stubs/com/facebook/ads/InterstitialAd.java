// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	public InterstitialAd(Context context, String placementId) {}

	public AdLoadConfig.Builder<InterstitialAdListener> buildLoadAdConfig() {
		return new AdLoadConfig.Builder<>();
	}

	public void loadAd(AdLoadConfig config) {
		config.answerNoFill(this);
	}

	public boolean show() {
		return false;
	}
}
