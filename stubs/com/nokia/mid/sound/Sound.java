/*
 * Stand-in for the Nokia phone's tone player (com.nokia.mid.sound.Sound), which is the device's own
 * and served by no registry. There is no speaker here: it keeps the clip it was last given, and as
 * nothing sounds, a clip is over once play returns, so getState reads SOUND_STOPPED.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private byte[] data;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	/**
	 * The type is ignored here, while Nokia's Sound rejects an unsupported type with
	 * IllegalArgumentException.
	 */
	public void init(byte[] data, int type) {
		this.data = data;
	}

	public void play(int loop) {
	}

	public void stop() {
	}

	public int getState() {
		return SOUND_STOPPED;
	}

	public void setGain(int gain) {
	}
}
