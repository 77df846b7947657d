/*
 * Checks the replies to single glb_JAVACALL messages: orientation, asset copy and size, free
 * space, device facts, the URL viewer, keep-screen-on and named settings. Copies are read back
 * from disk under the activity's files dir. The viewer intent is the one the start last recorded
 * as started.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

public class JavaCallTest extends AppTest {
	@Test
	public void orientationIsTheDisplaysRotation() throws Exception {
		app.run("rotate 1");
		assertEquals("1", call("getOrientation"));
		assertEquals("1", call("screenOrientation"));
	}

	@Test
	public void copyTakesAnAssetUnderTheMainPathOnceAndReportsARepeat() throws Exception {
		call("setPath:/game");
		// The replies expected are 1 for a first copy, -1 for a repeat and 0 for an asset that
		// isn't there.
		assertEquals("1", call("copy:/game/a.txt"));
		File copied = new File(app.activity.getFilesDir(), "Media/a.txt");
		assertEquals("Hello from the game.\n", Files.readString(copied.toPath()));
		assertEquals("-1", call("copy:/game/a.txt"));
		assertEquals("0", call("copy:/game/missing.txt"));
	}

	@Test
	public void dircopyCopiesAnAssetFolder() throws Exception {
		call("dircopy:lvl");
		assertEquals("1 2 3\n", Files.readString(new File(app.activity.getFilesDir(), "Media/lvl/map.txt").toPath()));
		assertEquals("4 5 6\n", Files.readString(new File(app.activity.getFilesDir(), "Media/lvl/deep/map.txt").toPath()));
	}

	@Test
	public void sizeOfAnAssetOrMinusOne() throws Exception {
		assertEquals("21", call("size:Media/a.txt"));
		// Here -1, not 0 as with copy, marks a missing asset.
		assertEquals("-1", call("size:Media/missing.txt"));
	}

	@Test
	public void memoryIsTheFilesDirsFreeMiB() throws Exception {
		app.run("start");
		double free = app.activity.getFilesDir().getUsableSpace() / 1048576.0;
		// 1,048,576 bytes make one MiB. The 64 MiB margin allows for free space changing between
		// the two reads.
		assertEquals(free, Long.parseLong(call("memory")), 64);
	}

	@Test
	public void deviceFactsAreAsciiAndDpiIsTheScreens() throws Exception {
		ShadowBuild.setModel("Caf\u00e9 Pad");
		String device = call("getdevice");
		// The é is expected to be dropped, not replaced, leaving "Caf Pad".
		assertTrue(device, device.contains("OSModel=Caf Pad|"));
		assertTrue(device, device.contains("AndroidSDK=35|"));
		// 160 is the mdpi density, which Robolectric's screen has by default.
		assertEquals("160", call("dpi"));
	}

	@Test
	public void callUrlOpensTheNextCallInAViewer() throws Exception {
		assertEquals("1", call("CallUrl"));
		// The reply and the intact URL show that this message is taken whole, colons included,
		// rather than split.
		assertEquals("1", call("https://example.com/a?b=c:d"));
		Intent viewer = app.started;
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("https://example.com/a?b=c:d"), viewer.getData());
	}

	@Test
	public void lockScreenKeepsTheScreenOnOrNot() throws Exception {
		call("LockScreen:1");
		assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		call("LockScreen:0");
		assertFalse((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void settingsAreReadByNameWithADefault() throws Exception {
		app.run("start");
		assertEquals("sensoeLandScape", SDLGlbasic.getStringResourceByName("screenOrientation", ""));
		assertEquals("dflt", SDLGlbasic.getStringResourceByName("NoSuchSetting", "dflt"));
	}
}
