package com.telsafen.android.ads;

/**
 * Told by an {@link AdProvider} what became of the fullscreen ad that it loads.
 */
public interface FullscreenAd {

	/**
	 * GameActivity answers this by showing the ad at once.
	 */
	void onReceive();

	void onFailedToReceive();

	void onDismissFullScreenAd();
}
