// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Every load answers "no fill" through the listener's onError, so nothing is ever shown. */
public class NativeAd implements Ad {

	public NativeAd(Context context, String placementId) {}

	public class LoadConfig {
		final NativeAdListener listener;

		LoadConfig(NativeAdListener listener) {
			this.listener = listener;
		}
	}

	public class LoadConfigBuilder {
		private NativeAdListener listener;

		public LoadConfigBuilder withAdListener(NativeAdListener listener) {
			this.listener = listener;
			return this;
		}

		public LoadConfig build() {
			return new LoadConfig(listener);
		}
	}

	public LoadConfigBuilder buildLoadAdConfig() {
		return new LoadConfigBuilder();
	}

	public void loadAd(LoadConfig config) {
		if (config.listener != null) {
			config.listener.onError(this, AdError.NO_FILL);
		}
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
