/*
 * Holds a mode, count, numeric value and label for an item; the numeric setters parse strings with
 * CommonUtils, while setLabel stores its argument as given, null included.
 */
package unnamed;

public final class ItemOptions {
	int mode = 0;
	int count = 1;
	double value = 0;
	String label = null;

	public ItemOptions() {
		super();
		resetOptions();
	}
	private void resetOptions() {
		mode = 0;
		count = 1;
		value = 0;
		label = null;
	}
	public final void setMode(String str) {
		mode = CommonUtils.parseInt(str, 0);
	}
	public final void setCount(String str) {
		count = CommonUtils.parseInt(str, 1);
	}
	public final void setValue(String str) {
		value = CommonUtils.parseDouble(str, 0);
	}
	public final void setLabel(String label) {
		this.label=label;
	}
}
