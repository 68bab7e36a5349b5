// Stands in for the Nokia UI API of the same name on the emulator.
package com.nokia.mid.ui;

public class DeviceControl {
	/** The last backlight level given to setLights. */
	public static int level;

	public static void setLights(int num, int level) {
		DeviceControl.level = level;
	}
}
