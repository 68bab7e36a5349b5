package unnamed;

/**
 * Message detailed view screen
 */
public final class MessageDetailForm extends TitledScreen implements CommandListener2 {

    /** Instance of this object, singleton instance */
    private static MessageDetailForm instance = null;
    /** Displays message date */
    private Component bodyView = null;
    /** Displays message text, or a caption for an attachment. */
    private InputBase actionButton = null;
    /** Attachment image view (optional). */
    private Component attachmentView = null;
    /** Order the form was opened for, or <code>null</code>. */
    private Order messageInfo = null;
    /** Button which opens the message's order */
    private Button replyButton = null;
    /** Delete button. */
    private Button deleteButton = null;
    /** Clears the messages of the current order, or all messages. */
    private Button keepButton = null;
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
        bodyView = new Component() ;
        bodyView.visible = false;
        add( bodyView);
        actionButton = new InputBase();
        actionButton.setFocusable( false);
        actionButton.setSelectable( true);
        actionButton.setVisible( false);
        actionButton.visible = true ;
        actionButton.setStyle( "Button" );
        Packet.applyToComponent( actionButton, "align", new Integer( 1));
        add( actionButton);
        attachmentView = new Component() ;
        add( attachmentView);
        replyButton = new Button( Application.getInstance().getString( 291 ));
        replyButton.addListener( this);
        add( replyButton);
        deleteButton = new Button( Application.getInstance().getString( 6 ));
        deleteButton.addListener( this);
        add( deleteButton);
        keepButton = new Button( Application.getInstance().getString( 7 ));
        keepButton.addListener( this);
        add( keepButton);
    }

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
            Order messageInfo,
            TitledScreen parent) {
        if (item == null) {
            return;
        }
        // The form is rebuilt on each call: controls are removed and added back in a fixed order,
        // with optional buttons only when they apply.
        removeAll();
        fillScreen();
        bodyView.setText( item.getDate());
        bodyView.setVisible( true);
        switch (item.type) {
            // Type 3 carries image data in its text. The button shows a fixed caption, and a
            // failed decode or unreadable image hides the attachment view.
            case 3: {
                actionButton.setText( Application.getInstance().getString( 300 ));
                Bitmap image;
                try {
                    // Attachment data is carried encoded in the message text
                    byte[] bytes = Decoder.decode( item.getText());
                    image = Bitmap.fromBytes( bytes, bytes.length );
                } catch (Exception objException) {
                    image = null;
                }
                if (null == image) {
                    attachmentView.setImage( (Bitmap) null);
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
                actionButton.setText( item.getText());
                attachmentView.setImage( (Bitmap) null);
                attachmentView.setVisible( false);
                attachmentView.visible = false ;
                break;
        }
        add( bodyView);
        add( actionButton);
        add( attachmentView);
        // Reply is offered only when the message's order is in the cache with grade 0, 1 or 2.
        Order ridesStatus = ItemCache.getInstance().find( item.orderId);
        if (null != ridesStatus
                && (ridesStatus.grade == 0
                || ridesStatus.grade == 1
                || ridesStatus.grade == 2)) {
            add( replyButton);
        }
        // Delete, keep and command 1 are offered only for read messages. tryMarkRead calls this
        // before setting the read flag, so the first showing of an unread message has none of
        // them.
        if (item.read) {
            add( deleteButton);
            add( keepButton);
            setCommandLabel( Application.getInstance().getString( 0), 1);
        } else {
            commandLabels.remove( new Integer( 1));
            dirty = true;
            updateCommands( true);
        }
        addItem( actionButton);
        currentItem = item;
        this.messageInfo = messageInfo;
        this.dataList = dataList;
        // When reopened from itself, the earlier parent is kept.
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
        super.onCommand( cmdId);
        switch (cmdId) {
            case -1:
                navigateBack();
                return;
            case 1:
                // Command 1 acts as pressing the focused button.
                onCommand( new CommandEvent( focused));
                break;
            default:
                break;
        }
    }

    /** Handles button clicks. */
    public final void onCommand (CommandEvent contained) {
        if (null == contained) {
            return;
        }
        Object actionSource = contained.source;
        if (null == actionSource) {
            return;
        }
        if (actionSource == replyButton) {
            if (null == currentItem) {
                return;
            }
            Order ridesStatus = ItemCache.getInstance().find( currentItem.orderId);
            if (null == ridesStatus) {
                return;
            }
            TaxiMenuScreen.getInstance().showRide( ridesStatus, true, this);
            return;
        }
        if (actionSource == deleteButton) {
            if (null == currentItem) {
                return;
            }
            if (null == dataList) {
                dataList = MessageDataList.getInstance();
            }
            // Go back afterwards, since the shown message no longer exists.
            dataList.removeItem( currentItem.getMessageId());
            onCommand( -1);
            return;
        }
        if (actionSource == keepButton) {
            if (null == dataList) {
                dataList = MessageDataList.getInstance();
            }
            // Without an order context all messages are cleared; otherwise only those of the shown
            // message's order. If the cache has no order for it, the null argument clears all
            // messages too.
            dataList.clearFolder( messageInfo == null ? null : ItemCache.getInstance().find( currentItem.orderId));
            onCommand( -1);
        }
    }
}
