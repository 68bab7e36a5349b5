/*
 * All tests share one DispatchServer from logIn and run in name order, so each relies on what the
 * earlier ones left. Order 1001, taken in c1, stays in the running list through c3 to c6 until c9
 * closes it, and c2 refuses 1002. The server's state is checked as text from command("list"), and
 * screen changes are awaited with until. show opens an order from a working-screen row, while
 * index and row find orders by id among an OrderListForm's rows.
 */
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
 * The order jobs by keys against the replacement server on free loopback ports (data.txt: free
 * orders 1001, 1002, preliminary 1003; ETA choices 5 10 15 o): the lists and their updates, taking
 * an order, the dispatcher's offer, progress with the server's answer popping up, late, map, close
 * and delete from history.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderJobsTest {
	static DispatchServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = logIn();
		// Tests begin only after both free orders are in the hot list.
		until(() -> OrderListForm.getHot().items.items.size() == 2);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void b2ListsFillByGradeAndNewOrdersSortIn() throws Exception {
		// The preliminary order 1003 has arrived, and nothing is running before an order is taken.
		until(() -> OrderListForm.getPreliminary().items.items.size() == 1);
		assertEquals(0, OrderListForm.getRunning().items.items.size());
		int id = server.addOrder(2, "new");// received last: the hot list's default sort puts it last
		until(() -> OrderListForm.getHot().items.items.size() == 3);
		// Row index 2 is the third and last row, which is where the newest received order goes.
		assertEquals(id, row(OrderListForm.getHot(), 2));
		server.command("cancel " + id);// ot=2 removes it
		until(() -> OrderListForm.getHot().items.items.size() == 2);
	}

	@Test
	public void c1TypedZeroIsIgnoredAndAChoiceTakesTheOrder() throws Exception {
		show(401, OrderListForm.getHot(), 1001);
		focus(SettingsTest.s(50));
		// The own-value field s(50) takes 0 and RIGHT; the order form stays open, and the server
		// still lists the order as new.
		keys(FIRE, '0', RIGHT);// own value 0: nothing is sent
		until(() -> TitledScreen.current == OrderForm.getInstance());
		assertTrue(server.command("list").contains("[new]"));
		// formatCountLabel(10) is the label of the 10-minute arrival choice, which focus matches
		// by its start.
		focus(CommonUtils.formatCountLabel(10));
		keys(FIRE);
		until(() -> server.command("list").contains("at the client in 10 min, 101]"));
		// Once taken, 1001 is the first running row, and the status form is shown.
		until(() -> row(OrderListForm.getRunning(), 0) == 1001);
		assertSame(StatusForm.getInstance(), TitledScreen.current);
	}

	@Test
	public void c2OfferedOrderPromptsAndRefuseClosesIt() throws Exception {
		// The server's offer pops up OrderForm's ride instance; refusing it with s(374) closes it,
		// and 1002 is not in the hot list afterwards.
		server.command("offer 101 1002");
		until(() -> TitledScreen.current == OrderForm.getRideInstance());
		focus(SettingsTest.s(374));
		keys(FIRE);
		until(() -> TitledScreen.current != OrderForm.getRideInstance());
		assertEquals(-1, index(OrderListForm.getHot(), 1002));
	}

	@Test
	public void c3ArrivedIsSentAndTheAnswerPopsUp() throws Exception {
		// Code 403 opens the running list; after s(379) the server's reply text appears in
		// MessageDetailForm.
		show(403, OrderListForm.getRunning(), 1001);
		focus(SettingsTest.s(379));
		keys(FIRE);
		until(() -> TitledScreen.current == MessageDetailForm.getInstance()
				&& find("Order 1001: arrived, the client is told") != null);
		keys(FIRE, FIRE);// the focused text, then "go to order"
		// s(291) on the message screen leads back to the order form.
		focus(SettingsTest.s(291));
		keys(FIRE);
		until(() -> TitledScreen.current == OrderForm.getInstance());
	}

	@Test
	public void c5MapShowsTheServersImage() throws Exception {
		show(403, OrderListForm.getRunning(), 1001);
		focus(SettingsTest.s(376));
		keys(FIRE);
		// The map answer is shown as a message screen carrying s(300), and one of its visible
		// items must hold an image.
		until(() -> TitledScreen.current == MessageDetailForm.getInstance() && find(SettingsTest.s(300)) != null);
		ItemGroup g = TitledScreen.current.getGroup();
		boolean image = false;
		for (int i = 0; i < g.getItemCount(); i++)
			image |= g.getItem(i).image != null && g.getItem(i).visible;
		assertTrue(image);
	}

	@Test
	public void c6LateSendsTheChoice() throws Exception {
		server.command("config l 5 10 20 o");// a field for the own value after the choices
		show(403, OrderListForm.getRunning(), 1001);
		focus(SettingsTest.s(390));
		keys(FIRE);
		focus(CommonUtils.formatCountLabel(20));
		keys(FIRE);
		until(() -> server.command("list").contains("late by 20 min"));
		// In the second round, DOWN from the 20-minute choice reaches the own-value InputItem; 7
		// and RIGHT send a value that is not among the choices.
		show(403, OrderListForm.getRunning(), 1001);
		focus(SettingsTest.s(390));
		keys(FIRE);
		focus(CommonUtils.formatCountLabel(20));
		keys(DOWN);
		assertTrue(TitledScreen.current.getFocused() instanceof InputItem);
		keys('7', RIGHT);
		until(() -> server.command("list").contains("late by 7 min"));
	}

	@Test
	public void c9CloseMovesToHistoryWhereDeleteRemovesIt() throws Exception {
		show(403, OrderListForm.getRunning(), 1001);
		focus(SettingsTest.s(375));
		keys(FIRE);
		// Closing with s(375) moves 1001 to the own (history) list, and the server marks it
		// closed.
		until(() -> index(OrderListForm.getOwn(), 1001) >= 0);
		assertTrue(server.command("list").contains("[closed, 101]"));
		// Code 400 opens the own list. Delete is checked without until, so it takes effect while
		// keys waits for the press to be handled.
		show(400, OrderListForm.getOwn(), 1001);
		focus(SettingsTest.s(6));
		keys(FIRE);
		assertNull(ItemCache.getInstance().find(1001));
		assertEquals(-1, index(OrderListForm.getOwn(), 1001));
	}

	/** From the working screen row [code] opens the list and shows order id by keys. */
	static void show(int code, OrderListForm list, int id) throws Exception {
		home();
		focus(SettingsTest.s(code));
		keys(FIRE);
		until(() -> TitledScreen.current == list);
		for (int i = 0; i < 10 && row(list, list.items.selectedIndex) != id; i++)
			keys(DOWN);
		keys(FIRE);
		until(() -> TitledScreen.current == OrderForm.getInstance());
	}

	/**
	 * Linear scan returning the first position whose order id matches, or -1.
	 */
	static int index(OrderListForm list, int id) {
		for (int i = 0; i < list.items.items.size(); i++)
			if (row(list, i) == id)
				return i;
		return -1;
	}

	/**
	 * Returns the order id at position i, or -1 when no entry comes back for i.
	 */
	static int row(OrderListForm list, int i) {
		ListEntry e = (ListEntry) list.items.getItem(i);
		return e == null ? -1 : e.getOrderId();
	}
}
