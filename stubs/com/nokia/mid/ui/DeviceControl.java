/*
 * Stand-in for the Nokia phone's device control (com.nokia.mid.ui.DeviceControl), which is the
 * device's own and served by no registry. There is no vibrator here, so both calls do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	/**
	 * There is no range check here, while Nokia's throws IllegalArgumentException for an
	 * out-of-range frequency or duration.
	 */
	public static void startVibra(int frequency, long duration) {
	}

	public static void stopVibra() {
	}
}
