// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

	public NativeAd(Context context, String placementId) {}

	public AdLoadConfig.Builder<NativeAdListener> buildLoadAdConfig() {
		return new AdLoadConfig.Builder<>();
	}

	/**
	 * Fires onError with NO_FILL during this call, where the real SDK requests an ad over the
	 * network.
	 */
	public void loadAd(AdLoadConfig config) {
		config.answerNoFill(this);
	}

	public void unregisterView() {}

	public void registerViewForInteraction(View adView, MediaView mediaView, MediaView iconView, List<View> clickableViews) {}

	public String getAdvertiserName() {
		return null;
	}

	public String getAdBodyText() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public boolean hasCallToAction() {
		return false;
	}

	public String getAdCallToAction() {
		return null;
	}

	public String getSponsoredTranslation() {
		return null;
	}
}
