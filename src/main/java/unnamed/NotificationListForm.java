/*
 * Builds one cached menu screen whose six buttons each stand for a cue id. A button press, or
 * command 1 while a button is focused, reaches onCommand(CommandEvent), which compares the event
 * source against the six button fields by identity. The matching branch sets the shared
 * CueEditForm's title to string 330 plus the button's label, then calls selectCue with that
 * button's id. Command -1 refreshes SettingsForm instead.
 */
package unnamed;

/**
 * Main menu with one button per cue id. Each button opens CueEditForm for its id.
 */
public final class NotificationListForm extends TitledScreen implements ActionListener {

    /**
     * Shared by every caller of getInstance and assigned only there.
     */
    private static NotificationListForm instance = null;

    private Button mandatoryOrderCommand = null;

    private Button messageCommand = null;

    private Button orderCommand = null;

    private Button connectionProblemCommand = null;

    private Button statusCommand = null;
    
    private Button closeCommand = null;
    
    public NotificationListForm() {
        super();
        setTitle(Application.getInstance().getString(350));
		setLayout(new FormLayout(2));
        
        suppressRefresh = true;
        clearCommandLabels();
		// Code 1 is the one onCommand(int) treats as pressing the focused button.
		setCommandLabel(Application.getInstance().getString(0),
            1);
		// Code -1 is the one onCommand(int) answers by refreshing SettingsForm.
		setCommandLabel(Application.getInstance().getString(2),
            -1);
        forceRefresh(true);

    	// Buttons appear in the order of cue ids 2, 5, 1, 6, 3, 4; each button passes its id to
    	// selectCue.
    	this.mandatoryOrderCommand = new Button();
    	this.mandatoryOrderCommand.setLabel(Application.getInstance().getString(371));
        // Each button must be focusable, or command 1, which acts on the focused item, could never
        // reach it.
        this.mandatoryOrderCommand.focusable = true;
    	// Registering this screen routes the button's clicks into onCommand(CommandEvent), where
    	// the source decides the cue id.
    	this.mandatoryOrderCommand.addListener(this);
    	this.add(this.mandatoryOrderCommand);
        
    	this.messageCommand = new Button();
    	this.messageCommand.setLabel(Application.getInstance().getString(290));
        this.messageCommand.focusable = true;
    	this.messageCommand.addListener(this);
    	this.add(this.messageCommand);

    	this.orderCommand = new Button();
    	this.orderCommand.setLabel(Application.getInstance().getString(370));
        this.orderCommand.focusable = true;
    	this.orderCommand.addListener(this);
    	this.add(this.orderCommand);

    	this.connectionProblemCommand = new Button();
    	this.connectionProblemCommand.setLabel(Application.getInstance().getString(351));
        this.connectionProblemCommand.focusable = true;
    	this.connectionProblemCommand.addListener(this);
    	this.add(this.connectionProblemCommand);

    	this.statusCommand = new Button();
    	this.statusCommand.setLabel(Application.getInstance().getString(352));
        this.statusCommand.focusable = true;
    	this.statusCommand.addListener(this);
    	this.add(this.statusCommand);

    	this.closeCommand = new Button();
    	this.closeCommand.setLabel(Application.getInstance().getString(353));
        this.closeCommand.focusable = true;
    	this.closeCommand.addListener(this);
    	this.add(this.closeCommand);
    }

    /**
     * Created on first use, with no locking.
     */
    public static NotificationListForm getInstance() {
        if (instance == null) instance = new NotificationListForm();
        return instance;
    }

    /**
     * The branches compare the source by identity against the six fields. A source that matches
     * none of them, including a null source, falls through with no effect.
     */
    public final void onCommand(CommandEvent command) {
        if (command == null) return;
        Object source = command.source;
        if (source == this.mandatoryOrderCommand) {
            // The title is set before selectCue and includes the button label, so the edit form
            // shows which cue is being edited.
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            // For example, pressing the first button sets the title to string 330 + ": " + its
            // label, then selects cue 2.
            CueEditForm.getInstance().selectCue(2);
        }
        else if (source == this.messageCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(5);
        }
        else if (source == this.orderCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(1);
        }
        else if (source == this.connectionProblemCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(6);
        }
        else if (source == this.statusCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(3);
        }
        else if (source == this.closeCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(4);
        }
    }

    protected final void onCommand(int type) {
    	// The superclass handler runs first for every code, including codes neither case below
    	// handles.
    	super.onCommand(type);
        switch (type) {
            case 1:
                // Command 1 acts as pressing the focused button. If the focused item is none of
                // the buttons, no branch matches and nothing happens.
                onCommand(new CommandEvent(focused));
                break;
            case -1:
                // Command -1 refreshes SettingsForm, which is a separate class from this form.
                SettingsForm.getInstance().refreshState();
                break;
        }
    }
}
