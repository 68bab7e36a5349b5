package unnamed;

/**
 * Opens the editor of the current screen's focused text input. It does nothing when focus is on
 * anything else.
 */
final class EditCommandItem extends ListItem {
    EditCommandItem(String label) {
        super(label);
    }

    public final void onCommand(CommandEvent event) {
        super.onCommand(event);
        TitledScreen current = TitledScreen.getCurrent();
        Component focused;
        if (current != null && (focused = current.getFocused()) != null && (focused instanceof InputBase) && ((InputBase) focused).isTextInput()) {
            TitledScreen.editInput((InputBase) focused);
        }
    }
}
