/*
 * Each test begins on the settings menu. openSettings refreshes the main screen through Input's
 * queue, waits with settle and clicks item s(170), and open then fails at once if some other
 * screen is current. Items are found by their localized text, through s(code), and values are
 * entered only with the keypad. All tests share one emulator and the ConfigManager singleton, so
 * what one test sets stays for the next. stored() saves now and reads back the newest record.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.awt.image.BufferedImage;

import javax.microedition.rms.RecordStore;

import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings menu (SettingsForm, [170]) used from the keypad: each screen is opened with
 * DOWN and FIRE, edited with digits and '*' (delete), and left with the right soft key (cmd 1:
 * SAVE/YES) or the left one (cmd -1: CANCEL/NO). What is kept is read back from the record the
 * program writes to "MOBILAUTO".
 */
public class SettingsTest {
	static final int FIRE = -5, LEFT = -6, RIGHT = -7;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Before
	public void openSettings() throws Exception {
		Input.getInstance().enqueue(new Runnable() {
			public void run() {
				MainScreen.getInstance().refreshState();
			}
		});
		settle();
		focus(s(170));
		keys(FIRE);
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
	}

	@Test
	public void g1LoginMustBePositive() throws Exception {
		open(235);
		// A login of 0 is expected to be dropped and the login stays empty, while the password
		// entered in the same save is kept.
		type(focus(s(236)), "0");
		type(focus(s(237)), "42");
		keys(RIGHT);
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		assertEquals("", ConfigManager.getInstance().getLogin());
		assertEquals("42", ConfigManager.getInstance().getPassword());
		open(235);
		type(focus(s(236)), "101");
		keys(RIGHT);
		// The check uses greater than zero because these tags never open the record.
		assertTrue(stored().indexOf("<a>101</a><p>42</p>") > 0);
	}

	@Test
	public void g3ClearMemoryOnYesOnly() throws Exception {
		// The message is added unread, which the "(0)" count after clearing relies on.
		MessageEntry m = new MessageEntry();
		assertTrue(m.parseFrom(DeviceUtil.parseXml("<i><mdid>7</mdid><mdtxt>hi</mdtxt></i>".getBytes("UTF-8"), "UTF-8")));
		MessageDataList.getInstance().addItem(m);
		open(120);
		assertEquals(s(120), TitledScreen.current.getTitle());
		keys(LEFT);// NO
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		assertEquals(1, MessageDataList.getInstance().getSize());
		open(120);
		keys(RIGHT);// YES
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		assertEquals(0, MessageDataList.getInstance().getSize());
		ListLabel counts = new ListLabel();
		MessageDataList.getInstance().saveTo(counts);
		assertEquals("(0)", counts.getText());// the message was unread
	}

	@Test
	public void g4CueNumbersAreClamped() throws Exception {
		open(350);
		// The tone values are out of range: the note 200 is expected clamped to 127, and the level
		// 150 to 100 in memory and in the record.
		focus(s(290));// the message event, cue 5
		keys(FIRE);
		assertSame(CueEditForm.getInstance(), TitledScreen.current);
		focus(s(333));// tone
		keys(FIRE);
		type(focus(s(334)), "200");
		type(focus(s(338)), "150");
		keys(RIGHT);
		assertSame(NotificationListForm.getInstance(), TitledScreen.current);
		ToneCue cue = (ToneCue) NotificationRegistry.getInstance().getById(5);
		assertEquals(127, cue.note);
		assertEquals(100, cue.getLevel());
		assertTrue(stored().indexOf("<ndstp>1</ndstp><ndid>5</ndid><ndsvl>100</ndsvl>") > 0);
	}

	@Test
	public void g4StoredSampleLengthIsShown() throws Exception {
		AlertNotification alert = new AlertNotification(2);
		// The duration is set as text before the screen opens, and the field must then show the
		// same text.
		alert.setDisplayDurationFromText("1234");
		NotificationRegistry.getInstance().register(alert);
		open(350);
		focus(s(371));// the order offer, cue 2
		keys(FIRE);
		assertEquals("1234", focus(s(337) + " (0-5000").getText());
		keys(LEFT);
	}

	@Test
	public void g5OrderPanelMode() throws Exception {
		ConfigManager.getInstance().setOrderMode(2);
		ServerJobsTest.home();
		focus(s(402));// the preliminary row, which the mode below removes
		// home left the settings menu, so it is opened again before open(140).
		openSettings();
		open(140);
		focus(s(142));
		keys(FIRE);
		focus(s(143));
		keys(FIRE, RIGHT);// untick "allow preliminary", save
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		// Unticking "allow preliminary" is expected to turn mode 2 into mode 1.
		assertEquals(1, ConfigManager.getInstance().getOrderMode());
		ServerJobsTest.home();
		assertEquals(s(405), TitledScreen.current.getFocused().getText());// the first row, now mixed
	}

	@Test
	public void g5SeparateWithoutPreliminaryHasNoPreliminaryRowFromTheStart() throws Exception {
		ConfigManager.getInstance().setOrderMode(0);
		final ItemGroup[] rows = new ItemGroup[1];
		// The form is built on Input's queue while the mode is 0.
		Input.getInstance().post(new Runnable() {
			public void run() {
				rows[0] = new StatusForm().getGroup();// as built at the first log-in
			}
		});
		settle();
		// The mode is changed only after the form is built. The rows must still lack the
		// preliminary row, which shows they are fixed when the form is made.
		ConfigManager.getInstance().setOrderMode(2);
		for (int i = 0; i < rows[0].getItemCount(); i++)
			if (rows[0].getItem(i) instanceof InputRow)
				assertNotEquals(s(402), ((InputRow) rows[0].getItem(i)).centerField.getText());
	}

	@Test
	public void g6InterfaceFlagsCountsAndBacklight() throws Exception {
		// 12 is 8 | 4. The clock item is expected to clear bit 4, which leaves 8.
		DisplayManager.getInstance().setFlags(12);
		open(220);
		focus(s(223));// the clock
		keys(FIRE);
		type(focus(s(230)), "150");
		focus(s(226));
		Component rows = focus(s(225));
		type(rows, "7");
		keys(RIGHT);
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		assertEquals(8, DisplayManager.getInstance().getFlags());
		// The level 150 is expected clamped to 100, and the Nokia stub records the 100 that was
		// passed to setLights.
		assertEquals(100, ConfigManager.getInstance().getBrightness());
		assertEquals(100, com.nokia.mid.ui.DeviceControl.level);
		assertEquals(7, ConfigManager.getInstance().getOrderLineCount());
		assertTrue(stored().indexOf("<intp>8</intp><pbl>100</pbl><ordlcut>7</ordlcut>") > 0);
	}

	@Test
	public void g6ScreenGivenATimeoutGoesBackWhenItRunsOut() throws Exception {
		InterfaceForm.getInstance().setTimeout(300);
		open(220);
		assertSame(InterfaceForm.getInstance(), TitledScreen.current);
		ServerJobsTest.until(() -> TitledScreen.current == MainScreen.getInstance());// home, before log-in
		// The timeout is set back to 0 so it does not close the form in later tests that open it.
		InterfaceForm.getInstance().setTimeout(0);
	}

	@Test
	public void g7ThemeRepaintsAndIsKept() throws Exception {
		open(530);
		focus(s(533));
		keys(FIRE);
		assertSame(SettingsForm.getInstance(), TitledScreen.current);
		assertEquals("DarkTheme", ConfigManager.getInstance().getTheme());
		Style title = ThemeRegistry.getInstance().getStyle("Title");
		// Polls until the title band's pixel takes the theme's colour, because the repaint happens
		// later.
		assertEquals(title.bgColor.intValue(), pixel(88, 2, title.bgColor.intValue()));
		assertTrue(stored().indexOf("<theme>DarkTheme</theme>") > 0);
		open(530);
		focus(s(532));
		keys(FIRE);
		assertEquals("LightTheme", ConfigManager.getInstance().getTheme());
		assertTrue(ThemeRegistry.getInstance().getStyle("Title").bgColor.intValue() != title.bgColor.intValue());
	}

	@Test
	public void g8FontPreviewCancelAndSave() throws Exception {
		open(200);
		focus(s(208));// large
		keys(FIRE);
		assertEquals(16, Font2.getDefault().getSize());// the preview
		keys(LEFT);
		// Cancelling undoes the preview of size 16.
		assertEquals(0, Font2.getDefault().getSize() & 16);
		open(200);
		focus(s(208));
		keys(FIRE);
		focus(s(210));// bold
		keys(FIRE, RIGHT);
		// Opening the font screen again and saving with no change must keep large and bold.
		open(200);// opening again keeps it
		keys(RIGHT);
		assertEquals(16, Font2.getDefault().getSize());
		assertEquals(1, Font2.getDefault().getStyle());
		assertTrue(stored().indexOf("<fontsize>16</fontsize><fontstyle>1</fontstyle>") > 0);
	}

	@Test
	public void g9ReplyTimeoutBlankKeepsIt() throws Exception {
		ConfigManager.getInstance().setTimeoutMs(90000);
		open(130);
		// A blank field keeps the old timeout of 90 s.
		type(focus(s(131)), "");
		keys(RIGHT);
		assertEquals(90000, ConfigManager.getInstance().getTimeoutMs());
		open(130);
		type(focus(s(131)), "120");
		keys(RIGHT);
		// The field is in seconds and the setting in milliseconds: 120 becomes 120000, and the
		// record stores 120.
		assertEquals(120000, ConfigManager.getInstance().getTimeoutMs());
		assertTrue(stored().indexOf("<rcn>120</rcn>") > 0);
	}

	@Test
	public void g10UpdateOpensTheAddress() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream old = System.out;
		// Captures System.out so the test can see whether the update address was printed. The
		// finally block restores it even when an assertion fails.
		System.setOut(new java.io.PrintStream(out, true));
		try {
			open(150);
			keys(LEFT);// NO
			assertEquals(-1, out.toString().indexOf("updates.example"));
			open(150);
			keys(RIGHT);// YES
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().indexOf("http://updates.example/mobile/j2me/full/latest/ma.jad") >= 0);
	}

	/** The colour at (x, y) of the emulator's screen (the full-screen canvas), once it shows expected. */
	static int pixel(int x, int y, int expected) throws Exception {
		int rgb = 0;
		for (int i = 0; i < 40 && rgb != expected; i++) {
			Thread.sleep(50);
			BufferedImage img = (BufferedImage) ((J2SEMutableImage) DeviceImpl.getEmulatorContext()
					.getDisplayComponent().getDisplayImage()).getImage();
			// The mask drops the alpha byte. If the colour never matches within 40 tries, the last
			// value read is returned, so the caller's assertion reports the colour actually found.
			rgb = img.getRGB(x, y) & 0xffffff;
		}
		return rgb;
	}

	/**
	 * The localized text for a code. The tests find items by this text, not by position.
	 */
	static String s(int code) {
		return Application.getInstance().getString(code);
	}

	/** Focuses the settings item with text code and clicks it. */
	static void open(int code) throws Exception {
		if (TitledScreen.current != SettingsForm.getInstance()) {
			throw new AssertionError("not on the settings menu: " + TitledScreen.current.getTitle());
		}
		focus(s(code));
		keys(FIRE);
	}

	/** Empties the field with '*' and types the digits. */
	static void type(Component field, String digits) throws Exception {
		// Presses '*' at most 10 times while the field has text, so a longer text makes the final
		// assertion fail. An empty digits string only clears the field.
		for (int i = 0; i < 10 && field.getText().length() > 0; i++) {
			keys('*');
		}
		for (int i = 0; i < digits.length(); i++) {
			keys(digits.charAt(i));
		}
		assertEquals(digits, field.getText());
	}

	/** The record the program writes on exit, written now. */
	static String stored() throws Exception {
		assertTrue(((PreferenceStore) ConfigManager.getInstance()).save());
		RecordStore rs = RecordStore.openRecordStore("MOBILAUTO", false);
		// getNextRecordID() - 1 is the id of the record added last. Because save replaces its
		// record, this is the one just written.
		byte[] data = rs.getRecord(rs.getNextRecordID() - 1);
		rs.closeRecordStore();
		return new String(data, "UTF-8");
	}
}
