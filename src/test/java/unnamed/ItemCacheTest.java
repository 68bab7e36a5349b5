/*
 * Feeds hand-built order packets to ItemCache.applyRequest inside the running MIDlet and checks
 * where each order ends up in the hot, running and own lists, or whether it leaves the cache. Each
 * bundle is wrapped in a data packet by apply, which runs applyRequest on the Input thread. The
 * result is read as soon as post returns, so these tests count on post having run the task by
 * then.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ItemCacheTest {

	@BeforeClass
	public static void start() throws Exception {
		// Emulator.start does its work only on the first call in the JVM, so this class shares the
		// MIDlet and its lists with every other test class in the run.
		Emulator.start();
		ConfigManager.getInstance().markInitialized();// as after the login reply 22 with r=0
	}

	@Test
	public void orderBundleFillsListsAndRemovalMarkerClearsThem() throws Exception {
		// ot=0 with og=0 lands in the hot list, and ot=1 with og=2 lands in the running list; the
		// own list stays empty.
		assertTrue(apply("<i><oe>101</oe><ot>0</ot><og>0</og><om>hot</om></i>"
				+ "<i><oe>102</oe><ot>1</ot><og>2</og><om>running</om></i>"));
		assertRows(OrderListForm.getHot(), new int[] { 101 });
		assertRows(OrderListForm.getRunning(), new int[] { 102 });
		assertRows(OrderListForm.getOwn(), new int[0]);

		// ot=2: the untouched hot order is dropped, the driver's order moves to history
		assertTrue(apply("<i><oe>101</oe><ot>2</ot></i><i><oe>102</oe><ot>2</ot></i>"));
		// After ot=2, 101 is gone from the cache, while 102 stays cached with grade -1 and is
		// listed only under own.
		assertNull(ItemCache.getInstance().find(101));
		assertEquals(-1, ItemCache.getInstance().find(102).grade);
		assertRows(OrderListForm.getHot(), new int[0]);
		assertRows(OrderListForm.getRunning(), new int[0]);
		assertRows(OrderListForm.getOwn(), new int[] { 102 });
	}

	@Test
	public void aReplacedRowMayGoLastAndAnEmptyBundleHoldsNothingBack() throws Exception {
		// dtc becomes details.zoom (2.5 here), and the two rows sit in the order of their od
		// times.
		assertTrue(apply("<i><oe>201</oe><ot>1</ot><og>2</og><od>05.03.2024 14:00:00</od><dtc>2.5</dtc></i>"
				+ "<i><oe>202</oe><ot>1</ot><og>2</og><od>05.03.2024 15:00:00</od></i>"));
		assertEquals(2.5, ItemCache.getInstance().find(201).details.zoom, 0);
		assertRows(OrderListForm.getRunning(), new int[] { 201, 202 });
		// Sending 201 again with a later od puts it after 202, so a replaced row is placed by its
		// new time and does not keep its old position.
		assertTrue(apply("<i><oe>201</oe><ot>1</ot><og>2</og><od>05.03.2024 16:00:00</od></i>"));
		assertRows(OrderListForm.getRunning(), new int[] { 202, 201 });

		// An ot=2 for an id the cache never held changes nothing, and applyRequest reports false.
		assertFalse(apply("<i><oe>203</oe><ot>2</ot></i>"));// unknown and removed: nothing stored
		Input.getInstance().post(() -> {
			ItemCache.getInstance().remove(201);
			ItemCache.getInstance().remove(202);
		});
		assertRows(OrderListForm.getRunning(), new int[0]);
	}

	/**
	 * A one-element array lets the anonymous Runnable hand its boolean back to the caller.
	 */
	private static boolean apply(String items) throws Exception {
		final Packet packet = new Packet();
		assertTrue(packet.loadFromString("<data><f>56</f><t>05.03.2024 14:07:09</t><e>" + items + "</e></data>"));
		final boolean[] applied = new boolean[1];
		Input.getInstance().post(new Runnable() {
			public void run() {
				applied[0] = ItemCache.getInstance().applyRequest(packet);
			}
		});
		return applied[0];
	}

	/**
	 * Checks the row count first, then each row's order id in list order.
	 */
	private static void assertRows(OrderListForm form, int[] ids) {
		assertEquals(ids.length, form.items.items.size());
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], ((ListEntry) form.items.getItem(i)).getOrderId());
	}
}
