package unnamed;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per JVM inside MicroEmulator's Headless host (RMS in memory), as
 * host.md section 5 A: MainMIDlet.startApp installs MidletHost, PreferenceStore and the
 * ru-UA texts, and the queued Application.run shows the first screen.
 */
final class Emulator {
	private static boolean started = false;

	static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"com.garmeza.mobilauto.MainMIDlet" });
		long end = System.currentTimeMillis() + 20000;
		while (TitledScreen.current == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet showed no screen");
			Thread.sleep(50);
		}
	}
}
