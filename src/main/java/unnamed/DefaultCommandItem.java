/*
 * A list item that, after its base command handling runs, fires the owning screen's last soft-key
 * command.
 */
package unnamed;

final class DefaultCommandItem extends ListItem {
    private TitledScreen owner;

    DefaultCommandItem(TitledScreen owner, String label) {
        super(label);
        this.owner = owner;
    }

    public final void onCommand(CommandEvent event) {
        super.onCommand(event);
        this.owner.fireLastCommand();
    }
}
