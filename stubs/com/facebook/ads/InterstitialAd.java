// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

import android.content.Context;

/** Every load answers "no fill" through the listener's onError, so nothing is ever shown. */
public class InterstitialAd implements Ad {

	public InterstitialAd(Context context, String placementId) {}

	public class LoadConfig {
		final InterstitialAdListener listener;

		LoadConfig(InterstitialAdListener listener) {
			this.listener = listener;
		}
	}

	public class LoadConfigBuilder {
		private InterstitialAdListener listener;

		public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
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

	public boolean show() {
		return false;
	}
}
