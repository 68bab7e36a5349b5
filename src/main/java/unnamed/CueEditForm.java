/*
 * Builds a form that loads, previews and saves the notification cue for one id. selectCue fills
 * the fields from the registry entry for the id, or resets them when none is registered, and the
 * CommandEvent handler shows only the groups that fit the chosen option and checkboxes. buildCue
 * turns the current field values into a new cue object; the test button plays it as a preview kept
 * in currentCue, and command 1 registers it with NotificationRegistry. getInstance hands out one
 * shared form, and selectCue is what sets the id, so it comes before each edit.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Single form that edits the cue for one id. selectCue loads it, testButton plays a preview of
 * the built cue, and command 1 registers it.
 */
public final class CueEditForm extends TitledScreen implements ActionListener {

    /**
     * Shared form, created on the first getInstance call.
     */
    private static CueEditForm instance = null;

    /**
     * Id being edited; selectCue sets it and buildCue gives it to every cue object it creates.
     */
    private int cueId = 0;
    /**
     * Preview started by the test button, kept so stopCurrentCue can end it before the next
     * preview, in selectCue and on either command.
     */
    private Notification currentCue = null;

    private Component titleField = null;

    /**
     * Holds the three or four option buttons; its selectedIndex is what buildCue and the
     * CommandEvent handler read to tell which option is chosen.
     */
    private RadioGroup cueList = null;

    private RadioButton defaultCue = null;

    /**
     * Form item that shows the option buttons and, right after the chosen button, its toneGroup or
     * sampleGroup.
     */
    private ItemGroup cueGroup = null;

    private RadioButton toneCue = null;
    
    private ItemGroup toneGroup = null;
    
    private Component noteLabel = null;
    
    private InputItem noteField = null;
    
    private Component durationLabel = null;
    
    private InputItem durationField = null;
    
    private RadioButton standardCue = null;

    private RadioButton sampleCue = null;
    
    private ItemGroup sampleGroup = null;
    
    /**
     * One row per device alert type; selectSample picks a row by title and buildCue uses the
     * chosen row's text as the alert title.
     */
    private RadioGroup sampleList = null;
    
    private Component sampleLengthLabel = null;
    
    private InputItem sampleLengthField = null;
    
    private ItemGroup volumeGroup = null;
    
    private Component volumeLabel = null;
    
    private InputItem volumeField = null;
    
    private CheckBox vibrateBox = null;
    
    private ItemGroup vibrateGroup = null;

    private Component vibrateDurationLabel = null;
    
    private InputItem vibrateDurationField = null;
    

    private CheckBox blinkBox = null;

    private ItemGroup blinkGroup = null;
    
    private Component blinkDurationLabel = null;
    
    private InputItem blinkDurationField = null;
    
    /**
     * Plays the cue built from the current fields, without saving it.
     */
    private Button testButton = null;

    /**
     * Builds every control once; groups not added here are inserted or hidden later by onCommand,
     * so the same objects are reused for every id.
     */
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
        this.defaultCue = new RadioButton();
        this.defaultCue.setLabel(Application.getInstance().getString(332));
        this.defaultCue.focusable = true;
        this.defaultCue.addListener(this);
        this.cueGroup.add(this.defaultCue);
        this.cueList.add(this.defaultCue);
        this.toneCue = new RadioButton();
        this.toneCue.setLabel(Application.getInstance().getString(333));
        this.toneCue.focusable = true;
        this.toneCue.addListener(this);
        this.cueGroup.add(this.toneCue);
        this.cueList.add(this.toneCue);
        
        // toneGroup is not added to the form here. onCommand inserts it into cueGroup right
        // after toneCue when the tone option is chosen.
        this.toneGroup = new ItemGroup(new FormLayout(2));
        this.noteLabel = new Component();
        // The range in the label matches the clamp in ToneCue.setNote, so a saved note always lies
        // in 0-127.
        this.noteLabel.setText(Application.getInstance().getString(334) + " (" + Integer.toString(0) + "-" + Integer.toString(127) + ")");
        this.noteLabel.focusable = false;
        this.toneGroup.add(this.noteLabel);
        this.noteField = new InputItem(Integer.toString(0));
        this.noteField.setConstraints(TextField.NUMERIC);
        this.noteField.setModeLabel("123");
        this.noteField.setEditable(true);
        this.noteField.focusable = true;
        this.noteField.setEnabled(true);
        this.noteField.setCompact(false);
        this.noteField.label = this.noteLabel;
        this.toneGroup.add(this.noteField);
        this.durationLabel = new Component();
        // 30000 is also the upper clamp in ToneCue.setDuration; larger input is stored as 30000.
        this.durationLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(30000) + ", мс)");
        this.durationLabel.focusable = false;
        this.toneGroup.add(this.durationLabel);
        this.durationField = new InputItem(Integer.toString(0));
        this.durationField.setConstraints(TextField.NUMERIC);
        this.durationField.setModeLabel("123");
        this.durationField.setEditable(true);
        this.durationField.focusable = true;
        this.durationField.setEnabled(true);
        this.durationField.setCompact(false);
        this.durationField.label = this.durationLabel;
        this.toneGroup.add(this.durationField);
        
        // standardCue is added after toneCue, so an inserted toneGroup lands between them in
        // cueGroup.
        this.standardCue = new RadioButton();
        this.standardCue.setLabel(Application.getInstance().getString(335));
        this.standardCue.focusable = true;
        this.standardCue.addListener(this);
        this.cueGroup.add(this.standardCue);
        this.cueList.add(this.standardCue);

        // Sample controls exist only when the device reports alert types. Otherwise sampleCue,
        // sampleList, sampleGroup and sampleLengthField stay null, and selectCue and selectSample
        // check sampleCue before using them.
        int sampleCount = DeviceUtil.getAlertTypeCount();
        if (sampleCount > 0) {
            this.sampleCue = new RadioButton();
            this.sampleCue.setLabel(Application.getInstance().getString(336));
            this.sampleCue.focusable = true;
            this.sampleCue.addListener(this);
            this.cueGroup.add(this.sampleCue);
            this.cueList.add(this.sampleCue);

            this.sampleList = new RadioGroup();
            this.sampleGroup =  new ItemGroup(new FormLayout(2));
            // One row per alert type, in device order, labelled with its name. selectSample
            // matches titles against these labels.
            for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
                AlertTypeButton sampleRow = new AlertTypeButton();
                sampleRow.setText(DeviceUtil.getAlertTypeName(sampleIndex));
                this.standardCue.focusable = true;
                this.sampleGroup.add(sampleRow);
                this.sampleList.add(sampleRow);
            }
            this.sampleLengthLabel = new Component();
            this.sampleLengthLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(5000) + ", мс)");
            this.sampleLengthLabel.focusable = false;
            this.sampleGroup.add(this.sampleLengthLabel);
            this.sampleLengthField = new InputItem(Integer.toString(0));
            this.sampleLengthField.setConstraints(TextField.NUMERIC);
            this.sampleLengthField.setModeLabel("123");
            this.sampleLengthField.setEditable(true);
            this.sampleLengthField.focusable = true;
            this.sampleLengthField.setEnabled(true);
            this.sampleLengthField.setCompact(false);
            this.sampleLengthField.label = this.sampleLengthLabel;
            this.sampleGroup.add(this.sampleLengthField);
        }
        // cueGroup is the second item on the form, after titleField, so indexOf(cueGroup) + 1 puts
        // the volume group ahead of vibrateBox.
        this.add(this.cueGroup);

        // The volume, vibrate and blink groups are shown on demand in onCommand
        this.volumeGroup = new ItemGroup(new FormLayout(2));
        this.volumeLabel = new Component();
        this.volumeLabel.setText(Application.getInstance().getString(338) + " (" + Integer.toString(0) + "-" + Integer.toString(100) + ")");
        this.volumeLabel.focusable = false;
        this.volumeGroup.add(this.volumeLabel);
        this.volumeField = new InputItem(Integer.toString(0));
        this.volumeField.setConstraints(TextField.NUMERIC);
        this.volumeField.setModeLabel("123");
        this.volumeField.setEditable(true);
        this.volumeField.focusable = true;
        this.volumeField.setEnabled(true);
        this.volumeField.setCompact(false);
        this.volumeField.label = this.volumeLabel;
        this.volumeGroup.add(this.volumeField);

        // vibrateBox drives the notification's vibrate fields and blinkBox drives its blink fields.
        // Each group is inserted right after its box when the box is checked.
        this.vibrateBox = new CheckBox();
        this.vibrateBox.setLabel(Application.getInstance().getString(339));
        this.vibrateBox.focusable = true;
        this.vibrateBox.addListener(this);
        this.vibrateBox.setChecked(false);
        // Form order from here on is vibrateBox, blinkBox, testButton, with each shown group
        // slotted in right after its owner.
        this.add(this.vibrateBox);
        this.vibrateGroup = new ItemGroup(new FormLayout(2));
        this.vibrateDurationLabel = new Component();
        this.vibrateDurationLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(30000) + ", мс)");
        this.vibrateDurationLabel.focusable = false;
        this.vibrateGroup.add(this.vibrateDurationLabel);
        this.vibrateDurationField = new InputItem(Integer.toString(0));
        this.vibrateDurationField.setConstraints(TextField.NUMERIC);
        this.vibrateDurationField.setModeLabel("123");
        this.vibrateDurationField.setEditable(true);
        this.vibrateDurationField.focusable = true;
        this.vibrateDurationField.setEnabled(true);
        this.vibrateDurationField.setCompact(false);
        this.vibrateDurationField.label = this.vibrateDurationLabel;
        this.vibrateGroup.add(this.vibrateDurationField);

        this.blinkBox = new CheckBox();
        this.blinkBox.setLabel(Application.getInstance().getString(340));
        this.blinkBox.setVisible(true);
        this.blinkBox.setChecked(false);
        this.blinkBox.addListener(this);
    	this.add(this.blinkBox);
        this.blinkGroup = new ItemGroup(new FormLayout(2));
        this.blinkDurationLabel = new Component();
        this.blinkDurationLabel.setText(Application.getInstance().getString(337) + " (" + Integer.toString(0) + "-" + Integer.toString(30000) + ", мс)");
        this.blinkDurationLabel.setVisible(false);
        this.blinkGroup.add(this.blinkDurationLabel);
        this.blinkDurationField = new InputItem(Integer.toString(0));
        this.blinkDurationField.setConstraints(TextField.NUMERIC);
        this.blinkDurationField.setModeLabel("123");
        this.blinkDurationField.setEditable(true);
        this.blinkDurationField.setVisible(true);
        this.blinkDurationField.setEnabled(true);
        this.blinkDurationField.setCompact(false);
        this.blinkDurationField.label = this.blinkDurationLabel;
        this.blinkGroup.add(this.blinkDurationField);

        this.testButton = new Button();
        this.testButton.setLabel(Application.getInstance().getString(341));
        this.testButton.setVisible(true);
        this.testButton.addListener(this);
    	this.add(this.testButton);
    }

    /**
     * Stops any preview first so it does not keep playing for the previous id.
     */
    public final void selectCue(int id) {
        this.cueId = id;
        stopCurrentCue();
        fillScreen();
        // A fresh ToneCue for the id fills the tone fields first, so they hold its values even
        // when a cue of another kind is registered; a registered tone cue overwrites them below.
        ToneCue toneCue = new ToneCue(this.cueId);
        this.noteField.setText(Integer.toString(toneCue.note));
        this.durationField.setText(Integer.toString(toneCue.duration));
        // Likewise the sample row and length come from a fresh AlertNotification for the id, when
        // sample controls exist.
        if (this.sampleCue != null) {
            AlertNotification alertCue = new AlertNotification(this.cueId);
            selectSample(alertCue.getTitle());
            this.sampleLengthField.setText(Integer.toString(alertCue.displayDuration));
        }
        Notification notification = NotificationRegistry.getInstance().getById(id);
        // With no registered cue, the form is reset to the default option, level 0, and vibrate and
        // blink off.
        if (notification == null) {
            this.cueList.select(this.defaultCue);
            // onCommand is called after each programmatic change so that the shown groups
            // follow the new state.
            onCommand(new CommandEvent(this.defaultCue));
            setFocused(this.defaultCue);
            this.volumeField.setText(Integer.toString(0));
            this.vibrateBox.setChecked(false);
            onCommand(new CommandEvent(this.vibrateBox));
            this.vibrateDurationField.setText(Integer.toString(0));
            this.blinkBox.setChecked(false);
            onCommand(new CommandEvent(this.blinkBox));
            this.blinkDurationField.setText(Integer.toString(0));
        }
        else {
            // Kinds tested here are 1 tone, 2 standard and 3 sample; any other kind shows as the
            // default option. A kind-3 cue on a device without sample controls changes no option
            // in this switch.
            switch (notification.getKind()) {
                case 1:
                    this.cueList.select(this.toneCue);
                    onCommand(new CommandEvent(this.toneCue));
                    setFocused(this.toneCue);
                    // The cast relies on kind 1 belonging to a ToneCue, whose getKind returns 1.
                    toneCue = (ToneCue)notification;
                    this.noteField.setText(Integer.toString(toneCue.note));
                    this.durationField.setText(Integer.toString(toneCue.duration));
                    break;
                case 3:
                    if (this.sampleCue != null) {
                        this.cueList.select(this.sampleCue);
                        onCommand(new CommandEvent(this.sampleCue));
                        setFocused(this.sampleCue);
                        selectSample(((AlertNotification)notification).getTitle());
                        this.sampleLengthField.setText(Integer.toString(((AlertNotification)notification).displayDuration));
                    }
                    break;
                case 2:
                    this.cueList.select(this.standardCue);
                    onCommand(new CommandEvent(this.standardCue));
                    setFocused(this.standardCue);
                    break;
                default:
                    this.cueList.select(this.defaultCue);
                    onCommand(new CommandEvent(this.defaultCue));
                    setFocused(this.defaultCue);
                    break;
            }
            // Shared settings map as follows: volumeField to level, vibrateBox and vibrateDurationField
            // to vibrate, and blinkBox and blinkDurationField to blink.
            this.volumeField.setText(Integer.toString(notification.getLevel()));
            this.vibrateBox.setChecked(notification.vibrateEnabled);
            onCommand(new CommandEvent(this.vibrateBox));
            this.vibrateDurationField.setText(Integer.toString(notification.vibrateDuration));
            this.blinkBox.setChecked(notification.blinkEnabled);
            onCommand(new CommandEvent(this.blinkBox));
            this.blinkDurationField.setText(Integer.toString(notification.blinkDuration));
        }
    	refreshState();
    }

    /**
     * Lazily creates the single form; every caller shares its fields and its current id.
     */
    public static CueEditForm getInstance() {
        if (instance == null) instance = new CueEditForm();
        return instance;
    }

    /**
     * Creates a new cue object whose class follows the selected option, then copies the volume,
     * vibrate and blink settings onto it whatever its class. It never returns null: the default
     * option, or the sample option with no row selected, yields a plain Notification carrying the
     * edited id.
     */
    private Notification buildCue() {
        Notification notification = null;
        RadioButton selectable = this.cueList.getItem(this.cueList.selectedIndex);
        if (selectable == this.toneCue) {
            ToneCue tone = new ToneCue(this.cueId);
            // The String setters parse and clamp, for example "200" becomes note 127 and "45000"
            // becomes a 30000 ms duration.
            tone.setNote(this.noteField.getText());
            tone.setDuration(this.durationField.getText());
            notification = tone;
        }
        else if (selectable == this.standardCue) {
            notification = new SoundNotification(this.cueId);
        }
        else if (selectable == this.sampleCue) {
            // selectSample clears this list before it searches, so a title with no matching row
            // leaves nothing selected and sends this branch on to the plain fallback.
            AlertTypeButton sampleRow = (AlertTypeButton)this.sampleList.getItem(this.sampleList.selectedIndex);
            if (sampleRow != null) {
                notification = new AlertNotification(this.cueId);
                ((AlertNotification)notification).setDisplayDurationFromText(this.sampleLengthField.getText());
                ((AlertNotification)notification).title = sampleRow.getText();
            }
        }
        if (notification == null) {
            notification = new Notification((byte) 0);
            notification.setId(this.cueId);
        }
        notification.setLevelFromText(this.volumeField.getText());
        notification.vibrateEnabled = this.vibrateBox.isChecked();
        notification.setVibrateDurationFromText(this.vibrateDurationField.getText());
        notification.blinkEnabled = this.blinkBox.isChecked();
        notification.setBlinkDurationFromText(this.blinkDurationField.getText());
        return notification;
    }

    /**
     * Reads the widget state rather than anything in the event beyond its source, which is why
     * selectCue can set a control and then call this with an event it made for that control.
     */
    public final void onCommand(CommandEvent command) {
        if (command == null) return;
        Object source = command.source;
        if (source == this.testButton) {
            // The old preview is stopped before a new cue is built, so pressing the button again
            // restarts the preview rather than stacking a second one.
            stopCurrentCue();
            this.currentCue = buildCue();
            if (this.currentCue == null) return;
            // Null is passed as the controller; ToneCue.startPlayback ignores this argument and
            // starts its own ToneThread.
            this.currentCue.startPlayback(null);
            return;
        }
        if (source == this.defaultCue || source == this.toneCue
            || source == this.sampleCue || source == this.standardCue) {
            RadioButton selectable =
                this.cueList.getItem(this.cueList.selectedIndex);
            // The volume group shows only for the tone and standard options, right after cueGroup. 0
            // is passed when hiding.
            boolean visible = (selectable != null
                && selectable != this.defaultCue
                && selectable != this.sampleCue);
            // With cueGroup at index 1, the volume group goes in at 2, ahead of vibrateBox.
            placeInMenu(visible, this.volumeGroup, visible
                ? indexOf(this.cueGroup) + 1
                : 0);
            // toneGroup is handled before sampleGroup, so indexOf(sampleCue) is read after
            // toneGroup has been placed or hidden. Example with the sample option chosen: default
            // 0, tone 1, standard 2, sample 3, so sampleGroup goes in at 4.
            visible = (selectable == this.toneCue);
            TitledScreen.placeAtIndex(visible, this.cueGroup, this.toneGroup,
                visible ? this.cueGroup.indexOf(this.toneCue) + 1 : 0);
            visible = (this.sampleCue != null && selectable != null
                && selectable == this.sampleCue);
            TitledScreen.placeAtIndex(visible, this.cueGroup, this.sampleGroup,
                visible ? this.cueGroup.indexOf(this.sampleCue) + 1 : 0);
        }
        else if (source == this.vibrateBox) {
            boolean visible = this.vibrateBox.isChecked();
            // While the vibrate group is shown, blinkBox moves down one place; the blink index is
            // read fresh with indexOf, so its group still lands right after blinkBox.
            placeInMenu(visible, this.vibrateGroup, visible ? this.indexOf(this.vibrateBox) + 1 : 0);
        }
        else if (source == this.blinkBox) {
            boolean visible = this.blinkBox.isChecked();
            placeInMenu(visible, this.blinkGroup, visible ? this.indexOf(this.blinkBox) + 1 : 0);
        }
    }

    /**
     * Ends the preview if there is one and forgets it, so a second call does nothing.
     */
    private void stopCurrentCue() {
        if (this.currentCue == null) return;
        this.currentCue.stopPlayback();
        this.currentCue = null;
    }
    
    /**
     * Command 1 stops the preview, registers the built cue and refreshes NotificationListForm. Command -1
     * only stops the preview and refreshes it.
     */
    protected final void onCommand(int type) {
    	super.onCommand(type);
        switch (type) {
            case 1:
                stopCurrentCue();
                // buildCue reads the fields as they stand now, so what is registered is what the
                // form shows, not the last preview.
                NotificationRegistry.getInstance().register(buildCue());
                NotificationListForm.getInstance().refreshState();
                break;
            case -1:
                stopCurrentCue();
                NotificationListForm.getInstance().refreshState();
                break;
        }
    }

    /**
     * Selects the first row whose text matches title, a match being Packet.compareStrings
     * returning 1. A blank title returns before anything changes, keeping the current row; a
     * non-blank title with no match leaves no row selected.
     */
    private void selectSample(String title) {
        if (CommonUtils.isBlank(title, false)) return;
        if (this.sampleCue == null) return;
        this.sampleList.clearSelection();
        int sampleCount = sampleList.items.size();
        for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex++) {
            AlertTypeButton sampleRow = (AlertTypeButton)this.sampleList.getItem(sampleIndex);
            if (sampleRow == null) continue;
            if (Packet.compareStrings(title, sampleRow.getText()) != 1) continue;
            this.sampleList.setSelectedIndex(sampleIndex);
            break;
        }
    }
}
