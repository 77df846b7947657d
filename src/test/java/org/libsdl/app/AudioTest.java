/*
 * Drives sound and music through glb_JAVACALL messages. The start replaces $FILES with the files
 * dir that the engine got. Each test copies beep.wav first and then finds it under Media. The
 * start's media provider gives music its length from the file's WAV header.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AudioTest extends AppTest {
	@Test
	public void soundsAreAddedPlayedAndStopped() throws Exception {
		call("copy:$FILES/beep.wav");
		assertNotEquals("0", call("addSound:1:$FILES/Media/beep.wav"));
		// A missing file is refused before SoundPool is asked, so the reply is 0.
		assertEquals("0", call("addSound:2:$FILES/Media/none.wav"));
		// Only sound 1 got an id, so the count is 1.
		assertEquals("1", call("sampleCount"));
		String stream = call("playSound:1:1:0.5:1");
		assertNotEquals("0", stream);
		// Sound 2 was never mapped, so no stream starts.
		assertEquals("0", call("playSound:2:1:0.5:0"));
		assertEquals("0.3", call("setSoundVolume:1:" + stream + ":0.3"));
		call("stopSound:1:" + stream);
	}

	@Test
	public void musicPlaysSeeksPausesAndFollowsTheApp() throws Exception {
		call("copy:$FILES/beep.wav");
		call("playMusic:$FILES/Media/beep.wav:1.0:1");
		assertEquals("500", call("musicGetDuration"));
		call("musicSeekTo:250");
		assertEquals("250", call("musicGetCurrentPosition"));
		call("pauseMusic");
		assertEquals("false", call("isMusicPlaying"));
		call("resumeMusic");
		// Pausing the app is expected to stop the music, and resuming it to restart the music.
		app.run("pause");
		assertEquals("false", call("isMusicPlaying"));
		app.run("resume");
		assertEquals("true", call("isMusicPlaying"));
		call("stopMusic");
		assertEquals("false", call("isMusicPlaying"));
	}

	@Test
	public void musicCallsWithoutMusicDoNothing() throws Exception {
		// The failed load leaves no player, so every later music call below meets the null checks
		// and replies false or 0.
		call("playMusic:$FILES/Media/none.wav:1.0:0");
		call("pauseMusic");
		call("resumeMusic");
		call("musicSeekTo:100");
		assertEquals("false", call("isMusicPlaying"));
		assertEquals("0", call("musicGetDuration"));
		assertEquals("0", call("musicGetCurrentPosition"));
	}
}
