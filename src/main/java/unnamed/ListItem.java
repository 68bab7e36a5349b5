package unnamed;

/**
 * Default implementation of list item with string data.
 *
 */
public class ListItem implements ActionListener {
	boolean enabled = true;
	public Bitmap icon;
	public String label;
	public boolean visible = true;

	/**
	 * Compared in equals and hashed in hashCode; it is 0 unless given to the constructor.
	 */
	int code;

	/**
	 * Constructs a list item with the given label text.
	 * @param labelText the label text
	 * @see             ListItem
	 */
	public ListItem(final String labelText) {
		label = labelText;
	}

	/**
	 * Constructs a list item with the given label text and image.
	 * @param labelText the label text
	 * @param image     the label image
	 * @see ListItem
	 */
	public ListItem(final String labelText, final Bitmap image) {
		label = labelText;
		icon = image;
	}

	public ListItem(final String labelText, final int labelCode) {
		label = labelText;
		code = labelCode;
	}

	/**
	 * Returns the label text.
	 * @return          the label text
	 * @see             Object
	 */
	public String toString() {
		return label;
	}

	/**
	 * Compares class, label, image and code.
	 * @param another an object
	 * @see         Object
	 */
	public boolean equals(Object another) {
		if (another instanceof ListItem) {
			if ((((ListItem)another).label
					== null)) {
				return ((another == null)
						|| (another.getClass() != this.getClass())
						|| (this.label != null)
						|| (((ListItem)another).icon != this.icon)
						|| (((ListItem)another).code
								!= this.code)
									? false : true);
			}

			return (((another == null)
					|| (another.getClass() != this.getClass())
					|| (! (((ListItem)another).label.equals(this.label)))
					|| (((ListItem)another).icon != this.icon)
					|| (((ListItem)another).code != this.code)
							? false : true ));
		}
		else
			return false;
	}

	/**
	 * Computes the class hash code plus the item code.
	 * @see         Object
	 */
	public int hashCode() {
		return (this.getClass().hashCode()
				+this.code
				);
	}

	/**
	 * Does nothing, so a plain item ignores the commands of the button it is attached to.
	 */
	public void onCommand(final CommandEvent e) {}

}
