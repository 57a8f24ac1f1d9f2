/*
 * Checks MyTargetAds against the events it reports, which the anonymous FullscreenAd records into
 * mEvents in arrival order. The tests expect a load to answer only when the main looper is idled.
 * Each test therefore runs the looper explicitly: first to reach the received or failed state,
 * then past the display time to dismissal.
 */
package com.telsafen.android.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telsafen.android.mahjong.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTargetAdsTest {

	private final List<String>				mEvents = new ArrayList<>();
	private final FullscreenAd				mAd = new FullscreenAd() {
		@Override
		public void onReceive() {
			mEvents.add("receive");
		}

		@Override
		public void onFailedToReceive() {
			mEvents.add("failed");
		}

		@Override
		public void onDismissFullScreenAd() {
			mEvents.add("dismiss");
		}
	};

	private MyTargetAds startLoading(int slotID) {
		MyTargetAds ads = new MyTargetAds(slotID);
		// The GameActivity built here loads its own ad with itself as listener, so those events
		// never reach mEvents.
		ads.init(Robolectric.buildActivity(GameActivity.class).setup().get());
		ads.loadFullscreenAd(mAd);
		return ads;
	}

	@Test
	public void receivedAdShowsOnlyOnceLoadedAndIsGoneAfterDismissal() {
		MyTargetAds ads = startLoading(5);
		assertFalse(ads.isFullscreenAdLoaded(mAd));
		assertFalse(ads.showFullscreenAd(mAd));

		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("receive"), mEvents);
		assertTrue(ads.isFullscreenAdLoaded(mAd));
		assertTrue(ads.showFullscreenAd(mAd));

		// Three seconds of looper time carry the shown ad through to dismissal, after which it no
		// longer counts as loaded.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of("receive", "dismiss"), mEvents);
		assertFalse(ads.isFullscreenAdLoaded(mAd));
	}

	@Test
	public void noAdIsReportedAndLoggedAndCannotBeShown() {
		// Slot 0 gets no ad: the test expects one failure event and exactly one log entry under
		// the MyTarget tag.
		MyTargetAds ads = startLoading(0);
		shadowOf(getMainLooper()).idle();

		assertEquals(List.of("failed"), mEvents);
		assertEquals(1, ShadowLog.getLogsForTag("MyTarget").size());
		assertFalse(ads.isFullscreenAdLoaded(mAd));
		assertFalse(ads.showFullscreenAd(mAd));
	}
}
