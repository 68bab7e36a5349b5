package unnamed;

/**
 * Single form that edits the cue for one id. selectCue loads it, saveCommand plays a preview of
 * the built cue, and command 1 registers it.
 */
public final class CueEditForm extends TitledScreen implements CommandListener2 {

    private static CueEditForm instance = null;

    private int selectedIndex = 0;
    private Notification currentCue = null;

    private Component titleField = null;

    private RadioGroup cueList = null;

    private Selectable defaultCue = null;

    private ItemGroup cueGroup = null;

    private Selectable toneCue = null;
    
    private ItemGroup toneGroup = null;
    
    private Component frequencyLabel = null;
    
    private InputItem frequencyField = null;
    
    private Component durationLabel = null;
    
    private InputItem durationField = null;
    
    private Selectable silenceCue = null;

    private Selectable sampleCue = null;
    
    private ItemGroup sampleGroup = null;
    
    private RadioGroup sampleList = null;
    
    private Component sampleLengthLabel = null;
    
    private InputItem sampleLengthField = null;
    
    private ItemGroup silenceGroup = null;
    
    private Component silenceLabel = null;
    
    private InputItem silenceField = null;
    
    private CheckBox repeatBox = null;
    
    private ItemGroup repeatGroup = null;

    private Component gapLabel = null;
    
    private InputItem gapField = null;
    

    private CheckBox loopBox = null;

    private ItemGroup loopGroup = null;
    
    private Component loopLabel = null;
    
    private InputItem fadeField = null;
    
    private Button saveCommand = null;

    public CueEditForm() {
        super();
        setTitle(Application.getInstance().getString(330));
		setLayout(new FormLayout(2));
        
        suppressRefresh = true;
        clearCommandLabels();
		setCommandLabel(Application.getInstance().getString(5),
            1);
		setCommandLabel(Application.getInstance().getString(1),
            -1);
        forceRefresh(true);

        this.titleField = new Component();
        this.titleField.setText(Application.getInstance().getString(331));
        this.titleField.focusable = false;
    	add(this.titleField);

        this.cueList = new RadioGroup();
        this.cueGroup = new ItemGroup(new FormLayout(2));
        this.defaultCue = new Selectable();
        this.defaultCue.setLabel(Application.getInstance().getString(332));
        this.defaultCue.focusable = true;
        this.defaultCue.addListener(this);
        this.cueGroup.add(this.defaultCue);
        this.cueList.add(this.defaultCue);
        this.toneCue = new Selectable();
        this.toneCue.setLabel(Application.getInstance().getString(333));
        this.toneCue.focusable = true;
        this.toneCue.addListener(this);
        this.cueGroup.add(this.toneCue);
        this.cueList.add(this.toneCue);
        
        // toneGroup is not added to the form here. onCommand inserts it into cueGroup right
        // after toneCue when the tone option is chosen.
        this.toneGroup = new ItemGroup(new FormLayout(2));
        this.frequencyLabel = new Component();
        // The ranges shown match ToneCue's clamping: note 0-127 and duration 0-30000 ms.
        this.frequencyLabel.setText(Application.getInstance().getString(334) + " (" + Integer.toString(0) + "-" + Integer.toString(127) + ")");
        this.frequencyLabel.focusable = false;
        this.toneGroup.add(this.frequencyLabel);
        this.frequencyField = new InputItem(Integer.toString(0));
        this.frequencyField.setConstraints(2);
        this.frequencyField.setModeLabel("123");
        this.frequencyField.setEditable(true);
        this.frequencyField.focusable = true;
        this.frequencyField.setEnabled(true);
        this.frequencyField.setCompact(false);
        this.frequencyField.label = this.frequencyLabel;
        this.toneGroup.add(this.frequencyField);
        this.durationLabel = new Component();
        this.durationLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(30000) + ", мс)");
        this.durationLabel.focusable = false;
        this.toneGroup.add(this.durationLabel);
        this.durationField = new InputItem(Integer.toString(0));
        this.durationField.setConstraints(2);
        this.durationField.setModeLabel("123");
        this.durationField.setEditable(true);
        this.durationField.focusable = true;
        this.durationField.setEnabled(true);
        this.durationField.setCompact(false);
        this.durationField.label = this.durationLabel;
        this.toneGroup.add(this.durationField);
        
        this.silenceCue = new Selectable();
        this.silenceCue.setLabel(Application.getInstance().getString(335));
        this.silenceCue.focusable = true;
        this.silenceCue.addListener(this);
        this.cueGroup.add(this.silenceCue);
        this.cueList.add(this.silenceCue);

        // Sample controls exist only when the device reports alert types. Otherwise sampleCue,
        // sampleList, sampleGroup and sampleLengthField stay null, and selectCue and removeSample
        // check sampleCue before using them.
        int sampleCount = DeviceUtil.getAlertTypeCount();
        if (sampleCount > 0) {
            this.sampleCue = new Selectable();
            this.sampleCue.setLabel(Application.getInstance().getString(336));
            this.sampleCue.focusable = true;
            this.sampleCue.addListener(this);
            this.cueGroup.add(this.sampleCue);
            this.cueList.add(this.sampleCue);

            this.sampleList = new RadioGroup();
            this.sampleGroup =  new ItemGroup(new FormLayout(2));
            // One row per alert type, in device order, labelled with its name. removeSample
            // matches titles against these labels.
            for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
                TitledText sampleObject = new TitledText();
                sampleObject.setText(DeviceUtil.getAlertTypeName(sampleIndex));
                this.silenceCue.focusable = true;
                this.sampleGroup.add(sampleObject);
                this.sampleList.add(sampleObject);
            }
            this.sampleLengthLabel = new Component();
            this.sampleLengthLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(5000) + ", мс)");
            this.sampleLengthLabel.focusable = false;
            this.sampleGroup.add(this.sampleLengthLabel);
            this.sampleLengthField = new InputItem(Integer.toString(0));
            this.sampleLengthField.setConstraints(2);
            this.sampleLengthField.setModeLabel("123");
            this.sampleLengthField.setEditable(true);
            this.sampleLengthField.focusable = true;
            this.sampleLengthField.setEnabled(true);
            this.sampleLengthField.setCompact(false);
            this.sampleLengthField.label = this.sampleLengthLabel;
            this.sampleGroup.add(this.sampleLengthField);
        }
        this.add(this.cueGroup);

        // The level, repeat and loop groups are shown on demand in onCommand
        this.silenceGroup = new ItemGroup(new FormLayout(2));
        this.silenceLabel = new Component();
        this.silenceLabel.setText(Application.getInstance().getString(338) + " (" + Integer.toString(0) + "-" + Integer.toString(100) + ")");
        this.silenceLabel.focusable = false;
        this.silenceGroup.add(this.silenceLabel);
        this.silenceField = new InputItem(Integer.toString(0));
        this.silenceField.setConstraints(2);
        this.silenceField.setModeLabel("123");
        this.silenceField.setEditable(true);
        this.silenceField.focusable = true;
        this.silenceField.setEnabled(true);
        this.silenceField.setCompact(false);
        this.silenceField.label = this.silenceLabel;
        this.silenceGroup.add(this.silenceField);

        // repeatBox drives the notification's vibrate fields and loopBox drives its blink fields.
        // Each group is inserted right after its box when the box is checked.
        this.repeatBox = new CheckBox();
        this.repeatBox.setLabel(Application.getInstance().getString(339));
        this.repeatBox.focusable = true;
        this.repeatBox.addListener(this);
        this.repeatBox.setChecked(false);
        this.add(this.repeatBox);
        this.repeatGroup = new ItemGroup(new FormLayout(2));
        this.gapLabel = new Component();
        this.gapLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(30000) + ", мс)");
        this.gapLabel.focusable = false;
        this.repeatGroup.add(this.gapLabel);
        this.gapField = new InputItem(Integer.toString(0));
        this.gapField.setConstraints(2);
        this.gapField.setModeLabel("123");
        this.gapField.setEditable(true);
        this.gapField.focusable = true;
        this.gapField.setEnabled(true);
        this.gapField.setCompact(false);
        this.gapField.label = this.gapLabel;
        this.repeatGroup.add(this.gapField);

        this.loopBox = new CheckBox();
        this.loopBox.setLabel(Application.getInstance().getString(340));
        this.loopBox.setVisible(true);
        this.loopBox.setChecked(false);
        this.loopBox.addListener(this);
    	this.add(this.loopBox);
        this.loopGroup = new ItemGroup(new FormLayout(2));
        this.loopLabel = new Component();
        this.loopLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(30000) + ", мс)");
        this.loopLabel.setVisible(false);
        this.loopGroup.add(this.loopLabel);
        this.fadeField = new InputItem(Integer.toString(0));
        this.fadeField.setConstraints(2);
        this.fadeField.setModeLabel("123");
        this.fadeField.setEditable(true);
        this.fadeField.setVisible(true);
        this.fadeField.setEnabled(true);
        this.fadeField.setCompact(false);
        this.fadeField.label = this.loopLabel;
        this.loopGroup.add(this.fadeField);

        // Pressing this button plays a preview of the built cue. It does not register anything.
        this.saveCommand = new Button();
        this.saveCommand.setLabel(Application.getInstance().getString(341));
        this.saveCommand.setVisible(true);
        this.saveCommand.addListener(this);
    	this.add(this.saveCommand);
    }

    /**
     * Kind-specific fields first get the defaults for this id, and then the registered cue, if
     * any, overwrites them.
     */
    public final void selectCue(int id) {
        // Set first because buildCue and the default cues below read it.
        this.selectedIndex = id;
        // Stops any preview left over from the previous id.
        stopCurrentCue();
        fillScreen();
        // A fresh ToneCue carries the id's default tone, so switching to the tone option shows it.
        // For example, id 2 gives note 88 for 5000 ms.
        ToneCue toneCue = new ToneCue(this.selectedIndex);
        this.frequencyField.setText(Integer.toString(toneCue.note));
        this.durationField.setText(Integer.toString(toneCue.duration));
        if (this.sampleCue != null) {
            AlertNotification alertCue = new AlertNotification(this.selectedIndex);
            // Selects the sample row matching the title of a fresh AlertNotification for this id.
            removeSample(alertCue.getTitle());
            this.sampleLengthField.setText(Integer.toString(alertCue.displayDuration));
        }
        Notification notification = NotificationRegistry.getInstance().getById(id);
        // With no registered cue, the form is reset to the default option, level 0, and repeat and
        // loop off.
        if (notification == null) {
            this.cueList.select(this.defaultCue);
            // onCommand is called after each programmatic change so that the shown groups
            // follow the new state.
            onCommand(new CommandEvent(this.defaultCue));
            setFocused(this.defaultCue);
            this.silenceField.setText(Integer.toString(0));
            this.repeatBox.setChecked(false);
            onCommand(new CommandEvent(this.repeatBox));
            this.gapField.setText(Integer.toString(0));
            this.loopBox.setChecked(false);
            onCommand(new CommandEvent(this.loopBox));
            this.fadeField.setText(Integer.toString(0));
        }
        else {
            switch (notification.getKind()) {
                case 1:
                    this.cueList.select(this.toneCue);
                    onCommand(new CommandEvent(this.toneCue));
                    setFocused(this.toneCue);
                    toneCue = (ToneCue)notification;
                    this.frequencyField.setText(Integer.toString(toneCue.note));
                    this.durationField.setText(Integer.toString(toneCue.duration));
                    break;
                case 3:
                    // Without alert types there is no sample option, so the option selection is
                    // left as it was.
                    if (this.sampleCue != null) {
                        this.cueList.select(this.sampleCue);
                        onCommand(new CommandEvent(this.sampleCue));
                        setFocused(this.sampleCue);
                        removeSample(((AlertNotification)notification).getTitle());
                        this.sampleLengthField.setText(Integer.toString(((AlertNotification)notification).displayDuration));
                    }
                    break;
                case 2:
                    this.cueList.select(this.silenceCue);
                    onCommand(new CommandEvent(this.silenceCue));
                    setFocused(this.silenceCue);
                    break;
                default:
                    this.cueList.select(this.defaultCue);
                    onCommand(new CommandEvent(this.defaultCue));
                    setFocused(this.defaultCue);
                    break;
            }
            // Shared settings map as follows: silenceField to level, repeatBox and gapField to
            // vibrate, and loopBox and fadeField to blink.
            this.silenceField.setText(Integer.toString(notification.getLevel()));
            this.repeatBox.setChecked(notification.vibrateEnabled);
            onCommand(new CommandEvent(this.repeatBox));
            this.gapField.setText(Integer.toString(notification.vibrateDuration));
            this.loopBox.setChecked(notification.blinkEnabled);
            onCommand(new CommandEvent(this.loopBox));
            this.fadeField.setText(Integer.toString(notification.blinkDuration));
        }
    	refreshState();
    }

    /**
     * Created on first use, with no locking.
     */
    public static CueEditForm getInstance() {
        if (instance == null) instance = new CueEditForm();
        return instance;
    }

    /**
     * Builds a new cue from the form and never returns null. The default option, or a sample
     * option with no row selected, falls back to a plain Notification for the id.
     */
    private Notification buildCue() {
        Notification notification = null;
        Selectable selectable = (Selectable)this.cueList.getItem(this.cueList.selectedIndex);
        if (selectable == this.toneCue) {
            // The id's defaults are overwritten by the field text, which the setters clamp.
            ToneCue tone = new ToneCue(this.selectedIndex);
            tone.setNote(this.frequencyField.getText());
            tone.setDuration(this.durationField.getText());
            notification = tone;
        }
        else if (selectable == this.silenceCue) {
            notification = new SoundNotification(this.selectedIndex);
        }
        else if (selectable == this.sampleCue) {
            TitledText sampleObject = (TitledText)this.sampleList.getItem(this.sampleList.selectedIndex);
            if (sampleObject != null) {
                notification = new AlertNotification(this.selectedIndex);
                ((AlertNotification)notification).setDisplayDurationFromText(this.sampleLengthField.getText());
                ((AlertNotification)notification).title = sampleObject.getText();
            }
        }
        if (notification == null) {
            notification = new Notification((byte) 0);
            notification.setId(this.selectedIndex);
        }
        // Shared settings are applied last so that every kind gets them.
        notification.setLevelFromText(this.silenceField.getText());
        notification.vibrateEnabled = this.repeatBox.isChecked();
        notification.setVibrateDurationFromText(this.gapField.getText());
        notification.blinkEnabled = this.loopBox.isChecked();
        notification.setBlinkDurationFromText(this.fadeField.getText());
        return notification;
    }

    public final void onCommand(CommandEvent command) {
        if (command == null) return;
        Object source = command.source;
        // The previous preview is stopped first so that only one plays. The cue is started
        // directly, not through PlaybackController's queue.
        if (source == this.saveCommand) {
            stopCurrentCue();
            this.currentCue = buildCue();
            if (this.currentCue == null) return;
            this.currentCue.startPlayback((PlaybackController)null);
            return;
        }
        if (source == this.defaultCue || source == this.toneCue
            || source == this.sampleCue || source == this.silenceCue) {
            Selectable selectable =
                (Selectable)this.cueList.getItem(this.cueList.selectedIndex);
            // The level group shows only for the tone and silence options, right after cueGroup. 0
            // is passed when hiding.
            boolean visible = (selectable != null
                && selectable != this.defaultCue
                && selectable != this.sampleCue);
            placeInMenu(visible, this.silenceGroup, visible
                ? indexOf(this.cueGroup) + 1
                : 0);
            visible = (selectable == this.toneCue);
            // The tone and sample groups are nested inside cueGroup, each right after its own
            // option.
            TitledScreen.placeAtIndex(visible, this.cueGroup, this.toneGroup,
                visible ? this.cueGroup.indexOf(this.toneCue) + 1 : 0);
            visible = (this.sampleCue != null && selectable != null
                && selectable == this.sampleCue);
            TitledScreen.placeAtIndex(visible, this.cueGroup, this.sampleGroup,
                visible ? this.cueGroup.indexOf(this.sampleCue) + 1 : 0);
        }
        else if (source == this.repeatBox) {
            boolean visible = this.repeatBox.isChecked();
            // Each group is placed right after its checkbox so it appears under it.
            placeInMenu(visible, this.repeatGroup, visible ? this.indexOf(this.repeatBox) + 1 : 0);
        }
        else if (source == this.loopBox) {
            boolean visible = this.loopBox.isChecked();
            placeInMenu(visible, this.loopGroup, visible ? this.indexOf(this.loopBox) + 1 : 0);
        }
    }

    private void stopCurrentCue() {
        // Clearing the field afterwards makes repeated calls do nothing.
        if (this.currentCue == null) return;
        this.currentCue.stopPlayback();
        this.currentCue = null;
    }
    
    /**
     * Command 1 stops the preview, registers the built cue and refreshes MainMenuForm. Command -1
     * only stops the preview and refreshes it.
     */
    protected final void onCommand(int type) {
    	super.onCommand(type);
        Notification cue = null;
        switch (type) {
            case 1:
                stopCurrentCue();
                cue = buildCue();
                NotificationRegistry.getInstance().register(cue);
                MainMenuForm.getInstance().refreshState();
                break;
            case -1:
                stopCurrentCue();
                MainMenuForm.getInstance().refreshState();
                break;
        }
    }

    /**
     * Selects the sample row whose text matches title. The selection is cleared first, so no match
     * leaves no row selected, while a blank title leaves the selection untouched.
     */
    private void removeSample(String title) {
        if (CommonUtils.isBlank(title, false)) return;
        if (this.sampleCue == null) return;
        this.sampleList.clearSelection();
        int sampleCount = sampleList.items.size();
        for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
            TitledText sampleObject = (TitledText)this.sampleList.getItem(sampleIndex);
            if (sampleObject == null) continue;
            // compareStrings returning 1 is treated as a match.
            if (Packet.compareStrings(title, sampleObject.getText()) != 1) continue;
            this.sampleList.setSelectedIndex(sampleIndex);
            break;
        }
    }
}
