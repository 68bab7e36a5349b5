package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;
import static unnamed.ServerJobsTest.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.DispatchServer;

/**
 * The message jobs by keys against the replacement server on free loopback ports: a dispatcher's
 * text pops up, the list opens it and deletes it, and texts to the dispatcher and to another
 * driver with their checks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessageJobsTest {
	static DispatchServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = logIn();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void e1IncomingTextPopsUpThenTheListOpensAndDeletesIt() throws Exception {
		server.command("msg 101 hello");
		until(() -> TitledScreen.current == MessageDetailForm.getInstance() && find("hello") != null);
		assertNull(find(SettingsTest.s(6)));// no delete while unread
		server.command("msg 101 again");
		until(() -> find("again") != null);
		home();
		focus(SettingsTest.s(310));
		keys(FIRE);
		until(() -> TitledScreen.current == MessageListForm.getInstance());
		// the status bar runs below the list, whose rows are drawn from the first one
		ListView list = (ListView) TitledScreen.current.getFocused();
		assertTrue(TitledScreen.current.getBottomMenu().y >= list.y + list.getHeight());
		java.lang.reflect.Field top = ListView.class.getDeclaredField("top");
		top.setAccessible(true);
		assertEquals(0, top.getInt(list));
		keys(FIRE);
		until(() -> TitledScreen.current == MessageDetailForm.getInstance());
		Component date = TitledScreen.current.getGroup().getItem(0);// above the text
		assertTrue(date.visible && date.getText().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		focus(SettingsTest.s(6));
		keys(FIRE);
		assertEquals(1, MessageDataList.getInstance().getSize());
	}

	@Test
	public void e2ATextReadFromTheListGoesBelowTheUnreadOnes() throws Exception {
		server.command("offer 101 1001");// texts that come while the offer is shown stay unread
		until(() -> TitledScreen.current == OrderForm.getRideInstance());
		MessageDataList.getInstance().clear();
		server.command("msg 101 first");
		server.command("msg 101 second");
		until(() -> MessageDataList.getInstance().getSize() == 2);
		focus(SettingsTest.s(374));
		keys(FIRE);// refuse
		home();
		focus(SettingsTest.s(310));
		keys(FIRE);
		until(() -> TitledScreen.current == MessageListForm.getInstance());
		ListItems rows = ((ListView) TitledScreen.current.getFocused()).model;
		while (rows.selectedIndex != 0)
			keys(UP);
		String top = ((NameValue) rows.getItem(0)).getName();
		keys(FIRE);
		until(() -> TitledScreen.current == MessageDetailForm.getInstance());
		keys(LEFT);
		until(() -> TitledScreen.current == MessageListForm.getInstance());
		assertEquals(top, ((NameValue) rows.getItem(1)).getName());
	}

	@Test
	public void e4EmptyTextIsRefusedThenATextReachesTheDispatcher() throws Exception {
		menu(190);
		focus(SettingsTest.s(192));
		keys(FIRE, RIGHT);
		until(() -> find(SettingsTest.s(321)) != null);
		keys(RIGHT);// the dialog's only (OK) command
		until(() -> TitledScreen.current == MessageSendForm.getDispatcherInstance());
		focus(SettingsTest.s(320));
		keys('2');
		Thread.sleep(1500);// the multi-tap letter is committed
		keys(RIGHT);
		until(() -> server.command("list").contains("message ") && server.command("list").contains(" 101: "));
	}

	@Test
	public void e5LoginChecksThenATextToAnotherDriver() throws Exception {
		menu(190);
		focus(SettingsTest.s(193));
		keys(FIRE);
		toDriver();// no login
		until(() -> find(SettingsTest.s(322)) != null);
		keys(RIGHT);// the dialog's only (OK) command; the form comes back cleared
		toDriver('1', '0', '1');// one's own login
		until(() -> SettingsTest.s(12).equals(TitledScreen.current.getTitle()) && find(SettingsTest.s(323)) != null);
		keys(RIGHT);
		toDriver('1', '0', '2');// 102 is off line: the server says so in a message
		until(() -> find("Driver 102 is not on line") != null);
	}

	static void toDriver(int... login) throws Exception {
		until(() -> TitledScreen.current == MessageSendForm.getDriverInstance());
		focus(SettingsTest.s(236));
		keys(login);
		focus(SettingsTest.s(320));
		keys('2');
		Thread.sleep(1500);// the multi-tap letter is committed
		keys(RIGHT);
	}
}
