/*
 * Wraps one SoundPool for short sounds and at most one MediaPlayer for music, and releases both
 * itself. initialise must run before any sound call. release stops the music and frees the pool.
 * Each playMusic frees the previous player before making the next. A sound goes from its game
 * number to a pool id through mSounds, then to a stream through playSound, and the per-stream
 * calls need that stream. Music state is mMusic plus mMusicPaused, which lets resumeMusic restart
 * only music that pauseMusic stopped.
 */
package org.libsdl.app;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.File;

/**
 * The game's sounds (SoundPool) and music (MediaPlayer), each taken from the file path that the
 * game sends. Sounds are known by the game's own numbers; playSound returns the stream that it
 * started, which stop, pause, resume and setVolume then take. Volumes run from 0 to 1.
 */
public class AndroidAudio {
	/**
	 * Null until initialise. When 16 streams are already playing, SoundPool stops a lower-priority
	 * one to start another.
	 */
	private SoundPool mSoundPool;
	/**
	 * A number that was never added reads as 0, which this class treats as no sound.
	 */
	private final SparseIntArray mSounds = new SparseIntArray();
	private MediaPlayer mMusic;
	/**
	 * True only between a pauseMusic that paused the music and the next resumeMusic or stopMusic.
	 */
	private boolean mMusicPaused;

	public AndroidAudio(Context context) {
	}

	public void initialise() {
		mSoundPool = new SoundPool.Builder().setMaxStreams(16).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
	}

	public void release() {
		stopMusic();
		mSoundPool.release();
		// Cleared because its ids belong to the freed pool, so a later initialise starts with no
		// sounds.
		mSounds.clear();
	}

	/** Returns SoundPool's id for the file, or 0 when it can't be loaded. */
	public int addSound(int sound, String path) {
		// A missing path or a directory gives 0 without reaching SoundPool.
		if (!new File(path).isFile()) return 0;
		// SoundPool ignores this load priority.
		int id = mSoundPool.load(path, 1);
		// A number added twice keeps only the newer id. The older sample stays in the pool, and
		// getSampleCount still counts the number once.
		if (id != 0) mSounds.put(sound, id);
		return id;
	}

	/** Returns the stream started, or 0 when the sound isn't there. */
	public int playSound(int sound, int priority, float volume, boolean loop) {
		int id = mSounds.get(sound);
		if (id == 0) return 0;
		// Both channels get the same volume. Loop -1 repeats until stopped and 0 plays once, at
		// normal rate 1.0.
		return mSoundPool.play(id, volume, volume, priority, loop ? -1 : 0, 1.0f);
	}

	public void stopSound(int sound, int stream) {
		mSoundPool.stop(stream);
	}

	public void pauseSound(int sound, int stream) {
		mSoundPool.pause(stream);
	}

	public void resumeSound(int sound, int stream) {
		mSoundPool.resume(stream);
	}

	public void setVolume(int sound, int stream, float volume) {
		mSoundPool.setVolume(stream, volume, volume);
	}

	public int getSampleCount() {
		return mSounds.size();
	}

	public void playMusic(String path, float volume, boolean loop) {
		// Runs first, so if the load below fails, no music is left playing.
		stopMusic();
		MediaPlayer music = new MediaPlayer();
		try {
			music.setDataSource(path);
			music.setLooping(loop);
			music.setVolume(volume, volume);
			// prepare blocks until the file is ready. Looping and volume may already be set before
			// it.
			music.prepare();
			music.start();
			mMusic = music;
		} catch (Exception e) {
			Log.i("glbasic", "playMusic failed: " + path);
			// The failed player is freed and mMusic stays null.
			music.release();
		}
	}

	public void stopMusic() {
		if (mMusic == null) return;
		mMusic.stop();
		mMusic.release();
		mMusic = null;
		// Reset so a pause does not carry over to the next music.
		mMusicPaused = false;
	}

	/** Pauses music that plays; resumeMusic resumes only what this paused. */
	public void pauseMusic() {
		// The isPlaying check means a second pause, or a pause after the music ended, leaves the
		// flag as it was.
		if (mMusic != null && mMusic.isPlaying()) {
			mMusic.pause();
			mMusicPaused = true;
		}
	}

	public void resumeMusic() {
		if (mMusic != null && mMusicPaused) {
			mMusic.start();
			mMusicPaused = false;
		}
	}

	public void setMusicVolume(float volume) {
		if (mMusic != null) mMusic.setVolume(volume, volume);
	}

	public boolean isMusicPlaying() {
		return mMusic != null && mMusic.isPlaying();
	}

	public void musicSeekTo(int ms) {
		if (mMusic != null) mMusic.seekTo(ms);
	}

	/** In ms; 0 while no music is loaded. */
	public int getDuration() {
		return mMusic == null ? 0 : mMusic.getDuration();
	}

	public int getCurrentPosition() {
		return mMusic == null ? 0 : mMusic.getCurrentPosition();
	}
}
