package unnamed;

/**
 * The value editor dialog is used for entering a single decimal floating point
 * value and a filter comparison bit mask, and passes them to the configuration panel.
 */
final class ValueEditorDialog extends ValueEditorBase {
    // Reference to the configuration panel.
    private final FilterListForm panel;
    
    // The field identifier.
    private final FilterItem item;
    
    /**
     * Instantiates a ValueEditorDialog object. The command labels, text fields,
     * and flag state will be set according to values provided as parameters.
     * 
     * @param inputTitle the title label for the dialog
     * @param inputOK the label for command 1
     * @param inputCancel the label for command -1
     * @param inputHeader the field label
     * @param inputValue the current value
     * @param inputHint the label of the text field
     * @param inputFlags the initial flags bit mask
     * @param parentPanel the configuration panel
     * @param targetItem the field identifier
     */
    ValueEditorDialog(String inputTitle, String inputOK, String inputCancel, String inputHeader, String inputValue, String inputHint, int inputFlags, FilterListForm parentPanel, FilterItem targetItem) {
        // Initialize base component.
        super(inputTitle, inputOK, inputCancel, inputHeader, inputValue, inputHint, inputFlags);
        // Record reference to the configuration panel.
        panel = parentPanel;
        item = targetItem;
    }
    
    /**
     * The base handler runs first for every command. Command 1 applies the entry; command -1
     * leaves the stored value unchanged.
     */
    protected final void onCommand(int commandID) {
        super.onCommand(commandID);
        
        switch (commandID) {
        case -1:
            // Allow the assigned command to cancel value selection.
            panel.updateVisible(false);
            return;
        case 1:
            {
                // Apply the entered value and the chosen comparison flags.
                String text = valueField.getText();
                // Builds the mask from the checks: with bits 4 and 1 checked it is 5, and with all
                // three it is 7. The text is parsed and range-checked in applyValue.
                int flags = 0;
                if (greaterCheck.isChecked()) flags = 4;
                if (equalCheck.isChecked()) flags |= 1;
                if (lessCheck.isChecked()) flags |= 2;
                panel.applyValue(text, flags, item);
                return;
            }
        default:
            return;
        }
    }
}
