/*
 * The start: plays the device's and the game's part around SDLGlbasic under Robolectric.
 * mvn -q test -Dtest=Start -Dscript=FILE launches the app as Android does and carries out the
 * script's lines in order (see README.md); the tests drive the app through run() too.
 */
package org.libsdl.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLGlbasic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final List<String> AXES = Arrays.asList("x", "y", "z", "rz", "ltrigger", "rtrigger", "hatx", "haty");
	private static final int[] AXIS_IDS = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
			MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};

	public ActivityController<SDLGlbasic> controller;
	public SDLGlbasic activity;
	/** The last activity that the app started. */
	public Intent started;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final float[] axes = new float[AXIS_IDS.length];
	private final TreeMap<Integer, float[]> fingers = new TreeMap<>();
	private InputDevice pad;
	private boolean paused;
	private boolean screenOn;
	private int orientation;

	@Test
	public void run() throws Exception {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			if (line.isBlank() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			run(line.trim());
		}
	}

	/** Carries out one script line; returns the reply of a call, else null. */
	public String run(String line) throws Exception {
		String[] w = line.split(" ");
		String rest = line.substring(w[0].length()).trim();
		String reply = null;
		if (activity == null && !w[0].equals("tv") && !w[0].equals("grant")) launch();
		switch (w[0]) {
			case "tv": shadowOf(app.getPackageManager()).setSystemFeature("android.software.leanback", true); break;
			case "grant": shadowOf(app).grantPermissions(rest); break;
			case "start": break;
			case "call":
				reply = SDLGlbasic.glb_JAVACALL(rest.replace("$FILES", ShadowSDLGlbasic.filesPath));
				System.out.println("reply: " + reply);
				break;
			case "pause": controller.pause(); paused = true; break;
			case "resume": controller.resume(); paused = false; break;
			case "destroy":
				if (!paused) controller.pause();
				controller.stop().destroy();
				break;
			case "battery":
				// The system sends this as a sticky broadcast with many extras. Here it is a plain
				// one with only level and scale, so only a receiver already registered gets it,
				// and any other extra reads as its default.
				app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
						.putExtra("level", Integer.parseInt(w[1])).putExtra("scale", Integer.parseInt(w[2])));
				break;
			// Only the display's rotation changes. A device would also change the configuration,
			// which the activity then gets by being recreated or through onConfigurationChanged.
			case "rotate": shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Integer.parseInt(w[1])); break;
			case "files":
				Path dir = app.getFilesDir().toPath();
				for (Path p : Files.walk(dir).filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
					System.out.println("files: " + dir.relativize(p) + " " + Files.size(p));
				}
				break;
			case "key":
				long now = SystemClock.uptimeMillis();
				KeyEvent key = new KeyEvent(now, now, w[2].equals("down") ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP,
						Integer.parseInt(w[1]), 0, w.length > 3 && w[3].equals("alt") ? KeyEvent.META_ALT_ON : 0, 0, 0, 0,
						InputDevice.SOURCE_GAMEPAD);
				shadowOf((InputEvent) key).setDevice(pad);
				activity.dispatchKeyEvent(key);
				break;
			case "touch": touch(Integer.parseInt(w[1]), w[2], Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "tilt":
				shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder
						.newBuilder().setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
						.setValues(new float[] {Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])}).build());
				break;
			case "axis": axes[AXES.indexOf(w[1])] = Float.parseFloat(w[2]); joystick(); break;
			case "hat": axes[6] = Float.parseFloat(w[1]); axes[7] = Float.parseFloat(w[2]); joystick(); break;
			case "pad":
				pad = ShadowInputDevice.makeInputDeviceNamed(rest);
				break;
			default: throw new IllegalArgumentException("unknown line: " + line);
		}
		shadowOf(Looper.getMainLooper()).idle();
		showChanges();
		return reply;
	}

	private void launch() throws Exception {
		// The device: an accelerometer, its disk under the files dir, a viewer for URLs, and a
		// media length for each sound file, read from its WAV header.
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
		File files = app.getFilesDir();
		// The sizes are taken once, at launch, unlike StatFs on a device, which reads them when
		// asked. Files written later don't change the free space reported.
		ShadowStatFs.registerStats(files, (int) (files.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (files.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (files.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		// Unlike MediaPlayer, which gets the length of any format it decodes, this takes a WAV
		// with a 44-byte header. Its little-endian byte rate is at offset 28, and the data is
		// assumed to fill the rest of the file. An 88,244-byte file at 88,200 bytes/s gives 88,200
		// × 1000 / 88,200 = 1000 ms. Any other file, or a byte rate of 0, gives null.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String path = ReflectionHelpers.getField(source, "dataSource");
			try (RandomAccessFile wav = new RandomAccessFile(path, "r")) {
				byte[] h = new byte[44];
				wav.readFully(h);
				int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
				return new ShadowMediaPlayer.MediaInfo((int) ((wav.length() - 44) * 1000 / byteRate), 0);
			} catch (Exception e) {
				return null;
			}
		});
		controller = Robolectric.buildActivity(SDLGlbasic.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		activity = controller.get();
	}

	private void showChanges() {
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) System.out.println("device: started " + next.getAction() + " " + next.getData());
		if (next != null) started = next;
		boolean on = activity != null
				&& (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
		if (on != screenOn) System.out.println(on ? "device: screen kept on" : "device: screen may turn off");
		screenOn = on;
		int o = activity == null ? orientation : activity.getRequestedOrientation();
		if (o != orientation) System.out.println("device: orientation requested " + o);
		orientation = o;
	}

	private void touch(int finger, String what, float x, float y) {
		fingers.put(finger, new float[] {x, y});
		int index = fingers.headMap(finger).size();
		int action = MotionEvent.ACTION_MOVE;
		if (!what.equals("move")) {
			boolean first = fingers.size() == 1;
			action = what.equals("down") ? (first ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN)
					: (first ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP);
			action |= index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.size()];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.size()];
		int i = 0;
		for (Map.Entry<Integer, float[]> f : fingers.entrySet()) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = f.getKey();
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = f.getValue()[0];
			coords[i++].y = f.getValue()[1];
		}
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, props.length, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
		if (what.equals("up")) fingers.remove(finger);
	}

	private void joystick() {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
		props[0].toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		for (int i = 0; i < AXIS_IDS.length; i++) coords[0].setAxisValue(AXIS_IDS[i], axes[i]);
		long now = SystemClock.uptimeMillis();
		MotionEvent motion = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_JOYSTICK, 0);
		shadowOf((InputEvent) motion).setDevice(pad);
		activity.dispatchGenericMotionEvent(motion);
	}
}
