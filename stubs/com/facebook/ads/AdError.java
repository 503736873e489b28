// Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no ad ever loads.
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No fill");

	public AdError(int code, String message) {}
}
