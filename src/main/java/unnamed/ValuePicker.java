package unnamed;

/**
 * Passes the sector chosen in a SectorListForm to the configuration panel.
 */
final class ValuePicker extends SectorListForm {
    // Reference to the configuration panel.
    private final FilterListForm panel;
    
    // The field identifier.
    private final FilterItem item;
    
    /**
     * Instantiates a ValuePicker object bound to the given FilterListForm object.
     * 
     * @param parentPanel the configuration panel; this should not be null
     * @param targetItem the field identifier
     */
    ValuePicker(FilterListForm parentPanel, FilterItem targetItem) {
        super();
        // Record reference to the configuration panel.
        panel = parentPanel;
        item = targetItem;
    }
    
    /**
     * Passes the chosen sector to applyIntValue for the item this picker was opened for.
     */
    public final void requestSector(int targetSector) {
        panel.applyIntValue(targetSector, item);
    }
    
    protected final void onCommand(int commandID) {
        switch (commandID) {
        // Command -1 only redraws the panel; the base handler does not run for it.
        case -1:
            // Allow the assigned command to cancel value selection.
            panel.updateVisible(false);
            return;
        default:
        }
        
        super.onCommand(commandID);
    }
}
