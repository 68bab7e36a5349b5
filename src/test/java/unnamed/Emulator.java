package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.MIDletBridge;
import org.microemu.DisplayAccess;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per JVM inside MicroEmulator's Headless host (RMS in memory, the
 * MIDlet's own classes on the system class loader): MainMIDlet.startApp installs MidletHost,
 * PreferenceStore and the ru-UA texts, and the queued Application.run shows the first screen.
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
		// Keys sent before the canvas is shown are lost.
		while (TitledScreen.current == null || !Input.getInstance().getBackend().canvas.isShown()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet showed no screen");
			Thread.sleep(50);
		}
	}

	/** Presses and releases each key on the MIDlet's canvas, and waits until handled. */
	static void keys(int... codes) throws Exception {
		DisplayAccess da = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int i = 0; i < codes.length; i++) {
			da.keyPressed(codes[i]);
			da.keyReleased(codes[i]);
			settle();
		}
	}

	/** Waits until the events sent so far reached the canvas and the program has handled them. */
	static void settle() throws Exception {
		final CountDownLatch seen = new CountDownLatch(1);
		MidletHost.getDisplay().callSerially(new Runnable() {
			public void run() {
				seen.countDown();
			}
		});
		seen.await(5, TimeUnit.SECONDS);
		Runnable nothing = new Runnable() {
			public void run() {
			}
		};
		Input.getInstance().post(nothing);
		// A dialog that was answered ends its wait within 25 ms; then its caller goes on.
		Thread.sleep(60);
		Input.getInstance().post(nothing);
	}

	/**
	 * Presses DOWN (UP once DOWN moves no more) until the focused component, or the label of a
	 * focused field, starts with text.
	 */
	static Component focus(String text) throws Exception {
		int key = -2;
		for (int i = 0; i < 60; i++) {
			Component f = TitledScreen.current.getFocused();
			Component label = f instanceof InputItem ? ((InputItem) f).label : null;
			if (f != null && (f.getText().startsWith(text) || label != null && label.getText().startsWith(text)))
				return f;
			keys(key);
			if (f == TitledScreen.current.getFocused())
				key = -1;
		}
		throw new AssertionError("no focusable item reads " + text);
	}
}
