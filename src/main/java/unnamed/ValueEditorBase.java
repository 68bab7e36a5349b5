package unnamed;

/**
 * Value editor form is used for entering a single value and a filter
 * comparison bit mask.
 */
public class ValueEditorBase extends Dialog {
    // Label above the value field.
    private Component nameLabel = null;
    
    // A text field for input.
    InputItem valueField = null;
    
    // Label above the comparison check boxes.
    private Component comparisonLabel = null;
    
    // For comparison mode input.
    CheckBox greaterCheck = null;
    /**
     * The checks map to bits 4, 1 and 2. ValueEditorDialog reads their state directly to build the
     * mask.
     */
    CheckBox equalCheck = null;
    CheckBox lessCheck = null;
    
    /**
     * The hint passed as inputHint, when not blank, names the text field's input mode ("123").
     * Each check box starts from one bit of inputFlags, so a mask of 5 checks the bit 4 and bit 1
     * boxes and leaves bit 2 clear.
     */
    public ValueEditorBase(String inputTitle, String inputOK, String inputCancel, String inputHeader, String inputValue, String inputHint, int inputFlags) {
        // Initialize parent component.
        super();
        
        this.setLayout(new FormLayout(2));
        this.setTitle(inputTitle);
        
        super.suppressRefresh = true;
        
        // This is a custom form that handles its commands similar to a dialog.
        // It will only display two options.
        this.clearCommandLabels();
        this.setCommandLabel(inputOK, 1);
        this.setCommandLabel(inputCancel, -1);
        this.forceRefresh(true);
        
        // A blank header is replaced by the generic value label.
        if (CommonUtils.isBlank(inputHeader, false)) {
            inputHeader = Application.getInstance().getString(260) + ":";
        }
        
        // A given header is shown as given.
        nameLabel = new Component();
        nameLabel.setLabel(inputHeader);
        nameLabel.focusable = false;
        this.add(nameLabel);
        
        // Allow only one line.
        valueField = new InputItem();
        valueField.setText(inputValue);
        valueField.setMultiline(false);
        
        // Only 5 characters are allowed.
        valueField.setMaxLength(5);
        // With five characters, "12.50" fits but "123.45" does not.
        valueField.setEditable(true);
        valueField.focusable = true;
        if (nameLabel != null) {
            valueField.label = nameLabel;
        }
        
        if (CommonUtils.isBlank(inputHint, false) == false) {
            valueField.setModeLabel(inputHint);
        }
        
        valueField.setTraversable(false);
        
        // Add the field to this panel.
        this.add(valueField);
        
        // Set the label on top of the check boxes.
        comparisonLabel = new Component();
        comparisonLabel.setLabel(Application.getInstance().getString(261) + ":");
        comparisonLabel.focusable = false;
        this.add(comparisonLabel);
        
        greaterCheck = new CheckBox();
        greaterCheck.setLabel(Application.getInstance().getString(262));
        greaterCheck.focusable = true;
        // Set flag state.
        greaterCheck.setChecked((inputFlags & 4) > 0);
        this.add(greaterCheck);
        equalCheck = new CheckBox();
        equalCheck.setLabel(Application.getInstance().getString(263));
        equalCheck.focusable = true;
        // Set flag state.
        equalCheck.setChecked((inputFlags & 1) > 0);
        this.add(equalCheck);
        lessCheck = new CheckBox();
        lessCheck.setLabel(Application.getInstance().getString(264));
        lessCheck.focusable = true;
        // Set flag state.
        lessCheck.setChecked((inputFlags & 2) > 0);
        this.add(lessCheck);
    }
}
