/*
 * Runs under Robolectric and passes platform objects to
 * Trace$$ExternalSyntheticApiModelOutline0.m, one call per block. Each block then checks, through
 * public getters or Robolectric shadows, that the values it handed in come back out. The blocks
 * are independent: each builds its own inputs, makes its call and asserts only on that call's
 * result or on the object it passed.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Region;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.InMemoryDexClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TraceHelpersTest {

	@Test
	public void eachHelperDoesItsOneCall() throws Exception {
		Uri uri = Uri.parse("content://media/external");
		// The returned trigger must report back both the uri and the descendants flag it was
		// given.
		JobInfo.TriggerContentUri trigger = Trace$$ExternalSyntheticApiModelOutline0.m(uri,
				JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS);
		assertEquals(uri, trigger.getUri());
		assertEquals(JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS, trigger.getFlags());

		// The result is used as a builder: audio attributes are added, build() is called, and the
		// focus gain passed in is checked.
		AudioFocusRequest request = Trace$$ExternalSyntheticApiModelOutline0
				.m(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.getFocusGain());
		AudioFocusRequest copy = Trace$$ExternalSyntheticApiModelOutline0.m(request).build();
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, copy.getFocusGain());
		assertEquals(AudioAttributes.USAGE_GAME, copy.getAudioAttributes().getUsage());

		Region region = new Region(0, 0, 10, 20);
		// Map.of is copied into a HashMap. One region paired with one view must give a region
		// count of 1, with that same region at index 0.
		AccessibilityNodeInfo.TouchDelegateInfo info = Trace$$ExternalSyntheticApiModelOutline0
				.m(new HashMap<>(Map.of(region, new View(RuntimeEnvironment.getApplication()))));
		assertEquals(1, info.getRegionCount());
		assertEquals(region, info.getRegionAt(0));

		ClassLoader parent = getClass().getClassLoader();
		InMemoryDexClassLoader loader = Trace$$ExternalSyntheticApiModelOutline0.m(ByteBuffer.allocate(0), parent);
		assertSame(parent, loader.getParent());
		// loadClass asks the parent first under standard ClassLoader delegation, so the test's own
		// class must come back as the identical Class object.
		assertSame(getClass(), loader.loadClass(getClass().getName()));

		EditorInfo editorInfo = new EditorInfo();
		String[] types = {"image/png"};
		Trace$$ExternalSyntheticApiModelOutline0.m(editorInfo, types);
		// assertSame demands the very array that was passed in, not a copy with equal contents.
		assertSame(types, editorInfo.contentMimeTypes);

		SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).get();
		Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "work")
				.setSmallIcon(android.R.drawable.ic_dialog_info).build();
		// Id 7, the notification and the data-sync type go in together. The shadow records the
		// last foreground id and notification, while the type is read from the service itself.
		Trace$$ExternalSyntheticApiModelOutline0.m(service, 7, notification,
				ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
		assertSame(notification, shadowOf(service).getLastForegroundNotification());
		assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getForegroundServiceType());
	}
}
