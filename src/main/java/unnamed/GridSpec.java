/*
 * Holds grid columns and rows, both starting at 1, and spacing starting at 0, each set by parsing
 * a string through CommonUtils.
 */
package unnamed;

public final class GridSpec {
	int columns = 1;
	int rows = 1;
	double spacing = 0;

	public GridSpec() {
		super();
		resetGrid();
	}
	private void resetGrid() {
		columns = 1;
		rows = 1;
		spacing = 0;
	}
	public final void setColumns(String str) {
		columns = CommonUtils.parseInt(str, 1);
	}
	public final void setRows(String str) {
		rows = CommonUtils.parseInt(str, 1);
	}
	public final void setSpacing(String str) {
		spacing = CommonUtils.parseDouble(str, 0);
	}
}
