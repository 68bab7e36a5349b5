package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Filters and sort columns built from the XML the program stores them as (RMS "filter"/"sort"
 * nodes). Packet.matchesAnyEntry true means the hot list hides the order. Packet.matchesRule is
 * checked against its own contract: true when the first order goes above the second, so
 * direction 0 is ascending and 1 descending.
 */
public class FilterSortTest {

	@Test
	public void filtersHideOrdersTheyReject() throws Exception {
		FilterList filters = new FilterList();
		assertTrue(filters.fromNode(xml("<filter><fltlistenb>1</fltlistenb><e>"
				// sector equal to 3
				+ "<fstd><fltstdfldname>os</fltstdfldname><fltstdres>1</fltstdres>"
				+ "<fltstdval><Integer>3</Integer></fltstdval><fltstdfld>1</fltstdfld><fltstdact>1</fltstdact></fstd>"
				// FilterListForm's order-type filter: priority bit 4 clear
				+ "<fbm><fltbitfldname>op</fltbitfldname><fltbitres>3</fltbitres><fltbitmask>4</fltbitmask>"
				+ "<fltbitval>0</fltbitval></fbm></e></filter>")));
		assertEquals(2, filters.size());

		assertFalse(Packet.matchesAnyEntry(order("<oe>1</oe><os>3</os><op>1</op>"), filters));
		assertTrue(Packet.matchesAnyEntry(order("<oe>2</oe><os>5</os><op>1</op>"), filters));
		assertTrue(Packet.matchesAnyEntry(order("<oe>3</oe><os>3</os><op>5</op>"), filters));
	}

	@Test
	public void sortColumnsOrderTwoOrders() throws Exception {
		SortManager sort = new SortManager();
		assertTrue(sort.fromXmlNode(xml("<sort><sortlistenb>1</sortlistenb><e>"
				+ "<sstd><sortstdfldname>os</sortstdfldname><sortstddir>1</sortstddir></sstd>"
				+ "<sstd><sortstdfldname>ordt</sortstdfldname><sortstddir>0</sortstddir></sstd></e></sort>")));
		Order a = order("<oe>1</oe><os>3</os><ordt>1000</ordt>");
		Order b = order("<oe>2</oe><os>5</os><ordt>2000</ordt>");
		Order c = order("<oe>3</oe><os>5</os><ordt>3000</ordt>");
		assertTrue(Packet.matchesRule(b, a, sort));// higher sector first
		assertFalse(Packet.matchesRule(a, b, sort));
		assertTrue(Packet.matchesRule(b, c, sort));// same sector: received earlier first
		assertFalse(Packet.matchesRule(c, b, sort));
		// the hot list's default: received time ascending
		assertTrue(Packet.matchesRule(a, c, SortManager.getInstance()));
		assertFalse(Packet.matchesRule(c, a, SortManager.getInstance()));
	}

	@Test
	public void invertedSortColumnKeepsItsDirectionWhenStoredAndRead() throws Exception {
		SortManager sort = new SortManager();
		assertTrue(sort.fromXmlNode(xml("<sort><e><sstd><sortstdfldname>oo</sortstdfldname><sortstddir>1</sortstddir>"
				+ "<sortstdinvvis>1</sortstdinvvis></sstd></e></sort>")));
		int direction = sort.getItem(0).getState(false);
		assertTrue(sort.fromXmlNode(sort.toXmlNode()));
		assertEquals(direction, sort.getItem(0).getState(false));
	}

	@Test
	public void costFilterAndSort() throws Exception {
		StandardFilter minCost = new StandardFilter();// as FilterListForm builds the cost filter
		minCost.fieldName = "oo";
		minCost.compareMask = 5;// greater or equal
		minCost.value = new Double(100);
		minCost.useField = minCost.active = true;
		FilterList filters = new FilterList();
		filters.addFilter(minCost);
		Order dear = order("<oe>1</oe><oo>150</oo>");
		Order cheap = order("<oe>2</oe><oo>50</oo>");
		assertFalse(Packet.matchesAnyEntry(dear, filters));
		assertTrue(Packet.matchesAnyEntry(cheap, filters));

		SortManager byCost = new SortManager();
		byCost.clear();
		StandardSortColumn cost = new StandardSortColumn();
		cost.fieldName = "oo";
		cost.direction = 1;
		byCost.addItem(cost);
		assertTrue(Packet.matchesRule(dear, cheap, byCost));
		assertFalse(Packet.matchesRule(cheap, dear, byCost));
	}

	private static Element xml(String text) throws Exception {
		return DeviceUtil.parseXml(text.getBytes("UTF-8"), "UTF-8");
	}

	private static Order order(String fields) throws Exception {
		Order order = new Order();
		assertTrue(order.loadFrom(xml("<i>" + fields + "</i>")));
		return order;
	}
}
