// Stands in for the Siemens game API of the same name on the emulator.
package com.siemens.mp.game;

public class Light {
	/** True once setLightOn was called. */
	public static boolean on;

	public static void setLightOn() {
		on = true;
	}
}
