/*
 * Parses one server packet given as UTF-8 XML and checks its type, revision, unescaped group text,
 * time text, timestamp and first order item. It then serializes the packet, checks that the output
 * is stable and holds one f element, and loads that output into a second packet to repeat the same
 * checks. Last, it expects loading to fail for a packet whose only field is f=999.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class PacketTest {

	@Test
	public void serverPacketParsesAndRoundTrips() throws Exception {
		byte[] wire = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><f>56</f><t>05.03.2024 14:07:09</t>"
				+ "<r>0</r><g>Заказ &amp; ответ</g><u>1</u><j>12.50</j>"
				+ "<e><i><oe>7</oe><og>0</og><om>Центр</om></i></e></data>").getBytes("UTF-8");
		Packet in = new Packet();
		assertTrue(in.loadFromString(new String(wire, "UTF-8")));
		// Calendar.set leaves the current milliseconds in place, so assertPacket compares times in
		// whole seconds.
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.MARCH, 5, 14, 7, 9);
		assertPacket(in, cal.getTime().getTime());

		String xml = in.serialize();
		// Equal first and last positions mean the f element is written once, not once per field
		// that was read.
		assertEquals(xml.indexOf("<f>"), xml.lastIndexOf("<f>"));// the loaded fields are not repeated
		// Serializing twice must give the same text, so serialize does not change the packet.
		assertEquals(xml, in.serialize());
		Packet back = new Packet();
		assertTrue(xml, back.loadFromString(xml));
		assertPacket(back, cal.getTime().getTime());
		assertEquals("1", child(back.root, "u").joinStrings());
		assertEquals("12.50", child(back.root, "j").joinStrings());

		assertFalse(new Packet().loadFromString("<data><f>999</f></data>"));
	}

	private static void assertPacket(Packet p, long time) {
		assertEquals(56, p.getType());
		assertEquals(0, p.revision);
		assertEquals("Заказ & ответ", p.getGroup());
		assertEquals("05.03.2024 14:07:09", p.getTimeText());
		assertEquals(time / 1000, p.timestamp / 1000);
		Order order = new Order();
		assertTrue(order.loadFrom(p.extras.getChild(0)));
		assertEquals(7, order.getId());
		assertEquals("Центр", order.toString());
	}

	/**
	 * Scans only the direct children and skips null slots. A missing child fails the test, so the
	 * null return is never used.
	 */
	private static Element child(Element parent, String name) {
		for (int i = 0; i < parent.size(); i++) {
			Element c = parent.getChild(i);
			if (c != null && name.equals(c.getName()))
				return c;
		}
		fail("no <" + name + ">");
		return null;
	}
}
