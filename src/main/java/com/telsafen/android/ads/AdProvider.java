/*
 * Lifecycle-driven contract for a fullscreen ad source. GameActivity inits it right after creating
 * it, then loads with itself as the FullscreenAd listener, and forwards pause, resume and destroy.
 */
package com.telsafen.android.ads;

import com.telsafen.android.mahjong.GameActivity;

/**
 * A source of fullscreen ads, driven by the activity's lifecycle.
 */
public interface AdProvider {

	boolean getAvailable();

	String getName();

	void init(GameActivity activity);

	void loadFullscreenAd(FullscreenAd fullscreenAd);

	boolean showFullscreenAd(FullscreenAd fullscreenAd);

	boolean isFullscreenAdLoaded(FullscreenAd fullscreenAd);

	void onPause(GameActivity activity);

	void onResume(GameActivity activity);

	void destroy(GameActivity activity);

	void setMuted(boolean flag);
}
