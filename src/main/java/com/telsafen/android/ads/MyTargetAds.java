/*
 * Wraps a myTarget interstitial behind the AdProvider interface used by the game activity. init
 * stores the activity, loadFullscreenAd creates and loads an ad for the fixed slot, and a Listener
 * tied to that request reports load, failure and dismissal to its FullscreenAd. The listener also
 * updates mLoaded and mInterstitialAd. Showing succeeds only after the current ad has reported
 * onLoad.
 */
package com.telsafen.android.ads;

import android.util.Log;

import com.telsafen.android.mahjong.GameActivity;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.models.IAdLoadingError;

public class MyTargetAds implements AdProvider {
	
	private final int 						mSlotID;
	private GameActivity mActivity;
	private InterstitialAd mInterstitialAd;
	/**
	 * Reset to false on every load and set true only by the current ad's onLoad, so a pending or
	 * replaced request never counts as ready.
	 */
	private boolean							mLoaded = false;

	public MyTargetAds(int slotID) {
		mSlotID = slotID;
	}

	@Override
	public boolean getAvailable() {
		return true;
	}

	@Override
	public String getName() {
		return "mytarget";
	}
	
	@Override
	public void init(GameActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public void loadFullscreenAd(FullscreenAd fullscreenAd) {
		mLoaded = false;
		// Each load builds a fresh InterstitialAd, so init must have set mActivity first; an earlier
		// ad's listener can still fire, but only the current ad's callbacks change this state.
		mInterstitialAd = new InterstitialAd(mSlotID, mActivity);
		mInterstitialAd.setListener(new Listener(fullscreenAd));
		mInterstitialAd.load();
	}

	@Override
	public boolean showFullscreenAd(FullscreenAd fullscreenAd) {
		if (mInterstitialAd != null && mLoaded) {
			mInterstitialAd.show();
			return true;
		}
		return false;
	}

	@Override
	public boolean isFullscreenAdLoaded(FullscreenAd fullscreenAd) {
		return mInterstitialAd != null && mLoaded;
	}

	@Override
	public void onPause(GameActivity activity) {
	}

	@Override
	public void onResume(GameActivity activity) {
	}
	
	@Override
	public void destroy(GameActivity activity) {
	}

	@Override
	public void setMuted(boolean flag) {
	}

	private class Listener implements InterstitialAd.InterstitialAdListener {
		final FullscreenAd mAd;
		
		Listener(FullscreenAd fullScreenAd) {
			mAd = fullScreenAd;
		}

		@Override
		public void onClick(InterstitialAd ad) {
		}

		@Override
		public void onDisplay(InterstitialAd ad) {
		}

		@Override
		public void onDismiss(InterstitialAd ad) {
			mAd.onDismissFullScreenAd();
			// After dismissal the shown ad is dropped, so showFullscreenAd returns false until a
			// new load completes; the identity check keeps an older ad from clearing a newer one.
			if (ad == mInterstitialAd) {
				mInterstitialAd = null;
			}
		}

		@Override
		public void onLoad(InterstitialAd ad) {
			if (ad == mInterstitialAd) {
				mLoaded = true;
			}
			mAd.onReceive();
		}

		@Override
		public void onNoAd(IAdLoadingError error, InterstitialAd ad) {
			Log.d("MyTarget", error.getMessage());
			mAd.onFailedToReceive();
			// Clearing the reference leaves isFullscreenAdLoaded false even if a stale mLoaded
			// were true.
			if (ad == mInterstitialAd) {
				mInterstitialAd = null;
			}
		}

		@Override
		public void onVideoCompleted(InterstitialAd ad) {
		}
	}
}
