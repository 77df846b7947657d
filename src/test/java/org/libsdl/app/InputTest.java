/*
 * Checks how keys, touches, tilt, sticks, triggers and the hat become engine key calls, by the
 * exact list the shadow records. Each engine line starts the app and clears the list, so an
 * expectation holds only what that one line caused. State from earlier lines of the same test
 * carries over: pressed tilt keys, the finger count, the pad and trigger values.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.libsdl.stubs.ShadowSDLGlbasic;

import java.util.List;

public class InputTest extends AppTest {
	@Test
	public void keysGoDownAndUp() throws Exception {
		assertEquals(List.of("onGlbasicKeyDown(96, 1.0)"), engine("key 96 down"));
		assertEquals(List.of("onGlbasicKeyUp(96)"), engine("key 96 up"));
		// Search (84) is expected to reach the engine not at all.
		assertEquals(List.of(), engine("key 84 down"));
	}

	@Test
	public void backIsTheMenuAndAltBackIsButtonB() throws Exception {
		// Releasing back is expected to press 1. With alt held, back becomes 97 instead.
		assertEquals(List.of("onGlbasicKeyDown(1, 1.0)"), engine("key 4 up"));
		assertEquals(List.of("onGlbasicKeyDown(97, 1.0)"), engine("key 4 down alt"));
		assertEquals(List.of("onGlbasicKeyUp(97)"), engine("key 4 up alt"));
	}

	@Test
	public void anOuyaPadIsRemappedHidesUnlistedKeysAndIsNamed() throws Exception {
		app.run("pad OUYA Game Controller");
		// After the OUYA pad line, 99 is expected as 97 and 107 as 1. Key 50 is expected to
		// vanish.
		assertEquals(List.of("onGlbasicKeyDown(97, 1.0)"), engine("key 99 down"));
		assertEquals(List.of("onGlbasicKeyDown(1, 1.0)"), engine("key 107 down"));
		assertEquals(List.of(), engine("key 50 down"));
		assertEquals("ouya game controller", call("joyname"));
	}

	@Test
	public void touchesReportEachFingerAndGrowTheCount() throws Exception {
		assertEquals(List.of("glbmultimouseevent(0, -1, 10, 20)"), engine("touch 0 down 10 20"));
		assertEquals(List.of("glbmultimouseevent(0, 1, 15, 25)"), engine("touch 0 move 15 25"));
		// A second finger raises the count with setNumberMouse(2) before its own event.
		assertEquals(List.of("setNumberMouse(2)", "glbmultimouseevent(1, -1, 100, 200)"), engine("touch 1 down 100 200"));
		// A move reports every finger, so finger 0 comes again at its last spot, in id order.
		assertEquals(List.of("glbmultimouseevent(0, 1, 15, 25)", "glbmultimouseevent(1, 1, 110, 200)"),
				engine("touch 1 move 110 200"));
	}

	@Test
	public void tiltPressesBothDirectionsDigitally() throws Exception {
		// 9.81 on x is about 1 g. Only 240 goes down, and the other three tilt keys are released.
		assertEquals(List.of("onGlbasicKeyDown(240, 1.0)", "onGlbasicKeyUp(241)", "onGlbasicKeyUp(242)", "onGlbasicKeyUp(243)"),
				engine("tilt 9.81 0 0"));
		assertEquals(List.of("onGlbasicKeyUp(240)", "onGlbasicKeyUp(241)", "onGlbasicKeyDown(243, 1.0)", "onGlbasicKeyUp(242)"),
				engine("tilt 1 -9.81 0"));
	}

	@Test
	public void analogTiltSendsTheValue() throws Exception {
		app.run("start");
		SDLGlbasic.Analog_Keys = 1;
		// 2.4516625 / 9.80665 = 0.25 exactly, so the analog key carries 0.25.
		assertTrue(engine("tilt 0 2.4516625 0").contains("onGlbasicKeyDown(242, 0.25)"));
	}

	@Test
	public void keywaitReleasesTiltKeys() throws Exception {
		call("keywait:1");
		List<String> calls = engine("tilt 9.81 0 0");
		// While keywait is on, the test expects 15 key releases and no press.
		assertEquals(15, calls.size());
		assertTrue(calls.stream().allMatch(c -> c.startsWith("onGlbasicKeyUp(")));
		call("keywait:0");
		assertTrue(engine("tilt 9.81 0 0").contains("onGlbasicKeyDown(240, 1.0)"));
	}

	@Test
	public void sticksPressAKeyPairPerAxis() throws Exception {
		// A stick axis is a pair of keys. The side it leans to is pressed with the amount as its
		// value, and the other side is released.
		assertEquals(List.of("onGlbasicKeyDown(245, 0.8)", "onGlbasicKeyUp(244)"), engine("axis x -0.8"));
		assertEquals(List.of("onGlbasicKeyDown(246, 0.5)", "onGlbasicKeyUp(247)"), engine("axis y 0.5"));
		assertEquals(-1, SDLGlbasic.GetJoyaxes());
	}

	@Test
	public void triggersAreRescaledToZeroToOne() throws Exception {
		assertEquals(List.of("onGlbasicKeyDown(254, 0.6)", "onGlbasicKeyUp(255)"), engine("axis rtrigger 0.6"));
		// −0.5 on the −1..1 scale is (−0.5 + 1) / 2 = 0.25 on 0..1.
		assertEquals(List.of("onGlbasicKeyDown(252, 0.25)", "onGlbasicKeyUp(253)"), engine("axis ltrigger -0.5"));

		// A pad whose trigger at rest reads below the middle of its range is remembered and rescaled.
		ShadowSDLGlbasic.calls.clear();
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
		SDLGlbasic.RemapJoyAxes(5, -0.5f, 0.2f, event);
		SDLGlbasic.RemapJoyAxes(5, -0.5f, 0.2f, event);
		// The first report only releases both trigger keys. The second, with the rest value
		// remembered, presses 254 at 0.25.
		assertEquals(List.of("onGlbasicKeyUp(254)", "onGlbasicKeyUp(255)", "onGlbasicKeyDown(254, 0.25)", "onGlbasicKeyUp(255)"),
				ShadowSDLGlbasic.calls);
	}

	@Test
	public void theHatPressesTheArrowKeys() throws Exception {
		// All four arrows are sent as key downs: the pressed one at 1.0 and the others at 0.0.
		assertEquals(List.of("onGlbasicKeyDown(21, 1.0)", "onGlbasicKeyDown(22, 0.0)", "onGlbasicKeyDown(19, 0.0)",
				"onGlbasicKeyDown(20, 0.0)"), engine("hat -1 0"));
		assertEquals(List.of("onGlbasicKeyDown(21, 0.0)", "onGlbasicKeyDown(22, 0.0)", "onGlbasicKeyDown(19, 0.0)",
				"onGlbasicKeyDown(20, 1.0)"), engine("hat 0 1"));
	}
}
