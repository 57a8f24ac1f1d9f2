/*
 * Launches GameActivity through the package's launch intent and drives its lifecycle with
 * Robolectric's ActivityController. Robolectric's clock moves only when the test advances it, for
 * example with SystemClock.sleep. That is why play times can be compared exactly.
 */
package com.telsafen.android.mahjong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.time.Duration;

import com.telsafen.android.ads.AdProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private Intent							mLaunch;

	@Before
	public void setUp() {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		mLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails unless the manifest gives this package a launcher activity.
		assertNotNull(mLaunch);
	}

	@Test
	public void launchAgainRestoresPlayTime() {
		ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class, mLaunch).setup();
		SystemClock.sleep(5000);
		long playTime = first.pause().get().getGame().getPlayTime();
		assertTrue(playTime >= 5000);
		first.stop().destroy();

		// Only create() runs, so the game is restored but never started. Its play time is then
		// just the saved value, which must equal what the first run had when it paused.
		GameActivity second = Robolectric.buildActivity(GameActivity.class, mLaunch).create().get();
		assertEquals(playTime, second.getGame().getPlayTime());
	}

	@Test
	public void startShowsFullscreenAdUntilDismissed() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, mLaunch).setup().get();
		AdProvider ads = activity.getAdProvider();
		// The test expects the ad to be loaded already when setup() returns; three seconds of
		// looper time then carry it past dismissal.
		assertTrue(ads.isFullscreenAdLoaded(activity));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(ads.isFullscreenAdLoaded(activity));
	}
}
