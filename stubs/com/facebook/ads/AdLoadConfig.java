// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

/** What a load asks for; the stand-in answers every load "no fill". */
public class AdLoadConfig {
	private final AdListener listener;

	AdLoadConfig(AdListener listener) {
		this.listener = listener;
	}

	void answerNoFill(Ad ad) {
		if (listener != null) {
			listener.onError(ad, AdError.NO_FILL);
		}
	}

	public static class Builder<L extends AdListener> {
		private L listener;

		public Builder<L> withAdListener(L listener) {
			this.listener = listener;
			return this;
		}

		public AdLoadConfig build() {
			return new AdLoadConfig(listener);
		}
	}
}
