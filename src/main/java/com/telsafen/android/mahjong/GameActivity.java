/*
 * Wires the game's parts together and drives them through the activity lifecycle. The play clock
 * runs only between onResume and onPause, and onPause stops it before saving, so the stored time
 * is fixed at that moment. The activity is also its own FullscreenAd listener: the ad requested at
 * creation is shown as soon as onReceive arrives, while failure and dismissal change nothing.
 */
package com.telsafen.android.mahjong;

import android.app.Activity;
import android.os.Bundle;

import com.telsafen.android.ads.AdProvider;
import com.telsafen.android.ads.FullscreenAd;
import com.telsafen.android.ads.MyTargetAds;
import com.telsafen.android.storage.Backup;
import com.telsafen.android.storage.LocalStorage;
import com.telsafen.android.storage.Storage;

/**
 * The launcher activity: it creates the storage, the backup folder, the ad provider and the game,
 * restores the saved game, and saves it whenever it pauses.
 */
public class GameActivity extends Activity implements FullscreenAd {

	private static final int				AD_SLOT_ID = 1;

	private Storage							mStorage;
	private Backup							mBackup;
	private AdProvider						mAdProvider;
	private Game							mGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStorage = new LocalStorage(this);
		mBackup = new Backup(this);
		mAdProvider = new MyTargetAds(AD_SLOT_ID);
		mAdProvider.init(this);
		mGame = new Game();
		// The boolean result is ignored, so creation goes on whether or not a saved game came
		// back.
		mStorage.restoreGame(mGame);
		mAdProvider.loadFullscreenAd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGame.start();
		mAdProvider.onResume(this);
	}

	@Override
	protected void onPause() {
		mGame.stop();
		mStorage.saveGame(mGame);
		mAdProvider.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mAdProvider.destroy(this);
		super.onDestroy();
	}

	public Storage getStorage() {
		return mStorage;
	}

	public Backup getBackup() {
		return mBackup;
	}

	public AdProvider getAdProvider() {
		return mAdProvider;
	}

	public Game getGame() {
		return mGame;
	}

	@Override
	public void onReceive() {
		mAdProvider.showFullscreenAd(this);
	}

	@Override
	public void onFailedToReceive() {
	}

	@Override
	public void onDismissFullScreenAd() {
	}
}
