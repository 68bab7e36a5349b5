package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ItemCacheTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		ConfigManager.getInstance().markInitialized();// as after the login reply 22 with r=0
	}

	@Test
	public void orderBundleFillsListsAndRemovalMarkerClearsThem() throws Exception {
		apply("<i><oe>101</oe><ot>0</ot><og>0</og><om>hot</om></i>"
				+ "<i><oe>102</oe><ot>1</ot><og>2</og><om>running</om></i>");
		assertRows(OrderListForm.getHot(), new int[] { 101 });
		assertRows(OrderListForm.getRunning(), new int[] { 102 });
		assertRows(OrderListForm.getOwn(), new int[0]);

		// ot=2: the untouched hot order is dropped, the driver's order moves to history
		apply("<i><oe>101</oe><ot>2</ot></i><i><oe>102</oe><ot>2</ot></i>");
		assertNull(ItemCache.getInstance().find(101));
		assertEquals(-1, ItemCache.getInstance().find(102).grade);
		assertRows(OrderListForm.getHot(), new int[0]);
		assertRows(OrderListForm.getRunning(), new int[0]);
		assertRows(OrderListForm.getOwn(), new int[] { 102 });
	}

	private static void apply(String items) throws Exception {
		final Packet packet = new Packet();
		assertTrue(packet.loadFromString("<data><f>56</f><t>05.03.2024 14:07:09</t><e>" + items + "</e></data>"));
		final boolean[] applied = new boolean[1];
		Input.getInstance().post(new Runnable() {
			public void run() {
				applied[0] = ItemCache.getInstance().applyRequest(packet);
			}
		});
		assertTrue(applied[0]);
	}

	private static void assertRows(OrderListForm form, int[] ids) {
		assertEquals(ids.length, form.items.items.size());
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], ((ListEntry) form.items.getItem(i)).getOrderId());
	}
}
