/*
 * Methods run in name order, so z5 ends the MIDlet only after every other check. Before each test,
 * home returns to the main screen: refreshState runs through Input, and settle waits until it has
 * been handled. The HTTP proxy points at a local socket that never answers, which keeps the
 * service id's host-list request waiting long enough for its dialog to be cancelled. absX and absY
 * turn a component's relative position into screen coordinates for pixel checks and pointer
 * events.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The first screen (MainScreen, [100]) from the keypad and the pointer: start-up, focus and
 * clicks, the service id without a server, the title clock and exit (last: it ends the MIDlet).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenTest {
	/**
	 * Key codes as the emulator's canvas receives them; UP (-1) is written inline where it is
	 * used.
	 */
	static final int DOWN = -2, FIRE = -5, LEFT = -6, RIGHT = -7;
	/**
	 * Bound to port 0, so it takes a free port, and accept is never called, so no request through
	 * the proxy gets an answer.
	 */
	static ServerSocket silent;

	@BeforeClass
	public static void start() throws Exception {
		silent = new ServerSocket(0);
		// the service id's host-list request goes to a server that never answers
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
		Emulator.start();
	}

	@Before
	public void home() throws Exception {
		// refreshState redraws the main screen from the current state and makes it current before
		// the test starts.
		Input.getInstance().enqueue(new Runnable() {
			public void run() {
				MainScreen.getInstance().refreshState();
			}
		});
		settle();
	}

	@Test
	public void a1StartsInRussianWithLogInFocused() throws Exception {
		MainScreen main = MainScreen.getInstance();
		assertSame(main, TitledScreen.current);
		assertEquals("Главная", main.getTitle());
		Component login = main.getFocused();
		assertEquals("Вход", login.getText());
		// The pixel 2 px inside the login button's left edge, at half its height, must have the
		// theme's focused Button background.
		int focusedBg = ThemeRegistry.getInstance().getFocusedStyle("Button").bgColor.intValue();
		assertEquals(focusedBg, SettingsTest.pixel(absX(login) + 2, absY(login) + login.getHeight() / 2, focusedBg));
	}

	@Test
	public void b2KeysAndPointerActOnTheFocus() throws Exception {
		MainScreen main = MainScreen.getInstance();
		Component settings = focus("Настройки");
		keys(DOWN);
		assertNotSame(settings, main.getFocused());
		keys(-1);// UP
		assertSame(settings, main.getFocused());
		keys(FIRE);
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		keys(LEFT);
		assertSame(main, TitledScreen.current);
		focus("Вход");
		// The pointer press lands 5 px right of and 3 px below the settings button's corner while
		// login has focus, so the switch to settings comes from the pointer and not from the
		// focus.
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(absX(settings) + 5, absY(settings) + 3);
		MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(absX(settings) + 5, absY(settings) + 3);
		settle();
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
	}

	@Test
	public void c3ServiceIdIsStoredAndBlankOrTextClearsIt() throws Exception {
		// Each string is typed one char at a time, each char sent as its own key code; a number
		// stores 42, and the other inputs leave the id at 0.
		String[][] inputs = { { "42" }, { "*", "*" }, { "42" }, { "*", "*", "#", "2" } };
		int[] ids = { 42, 0, 42, 0 };
		for (int i = 0; i < inputs.length; i++) {
			focus(SettingsTest.s(600));
			keys(FIRE);
			assertEquals(SettingsTest.s(600), TitledScreen.current.getTitle());
			for (int j = 0; j < inputs[i].length; j++) {
				for (int k = 0; k < inputs[i][j].length(); k++) {
					keys(inputs[i][j].charAt(k));
				}
			}
			keys(RIGHT);
			if (ids[i] > 0) {// a positive id starts the host-list request: its wait dialog is cancelled
				assertEquals(SettingsTest.s(180), TitledScreen.current.getTitle());
				keys(LEFT);
			}
			assertSame(MainScreen.getInstance(), TitledScreen.current);
			assertEquals(ids[i], ConfigManager.getInstance().getPlan().id);
		}
	}

	@Test
	public void d4ClockInTheTitleFollowsFlag4() throws Exception {
		// 12 and 8 differ only in bit 4: with it set the clock appears as the first item of the
		// bottom bar, and without it the bar empties.
		DisplayManager.getInstance().setFlags(12);
		ConfigManager.getInstance().setDelayMs(3600000L);// the server's clock an hour behind
		ItemGroup bar = TitledScreen.current.getBottomMenu();
		String time = null;
		// The loop polls every 50 ms for up to 5 s. Each new sample is compared with the previous
		// one, so a clock that ticks over between two samples only costs another round.
		for (int t = 0; t < 100 && !(bar.getItemCount() > 0 && bar.getItem(0).getText().equals(time)); t++) {
			Thread.sleep(50);
			time = TitledScreen.getClockText();
		}
		assertEquals(time, bar.getItem(0).getText());
		DisplayManager.getInstance().setFlags(8);
		// Waits up to 5 s for the clock item to leave the bar.
		for (int t = 0; t < 100 && bar.getItemCount() > 0; t++) {
			Thread.sleep(50);
		}
		assertEquals(0, bar.getItemCount());
		ConfigManager.getInstance().setDelayMs(0);
	}

	@Test
	public void z5ExitAsksThenSavesAndEnds() throws Exception {
		// LEFT on the main screen opens the exit question titled s(110).
		keys(LEFT);
		assertEquals(SettingsTest.s(110), TitledScreen.current.getTitle());
		keys(LEFT);// NO
		assertSame(MainScreen.getInstance(), TitledScreen.current);
		// The login 77 makes the saved preferences recognisable in the console as <a>77</a>.
		ConfigManager.getInstance().setLogin("77");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Console output goes to a buffer, with autoflush, so the save and notifyDestroyed lines
		// can be searched. Polling gives up after 60 × 50 ms = 3 s, and the finally block restores
		// the old stream.
		System.setOut(new PrintStream(out, true));
		try {
			// LEFT asks again, and RIGHT answers YES.
			keys(LEFT, RIGHT);// YES
			for (int t = 0; t < 60 && out.toString().indexOf("notifyDestroyed") < 0; t++) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().indexOf("Preferences.save") >= 0 && out.toString().indexOf("<a>77</a>") >= 0);
		assertTrue(out.toString().indexOf("notifyDestroyed") >= 0);
	}

	/**
	 * Adds up the x offsets from c through each parent; a button at x 4 inside a group at x 10
	 * gives 14.
	 */
	static int absX(Component c) {
		int x = 0;
		for (; c != null; c = c.parent) {
			x += c.x;
		}
		return x;
	}

	static int absY(Component c) {
		int y = 0;
		for (; c != null; c = c.parent) {
			y += c.y;
		}
		return y;
	}
}
