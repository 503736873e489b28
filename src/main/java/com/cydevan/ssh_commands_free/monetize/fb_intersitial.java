package com.cydevan.ssh_commands_free.monetize;

import android.app.Activity;

import com.cydevan.ssh_commands_free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/** The interstitial ad shown after edits, deletes and an FTP start. */
public class fb_intersitial {

	/** Loads an interstitial and shows it once it has loaded. */
	public static void showIt(Activity activity) {
		// A new ad each call, shown only once it has loaded; a load error shows nothing.
		final InterstitialAd interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
		InterstitialAdListener listener = new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {}

			@Override
			public void onInterstitialDismissed(Ad ad) {}

			@Override
			public void onError(Ad ad, AdError adError) {}

			@Override
			public void onAdLoaded(Ad ad) {
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {}

			@Override
			public void onLoggingImpression(Ad ad) {}
		};
		interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
	}
}
