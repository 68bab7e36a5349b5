// Stands in for the Samsung utility API of the same name on the emulator.
package com.samsung.util;

public class LCDLight {
	/** The last duration given to on, in milliseconds. */
	public static int duration;

	public static void on(int duration) {
		LCDLight.duration = duration;
	}
}
