/*
 * Keeps one Notification per integer id in a Hashtable and starts with SoundNotification entries
 * for ids 1 to 6; getInstance lazily creates a shared instance. toNode writes all entries under an
 * "e" element. loadFrom rebuilds the table from such an element and refills ids 1 to 6 with
 * defaults. findOwner maps a media Player back to the entry that owns it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Player;

public final class NotificationRegistry
{
	private static NotificationRegistry instance;

	private Hashtable registry;

	public NotificationRegistry()
	{
		registry = null;

		registry = new Hashtable();
		register(new SoundNotification(1));
		register(new SoundNotification(2));
		register(new SoundNotification(3));
		register(new SoundNotification(4));
		register(new SoundNotification(5));
		register(new SoundNotification(6));
	}

	public final Notification getById(int id)
	{
		Integer key = new Integer(id);
		Object obj = registry.get(key);

		return obj == null ? null : (Notification)obj;
	}

	public final Notification register(Notification nt)
	{
		if(nt == null)
			return null;

		// The entry is keyed by the notification's own id, and a second entry with the same id
		// replaces the first.
		return put(nt.id, nt);
	}

	private Notification put(int key, Notification nt)
	{
		if(nt == null)
			return null;

		// Because register passes nt.id, both branches give the same key; ids of 0 or below are
		// stored as they are.
		int idKey = CommonUtils.isPositive(key) ? key : nt.id;
		Integer k = new Integer(idKey);
		try
		{
			registry.put(k, nt);
		}
		catch(Exception ex)
		{
			nt = null;
		}

		return nt;
	}

	public final void clear()
	{
		registry.clear();
	}

	public final Notification findOwner(Player player)
	{
		// The base ownsPlayer always returns false, so only subclasses that override it, such as
		// SoundNotification, can be found here.
		for(Enumeration e=registry.elements(); e.hasMoreElements();)
		{
			Notification nt = (Notification)e.nextElement();
			if((nt == null) || !nt.ownsPlayer(player))
				continue;
			return nt;
		}

		return null;
	}

	public static NotificationRegistry getInstance()
	{
		if(instance == null)
			instance = new NotificationRegistry();

		return instance;
	}

	public final Element toNode()
	{
		Element element = new Element();
		element.setName("e");
		if(registry == null)
			return element;

		// Child order follows Hashtable enumeration, which is unspecified.
		for(Enumeration e=registry.elements(); e.hasMoreElements();)
		{
			Notification nt = (Notification)e.nextElement();
			if(nt == null)
				continue;

			Element ntElement = nt.toNode();
			if(ntElement == null)
				continue;

			element.addChild(ntElement);
		}

		return element;
	}

	public final boolean loadFrom(Element xmlElement)
	{
		// The registry is cleared first. A null or wrong root loads nothing and reports failure,
		// but the standard ids are still refilled below.
		registry.clear();

		String root = xmlElement == null ? null : xmlElement.getName().trim();
		boolean loaded = Packet.compareStrings(root, "e") == 1;

		int count = loaded ? xmlElement.size() : 0;
		for(int i=0; i<count; i++)
		{
			Element nodeElement = xmlElement.getChild(i);
			if(nodeElement == null)
				continue;

			String nodeName = nodeElement.getName().trim();
			if(CommonUtils.isBlank(nodeName, false))
				continue;

			// Each child is read twice: first into a plain Notification only to learn its kind and
			// id, then into the subclass that kind selects. For example, kind 3 with id 2 builds
			// an AlertNotification, setId(2) fills the ALARM defaults, and readFrom overrides
			// whatever keys are present.
			Notification retrievedNotif = new Notification();
			if(!retrievedNotif.readFrom(nodeElement))
				continue;

			Notification nt;
			switch(retrievedNotif.getKind())
			{
				case 1:
					nt = new ToneCue();
					break;
				case 2:
					nt = new SoundNotification();
					break;
				case 3:
					nt = new AlertNotification();
					break;
				default:
					nt = new Notification();
					break;
			}
			nt.setId(retrievedNotif.id);
			if(!nt.readFrom(nodeElement))
				continue;

			register(nt);
		}

		// make sure every standard notification id has an entry
		Vector ntIds = new Vector();
		ntIds.addElement(new Integer(1));
		ntIds.addElement(new Integer(2));
		ntIds.addElement(new Integer(3));
		ntIds.addElement(new Integer(4));
		ntIds.addElement(new Integer(5));
		ntIds.addElement(new Integer(6));
		for(Enumeration e=ntIds.elements(); e.hasMoreElements();)
		{
			int ntId = ((Integer)e.nextElement()).intValue();
			Notification nt = getById(ntId);
			if(nt == null)
			{
				nt = new SoundNotification(ntId);
				register(nt);
			}
		}

		return loaded;
	}
}
