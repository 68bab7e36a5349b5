package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** Message list screen */
public final class MessageListForm extends TitledScreen implements ActionListener, Runnable {

    /** Instance of this form; singleton */
    private static MessageListForm instance = null;
    /**
     * Instance of this form which displays an order's messages.
     * @see #setFolder
     */
    private static MessageListForm orderedInstance = null;
    /**
     * Sort order.
     * @see #placeItem
     */
    private SortManager sortOrder = null;
    /** View which displays a list. */
    private ListView listView = null;
    /** Model of the list view. */
    private FormPanel renderer = null;
    /** Items list */
    private ListItems itemList = null;
    /**
     * Current order; if non-null then only the messages of this order
     *      are listed.
     *
     * @see #setFolder
     */
    private Order currentFolder = null;

    /** Constructs message list form */
    public MessageListForm () {
        super();
        setTitle( Application.getInstance().getString( 310));
        setLayout( new BorderLayout());
        setScrollable( false);
        suppressRefresh = true;
        clearCommandLabels();
        setCommandLabel( Application.getInstance().getString( 0), 1);
        setCommandLabel( Application.getInstance().getString( 2), -1);
        forceRefresh( true);
        renderer = new FormPanel();
        // Must follow creating renderer, since setLineCount does nothing without it.
        setLineCount( ConfigManager.getInstance().getLineCount());
        listView = new ListView();
        listView.setLayout( new FormLayout( 2));
        listView.setRenderer( renderer);
        listView.setWrap( true);
        listView.setScrollVisible( false);
        itemList = listView.model;
        listView.addListener( this);
        add( "Center", listView);
        setFocused( listView);
        // Sort order:
        // 1. Read-status
        // 2. Time-stamp
        StandardSortColumn column = new StandardSortColumn();
        column.fieldName = "mdr";
        column.direction = 1;
        getSortOrder().addItem( column);
        column = new StandardSortColumn();
        column.fieldName = "mddt";
        column.direction = 0;
        getSortOrder().addItem( column);
        refreshTitle();
    }

    /**
     * Redraws title label text
     * @see #processChanges(Vector)
     */
    private void refreshTitle () {
        MessageDataList dataList = MessageDataList.getInstance();
        if (null == dataList) {
            return;
        }
        ListLabel label = getTitleBar();
        // The all-messages form shows the data list's totals. An order form shows the order's
        // message count and unread count, with null instead of zero unread.
        if (null == currentFolder) {
            dataList.saveTo( label);
        } else {
            label.beginBatch();
            label.setItemAt( 0, new Integer( currentFolder.getMessageCount()));
            Integer unreadCountObj = null;
            int unreadCountNum = currentFolder.getUnreadCount();
            if (unreadCountNum > 0) {
                unreadCountObj = new Integer( unreadCountNum);
            }
            label.setItemAt( 1, unreadCountObj);
            label.endBatch();
        }
        TitledScreen.placeAtIndex( true, getBottomMenu(), label, 0);
        updateBottomMenu(true);
    }

    /** Refreshes the form, or queues itself until input is ready. */
    public final void run () {
        // Until input is ready the form re-queues itself, so the refresh is delayed rather than
        // skipped.
        if (!Input.getInstance().isBusy()) {
            Input.getInstance().enqueue( this);
            return;
        }
        super.run();
        refreshTitle();
    }

    /**
     * Inserts a message entry into its place within list.
     *
     * @param row Entry to place.
     * @param item Message shown by <code>row</code>, or <code>null</code>
     *      to look it up by the row's name.
     * @param pos Current position of the row, or a negative value for a
     *      row not yet in the list.
     * @return 1 if the row has been moved, 2 if it has been added,
     *      0 otherwise.
     */
    private int placeItem (NameValue row, MessageEntry item, int pos) {
        if (null == row) {
            return 0;
        }
        MessageDataList dataList = MessageDataList.getInstance();
        if (null == dataList) {
            return 0;
        }
        if (null == item) {
            item = dataList.getItem( row.getName());
        }
        if (null == item) {
            return 0;
        }
        // The row goes before the first other row that Packet.matchesRule reports for the sort
        // order. A row already just above that spot stays and gives 0. Otherwise its old position
        // is removed first, and the target shifts back by one if the row was above it; pos 2 with
        // a match at 5 reinserts at 4.
        int count = itemList.items.size();
        for (int i = 0; i < count; i++) {
            NameValue otherRow;
            MessageEntry otherItem;
            if ((otherRow = (NameValue) itemList.getItem(i)) != null
                    && (otherItem = dataList.getItem(otherRow.getName())) != null
                    && otherItem != item
                    && Packet.matchesRule(otherItem, item, sortOrder)) {
                if (pos >= 0) {
                    if (pos == i - 1) {
                        return 0;
                    }
                    itemList.removeAt( pos);
                }
                itemList.insertItem( row, i - ((pos >= 0 && pos <= i) ? 1 : 0));
                return 1;
            }
        }
        // With no match the row belongs last: an existing row not already there is moved to the
        // end. A new row is appended, and the first row added to an empty list gets selected.
        if (pos < 0) {
            itemList.addItem( row);
            if (itemList.items.size() == 1) {
                itemList.setSelectedIndex( 0);
            }
            return 2;
        }
        if (pos != count - 1) {
            itemList.removeAt( pos);
            itemList.addItem( row);
            return 1;
        }
        return 0;
    }

    /** Forces lazy initialization of sort order */
    private SortManager getSortOrder () {
        if (sortOrder == null) {
            sortOrder = new SortManager();
        }
        return sortOrder;
    }

    /**
     * Add or remove a message with given identifier.
     * @param messageId Message identifier.
     * @return Notification code.
     * @see #processChanges(Vector)
     * @see #removeRow(int)
     */
    private int addByKey (String messageId) {
        MessageDataList dataList = MessageDataList.getInstance();
        if (null == dataList) {
            return 0;
        }
        MessageEntry item = dataList.getItem(messageId);
        // An ID that no longer resolves means the message was removed, so its row goes too.
        if (null == item) {
            if (null == removeRow( indexOfKey( messageId))) {
                return 0;
            }
            return 4;
        }
        return addOrUpdate( item, 0L);
    }

    /**
     * Adds or updates a row for an item, or removes it if the item
     *      doesn't belong to the current order.
     * @param message Item to process.
     * @param timeStamp Time-stamp to set to a row showing the item,
     *      if any. Allows to check up that a row isn't out of date.
     * @return Sum of notification codes.
     * @see #processChanges(Vector)
     * @see #placeItem
     */
    private int addOrUpdate (MessageEntry message, long timeStamp) {
        if (null == message) {
            return 0;
        }
        // In an order form, messages of other orders lose their row instead of being shown.
        if (currentFolder != null
                && message.orderId != currentFolder.getId()) {
            if (null == removeRow( indexOfItem( message))) {
                return 0;
            }
            return 4;
        }
        int rowPosition = indexOfItem( message);
        NameValue row = getRow( rowPosition);
        // An existing row gets new text and stamp and is repositioned; this reports 1 even when it
        // didn't move.
        if (null != row) {
            row.value = message.toString();
            row.timeStamp = timeStamp;
            placeItem( row, message, rowPosition);
            return 1;
        }
        String messageId = message.getMessageId();
        if (CommonUtils.isBlank(messageId, false)) {
            return 0;
        }
        row = new NameValue( messageId, message.toString());
        row.timeStamp = timeStamp;
        return 2 | placeItem( row, message, -1);
    }

    /**
     * Performs list update.
     *
     * @param changedItems Changed items or their primary keys, or
     *      <code>null</code> to load all items from data store.
     */
    public final boolean processChanges (Vector changedItems) {
        CommonUtils.logLine( new StringBuffer( "MessageListForm(instance=").append((instance == this) ? "1" : "0" )
                .append(";instanceOrder=").append((orderedInstance == this) ? "1" : "0" )
                .append( ").processChanges:BEGIN:vector=" ).append( changedItems ).toString());
        String messageId = null;
        // The selected message's ID is kept so the same message stays selected after rows move. If
        // it is gone, the first row is selected.
        NameValue row = getRow( listView.model.selectedIndex);
        if (null != row) {
            messageId = row.getName();
        }
        MessageDataList dataList = MessageDataList.getInstance();
        // changes collects codes 1 changed, 2 added, 4 removed; it is only logged.
        int changes = 0;
        if (null != changedItems) {
            Enumeration enumChanges = changedItems.elements();
            while (enumChanges.hasMoreElements()) {
                Object itemObject = enumChanges.nextElement();
                if (itemObject != null) {
                    String itemKey = null;
                    if (itemObject instanceof MessageEntry) {
                        itemKey = ((MessageEntry) itemObject).getMessageId();
                    } else if (itemObject instanceof String) {
                        itemKey = (String) itemObject;
                    }
                    changes |= addByKey( itemKey);
                }
            }
        } else if (null != dataList && dataList.getSize() > 0) {
            // Full reload: every touched row gets this one time stamp, and rows whose stamp
            // differs are then removed as stale.
            long timeStamp = CommonUtils.nowMillis();
            Enumeration enumItems = dataList.getItems();
            while (enumItems.hasMoreElements()) {
                changes |= addOrUpdate( (MessageEntry) enumItems.nextElement(), timeStamp);
            }
            // Rows not touched above are out of date
            int count = itemList.items.size();
            int i = 0;
            while (i < count) {
                NameValue listedRow;
                if ((listedRow = (NameValue) itemList.getItem(i)) != null
                        && listedRow.timeStamp != timeStamp
                        && removeRow(i) != null) {
                    // i stays put after a removal, since the next row slides into its place.
                    count--;
                    changes |= 4;
                    continue;
                }
                i++;
            }
        } else if (itemList.items.size() > 0) {
            itemList.clear();
            changes = 4;
        }
        int idx = indexOfKey( messageId);
        if (!isValidIndex( idx)) {
            idx = 0;
        }
        if (isValidIndex( idx)) {
            listView.setSelectedIndex( idx);
        }
        CommonUtils.logLine( new StringBuffer( "MessageListForm.processChanges:END:mode=")
                .append( Integer.toString(changes) ).toString());
        run();
        return true;
    }

    /**
     * Obtains list row index of an entry.
     * @param item Entry to match.
     * @return Index of item with the entry's id or -1 if not found.
     */
    private int indexOfItem (MessageEntry item) {
        if (null == item) {
            return -1;
        }
        return indexOfKey( item.getMessageId());
    }

    /**
     * Obtains list row index containing cell value equal to messageId
     * @param messageId Key to match
     * @return A row index if found, -1 otherwise.
     */
    private int indexOfKey (String messageId) {
        if (CommonUtils.isBlank( messageId, false)) {
            return -1;
        }
        int count = itemList.items.size();
        for (int i = 0 ; i < count; i++) {
            NameValue row = (NameValue) itemList.getItem(i);
            if (null != row && Packet.compareStrings( row.getName(), messageId) == 1) {
                return i;
            }
        }
        return -1;
    }

    /** Checks if a row index is not out of list range. */
    private boolean isValidIndex (int index) {
        if (index >= 0 && index < itemList.items.size()) {
            return true;
        }
        return false;
    }

    /** Obtains row by index, if index is in range, otherwise <i>null</i>. */
    private NameValue getRow (int index) {
        if (!isValidIndex( index)) {
            return null;
        }
        return (NameValue) itemList.getItem( index);
    }

    /**
     * Removes a row specified by its index.
     * @return Row object if index is in valid range, otherwise null.
     */
    private NameValue removeRow (int index) {
        NameValue row = getRow( index);
        if (null != row) {
            itemList.removeAt( index);
        }
        return row;
    }

    /**
     * Singleton class instantiator
     * @return Application instance of this class
     */
    public static MessageListForm getInstance () {
        if (instance == null) {
            (instance = new MessageListForm()).processChanges(null);
        }
        return instance;
    }

    /**
     * Similar to {@link #getInstance()} but returned object belongs
     * to ordered form.
     * @see #setFolder
     * @see #getInstance
     */
    public static MessageListForm getOrderedInstance () {
        if (orderedInstance == null) {
            orderedInstance = new MessageListForm();
        }
        return orderedInstance;
    }

    /**
     * This handler gets called from listView by pressing Ok-button.
     * @param event Event
     */
    public final void onCommand (CommandEvent event) {
        if (null == event) {
            return;
        }
        MessageDataList dataList = MessageDataList.getInstance();
        if (event.source == listView) {
            if (null == dataList) {
                return;
            }
            NameValue row = (NameValue) itemList.getItem( itemList.selectedIndex);
            if (null == row) {
                return;
            }
            // Opens the selected message, with this form as its parent and the current order as
            // context.
            dataList.markRead( row.getName(), this, currentFolder);
        }
    }

    /**
     * Sets current order, and activates form.
     * @param order Order whose messages are listed, or null to list
     *      all messages.
     */
    public final void setFolder (Order order, TitledScreen screen) {
        // A non-null order always rebuilds the rows, and selection goes back to the top only when
        // the order differs. A null order keeps the rows already shown.
        boolean folderChanged = order != null
                && currentFolder != order;
        currentFolder = order;
        this.parent = screen;
        if (null != order) {
            itemList.clear();
            processChanges(null);
        }
        if (folderChanged && itemList.items.size() > 0) {
            listView.setSelectedIndex( 0);
        }
        refreshState();
    }

    /** Receives framework commands. */
    protected final void onCommand (int cmdId) {
        super.onCommand( cmdId);
        switch (cmdId) {
            case -1:
                navigateBack();
                return;
            case 1:
                onCommand( new CommandEvent( listView));
                break;
            default:
                break;
        }
    }

    /** Obtains order, if it has been set, otherwise null. */
    public final Order getFolder () {
        return currentFolder;
    }

    /** Sets the lines shown per message row; a count below 1 shows every line. */
    public final void setLineCount (int lineCount) {
        if (renderer == null) {
            return;
        }
        // A count below 1 lets the rows grow to their full text, at least 1 line.
        if (lineCount <= 0) {
            renderer.contentField.setMultiline( true);
            lineCount = 1;
        } else {
            renderer.contentField.setMultiline( false);
        }
        renderer.contentField.setRows( lineCount);
    }
}
