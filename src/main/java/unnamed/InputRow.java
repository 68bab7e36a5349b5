/*
 * Lays out a row with a Button in the centre and a non-focusable label on the east side. setStyle
 * restyles both children together: a trimmed, case-insensitive "label" gives Label children on a
 * Container, and any other style gives LabelButton children on a Button. The Button is the lead in
 * both cases; until both children exist, the style goes straight to the group.
 */
package unnamed;

public final class InputRow extends ItemGroup {
	ListLabel sideLabel;
	Button centerField;
	public InputRow(String label) {
		super(new BorderLayout());
		this.sideLabel = null;
		this.centerField = null;
		this.sideLabel = new ListLabel();
		this.sideLabel.focusable = false;
		this.add("East", this.sideLabel);
		this.centerField = new Button(label);
		Packet.applyToComponent(this.centerField, "align", new Integer(1));
		this.add("Center", this.centerField);
		this.setStyle("Button");
	}
	public final void setCenterText(String text) {
		this.centerField.setText(text);
	}
	public final void setCenterListener(ActionListener lsnr) {
		this.centerField.addListener(lsnr);
	}
	public final void setStyle(String style) {
		if(this.sideLabel != null && this.centerField != null) {
			if(!CommonUtils.isBlank(style, false) && style.trim().toLowerCase().equals("label")) {
				this.sideLabel.setStyle("Label");
				this.centerField.setStyle("Label");
				super.setStyle("Container");
				super.setLead(this.centerField);
			} else {
				this.sideLabel.setStyle("LabelButton");
				this.centerField.setStyle("LabelButton");
				super.setStyle("Button");
				super.setLead(this.centerField);
			}
		} else {
			super.setStyle(style);
		}
	}
}
