/*
 * An input field that, while its text is blank, paints string resource 16 plus "..." in grey at
 * the text position as a placeholder.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SearchBar extends InputItem {

	SearchBar() {
        super();
	}

	protected final void paint(Visitor g) {
        super.paint(g);
        if (CommonUtils.isBlank(this.getText(), false)) {
            // light grey placeholder text
            g.setColor(13421772);
            g.drawString(Application.getInstance().getString(16) + "...", this.getTextX(), this.getTextY(), Graphics.TOP | Graphics.LEFT);
        }
	}

}
