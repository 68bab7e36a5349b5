package unnamed;

/**
 * Height, width, spacing and painter heights are pinned to TitledScreen.titleHeight, whatever is
 * passed in, and scrolling stays off. titleHeight is read on every call, so changing it affects
 * existing labels.
 */
final class TitleLabelStyle extends Component {
    public final int getPreferredHeight() {
        return TitledScreen.titleHeight;
    }

    public final int getWidth() {
        return TitledScreen.titleHeight;
    }

    public final void setHeight(int i) {
        super.setHeight(TitledScreen.titleHeight);
    }

    public final void setSpacing(int i) {
        super.setSpacing(TitledScreen.titleHeight);
    }

    public final void styleItem(Painter listItemPainter) {
        if (listItemPainter != null) {
            listItemPainter.height = TitledScreen.titleHeight;
        }
        super.styleItem(listItemPainter);
    }

    public final void styleItemAt(Painter listItemPainter) {
        if (listItemPainter != null) {
            listItemPainter.height = TitledScreen.titleHeight;
        }
        super.styleItemAt(listItemPainter);
    }

    public final void setScrollable(boolean z) {
        super.setScrollable(false);
    }

    protected final Painter createStyledItem() {
        Painter createStyledItem = super.createStyledItem();
        if (createStyledItem != null) {
            createStyledItem.height = TitledScreen.titleHeight;
        }
        return createStyledItem;
    }

    public final Painter createDefaultItem() {
        Painter createDefaultItem = super.createDefaultItem();
        if (createDefaultItem != null) {
            createDefaultItem.height = TitledScreen.titleHeight;
        }
        return createDefaultItem;
    }
}
