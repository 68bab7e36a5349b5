package unnamed;

/**
 * A theme read from a resource file. Its check images ([0] unchecked, [1] checked) replace the
 * drawn check box when the file names them.
 */
public final class ThemeImpl extends Theme {
	public Bitmap[] checkImages;
}
