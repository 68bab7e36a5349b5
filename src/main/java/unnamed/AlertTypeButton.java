/*
 * A radio button that stores an alert type, labels itself with the type's localized name, and
 * reports the type upper-cased, or "" when blank.
 */
package unnamed;

public final class AlertTypeButton extends RadioButton {

    public final String getText() {
        if (CommonUtils.isBlank(this.text, false)) {
            return "";
        }
        return this.text.toUpperCase();
    }

    public final void setText(String s) {
        this.text = s;
        this.setLabel(DeviceUtil.localizeAlertType(s));
    }

    private String text = null;
}
