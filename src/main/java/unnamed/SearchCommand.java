package unnamed;

final class SearchCommand extends ListItem {

    SearchCommand(SectorListForm owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    /**
     * Moves the screen to the owner's search title bar.
     */
    public final void onAction(CommandEvent evt) {
        super.onAction(evt);
        TitledScreen.show(this.owner.titleBar2);
    }

    private SectorListForm owner = null;
}
