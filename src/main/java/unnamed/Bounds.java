/*
 * Holds a threshold and a margin, both zero at construction, each set by parsing a string through
 * CommonUtils.
 */
package unnamed;

public final class Bounds {
	double threshold=0;
	double margin=0;

	public Bounds() {
		super();
		resetBounds();
	}
	private void resetBounds() {
		threshold=0;
		margin=0;
	}
	public final void setThreshold(String str) {
		threshold=CommonUtils.parseDouble(str, -1);
	}
	public final void setMargin(String str) {
		margin=CommonUtils.parseDouble(str, 0);
	}
}
