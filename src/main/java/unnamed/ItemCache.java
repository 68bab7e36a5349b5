/*
 * Caches Order objects in a Hashtable keyed by Integer id. It merges orders in from an "e" element
 * of "i" children (from a local load or a packet), writes them back into the same shape, and sends
 * single orders over the session connection. After a change it tells four order-list forms which
 * ids changed, passing change bits 1 (updated), 2 (added) and 4 (removed). The shared updating
 * flag silences per-item notifications while applyBundle or purgeDeleted runs. finishUpdate then
 * clears the flag and sends one combined notification.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ItemCache
{
    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still be
     * built beside it.
     */
    private static ItemCache instance = null;
    private Hashtable entries = null;
    /**
     * While true, notifyOne and notifyListeners return at once, so stores and removes made inside
     * a batch do not notify one by one; finishUpdate or the no-change exit of applyBundle resets
     * it.
     */
    private boolean updating = false;

    public ItemCache()
    {
        this.entries = new Hashtable();
    }

    /**
     * Boxes the id into an Integer so the lookup matches keys put by store; an absent id yields
     * null.
     */
    public final Order find(int id)
    {
        Object found = new Integer(id);
        if ((found = this.entries.get(found)) == null)
        {
            return null;
        }
        return (Order)found;
    }

    /**
     * Scans every key and keeps only orders of type 1 and grade 2, preferring the earliest
     * positive dateTime; with equal times the one enumerated first stays, and the order depends on
     * Hashtable enumeration.
     */
    public final Order findBest()
    {
        if (this.entries == null)
        {
            return null;
        }
        Order best = null;
        Enumeration keys = this.entries.keys();
        while (keys.hasMoreElements())
        {
            Order candidate;
            // A candidate beats the current best when best is non-positive and the candidate
            // positive (best 0, candidate 5 replaces), or when best is larger (best 5, candidate 3
            // replaces; best 3, candidate 0 also replaces); two non-positive times never replace.
            if (((candidate = this.find(((Integer)keys.nextElement()).intValue())) != null) && ((best == null) || (((best.dateTime > 0) || (candidate.dateTime > 0)) && ((best.dateTime <= 0) || (best.dateTime > candidate.dateTime)))))
            {
                switch (candidate.type)
                {
                    case 1:
                        switch (candidate.grade)
                        {
                            case 2:
                                best = candidate;
                                continue;
                        }
                        continue;
                }
            }
        }
        return best;
    }

    /**
     * A non-positive id falls back to the order's own id as the key. Returns null when the
     * order is null or the put throws, and callers treat that null as "not stored".
     */
    private Order store(int id, Order order)
    {
        if (order == null)
        {
            return null;
        }
        if (!CommonUtils.isPositive(id))
        {
            id = order.getId();
        }
        Object key = new Integer(id);
        try
        {
            this.entries.put(key, order);
            // Reports the id as added (bit 2); inside a batch this is suppressed and the caller
            // sets the bit itself.
            this.notifyOne(2, id);
        }
        catch (Exception e)
        {
            order = null;
        }
        return order;
    }

    /**
     * Notifies with bit 4 only when something was actually removed, so an unknown id returns null
     * silently.
     */
    public final Order remove(int id)
    {
        Object removed = new Integer(id);
        if ((removed = this.entries.remove(removed)) == null)
        {
            return null;
        }
        this.notifyOne(4, id);
        return (Order)removed;
    }

    /**
     * An empty or missing table returns early, so no removal notice goes out; otherwise listeners
     * get bit 4 with a null id list.
     */
    public final void clear()
    {
        if ((this.entries == null) || (this.entries.isEmpty()))
        {
            return;
        }
        this.entries.clear();
        this.notifyListeners(4, null);
    }

    public final int size()
    {
        return this.entries.size();
    }

    /**
     * Only packet types 56 and 57 carrying extras are applied; type 57 takes the details branch
     * inside applyBundle.
     */
    public final boolean applyRequest(Packet packet)
    {
        if (packet == null)
        {
            return false;
        }
        switch (packet.getType())
        {
            case 56:
            case 57:
                Element extras;
                if ((extras = packet.extras) == null)
                {
                    return false;
                }
                return this.applyBundle(extras, packet);
        }
        return false;
    }

    /**
     * Emits one "i" child per cached order whose grade is not 0 or 1, so those orders never appear
     * in the bundle.
     */
    public final Element toBundle()
    {
        Element bundle = new Element();
        bundle.setName("e");
        if (this.entries == null)
        {
            return bundle;
        }
        Enumeration values = this.entries.elements();
        while (values.hasMoreElements())
        {
            Order order = null;
            if ((order = (Order)values.nextElement()) != null)
            {
                switch (order.grade)
                {
                    case 0:
                    case 1:
                        continue;
                }
                if (!order.modified)
                {
                    order.modified = true;
                }
                // Each written order is changed in place first: modified becomes true and grade
                // -1, so "og" is written as -1.
                order.grade = -1;
                Element item = new Element();
                item.setName("i");
                item.createChildWithText("oe", Integer.toString(order.getId()));
                item.createChildWithText("op", Integer.toString(order.getPriority()));
                item.createChildWithText("od", order.dateText);
                item.createChildWithText("ot", Integer.toString(order.type));
                item.createChildWithText("om", order.summary);
                item.createChildWithText("og", Integer.toString(order.grade));
                item.createChildWithText("os", Integer.toString(order.sequence));
                item.createChildWithText("oh", order.notes);
                int stopCount = order.getStopCount();
                // Stops are written as repeated "ou" children, in index order.
                for (int stop = 0; stop < stopCount; stop++)
                {
                    item.createChildWithText("ou", order.getStop(stop));
                }
                item.createChildWithText("ordt", Long.toString(order.orderTime));
                item.createChildWithText("oo", Double.toString(order.totalCost));
                item.createChildWithText("ol", Double.toString(order.distance));
                item.createChildWithText("oj", Integer.toString(order.rating));
                item.createChildWithText("ox", Integer.toString(order.extraCount));
                DeviceUtil.getUnsetValue();
                // The "d…" fields are written only when details exist; otherwise the item carries
                // none of them.
                if (order.details != null)
                {
                    item.createChildWithText("dt", Double.toString(order.details.minValue));
                    item.createChildWithText("dta", Double.toString(order.details.offset));
                    item.createChildWithText("dtc", Double.toString(order.details.zoom));
                    item.createChildWithText("dca", Double.toString(order.details.padding));
                    item.createChildWithText("dcc", Double.toString(order.details.gain));
                    item.createChildWithText("dw", Double.toString(order.details.maxValue));
                    item.createChildWithText("dwa", Double.toString(order.details.bias));
                    item.createChildWithText("dwc", Double.toString(order.details.scaleFactor));
                    item.createChildWithText("dmt", Integer.toString(order.details.selected));
                    item.createChildWithText("dmd", Double.toString(order.details.start));
                    item.createChildWithText("dm", Double.toString(order.details.end));
                    item.createChildWithText("dma", Double.toString(order.details.delay));
                    item.createChildWithText("dmc", Double.toString(order.details.speed));
                }
                bundle.addChild(item);
            }
        }
        return bundle;
    }

    /**
     * A null packet selects the local-load path in applyBundle, which marks every loaded order
     * modified.
     */
    public final boolean load(Element bundle)
    {
        return this.applyBundle(bundle, null);
    }

    /**
     * Returns false for a missing bundle or a root name that is not "e"; returns true when at
     * least one "i" child parsed and was not dropped by the continue branches.
     */
    private boolean applyBundle(Element bundle, Packet packet)
    {
        if ((bundle == null) || (Packet.compareStrings(bundle.getName().trim(), "e") != 1))
        {
            return false;
        }
        this.updating = true;
        // change flags: 1 = updated, 2 = added, 4 = removed
        int changes = 0;
        Vector updatedIds = new Vector();
        int count = bundle.size();
        for (int index = 0; index < count; index++)
        {
            Element child = null;
            if (((child = bundle.getChild(index)) != null) && (Packet.compareStrings(child.getName().trim(), "i") == 1))
            {
                Order order = new Order();
                // A child that loadFrom rejects is ignored and adds no id to the result.
                if (order.loadFrom(child))
                {
                    int id = order.getId();
                    int isDetails = 0;
                    // A local load marks every order modified with grade -1, so the filter check
                    // below never applies to it.
                    if (packet == null)
                    {
                        if (!order.modified)
                        {
                            order.modified = true;
                        }
                        order.grade = -1;
                    }
                    else
                    {
                        switch (packet.getType())
                        {
                            case 57:
                                isDetails = 1;
                        }
                    }
                    // skip = 1 means the incoming order is not stored as-is. Type 2 is always
                    // skipped. An unmodified grade-0 order is skipped when it matches a filter of
                    // the hot list (FilterList.getInstance()).
                    int skip = 0;
                    switch (order.type)
                    {
                        case 2:
                            skip = 1;
                    }
                    if ((isDetails == 0) && (!order.modified) && (skip == 0))
                    {
                        switch (order.grade)
                        {
                            case 0:
                                if (Packet.matchesAnyEntry(order, FilterList.getInstance()))
                                {
                                    skip = 1;
                                }
                        }
                    }
                    DeviceUtil.getUnsetValue();
                    Order existing;
                    // A new id is dropped when skipped or when store fails; after a store,
                    // existing refers to the stored incoming order.
                    if ((existing = this.find(id)) == null)
                    {
                        if (skip == 1)
                        {
                            continue;
                        }
                        if ((existing = this.store(id, order)) == null)
                        {
                            continue;
                        }
                        changes |= 2;
                    }
                    else
                    {
                        if (skip == 1)
                        {
                            // A skipped order already cached is kept when it was modified locally
                            // or this is a details packet; only extraCount is taken from the
                            // incoming copy. Otherwise it is removed, and remove's own notice is
                            // suppressed by the updating flag.
                            if ((existing.modified) || (isDetails == 1))
                            {
                                existing.modified = true;
                                existing.extraCount = order.extraCount;
                                existing.grade = -1;
                                changes |= 1;
                            }
                            else if (this.remove(id) != null)
                            {
                                changes |= 4;
                            }
                        }
                        else
                        {
                            // The cached object stays in the table and is updated in place from
                            // the incoming order.
                            existing.copyFrom(order);
                            changes |= 1;
                        }
                    }
                    // These rules run only for stored, non-details orders: a cached unmodified
                    // type-1 order gets marked modified, and so does any order whose incoming copy
                    // is unmodified with grade 2.
                    if ((skip != 1) && (isDetails != 1))
                    {
                        if (!existing.modified)
                        {
                            switch (existing.type)
                            {
                                case 1:
                                    existing.modified = true;
                                    changes |= 1;
                            }
                        }
                        if (!order.modified)
                        {
                            switch (order.grade)
                            {
                                case 2:
                                    existing.modified = true;
                                    changes |= 1;
                            }
                        }
                        DeviceUtil.getUnsetValue();
                    }
                    // For a details packet the order gets grade -1 and modified, and an unread
                    // type-2 message is built from the packet time and string 371. If the ride
                    // form is not current, the message is marked read and the ride form selects
                    // this id.
                    if ((skip != 1) && (isDetails == 1))
                    {
                        existing.grade = -1;
                        existing.modified = true;
                        changes |= 1;
                        MessageEntry entry = new MessageEntry();
                        entry.setDate(packet.getTimeText());
                        entry.read = false;
                        entry.type = 2;
                        entry.setText(Application.getInstance().getString(371));
                        if (!OrderForm.getRideInstance().isCurrent())
                        {
                            entry.read = true;
                            OrderForm.getRideInstance().selectRide(id, StatusForm.getInstance());
                        }
                        MessageDataList.getInstance().addItem(entry);
                    }
                    // When the ride form currently shows this id, a skipped order, or one of grade
                    // 2 or type 1 or 2, refreshes the status form; any other gets grade -1 and the
                    // updated bit.
                    if ((OrderForm.getRideInstance().isCurrent()) && (OrderForm.getRideInstance().getCurrentRideId() == id))
                    {
                        if (skip != 1)
                        {
                            switch (existing.grade)
                            {
                                case 2:
                                    skip = 1;
                            }
                        }
                        if (skip != 1)
                        {
                            switch (existing.type)
                            {
                                case 1:
                                case 2:
                                    skip = 1;
                            }
                        }
                        if (skip == 1)
                        {
                            StatusForm.getInstance().refreshState();
                        }
                        else
                        {
                            existing.grade = -1;
                            changes |= 1;
                        }
                    }
                    // Removed ids are recorded too, so listeners get every touched id with the
                    // combined bits.
                    updatedIds.addElement(new Integer(id));
                }
            }
        }
        if (updatedIds.size() > 0)
        {
            this.finishUpdate(changes, updatedIds);
            return true;
        }
        // The flag must be cleared here as well, or later single-item notices would stay silenced.
        this.updating = false;
        return false;
    }

    public static ItemCache getInstance()
    {
        if (ItemCache.instance == null)
        {
            ItemCache.instance = new ItemCache();
        }
        return ItemCache.instance;
    }

    /**
     * Returns the table's own element enumeration rather than a snapshot, or null when there is no
     * table.
     */
    public final Enumeration values()
    {
        if (this.entries == null)
        {
            return null;
        }
        return this.entries.elements();
    }

    /**
     * The flag is cleared before notifying, because notifyListeners returns early while it is set.
     */
    private void finishUpdate(int changes, Vector ids)
    {
        this.updating = false;
        this.notifyListeners(changes, ids);
    }

    /**
     * Ids that are not positive and calls during a batch produce no notice; otherwise a
     * one-element id list is sent.
     */
    private void notifyOne(int changes, int id)
    {
        if ((this.updating) || (!CommonUtils.isPositive(id)))
        {
            return;
        }
        Vector ids = new Vector();
        ids.addElement(new Integer(id));
        this.notifyListeners(changes, ids);
    }

    private void notifyListeners(int changes, Vector ids)
    {
        if (this.updating)
        {
            return;
        }
        // Bits other than 1, 2 and 4 are ignored; for example, changes of 8 alone does nothing.
        if ((changes <= 0) || ((changes & 7) <= 0))
        {
            return;
        }
        // Before configuration is initialized, changes are dropped rather than queued; after that
        // the same id list goes to the hot, preliminary, running and own lists in that order.
        if (ConfigManager.getInstance().isInitialized())
        {
            OrderListForm.getHot().processChanges(ids);
            OrderListForm.getPreliminary().processChanges(ids);
            OrderListForm.getRunning().processChanges(ids);
            OrderListForm.getOwn().processChanges(ids);
        }
    }

    /**
     * Removes each modified order whose grade is outside 0 to 2, such as the -1 set by toBundle or
     * applyBundle.
     */
    public final void purgeDeleted()
    {
        if (this.entries == null)
        {
            return;
        }
        this.updating = true;
        int changes = 0;
        Vector removedIds = new Vector();
        Enumeration keys = this.entries.keys();
        while (keys.hasMoreElements())
        {
            Integer key = null;
            Order order = null;
            if (((key = (Integer)keys.nextElement()) != null) && ((order = this.find(key.intValue())) != null) && (order.modified))
            {
                switch (order.grade)
                {
                    case 0:
                    case 1:
                    case 2:
                        continue;
                }
                if (this.remove(key.intValue()) != null)
                {
                    changes |= 4;
                    removedIds.addElement(key);
                }
            }
        }
        // Runs even when nothing was removed; a zero change mask then only clears the updating
        // flag.
        this.finishUpdate(changes, removedIds);
    }

    public final boolean sendItem(Order order)
    {
        int id;
        if (order == null)
        {
            id = 0;
        }
        else
        {
            id = order.getId();
        }
        // A non-positive id, which includes a null order, counts as done without sending unless
        // bit 1 of the settings level ("mt") is set.
        if ((!CommonUtils.isPositive(id)) && (((ConfigManager.getInstance().getSettings().level & 1) <= 0)))
        {
            return true;
        }
        SocketSession session;
        if ((session = ConfigManager.getInstance().getSession().getConnection()) != null)
        {
            // The packet is built from the cached order with this id, not from the argument
            // object.
            Order stored = this.find(id);
            Packet packet = Packet.createForRequest(105, stored);
            session.sendMessage(packet);
            // The packet is reset after handing it to the session; the method returns true once
            // sent and false when there is no connection.
            packet.reset();
            return true;
        }
        return false;
    }

    /**
     * Looks the order up by id and delegates; an unknown id passes null on to sendKeyed.
     */
    protected final boolean sendItemById(int id, int key)
    {
        return sendKeyed(this.find(id), key);
    }

    /**
     * Sends request type 51 for the order with the key written in decimal into the packet's group
     * field, and returns false when no connection exists.
     */
    protected static boolean sendKeyed(Order order, int key)
    {
        SocketSession session;
        if ((session = ConfigManager.getInstance().getSession().getConnection()) != null)
        {
            Packet packet = Packet.createForRequest(51, order);
            packet.group = Integer.toString(key);
            session.sendMessage(packet);
            packet.reset();
            return true;
        }
        return false;
    }
}
