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
 * text pops up (E3), the list opens it and deletes it (E1, E2), and texts to the dispatcher and to
 * another driver with their checks (E4, E5).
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
		home();
		focus(SettingsTest.s(310));
		keys(FIRE);
		until(() -> TitledScreen.current == MessageListForm.getInstance());
		keys(FIRE);
		until(() -> TitledScreen.current == MessageDetailForm.getInstance());
		focus(SettingsTest.s(6));
		keys(FIRE);
		assertEquals(0, MessageDataList.getInstance().getSize());
	}

	@Test
	public void e4EmptyTextIsRefusedThenATextReachesTheDispatcher() throws Exception {
		menu(190);
		focus(SettingsTest.s(192));
		keys(FIRE, RIGHT);
		until(() -> find(SettingsTest.s(321)) != null);
		keys(RIGHT);// the dialog's only (OK) command
		until(() -> TitledScreen.current == SettingsScreen.getPlainInstance());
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
		until(() -> TitledScreen.current == SettingsScreen.getTitleLabel());
		focus(SettingsTest.s(236));
		keys(login);
		focus(SettingsTest.s(320));
		keys('2');
		Thread.sleep(1500);// the multi-tap letter is committed
		keys(RIGHT);
	}
}
