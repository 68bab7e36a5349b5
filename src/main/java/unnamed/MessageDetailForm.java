/*
 * Shows one message on a singleton screen: its date, then its text or, for type 3, a caption and
 * an image decoded from the text, followed by whichever buttons apply. showItem rebuilds the
 * screen for each message and keeps the message, the order and the data list that the button
 * handlers later use. The buttons open the message's order, delete the message, or clear a group
 * of messages. Both delete buttons then go back through command -1. Command 1 is handled as a
 * click on the focused component.
 */
package unnamed;

/**
 * Message detailed view screen
 */
public final class MessageDetailForm extends TitledScreen implements ActionListener {

    /** Instance of this object, singleton instance */
    private static MessageDetailForm instance = null;
    /** Displays message date */
    private Component dateView = null;
    /** Displays message text, or a caption for an attachment. */
    private InputBase textView = null;
    /** Attachment image view (optional). */
    private Component attachmentView = null;
    /** Order the form was opened for, or <code>null</code>. */
    private Order order = null;
    /** Button which opens the message's order */
    private Button orderButton = null;
    /** Delete button. */
    private Button deleteButton = null;
    /** Clears the messages of the current order, or all messages. */
    private Button deleteAllButton = null;
    /** Displayed message data. */
    private MessageEntry currentItem = null;
    /** Parent messages list. */
    private MessageDataList dataList = null;

    /** Constructor */
    public MessageDetailForm () {
        super();
        setTitle( Application.getInstance().getString( 290));
        setLayout( new FormLayout( 2));
        suppressRefresh = true;
        clearCommandLabels();
        setCommandLabel( Application.getInstance().getString( 0), 1);
        setCommandLabel( Application.getInstance().getString( 2), -1);
        forceRefresh( true);
        dateView = new Component() ;
        dateView.visible = false;
        add( dateView);
        textView = new InputBase();
        textView.setFocusable( false);
        textView.setSelectable( true);
        textView.setVisible( false);
        textView.visible = true ;
        textView.setStyle( "Button" );
        Packet.applyToComponent( textView, "align", new Integer( 1));
        add( textView);
        attachmentView = new Component() ;
        add( attachmentView);
        orderButton = new Button( Application.getInstance().getString( 291 ));
        orderButton.addListener( this);
        add( orderButton);
        deleteButton = new Button( Application.getInstance().getString( 6 ));
        deleteButton.addListener( this);
        add( deleteButton);
        deleteAllButton = new Button( Application.getInstance().getString( 7 ));
        deleteAllButton.addListener( this);
        add( deleteAllButton);
    }

    /**
     * Created on first use. Every later call returns the same form, so showItem replaces whatever
     * message was shown before.
     */
    public static MessageDetailForm getInstance () {
        if (instance == null) {
            instance = new MessageDetailForm();
        }
        return instance;
    }

    /**
     * Sets detailed view content and turns screen to it.
     */
    public final void showItem (MessageEntry item, MessageDataList dataList,
            Order order,
            TitledScreen parent) {
        if (item == null) {
            return;
        }
        // Removes every component, including the ones the constructor added, and adds them back
        // below in the order they should appear. Only the buttons that apply to this message are
        // added again.
        removeAll();
        fillScreen();
        dateView.setText( item.getDate());
        dateView.setVisible( true);
        switch (item.type) {
            case 3: {
                textView.setText( Application.getInstance().getString( 300 ));
                Bitmap image;
                // A decode or bitmap failure leaves image null. The attachment view is then
                // hidden, but the caption set above still shows.
                try {
                    // Attachment data is carried encoded in the message text
                    byte[] bytes = Decoder.decode( item.getText());
                    image = Bitmap.fromBytes( bytes, bytes.length );
                } catch (Exception objException) {
                    image = null;
                }
                if (null == image) {
                    attachmentView.setImage( null);
                    attachmentView.setVisible( false);
                    attachmentView.visible = false ;
                    break;
                }
                attachmentView.setImage( image);
                attachmentView.setVisible( true);
                attachmentView.visible = true;
                break;
            }
            default:
                textView.setText( item.getText());
                attachmentView.setImage( null);
                attachmentView.setVisible( false);
                attachmentView.visible = false ;
                break;
        }
        add( dateView);
        add( textView);
        add( attachmentView);
        Order messageOrder = ItemCache.getInstance().find( item.orderId);
        // The order button is added only when the message's order is found in the cache with grade
        // 0, 1 or 2. Without it, the order handler below is never reached.
        if (null != messageOrder
                && (messageOrder.grade == 0
                || messageOrder.grade == 1
                || messageOrder.grade == 2)) {
            add( orderButton);
        }
        // MessageDataList.tryMarkRead calls showItem before it sets read to true. So a message
        // opened while still unread is shown without the delete buttons and without command 1, and
        // these appear only when it is shown again.
        if (item.read) {
            add( deleteButton);
            add( deleteAllButton);
            setCommandLabel( Application.getInstance().getString( 0), 1);
        } else {
            commandLabels.remove( new Integer( 1));
            dirty = true;
            updateCommands( true);
        }
        setFocused( textView);
        currentItem = item;
        this.order = order;
        this.dataList = dataList;
        // Keeps the form from becoming its own parent, because navigateBack would then go nowhere
        // useful.
        if (parent != this) {
            this.parent = parent;
        }
        refreshState();
    }

    //==========================================================================
    // Event handlers
    //==========================================================================

    /** Receives framework commands. */
    protected final void onCommand (int cmdId) {
        // The superclass handles the command first. After showItem the text view has focus, so
        // command 1 sends an event that matches no button until focus moves to one.
        super.onCommand( cmdId);
        switch (cmdId) {
            case -1:
                navigateBack();
                return;
            case 1:
                onCommand( new CommandEvent( focused));
                break;
            default:
                break;
        }
    }

    /** Handles button clicks. */
    public final void onCommand (CommandEvent event) {
        if (null == event) {
            return;
        }
        Object actionSource = event.source;
        if (null == actionSource) {
            return;
        }
        if (actionSource == orderButton) {
            if (null == currentItem) {
                return;
            }
            Order messageOrder = ItemCache.getInstance().find( currentItem.orderId);
            if (null == messageOrder) {
                return;
            }
            OrderForm.getInstance().showRide( messageOrder, true, this);
            return;
        }
        if (actionSource == deleteButton) {
            if (null == currentItem) {
                return;
            }
            if (null == dataList) {
                // Falls back to the shared list when no list was passed to showItem.
                dataList = MessageDataList.getInstance();
            }
            // removeItem also lowers the unread total and the order's counts and notifies the list
            // views, before the screen navigates back.
            dataList.removeItem( currentItem.getMessageId());
            onCommand( -1);
            return;
        }
        if (actionSource == deleteAllButton) {
            if (null == dataList) {
                dataList = MessageDataList.getInstance();
            }
            // When the form was opened without an order, clearFolder(null) removes every message.
            // With an order, it removes only the messages of the current message's order. If that
            // order is no longer in the cache, find gives null and every message is removed as
            // well.
            dataList.clearFolder( order == null ? null : ItemCache.getInstance().find( currentItem.orderId));
            onCommand( -1);
        }
    }
}
