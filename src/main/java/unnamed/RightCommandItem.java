/*
 * A list item that, after its base command handling, sends the right soft-key id 1 to its owning
 * screen.
 */
package unnamed;

final class RightCommandItem extends ListItem {
    private TitledScreen owner;

    RightCommandItem(TitledScreen owner, String label) {
        super(label);
        this.owner = owner;
    }

    public final void onCommand(CommandEvent event) {
        super.onCommand(event);
        this.owner.onCommand(1);
    }
}
