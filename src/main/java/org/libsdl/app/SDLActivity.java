/*
 * Hosts the native engine. onCreate sets mSingleton, loads the library and runs nativeSetup before
 * any view exists, so the engine is ready when the view first reports its size. Keys, touches and
 * gamepad motion come through the dispatch overrides, which forward to SDLGlbasic's static hooks
 * and consume almost everything they forward. The accelerometer listener is registered only
 * between onResume and onPause. For the gamepad, the last raw value of each axis is kept in
 * mJoyValues, so only changes reach the engine.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The activity that hosts the game's native engine: it loads the engine, gives it a view that
 * fills the screen and passes keys, touches, tilt and gamepads to SDLGlbasic's hooks.
 */
public class SDLActivity extends Activity implements SensorEventListener {

	/**
	 * Set in each onCreate and never cleared here, so getContext returns the latest activity, or
	 * null before the first onCreate.
	 */
	public static SDLActivity mSingleton;

	private SensorManager mSensorManager;
	// Gamepad axes in RemapJoyAxes' order (0..3 sticks, 4 and 5 triggers), then the hat.
	private static final int[] JOY_AXES = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
			MotionEvent.AXIS_RZ, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER,
			MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};
	/**
	 * Starts at 0 for every axis, so an axis that first reads 0 sends nothing.
	 */
	private final float[] mJoyValues = new float[JOY_AXES.length];

	public static Context getContext() {
		return mSingleton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
		// Loads libmain.so before SDLGlbasic's first engine call below.
		System.loadLibrary("main");
		SDLGlbasic.nativeSetup();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// onSizeChanged runs once layout gives the view its size and again on each later change,
		// such as a rotation. Only the new size is passed on.
		setContentView(new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				SDLGlbasic.glbasicsetscreensize(w, h);
			}
		});
	}

	public void setWindowStyle(boolean fullscreen) {
		if (fullscreen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so tilt reaches the engine only while the activity is in front.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Divides by standard gravity (9.80665), so each axis is in g. A device lying flat reads
		// about (0, 0, 1), and 9.81 on x gives about 1.0.
		SDLGlbasic.TiltSensor(event.values[0] / SensorManager.GRAVITY_EARTH,
				event.values[1] / SensorManager.GRAVITY_EARTH, event.values[2] / SensorManager.GRAVITY_EARTH);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 84 (search) and 3 (home) come back from KeyDown for Android to handle; any other key is the game's.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The code that KeyDown returns, not the event's own, decides the routing. Even back (4)
		// is consumed unless KeyDown turns it into 84 or 3.
		int key = SDLGlbasic.KeyDown(event.getKeyCode(), event);
		if (key == KeyEvent.KEYCODE_SEARCH || key == KeyEvent.KEYCODE_HOME) return super.dispatchKeyEvent(event);
		return true;
	}

	// A move reports every pointer; a down or up reports the pointer that went down or up.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits. A second finger therefore arrives as
		// ACTION_POINTER_DOWN (5), not DOWN (0), and that masked value is what MouseEvent gets.
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				SDLGlbasic.MouseEvent(event.getPointerId(i), action, event.getX(i), event.getY(i));
			}
		} else {
			// The pointer id goes to the engine, not the index, because ids stay fixed while
			// indexes shift when another finger lifts.
			int i = event.getActionIndex();
			SDLGlbasic.MouseEvent(event.getPointerId(i), action, event.getX(i), event.getY(i));
		}
		return true;
	}

	/**
	 * Sticks and triggers that changed go to RemapJoyAxes with the value scaled to -1..1 over the
	 * device's range for that axis (the raw value where the device gives none) and the raw value;
	 * a changed hat goes to JoyHat.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// Events such as mouse hover or scroll, which are not joystick moves, keep Android's
		// handling.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0 || event.getAction() != MotionEvent.ACTION_MOVE) {
			return super.dispatchGenericMotionEvent(event);
		}
		InputDevice device = event.getDevice();
		boolean hatChanged = false;
		for (int n = 0; n < JOY_AXES.length; n++) {
			float raw = event.getAxisValue(JOY_AXES[n]);
			if (raw == mJoyValues[n]) continue;
			mJoyValues[n] = raw;
			// Indexes 6 and 7 are the hat. Their values are stored here and sent once after the
			// loop, so a diagonal move reaches JoyHat as one call.
			if (n > 5) {
				hatChanged = true;
				continue;
			}
			InputDevice.MotionRange range = device == null ? null : device.getMotionRange(JOY_AXES[n], event.getSource());
			// Maps the device's range to -1..1. For a trigger with range 0..1, raw 0.25 gives 0.25
			// / 1 × 2 − 1 = −0.5. For a stick with range −1..1, raw 0.5 gives 1.5 / 2 × 2 − 1 =
			// 0.5, unchanged.
			float value = range == null ? raw : (raw - range.getMin()) / range.getRange() * 2.0f - 1.0f;
			SDLGlbasic.RemapJoyAxes(n, value, raw, event);
		}
		// Rounding turns the hat's float readings into the whole steps JoyHat takes.
		if (hatChanged) SDLGlbasic.JoyHat(Math.round(mJoyValues[6]), Math.round(mJoyValues[7]));
		return true;
	}
}
