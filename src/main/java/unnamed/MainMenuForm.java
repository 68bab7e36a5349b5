package unnamed;

/**
 * Main menu with one button per cue id. Each button opens CueEditForm for its id.
 */
public final class MainMenuForm extends TitledScreen implements CommandListener2 {

    private static MainMenuForm instance = null;

    private Button typeTwoCommand = null;

    private Button typeFiveCommand = null;

    private Button typeOneCommand = null;

    private Button typeSixCommand = null;

    private Button typeThreeCommand = null;
    
    private Button typeFourCommand = null;
    
    public MainMenuForm() {
        super();
        setTitle(Application.getInstance().getString(350));
		setLayout(new FormLayout(2));
        
        suppressRefresh = true;
        clearCommandLabels();
		setCommandLabel(Application.getInstance().getString(0),
            1);
		setCommandLabel(Application.getInstance().getString(2),
            -1);
        forceRefresh(true);

    	// Buttons appear in the order 2, 5, 1, 6, 3, 4. The number in each field name is the id
    	// that button passes to selectCue.
    	this.typeTwoCommand = new Button();
    	this.typeTwoCommand.setLabel(Application.getInstance().getString(371));
        this.typeTwoCommand.focusable = true;
    	this.typeTwoCommand.addListener(this);
    	this.add(this.typeTwoCommand);
        
    	this.typeFiveCommand = new Button();
    	this.typeFiveCommand.setLabel(Application.getInstance().getString(290));
        this.typeFiveCommand.focusable = true;
    	this.typeFiveCommand.addListener(this);
    	this.add(this.typeFiveCommand);

    	this.typeOneCommand = new Button();
    	this.typeOneCommand.setLabel(Application.getInstance().getString(370));
        this.typeOneCommand.focusable = true;
    	this.typeOneCommand.addListener(this);
    	this.add(this.typeOneCommand);

    	this.typeSixCommand = new Button();
    	this.typeSixCommand.setLabel(Application.getInstance().getString(351));
        this.typeSixCommand.focusable = true;
    	this.typeSixCommand.addListener(this);
    	this.add(this.typeSixCommand);

    	this.typeThreeCommand = new Button();
    	this.typeThreeCommand.setLabel(Application.getInstance().getString(352));
        this.typeThreeCommand.focusable = true;
    	this.typeThreeCommand.addListener(this);
    	this.add(this.typeThreeCommand);

    	this.typeFourCommand = new Button();
    	this.typeFourCommand.setLabel(Application.getInstance().getString(353));
        this.typeFourCommand.focusable = true;
    	this.typeFourCommand.addListener(this);
    	this.add(this.typeFourCommand);
    }

    /**
     * Created on first use, with no locking.
     */
    public static MainMenuForm getInstance() {
        if (instance == null) instance = new MainMenuForm();
        return instance;
    }

    public final void onCommand(CommandEvent command) {
        if (command == null) return;
        Object source = command.source;
        if (source == this.typeTwoCommand) {
            // The title is set before selectCue and includes the button label, so the edit form
            // shows which cue is being edited.
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(2);
        }
        else if (source == this.typeFiveCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(5);
        }
        else if (source == this.typeOneCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(1);
        }
        else if (source == this.typeSixCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(6);
        }
        else if (source == this.typeThreeCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(3);
        }
        else if (source == this.typeFourCommand) {
            CueEditForm.getInstance().setTitle(
                Application.getInstance().getString(330)
                    + ": " + ((Button)source).getText());
            CueEditForm.getInstance().selectCue(4);
        }
    }

    protected final void onCommand(int type) {
    	super.onCommand(type);
        switch (type) {
            case 1:
                // Command 1 acts as pressing the focused button. If the focused item is none of
                // the buttons, no branch matches and nothing happens.
                onCommand(new CommandEvent(focused));
                break;
            case -1:
                // Command -1 refreshes MainMenuScreen, which is a separate class from this form.
                MainMenuScreen.getInstance().refreshState();
                break;
        }
    }
}
