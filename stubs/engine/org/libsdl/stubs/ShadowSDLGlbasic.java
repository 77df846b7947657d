/*
 * Stand-in for the compiled game's native engine, which can't be had here: Robolectric sends
 * SDLGlbasic's native methods to these. Each call prints one line and is kept for tests to read.
 */
package org.libsdl.stubs;

import org.libsdl.app.SDLGlbasic;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Implements(SDLGlbasic.class)
public class ShadowSDLGlbasic extends ShadowActivity {
	public static final List<String> calls = new ArrayList<>();
	/** The files dir that the engine was given, without its last slash. */
	public static String filesPath = "";

	private static void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) line.append(i > 0 ? ", " : "").append(args[i]);
		calls.add(line.append(')').toString());
		System.out.println("engine: " + line);
	}

	@Resetter
	public static void reset() {
		calls.clear();
		filesPath = "";
	}

	@Implementation
	protected static void nativeSetup() { call("nativeSetup"); }

	@Implementation
	protected static void isAndroidTV(int value) { call("isAndroidTV", value); }

	@Implementation
	protected static void onGlbasicKeyDown(int key, float value) { call("onGlbasicKeyDown", key, value); }

	@Implementation
	protected static void onGlbasicKeyUp(int key) { call("onGlbasicKeyUp", key); }

	@Implementation
	protected static void setNumberMouse(int max) { call("setNumberMouse", max); }

	@Implementation
	protected static void glbmultimouseevent(int finger, int action, int x, int y) { call("glbmultimouseevent", finger, action, x, y); }

	@Implementation
	protected static void glbasicsetscreensize(int width, int height) { call("glbasicsetscreensize", width, height); }

	@Implementation
	protected static void glbasicOnPause(int state) { call("glbasicOnPause", state); }

	@Implementation
	protected static void setFilesPath(String mfdata, String externalfilesdir, String cachedir, String localefiledir, String externalpath) {
		filesPath = mfdata.substring(0, mfdata.length() - 1);
		call("setFilesPath", mfdata, externalfilesdir, cachedir, localefiledir, externalpath);
	}

	@Implementation
	protected static void setCurrentPath(String path) { call("setCurrentPath", path); }

	@Implementation
	protected static void setBatteryLevel(int level) { call("setBatteryLevel", level); }
}
