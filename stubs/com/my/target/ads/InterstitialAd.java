/*
 * Stand-in for the myTarget ad SDK, which no package registry here serves: only the members that
 * MyTargetAds calls. No ad network is reached: a load answers later on the main looper, with an
 * ad for a slot id above 0 and no ad otherwise; a shown ad is displayed at once and dismissed, as
 * by the player, a few seconds later.
 */
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.models.IAdLoadingError;

/**
 * A fullscreen ad for one slot.
 */
public class InterstitialAd {

	public interface InterstitialAdListener {

		void onLoad(InterstitialAd ad);

		void onNoAd(IAdLoadingError error, InterstitialAd ad);

		void onClick(InterstitialAd ad);

		void onDisplay(InterstitialAd ad);

		void onDismiss(InterstitialAd ad);

		void onVideoCompleted(InterstitialAd ad);
	}

	private static final long				DISPLAY_TIME_MS = 3000;

	private final int						mSlotID;
	private final Handler					mHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener			mListener;
	private boolean							mLoaded = false;

	public InterstitialAd(int slotID, Context context) {
		mSlotID = slotID;
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void load() {
		mHandler.post(() -> {
			if (mSlotID > 0) {
				mLoaded = true;
				mListener.onLoad(this);
			} else {
				mListener.onNoAd(() -> "No ad for slot " + mSlotID, this);
			}
		});
	}

	public void show() {
		if (mLoaded) {
			mHandler.post(() -> mListener.onDisplay(this));
			mHandler.postDelayed(() -> mListener.onDismiss(this), DISPLAY_TIME_MS);
		}
	}
}
