// Stands in for the Motorola multimedia API of the same name on the emulator.
package com.motorola.multimedia;

public class Lighting {
	/** True once backlightOn was called. */
	public static boolean on;

	public static void backlightOn() {
		on = true;
	}
}
