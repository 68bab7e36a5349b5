package unnamed;

final class SearchCommand extends ListItem {

    SearchCommand(SectorListForm owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    /**
     * Moves the focus to the owner's search title bar.
     */
    public final void onCommand(CommandEvent evt) {
        super.onCommand(evt);
        this.owner.setFocused(this.owner.searchBar);
    }

    private SectorListForm owner = null;
}
