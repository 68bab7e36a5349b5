/*
 * Drives the emulated app with key presses and polls the screen until a condition holds, against
 * one DispatchServer shared by every test. The methods run in name order, and each one builds on
 * the app and server state left by those before it. a4 logs driver 101 in, and the b, d, f, h and
 * z tests use that session, so a failure can come from an earlier test. The helpers focus, keys
 * and settle come from Emulator, and screen texts are looked up by code through SettingsTest.s.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import server.DispatchServer;

/**
 * The jobs against the replacement server (stubs/server, on free loopback ports, reached through
 * http.proxyHost/Port as in README "Start"), one user of the program after another: service id,
 * log in, server config, status tags and balance, sectors, danger, the near-sectors filter,
 * keep-alive and reconnection, exit with logout.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerJobsTest {
	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT = -6, RIGHT = -7;
	/**
	 * Replaced in h6 by a new server bound to the same ports. other is driver 102's raw socket
	 * from d2, and it is only closed if d2 opened it.
	 */
	static DispatchServer server;
	static Socket other;

	interface Cond {
		boolean ok() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		server = startServer(0, 0);
	}

	@AfterClass
	public static void stop() throws Exception {
		if (other != null)
			other.close();
		server.stop();
	}

	/** The server from data.txt on loopback (0 = a free port), the app's host list pointed at it, the app started. */
	static DispatchServer startServer(int http, int tcp) throws Exception {
		DispatchServer s = new DispatchServer();
		// The data is loaded before start, so the first connection already sees the drivers,
		// sectors and services.
		s.load(new InputStreamReader(new FileInputStream("stubs/server/data.txt"), "UTF-8"));
		s.start(http, tcp);
		// The proxy properties are set before Emulator.start so the app's host-list requests reach
		// this server's HTTP port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(s.getHttpPort()));
		Emulator.start();
		return s;
	}

	/** startServer on free ports, then service 1 and driver 101 logged in from the main screen. */
	static DispatchServer logIn() throws Exception {
		DispatchServer s = startServer(0, 0);
		serviceId('1');
		ConfigManager.getInstance().setLogin("101");
		ConfigManager.getInstance().setPassword("pass1");
		focus(SettingsTest.s(101));
		keys(FIRE);
		until(() -> TitledScreen.current == StatusForm.getInstance());
		return s;
	}

	@Test
	public void a0SectorButtonWithoutSessionRefreshesTheWorkingScreen() throws Exception {
		Input.getInstance().enqueue(() -> MainMenu.getInstance().showScreen(MainScreen.getInstance()));
		focus(SettingsTest.s(361));
		keys(FIRE);
		// With no session, activating the sector item is expected to show StatusForm and nothing
		// else.
		assertSame(StatusForm.getInstance(), TitledScreen.current);
		Input.getInstance().enqueue(() -> MainScreen.getInstance().refreshState());
		settle();
	}

	@Test
	public void a1LogInWithoutServiceIdFailsToConnect() throws Exception {
		focus(SettingsTest.s(101));
		// no settle(): its wait, queued before the alert's, would end only after the alert's
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(FIRE);
		// Waits for the screen titled s(12) that shows text s(60). RIGHT then closes it and should
		// return to MainScreen.
		until(() -> SettingsTest.s(12).equals(TitledScreen.current.getTitle()) && find(SettingsTest.s(60)) != null);
		keys(RIGHT);
		assertSame(MainScreen.getInstance(), TitledScreen.current);
	}

	@Test
	public void a2HostListWithoutLengthIsReadAsUtf8() throws Exception {
		// A one-shot HTTP server on a free loopback port. It answers HTTP/1.0 with no
		// Content-Length and a UTF-8 body that has a non-ASCII name, so the app must read until
		// the stream ends and decode the bytes as UTF-8.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket c = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
				// Reads request lines until the blank line that ends the headers. A closed stream
				// gives null, and the resulting exception is swallowed below, so the test fails on
				// the name check instead.
				while (!in.readLine().isEmpty()) {
				}
				c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<data><success>true</success><srv><id>7</id><nm>Такси Семь</nm></srv></data>".getBytes("UTF-8"));
			} catch (Exception e) {
			}
		}).start();
		// Routes the app's next request to the one-shot server. The proxy port is set back to the
		// stub server before the name check, so a failed check does not leave later tests pointed
		// at a closed port.
		System.setProperty("http.proxyPort", Integer.toString(ss.getLocalPort()));
		ServerDataList plan = new ServerDataList();
		plan.setId("7");
		Application.getInstance().startRequest(plan, Thread.currentThread());
		System.setProperty("http.proxyPort", Integer.toString(server.getHttpPort()));
		ss.close();
		// The name is expected to be set as soon as startRequest returns.
		assertEquals("Такси Семь", plan.name);
	}

	@Test
	public void a2ServiceIdFetchesHostsAndName() throws Exception {
		serviceId('9');// unknown to the server: no hosts, no name
		// An id that the server does not know is still kept in the plan, with no hosts and no
		// name.
		assertEquals(9, ConfigManager.getInstance().getPlan().id);
		assertEquals(0, ConfigManager.getInstance().getPlan().size());
		assertNull(ConfigManager.getInstance().getPlan().name);
		serviceId('1');
		until(() -> find("Такси Демо") != null);
		assertEquals(1, ConfigManager.getInstance().getPlan().size());
		HostAddress host = ConfigManager.getInstance().getPlan().getHost(0);
		// A HostAddress rebuilt from the same host and port must have the same hash code.
		assertEquals(host.hashCode(), new HostAddress(host.getHost(), host.getPort()).hashCode());// equal tags
	}

	@Test
	public void a3WrongPasswordShowsTheServersText() throws Exception {
		// DispatchServer.login answers r=1 with "Wrong password" when the login exists but the
		// password differs, and the app is expected to show that text on the s(12) screen.
		ConfigManager.getInstance().setLogin("101");
		ConfigManager.getInstance().setPassword("pass2");
		focus(SettingsTest.s(101));
		keys(FIRE);
		until(() -> SettingsTest.s(12).equals(TitledScreen.current.getTitle()) && find("Wrong password") != null);
		keys(RIGHT);
		assertSame(MainScreen.getInstance(), TitledScreen.current);
	}

	@Test
	public void a4LogInOpensTheWorkingScreenWithTheServersConfig() throws Exception {
		ConfigManager.getInstance().setPassword("pass1");
		focus(SettingsTest.s(101));
		keys(FIRE);
		until(() -> TitledScreen.current == StatusForm.getInstance());
		assertTrue(ConfigManager.getInstance().isInitialized());
		// data.txt: config t | 5 10 15 o, config l | 5 10 20 (defaults 10 5 15 20 25 and 5 10 15 20 25)
		ConfigManager c = ConfigManager.getInstance();
		// The server's t group has four items, and the expected string shows its non-numeric last
		// item counted but read as -1.
		assertEquals("4: 5 10 15 -1, 3: 5 10 20", c.getTakeChoiceCount() + ": " + c.getTakeChoice(0) + " " + c.getTakeChoice(1) + " "
				+ c.getTakeChoice(2) + " " + c.getTakeChoice(3) + ", " + c.getLateChoiceCount() + ": " + c.getLateChoice(0) + " "
				+ c.getLateChoice(1) + " " + c.getLateChoice(2));
		assertEquals(SettingsTest.s(433), TitledScreen.current.getTitle());
		assertNotNull(find("250.00"));
	}

	@Test
	public void b1StatusLineColourAndBalanceFollowTheServer() throws Exception {
		// The status command sets the shift tag u to 4 and the balance to -15.50, then sends
		// packet 20. A non-zero shift takes priority over the queue state in
		// DispatchServer.status.
		server.command("status 101 4 -15.50");
		until(() -> SettingsTest.s(434).equals(TitledScreen.current.getTitle()) && find("-15.50") != null);
		assertEquals(0xff0000, ColorIndicator.colorForMode(TitledScreen.bgColorIndex));
		// Shift 0 makes u come from the queue again. With no sector, u is 0 and the title is
		// expected to return to s(433).
		server.command("status 101 0");
		until(() -> SettingsTest.s(433).equals(TitledScreen.current.getTitle()));
	}

	@Test
	public void d1SectorOnPicksFromTheListBySearch() throws Exception {
		menu(361);
		until(() -> TitledScreen.current == SectorListForm.getInstance());
		keys('2', '2', '2');// typed into the search field: "В" (keypad 2 = АБВГ) selects ВОКЗАЛ
		keys(RIGHT);
		// After join, the server sends c=1 (queue size) and z=1 (position). d2 shows that the
		// bracket reads position/count.
		until(() -> find("ВОКЗАЛ(1/1)") != null);
		assertEquals(SettingsTest.s(432), TitledScreen.current.getTitle());
		assertEquals(0x00ff00, ColorIndicator.colorForMode(TitledScreen.bgColorIndex));
		// The line format comes from the server's list command: login, name, on or off line, then
		// the sector id and the queue position counted from 1.
		assertTrue(server.command("list").contains("driver 101 Петренко on line, sector 2 at 1"));
	}

	@Test
	public void d2MoveDownLetsTheNextDriverFirst() throws Exception {
		// A second driver connects on a raw socket. Every frame carries login 102 and its
		// password, and the first frame (f=22) logs it in.
		other = new Socket("127.0.0.1", server.getTcpPort());
		frame(other.getOutputStream(), "<f>22</f>");
		// Joining sector 2 puts 102 behind 101. updateQueue then sends 101 a new status with count
		// 2, so "(1/2)" appears without any key press.
		frame(other.getOutputStream(), "<f>23</f><s>2</s>");
		until(() -> find("ВОКЗАЛ(1/2)") != null);
		menu(363);
		// The server's moveDown swaps 101 with the driver behind it, so 101 is expected to be
		// second of two.
		until(() -> find("ВОКЗАЛ(2/2)") != null);
	}

	@Test
	public void d3SectorOffLeavesTheQueue() throws Exception {
		menu(362);
		until(() -> SettingsTest.s(433).equals(TitledScreen.current.getTitle()));
		// The trailing newline makes the check pass only when 102 is the last and only login in
		// the queue.
		assertTrue(server.command("list").contains("sector 2 Вокзал queue 102\n"));
	}

	@Test
	public void f1DangerAlarmsEveryDriver() throws Exception {
		menu(160);
		keys(RIGHT);// YES
		// The server sends the alarm to every driver on line, the sender included. find compares
		// whole texts, and the text has no sector part because d3 left the queue.
		until(() -> TitledScreen.current == MessageDetailForm.getInstance() && find("ALARM: driver 101 (Петренко)") != null);
	}

	@Test
	public void h5ConfigSetsMenuThenF2NearSectorsFilterTakesTheReply() throws Exception {
		// Each config command stores a group and pushes packet 201 with the whole config to every
		// driver on line. The second command therefore sends both groups.
		server.command("config f o n s c k r");
		server.command("config i i t d f e g");
		until(() -> FilterList.getInstance().isActive());
		menu(250);// the filter item exists only with the server's f group
		assertNull(find(SettingsTest.s(363)));
		assertNull(find(SettingsTest.s(190)));
		if (find(SettingsTest.s(10)) != null) {// the 22 reply had no f group: listening is off
			focus(SettingsTest.s(10));
			keys(FIRE);
		}
		focus(SettingsTest.s(276));
		keys(FIRE);
		keys('2', RIGHT);// "А": АЭРОПОРТ (3), near 2
		keys(LEFT);// save: 26 with si=3, the reply gives 3 and 2
		OrderListForm hot = OrderListForm.getHot();
		// Waits until the hot list holds exactly one entry, order 1002.
		until(() -> hot.items.items.size() == 1 && ((ListEntry) hot.items.getItem(0)).getOrderId() == 1002);
	}

	@Test
	public void h6KeepAliveHoldsAndReconnectsAfterServerRestart() throws Exception {
		home();
		ConfigManager.getInstance().setTimeoutMs(3000);// "#" after 2 s of silence, closed after 3 s without data
		// The server's own keep-alive only sends after 50 s without data, so it plays no part in
		// keeping the connection through these 7 s.
		SocketSession live = ConfigManager.getInstance().getSession().getConnection();
		Thread.sleep(7000);
		assertSame(live, ConfigManager.getInstance().getSession().getConnection());
		ConfigManager.getInstance().setTimeoutMs(90000);
		// The restarted server binds the same ports, so the host and port the app already has
		// still reach it. Its state is read fresh from data.txt, so 101 is listed on line only
		// after the app logs in again.
		int http = server.getHttpPort(), tcp = server.getTcpPort();
		server.stop();
		until(() -> "Ошибка подключения".equals(TitledScreen.current.getTitle()));
		server = startServer(http, tcp);
		until(() -> SettingsTest.s(433).equals(TitledScreen.current.getTitle()));
		assertTrue(server.command("list").contains("driver 101 Петренко on line"));
	}

	@Test
	public void h7StoppedSessionReconnectsWhileTheServerIsSilent() throws Exception {
		SocketSession live = ConfigManager.getInstance().getSession().getConnection();
		Thread.sleep(500);// no data from the server: the reader waits in a read
		live.stop();
		// Expects a new, different connection object, not a null or the stopped one.
		until(() -> ConfigManager.getInstance().getSession().getConnection() != null
				&& ConfigManager.getInstance().getSession().getConnection() != live);
	}

	@Test
	public void h8ReaderOpenedAgainAfterReconnectKeepsPolling() throws Exception {
		// One reader is opened on two connections in turn. 600 ms after the second open it must
		// still be alive and not marked to stop.
		SocketReader reader = new SocketReader();
		SocketConnection first = (SocketConnection) Connector.open("socket://127.0.0.1:" + server.getTcpPort());
		SocketConnection second = (SocketConnection) Connector.open("socket://127.0.0.1:" + server.getTcpPort());
		reader.connection = first;
		reader.open();
		Thread.sleep(100);// the reader is between two polls
		reader.connection = second;
		reader.open();
		Thread.sleep(600);
		assertTrue(reader.isAlive() && !reader.isStopRequested());
		reader.close(false);
		first.close();
		second.close();
	}

	@Test
	public void z5ExitSendsLogout() throws Exception {
		menu(110);
		keys(RIGHT);// YES
		// The server handles f=5 by removing the driver from the queue and closing the session,
		// and closed() then drops the driver's session, which shows as off line.
		until(() -> server.command("list").contains("driver 101 Петренко off line"));
	}

	static void serviceId(char digit) throws Exception {
		focus(SettingsTest.s(600));
		// FIRE opens the field and two '*' delete the earlier id (one digit in these tests). The
		// new digit is then typed and RIGHT saves it.
		keys(FIRE, '*', '*', digit, RIGHT);
		until(() -> TitledScreen.current == MainScreen.getInstance());
	}

	static void home() throws Exception {
		// The refresh runs through Input's queue, and settle waits for it before the next keys are
		// sent.
		Input.getInstance().enqueue(new Runnable() {
			public void run() {
				StatusForm.getInstance().refreshState();
			}
		});
		settle();
	}

	/** From the working screen to the main menu (cmd -1), then activates the item [code]. */
	static void menu(int code) throws Exception {
		home();
		keys(LEFT);
		focus(SettingsTest.s(code));
		keys(FIRE);
	}

	static void frame(OutputStream out, String tags) throws Exception {
		byte[] b = ("<data><a>102</a><p>pass2</p>" + tags + "<t>01.01.2024 00:00:00</t></data>").getBytes("UTF-8");
		// The header is the body's UTF-8 byte count as ten zero-padded digits, for example
		// "0000000123" for 123 bytes. A count of characters would be too small for non-ASCII text.
		out.write((String.format("%010d", b.length)).getBytes("US-ASCII"));
		out.write(b);
		out.flush();
	}

	static void until(Cond c) throws Exception {
		// Polls at most 200 times, 50 ms apart, which is about 10 s. The condition is then checked
		// once more, and the assertion fails if it is still false.
		for (int t = 0; t < 200 && !c.ok(); t++)
			Thread.sleep(50);
		assertTrue(c.ok());
	}

	/** The shown (visible) component whose text is text, or null. */
	static Component find(String text) {
		return find(TitledScreen.current, text);
	}

	/**
	 * Depth-first in item order, returning the first component whose text is exactly equal.
	 * Invisible components and everything inside them are skipped.
	 */
	static Component find(Component c, String text) {
		if (c == null || !c.visible)
			return null;
		if (text.equals(c.getText()))
			return c;
		if (c instanceof ItemGroup)
			for (int i = 0; i < ((ItemGroup) c).getItemCount(); i++) {
				Component f = find(((ItemGroup) c).getItem(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
