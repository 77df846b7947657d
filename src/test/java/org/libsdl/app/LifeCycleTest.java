/*
 * Follows what the engine hears across the activity's life: the order of the first calls at
 * launch, the TV flag, battery, and the pause, resume and destroy states. Calls are read straight
 * from the shadow's list, which AppTest cleared before the test, so index 0 is the first engine
 * call of the launch.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.libsdl.stubs.ShadowSDLGlbasic;
import org.libsdl.stubs.Start;

import java.util.List;
import java.util.Locale;

public class LifeCycleTest extends AppTest {
	@Test
	public void startGivesTheEngineItsSetupPathsAndSettings() throws Exception {
		app.run("start");
		List<String> calls = ShadowSDLGlbasic.calls;
		assertEquals("nativeSetup()", calls.get(0));
		// The expected arguments are: the files dir with a trailing slash, an empty second value,
		// the cache dir, the language, and the external files dir with a trailing slash.
		assertEquals("setFilesPath(" + app.activity.getFilesDir() + "/, , " + app.activity.getCacheDir() + ", "
				+ Locale.getDefault().getLanguage() + ", " + app.activity.getExternalFilesDir(null) + "/)", calls.get(1));
		assertEquals("isAndroidTV(0)", calls.get(2));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("glbasicsetscreensize(")));
		assertNotNull(SDLGlbasic.androidAudio);
		assertTrue(SDLGlbasic.UseTilt);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.getRequestedOrientation());
	}

	@Test
	public void aLeanbackDeviceIsATv() throws Exception {
		// The tv line must come before start, because the start's tv line does not launch and the
		// feature is read at launch.
		app.run("tv");
		app.run("start");
		assertTrue(ShadowSDLGlbasic.calls.contains("isAndroidTV(1)"));
	}

	@Test
	public void batteryIsReadOnlyWithThePermission() throws Exception {
		// 45 out of a scale of 50 is 45 × 100 / 50 = 90 percent, which must not reach the engine
		// without the permission.
		assertFalse(engine("battery 45 50").contains("setBatteryLevel(90)"));

		// A second Start is needed because grant must come before launch, and the first Start has
		// already launched.
		Start granted = new Start();
		granted.run("grant android.permission.BATTERY_STATS");
		granted.run("battery 45 50");
		assertTrue(ShadowSDLGlbasic.calls.contains("setBatteryLevel(90)"));
	}

	@Test
	public void pauseResumeAndDestroyReachTheEngine() throws Exception {
		// The states expected are 1 for pause, 0 for resume and -2 within destroy.
		assertEquals(List.of("glbasicOnPause(1)"), engine("pause"));
		assertEquals("1", call("PauseState"));
		assertEquals(List.of("glbasicOnPause(0)"), engine("resume"));
		assertEquals("0", call("PauseState"));
		assertTrue(engine("destroy").contains("glbasicOnPause(-2)"));
	}
}
