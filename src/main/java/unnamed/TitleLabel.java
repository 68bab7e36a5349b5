/*
 * A non-scrolling component pinned to TitledScreen.titleHeight. Its preferred height and reported
 * width both return that value, and setHeight and setSpacing ignore their argument and pass
 * titleHeight instead. Every item painter it styles or creates gets that height, and setScrollable
 * always passes false. TitledScreen creates one lazily as the coloured title label placed in the
 * bottom menu.
 */
package unnamed;

final class TitleLabel extends Component {
    public final int getPreferredHeight() {
        return TitledScreen.titleHeight;
    }

    public final int getWidth() {
        return TitledScreen.titleHeight;
    }

    public final void setHeight(int h) {
        super.setHeight(TitledScreen.titleHeight);
    }

    public final void setSpacing(int gap) {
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

    public final void setScrollable(boolean scrollable) {
        super.setScrollable(false);
    }

    protected final Painter createStyledItem() {
        Painter painter = super.createStyledItem();
        if (painter != null) {
            painter.height = TitledScreen.titleHeight;
        }
        return painter;
    }

    public final Painter createDefaultItem() {
        Painter painter = super.createDefaultItem();
        if (painter != null) {
            painter.height = TitledScreen.titleHeight;
        }
        return painter;
    }
}
