package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MessageDataList
 */
public final class MessageDataList {

    /** Instance of this, singleton */
    private static MessageDataList instance = null;
    /** List of message records */
    private Hashtable items = null;
    /**
     * Message records unread count
     * */
    private int unreadCount = 0;
    /** Suppresses change notifications while a batch update runs */
    private boolean notifyPaused = false;

    /** Constructor */
    public MessageDataList() {
        super();
        items = new Hashtable();
    }

    /** Update ListLabel to show items/unread count statistic. */
    public final void saveTo(ListLabel label) {
        if (null == label) {
            return;
        }
        // Slot 0 gets the total message count and slot 1 the unread count, as one batched update;
        // an unread count of zero or below puts null in slot 1 rather than zero.
        label.beginBatch();
        label.setItemAt(0, new Integer(items.size()));
        Integer unreadCountObj = null;
        MessageDataList dlist = getInstance();
        int unreadCountNum = dlist.unreadCount <= 0 ? -1 : dlist.unreadCount;
        if (unreadCountNum > 0) {
            unreadCountObj = new Integer(unreadCountNum);
        }
        label.setItemAt(1, unreadCountObj);
        label.endBatch();
    }

    public final MessageEntry getItem(String messageId) {
        Object itemObj = items.get(messageId);
        if (null == itemObj) {
            return null;
        }
        return (MessageEntry) itemObj;
    }

    /**
     * Removes a message and undoes the counts that adding it made: the unread total, and for its
     * order the message count and unread count. Returns null for an unknown ID.
     */
    public final MessageEntry removeItem(String messageId) {
        Object removedObj = items.remove(messageId);
        if (null == removedObj) {
            return null;
        }
        MessageEntry removed = (MessageEntry) removedObj;
        if (!removed.read) {
            unreadCount--;
        }
        Order entry = ItemCache.getInstance().find(removed.orderId);
        if (null != entry) {
            entry.setMessageCount(entry.getMessageCount() - 1);
            if (!removed.read) {
                entry.setUnreadCount(entry.getUnreadCount() - 1);
            }
        }
        // The entry itself is sent, not its ID, because the ID no longer resolves once removed.
        // While a batch runs, the batch caller sends one combined notification instead.
        if (!notifyPaused && removed != null) {
            Vector changed = new Vector();
            changed.addElement(removed);
            dispatchChanges(4, changed);
        }
        return removed;
    }

    /**
     * Adds an item to the items list, assigning a unique ID to the
     *      item.
     *
     * @param messageDatum Item instance.
     *
     * @return An item instance which has been added to the list.
     */
    public final MessageEntry addItem(MessageEntry messageDatum) {
        return insertItem(null, messageDatum);
    }

    /**
     * Adds an item to the items list, assigning a given ID to
     *      item, or a unique one if the ID is blank or already taken.
     *
     * @param messageId Item's new ID.
     * @param item Item instance.
     *
     * @return An item instance which has been put to the list, or
     *      <code>null</code> on failure.
     */
    private MessageEntry insertItem(String messageId, MessageEntry item) {
        if (item == null) {
            return null;
        }
        // A blank or taken ID is replaced by the date in milliseconds, then by that value with .1,
        // .2 and so on appended until one is free; dateMillis 1500 with "1500" in use gives
        // "1500.1".
        if (CommonUtils.isBlank(messageId, false) || getItem(messageId) != null) {
            String millis = Long.toString(item.dateMillis);
            for (int counter = 0; true; counter++) {
                String candidate = new StringBuffer(millis)
                        .append(counter == 0 ? "" : new StringBuffer(".").append(Integer.toString(counter)).toString())
                        .toString();
                if (!CommonUtils.isBlank(candidate, false) && getItem(candidate) == null) {
                    messageId = candidate;
                    break;
                }
            }
        }
        try {
            int changes = 2;
            // The ID and the map entry must be in place before tryMarkRead, which hands the entry
            // to the detail form, whose delete button removes it by ID.
            item.messageId = messageId;
            items.put(messageId, item);
            // A message shown at once is marked read here without touching counters, so the unread
            // checks below count it as read. Change bits are 1 changed, 2 added, 4 removed, so 3
            // means added and changed.
            if (tryMarkRead(item, TitledScreen.getCurrent(), null, true)) {
                changes = 3;
            }
            if (!item.read) {
                unreadCount++;
            }
            // Order counters: the order's message count and unread count.
            Order entry = ItemCache.getInstance().find(item.orderId);
            if (null != entry) {
                entry.setMessageCount(entry.getMessageCount() + 1);
                if (!item.read) {
                    entry.setUnreadCount(entry.getUnreadCount() + 1);
                }
            }
            notifyKey(changes, messageId);
        } catch (Exception objException) {
            CommonUtils.logLine(new StringBuffer("MessageDataList.addItem:").append(objException.toString())
                    .append("|").append(objException.getMessage()).toString());
            item = null;
        }
        return item;
    }

    public final void clear() {
        clearFolder(null);
    }

    /** Removes all items, or only the items of the given order. */
    public final void clearFolder(Order order) {
        if (items != null && !items.isEmpty()) {
            // With no order, every message goes and views get a full refresh. With an order,
            // removeItem's own notifications are paused and one combined notification with the
            // removed entries follows.
            if (order == null) {
                items.clear();
                unreadCount = 0;
                dispatchChanges(4, null);
                return;
            }
            notifyPaused = true;
            int types = 0;
            Vector removedItems = new Vector();
            Enumeration enumKeys = items.keys();
            while (enumKeys.hasMoreElements()) {
                String key;
                MessageEntry item;
                MessageEntry removed;
                // Only messages whose orderId Packet.compareInts reports as 1 against the
                // order's id are removed; if none are, types stays 0 and notifyChanged only
                // resumes notifications.
                if ((key = (String) enumKeys.nextElement()) != null && (item = getItem(key)) != null
                        && Packet.compareInts(item.orderId, order.getId()) == 1
                        && (removed = removeItem(key)) != null) {
                    types |= 4;
                    removedItems.addElement(removed);
                }
            }
            notifyChanged(types, removedItems);
        }
    }

    public final int getSize() {
        return items.size();
    }

    public final boolean parseItem(Packet packet) {
        if (packet == null) {
            return false;
        }
        MessageEntry messageEntry = new MessageEntry();
        messageEntry.resetState();
        boolean parsed = false;
        boolean knownCategory = true;
        // Type 1 stays for the categories that only break; any category not listed is rejected.
        int messageType = 1;
        switch (packet.getType()) {
            case 58:
            case 59:
            case 103:
            case 104:
            case 105:
            case 106:
            case 108:
            case 110:
                messageType = 2;
                break;
            case 100:
            case 101:
            case 102:
            case 107:
            case 109:
            case 112:
            case 113:
                break;
            case 111:
                messageType = 3;
                break;
            default:
                knownCategory = false;
                break;
        }
        if (knownCategory) {
            Element rootE = packet.root;
            if (null != rootE) {
                int objCount = rootE.size();
                // The text comes from children named "g"; with several, the last one wins. Blank
                // text rejects the packet.
                for (int i = 0; i < objCount; i++) {
                    Element child = rootE.getChild(i);
                    if (null != child && Packet.compareStrings(child.getName().trim(), "g") == 1) {
                        messageEntry.setText(child.joinStrings());
                    }
                }
                if (!CommonUtils.isBlank(messageEntry.getText(), false)) {
                    messageEntry.setDate(packet.getTimeText());
                    messageEntry.read = false;
                    messageEntry.type = messageType;
                    parsed = true;
                }
            }
        }
        if (!parsed) {
            return false;
        }
        // Types 2 and 3 take the order id from the first "i" child of the inner element. Only
        // that child is tried, and -1 stays when it is missing or fails to load.
        int orderId = -1;
        switch (messageEntry.type) {
            case 2:
            case 3: {
                Element c = packet.extras;
                if (null != c) {
                    int objCount = c.size();
                    for (int i = 0; i < objCount; i++) {
                        Element child = c.getChild(i);
                        if (null != child && Packet.compareStrings(child.getName(), "i") == 1) {
                            Order entry = new Order();
                            if (entry.loadFrom(child)) {
                                orderId = entry.getId();
                            }
                            break;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        messageEntry.orderId = orderId;
        // The ID is always generated from the date.
        insertItem(null, messageEntry);
        return true;
    }

    public static MessageDataList getInstance() {
        if (instance == null) {
            instance = new MessageDataList();
        }
        return instance;
    }

    public final Enumeration getItems() {
        if (items == null) {
            return null;
        }
        return items.elements();
    }

    /**
     * Writes every message as an "i" child of an "e" element, with read stored as 1 or 0. The
     * field names mdr and mddt are also the sort columns of the message list.
     */
    public final Element toRecords() {
        Element rv = new Element();
        rv.setName("e");
        Enumeration enumRecords = getItems();
        while (enumRecords.hasMoreElements()) {
            MessageEntry item = (MessageEntry) enumRecords.nextElement();
            if (null != item) {
                Element recElem = new Element();
                recElem.setName("i");
                recElem.createChildWithText("mdr", Integer.toString((item.read) ? 1 : 0));
                recElem.createChildWithText("mdt", Integer.toString(item.type));
                recElem.createChildWithText("mddt", Long.toString(item.dateMillis));
                recElem.createChildWithText("mdid", item.getMessageId());
                recElem.createChildWithText("mdtxt", item.getText());
                recElem.createChildWithText("mddts", item.getDate());
                recElem.createChildWithText("oe", Integer.toString(item.orderId));
                rv.addChild(recElem);
            }
        }
        return rv;
    }

    public final boolean loadRecords(Element messageData) {
        if (messageData != null && Packet.compareStrings(messageData.getName().trim(), "e") == 1) {
            // Notifications stay paused through clear() and every insert, then one full refresh
            // follows. Bit 4 is always set, so views see the cleared list even when nothing loads.
            notifyPaused = true;
            clear();
            int notifyTypes = 4;
            int objCount = messageData.size();
            for (int i = 0; i < objCount; i++) {
                MessageEntry item = new MessageEntry();
                // Each entry gets a fresh ID from its date, so a saved mdid is not kept.
                if (item.parseFrom(messageData.getChild(i)) && insertItem(null, item) != null) {
                    notifyTypes |= 2;
                }
            }
            notifyChanged(notifyTypes, null);
            return true;
        }
        return false;
    }

    /**
     * Unlike the add path, this updates the unread counters and sends change code 1 itself.
     */
    public final boolean markRead(String messageId, TitledScreen titledScreen, Order order) {
        return tryMarkRead(getItem(messageId), titledScreen, order, false);
    }

    /**
     * Shows an item in the detail form and marks it read.
     *
     * @param force <code>true</code> when called for a newly added item;
     *      counters are then left for the caller to update.
     * @return <code>true</code> if the item has been marked read.
     */
    private boolean tryMarkRead(MessageEntry item, TitledScreen itemParent,
            Order order,
            boolean force) {
        if (item == null) {
            return false;
        }
        if (!ConfigManager.getInstance().isInitialized()) {
            return false;
        }
        // Nothing is shown while the app is not configured or while the ride prompt is current. An
        // already read item is shown but reports false.
        if (!OrderForm.getRideInstance().isCurrent()) {
            // Signal 5 is given only for messages shown as they arrive.
            if (force) {
                PlaybackController.getInstance().play(5);
            }
            // showItem runs before the read flag is set, so the form lays out an unread message.
            MessageDetailForm.getInstance().showItem(item, this, order, itemParent);
            if (!item.read) {
                item.read = true;
                if (!force) {
                    unreadCount--;
                    Order entry = ItemCache.getInstance().find(item.orderId);
                    if (null != entry) {
                        entry.setUnreadCount(entry.getUnreadCount() - 1);
                    }
                    notifyKey(1, item.getMessageId());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Resumes notifications and performs message list update
     *
     * @param types sum of modes.
     * @param vector an object and/or string vector containing changes
     *      or <code>null</code> to refresh whole list.
     */
    private void notifyChanged(int types, Vector vector) {
        notifyPaused = false;
        dispatchChanges(types, vector);
    }

    private void notifyKey(int types, String messageId) {
        if (!notifyPaused && !CommonUtils.isBlank(messageId, false)) {
            Vector changed = new Vector();
            changed.addElement(messageId);
            dispatchChanges(types, changed);
        }
    }

    /** Notify views of changes */
    private void dispatchChanges(int types, Vector vector) {
        if (notifyPaused) {
            return;
        }
        // Only bits 1, 2 and 4 reach the views. The main list and the settings screen always get
        // the changes.
        if (types > 0 && (types & 7) > 0) {
            if (ConfigManager.getInstance().isInitialized()) {
                MessageListForm.getInstance().processChanges(vector);
                StatusForm.getInstance().refresh(this);
                // A null vector means a full reload: counters are rebuilt from scratch, and the
                // order list and the menu refresh without matching.
                if (vector == null) {
                    recount();
                    MessageListForm.getOrderedInstance().processChanges(null);
                    OrderForm.getInstance().refresh(null, this);
                    return;
                }
                if (!vector.isEmpty()) {
                    boolean ridesFolderUpdated = false;
                    boolean messagesFolderUpdated = false;
                    // Entries are message objects (removals) or IDs. The order list and the ride
                    // screen are each refreshed at most once, only if some entry belongs to their
                    // order, and the scan stops once both are done.
                    Enumeration entries = vector.elements();
                    while (entries.hasMoreElements()) {
                        Object itemObject = entries.nextElement();
                        if (itemObject != null) {
                            MessageEntry item = null;
                            if (itemObject instanceof MessageEntry) {
                                item = (MessageEntry) itemObject;
                            } else if (itemObject instanceof String) {
                                item = getItem((String) itemObject);
                            }
                            if (item != null) {
                                int itemOrder = item.orderId;
                                MessageListForm msgList;
                                Order order;
                                if (!messagesFolderUpdated && (msgList = MessageListForm.getOrderedInstance()) != null
                                        && (order = msgList.getFolder()) != null
                                        && Packet.compareInts(order.getId(), itemOrder) == 1) {
                                    msgList.processChanges(vector);
                                    messagesFolderUpdated = true;
                                    if (ridesFolderUpdated) {
                                        return;
                                    }
                                }
                                if (!ridesFolderUpdated
                                        && Packet.compareInts(OrderForm.getInstance().getCurrentRideId(), itemOrder) == 1) {
                                    OrderForm.getInstance().refresh(null, this);
                                    ridesFolderUpdated = true;
                                    if (messagesFolderUpdated) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts message entries and unread entries for each order entry.
     * @see #dispatchChanges
     */
    public final void recount() {
        if (null == items) {
            return;
        }
        // Counters are zeroed in a first pass so the recount below isn't added on top of stale
        // values.
        Enumeration enumCache = ItemCache.getInstance().values();
        while (enumCache.hasMoreElements()) {
            Order entry = (Order) enumCache.nextElement();
            if (null != entry) {
                entry.setMessageCount(0);
                entry.setUnreadCount(0);
            }
        }
        Enumeration enumMsgList = items.elements();
        while (enumMsgList.hasMoreElements()) {
            MessageEntry md = (MessageEntry) enumMsgList.nextElement();
            if (null != md) {
                Order entry = ItemCache.getInstance().find(md.orderId);
                if (null != entry) {
                    entry.setMessageCount(entry.getMessageCount() + 1);
                    if (!md.read) {
                        entry.setUnreadCount(entry.getUnreadCount() + 1);
                    }
                }
            }
        }
    }
}
