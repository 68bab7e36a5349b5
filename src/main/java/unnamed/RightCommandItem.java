package unnamed;

/**
 * Drawn right soft key. Selecting it sends command id 1 to the owner.
 */
final class RightCommandItem extends ListItem {
    private TitledScreen owner;

    RightCommandItem(TitledScreen titledScreen, String label) {
        super(label);
        this.owner = titledScreen;
    }

    public final void onCommand(CommandEvent event) {
        super.onCommand(event);
        this.owner.onCommand(1);
    }
}
