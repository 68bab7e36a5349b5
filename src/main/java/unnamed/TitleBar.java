package unnamed;

final class TitleBar extends InputItem {

	TitleBar() {
        super((byte) 0);
	}

	protected final void paint(Visitor g) {
        super.paint(g);
        // The hint is drawn only over an empty caption, reusing string 16 like the search command.
        if (CommonUtils.isBlank(this.caption, false)) {
            // light grey placeholder text
            g.setColor(13421772);
            g.drawString(Application.getInstance().getString(16) + "...", this.getLayout().computeX(this.margin, 1), this.getLayout().computeY(false, 0), this.getLayout().anchor);
        }
	}

}
