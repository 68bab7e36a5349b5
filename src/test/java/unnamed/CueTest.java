/*
 * Drives PlaybackController under MicroEmulator. Held cues write their id to the shared log when
 * they start and 's' when they stop, so each test clears the log and then asserts on the order of
 * starts and stops. The tests that leave a cue playing end it with END_OF_MEDIA, or stop it, so
 * the next test begins with an idle controller. The last test types a backlight level into
 * InterfaceForm and waits for it to reach DeviceControl.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.nokia.mid.ui.DeviceControl;

/**
 * Sound cues, with pause and resume, and the permanent backlight level. A cue here stands for a
 * player that runs until it reports END_OF_MEDIA, which MicroEmulator's silent players never do.
 */
public class CueTest {
	/**
	 * Shared by every Held cue; the tests run one after another, so clearing it at the start of
	 * each is enough.
	 */
	static final StringBuffer log = new StringBuffer();

	/**
	 * Registers itself under its id when built, so play(id) finds it; start and stop only log and
	 * report success, so the cue plays until the test sends END_OF_MEDIA.
	 */
	static final class Held extends Notification {
		Held(int id) {
			super((byte) 0);
			setId(id);
			NotificationRegistry.getInstance().register(this);
		}

		protected boolean startPlayback(PlaybackController controller) {
			log.append(id);
			return true;
		}

		protected boolean stopPlayback() {
			log.append('s');
			return true;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void cuesPlayOneAtATimeInOrderPastAFailedOne() {
		PlaybackController pc = PlaybackController.getInstance();
		log.setLength(0);
		ToneCue silent = new ToneCue(3);
		silent.setDuration("0");// plays nothing: startPlayback fails
		NotificationRegistry.getInstance().register(silent);
		Held one = new Held(1), two = new Held(2);
		pc.play(3);
		pc.play(1);// the failed cue must not hold the queue
		pc.play(2);
		pc.play(2);// queued once
		pc.play(3);
		// Only cue 1 has started; 2 and the later 3 wait behind it.
		assertEquals("1", log.toString());
		pc.onPlayerEvent(one, PlayerListener.END_OF_MEDIA);
		// Ending 1 logs its stop and starts the next queued cue, 2.
		assertEquals("1s2", log.toString());
		pc.onPlayerEvent(two, PlayerListener.END_OF_MEDIA);// 3 fails, the queue empties
		pc.play(1);
		// Had 2 been queued twice it would show here; 1 starts at once because the queue is empty.
		assertEquals("1s2s1", log.toString());
		pc.onPlayerEvent(one, PlayerListener.END_OF_MEDIA);
	}

	@Test
	public void aToneCuePlaysOnItsOwnThreadAndStopEndsIt() throws Exception {
		PlaybackController pc = PlaybackController.getInstance();
		log.setLength(0);
		ToneCue tone = new ToneCue(4);
		tone.setDuration("1000");
		NotificationRegistry.getInstance().register(tone);
		Held one = new Held(1);
		pc.play(4);// returns at once
		pc.play(1);// waits for the tone's end
		assertEquals("", log.toString());
		// Waits for the tone's second to pass and cue 1 to start.
		ServerJobsTest.until(() -> log.length() > 0);
		assertEquals("1", log.toString());
		pc.onPlayerEvent(one, PlayerListener.END_OF_MEDIA);
		ToneCue test = new ToneCue(2);
		test.setDuration("30000");
		test.startPlayback(null);// the cue editor's TEST
		test.stopPlayback();// and CANCEL
		// Passes once no ToneThread is alive, so the stop ended the 30-second tone early.
		ServerJobsTest.until(() -> !Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ToneThread));
	}

	@Test
	public void pauseStopsTheCueAndResumePlaysTheNext() throws Exception {
		PlaybackController pc = PlaybackController.getInstance();
		log.setLength(0);
		Held five = new Held(5), six = new Held(6);
		pc.play(5);
		pc.play(6);
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		// Pausing the MIDlet stops cue 5 and keeps 6 waiting; starting it again plays 6.
		midlet.pauseApp();
		assertEquals("5s", log.toString());
		midlet.startApp();
		assertEquals("5s6", log.toString());
		pc.onPlayerEvent(six, PlayerListener.END_OF_MEDIA);
	}

	@Test
	public void backlightLevelReachesTheVendorApi() throws Exception {
		waitForLevel(30);// the stored (default) level, applied at start
		final InterfaceForm screen = InterfaceForm.getInstance();
		screen.refreshState();
		// levelField is private, so reflection reaches it to enter a level.
		Field field = InterfaceForm.class.getDeclaredField("levelField");
		field.setAccessible(true);
		((InputItem) field.get(screen)).setText("55");
		// The command is posted to Input rather than called on the test thread; the result is
		// awaited below.
		Input.getInstance().post(new Runnable() {
			public void run() {
				screen.onCommand(1);// SAVE
			}
		});
		waitForLevel(55);
		// The new level is also kept in the configuration.
		assertEquals(55, ConfigManager.getInstance().getBrightness());
	}

	/**
	 * Polls every 20 ms for up to five seconds before asserting, so a level that never arrives
	 * fails with the last value seen.
	 */
	private static void waitForLevel(int level) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (DeviceControl.level != level && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(level, DeviceControl.level);
	}
}
