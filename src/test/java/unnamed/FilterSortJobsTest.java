package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;
import static unnamed.OrderJobsTest.*;
import static unnamed.ServerJobsTest.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.DispatchServer;

/**
 * The filter and sort editors by keys, with the server's f and s groups (data.txt free orders
 * 1001 cost 85, 1002 cost 120): the filter editor and its status row on the working screen, the
 * sort editor, both kept in the record store; the quick-take bar of the hot list by the soft keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FilterSortJobsTest {
	static DispatchServer server;
	static Element filter0, sort0;

	@BeforeClass
	public static void start() throws Exception {
		server = logIn();
		filter0 = FilterList.getInstance().toNode();
		sort0 = SortManager.getInstance().toXmlNode();
		until(() -> FilterList.getInstance().isActive() && SortManager.getInstance().isEnabled());
	}

	@AfterClass
	public static void stop() {
		FilterList.getInstance().fromNode(filter0);
		SortManager.getInstance().fromXmlNode(sort0);
		server.stop();
	}

	@Test
	public void b6RightSoftKeyTakesTheSelectedOrderWithTheFirstChoice() throws Exception {
		int id = server.addOrder(2, "quick");// received last: the last row
		until(() -> OrderListForm.getHot().items.items.size() == 3);
		home();
		focus(SettingsTest.s(401));
		keys(FIRE);
		until(() -> TitledScreen.current == OrderListForm.getHot());
		keys(UP);// the list wraps to its last row
		keys(RIGHT);// the third item: 5 minutes (data.txt: config t | 5 10 15 o)
		until(() -> server.command("list").contains("quick [taken, at the client in 5 min, 101]"));
		OrderListForm hot = OrderListForm.getHot();
		until(() -> hot.items.items.size() == 2);
		int selected = hot.items.selectedIndex;
		keys(DOWN);// the list keeps the keys after a bar item
		assertNotEquals(selected, hot.items.selectedIndex);
		keys(LEFT);// the second item: back
		assertSame(StatusForm.getInstance(), TitledScreen.current);
		server.command("cancel " + id);
		until(() -> index(OrderListForm.getRunning(), id) < 0);
		home();
		focus(SettingsTest.s(401));
		keys(FIRE);
		selected = hot.items.selectedIndex;
		keys(DOWN);// shown again, the list still has the keys
		assertNotEquals(selected, hot.items.selectedIndex);
		keys(FIRE);
		until(() -> TitledScreen.current == OrderForm.getInstance());
		// the preliminary list's "take" item (g=-1) takes its order without an arrival time
		home();
		focus(SettingsTest.s(402));
		keys(FIRE, RIGHT);
		until(() -> server.command("list").contains("рейс PS 102 [taken, 101]") && index(OrderListForm.getRunning(), 1003) >= 0);
	}

	@Test
	public void f2CostFilterHidesCheapOrdersShowsItsRowAndIsKept() throws Exception {
		menu(250);
		focus(SettingsTest.s(271));
		keys(FIRE, '#', '2');
		assertEquals(SettingsTest.s(271), ((ValueEditorBase) TitledScreen.current).valueField.label.getText());
		Thread.sleep(1500);// the multi-tap letter is committed
		keys(RIGHT);// a letter is no cost: OK goes back to the panel, which stays unchanged
		assertSame(FilterListForm.getInstance(), TitledScreen.current);
		assertFalse(OrderListForm.getHot().items.items.isEmpty());
		focus(SettingsTest.s(271));
		keys(FIRE, '1', '0', '0', RIGHT);// value 100, "more" and "equal" checked
		keys(LEFT);// save
		OrderListForm hot = OrderListForm.getHot();
		until(() -> hot.items.items.size() == 1 && row(hot, 0) == 1002);
		menu(250);
		focus(SettingsTest.s(9));
		keys(FIRE);// clear, then cancel: the filter stays in use
		focus(SettingsTest.s(1));
		keys(FIRE);
		assertTrue(((StandardFilter) FilterList.getInstance().getFilter(0)).active);
		// the row above the lists tells the filter and opens its editor
		home();
		for (int i = 0; i < 8; i++)
			keys(DOWN);// the screen scrolls until its last row, the clock bar, is above the command bar
		ItemGroup bar = TitledScreen.current.getBottomMenu();
		assertTrue(TitledScreen.current.getGroup().y + bar.y + bar.getHeight() <= TitledScreen.current.itemList.y);
		Component row = focus(SettingsTest.s(250) + ": ");
		assertTrue(row.getText(), row.getText().endsWith("100.0"));
		keys(FIRE);
		assertSame(FilterListForm.getInstance(), TitledScreen.current);
		// turning it off shows every order and drops the row
		focus(SettingsTest.s(11));
		keys(FIRE, LEFT);
		until(() -> hot.items.items.size() == 2);
		home();
		assertNull(find(row.getText()));
		// another list, without the cost filter, leaves the stored one in use
		Input.getInstance().enqueue(() -> FilterListForm.getInstance().load(new FilterList(), null));
		settle();
		assertTrue(((StandardFilter) FilterList.getInstance().getFilter(0)).active);
	}

	@Test
	public void f3CostSortPutsDearOrdersFirstAndIsKept() throws Exception {
		menu(240);
		focus(SettingsTest.s(9));
		keys(FIRE);// clear, then cancel: the set stays as it was
		focus(SettingsTest.s(1));
		keys(FIRE);
		assertEquals(0, SortManager.getInstance().getItem(0).getState(false));
		menu(240);
		focus(SettingsTest.s(9));
		keys(FIRE);// clear: every column unused
		focus(SettingsTest.s(271));
		keys(FIRE);// cost, dearest first
		keys(LEFT);// save
		OrderListForm hot = OrderListForm.getHot();
		until(() -> row(hot, 0) == 1002 && row(hot, 1) == 1001);
		// another set, without the cost column, leaves the saved one as it is
		Input.getInstance().enqueue(() -> ColumnListForm.getInstance().loadOrderSet(new SortManager(), null));
		settle();
		assertEquals(1, SortManager.getInstance().getItem(0).getState(false));
	}

	@Test
	public void zRestartReadsFilterAndSortBackFromTheRecordStore() throws Exception {
		ConfigManager c = ConfigManager.getInstance();
		String filter = FilterList.getInstance().getFilter(0).toString();
		c.save();
		FilterList.getInstance().clearFilters();
		SortManager.getInstance().clear();
		c.cancelled = false;// as at start-up, before Application's cancel()
		c.restore();
		c.cancelled = true;
		assertEquals(filter, FilterList.getInstance().getFilter(0).toString());
		assertFalse(FilterList.getInstance().isListenEnabled());
		assertEquals("oo", SortManager.getInstance().getItem(0).getLabel());
		assertEquals(1, SortManager.getInstance().getItem(0).getState(false));
	}
}
