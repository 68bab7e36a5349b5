package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Default implementation of a button.
 */
public class Button extends Component {
	/**
	 * The ListItem given to the constructor or setItem is also registered here, so it receives
	 * this button's events.
	 */
	private ListenerList listeners = new ListenerList();

	/**
	 * The current button state: 0 for a normal state, 1 for a pressed state,
	 * 2 for an idle state.
	 */
	private int state = 2;

	/** The image to be used when the button is pressed. */
	private Bitmap pressedImage;

	/** The image to be used in the normal state. */
	private Bitmap normalImage;

	/** The associated item. */
	private ListItem item;

	/**
	 * Constructs a new button with empty label and no images.
	 * @see         #Button(String)
	 */
	public Button() {
		this("");
	}

	/**
	 * Constructs a new button with the given label and no images.
	 * @param label     the label of the button
	 * @see #Button(String, Bitmap)
	 */
	public Button(final String label) {
		this(label, null);
	}

	/**
	 * Constructs a new button from the given item.
	 * @param item      the 'ListItem' that is used as a source for text,
	 * image and visibility
	 */
	public Button(ListItem item) {
		// The item must be non-null; its onCommand then gets every click of this button.
		this(item.label, item.icon);
		addListener(item);
		this.item = item;
		setVisible(item.visible);
		// Clears both state images, so getCurrentImage falls back to the item icon in every state.
		reset();
	}

	/**
	 * Clears both button images and refreshes the layout.
	 */
	private void reset() {
		normalImage = null;
		markChanged(true);
		updateLayout();
		repaint();
		markChanged(true);
		updateLayout();
		repaint();
		pressedImage = null;
		markChanged(true);
		updateLayout();
		repaint();
	}

	/**
	 * Sets the item for this button. The previous item is removed from the
	 * listeners.
	 * @param item      the new item
	 */
	public final void setItem(final ListItem item) {
		// The old item is removed first, so only the current item listens. The new item must be
		// non-null.
		if (this.item != null) {
			listeners.remove(this.item);
		}
		this.item = item;
		setText(item.label);
		setImage(item.icon);
		setVisible(this.item.visible);
		reset();
		addListener(item);
	}

	/**
	 * Constructs a button with the given label text and image.
	 * @param label     the label of the button
	 * @param image     the image of the button
	 */
	public Button(final String label, final Bitmap image) {
		super(label);
		setStyle("Button");
		interactive = true;
		setImage(image);
		// The same image serves every state until reset clears the state images.
		pressedImage = image;
		normalImage = image;
	}

	final void focusGained() {
		super.focusGained();
		// A button that is pressed while it gains focus stays pressed.
		if (state != 1) {
			state = 0;
		}
	}

	final void focusLost() {
		super.focusLost();
		state = 2;
	}

	/**
	 * Sets the button to an idle state.
	 */
	final void setIdle() {
		state = 2;
	}

	/**
	 * Returns the pressed image.
	 * @return          the pressed image
	 */
	public final Bitmap getPressedImage() {
		return pressedImage;
	}

	/**
	 * Returns the normal image.
	 * @return          the normal image
	 */
	public final Bitmap getNormalImage() {
		return normalImage;
	}

	final void updateLayout() {
		super.updateLayout();

		// Stretched images follow the button size, so a layout change must also relayout the
		// container.
		if (((pressedImage != null)
				&& pressedImage.isStretched())
				|| ((normalImage != null)
				&& normalImage.isStretched())) {
			final Container parent = getParent();
			if (parent != null)
				parent.requestLayout(this);
		}
	}

	/**
	 * Adds the given listener to the listeners of the button.
	 * @param listener  a command listener
	 */
	public final void addListener(final ActionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Returns the current image.
	 * @return          the current image
	 */
	public final Bitmap getCurrentImage() {
		Bitmap result = image;
		validateState();
		// The normal image shows only while the button is focused; in the idle state, and in state
		// 0 without focus, the plain image is used.
		switch (state) {
		case 0:
			result = (Input.getInstance()
					.isFocused(this)
					? ( (normalImage == null)
							? image
							: normalImage )
					: result );
			break;
		case 1:
			result = (pressedImage == null
					? image
							: pressedImage);
			break;
		default:
			break;
		}
		return result;
	}

	public final void press() {
		state = 1;
		repaint();
	}

	/** Fires a click without pointer coordinates. */
	public final void click() {
		fireClick(-1, -1);
	}

	/** Actual execution of click action. */
	public void fireClick(int x, int y) {
		// Leaving state 1 first means a later mouse release cannot fire this click again.
		state = 0;
		super.performAction();
		if (item != null) {
			final CommandEvent ce = new CommandEvent(item);
			listeners.fire(ce);
			final Container parent;
			// The container handles the item command only when no listener consumed the event.
			if (! (ce.consumed) && (parent = getParent()) != null)
				parent.handleCommand(item);
		}
		else
			listeners.fire(new CommandEvent(this, (char)0));
		final Input input = Input.getInstance();
		if (input.isFeedbackEnabled()) {
			input.playFeedback("press");
		}
		repaint();
	}

	/**
	 * Presses the button when the key maps to game action FIRE.
	 */
	public final void onKeyDown(final int key) {
		if (Input.getInstance().getGameAction(key) == Canvas.FIRE) {
			press();
		}
	}

	/**
	 * Fires a click when the key maps to game action FIRE and pressed this button, so the release
	 * of a key that opened another screen does not click that screen's button.
	 */
	public final void onKeyUp(final int key) {
		if (Input.getInstance().getGameAction(key) == Canvas.FIRE && state == 1) {
			fireClick(-1, -1);
		}
	}

	/**
	 * Empty.
	 */
	public final void onKeyRepeat(final int key) {}

	/**
	 * Presses and releases the button.
	 */
	protected final void cancelPress() {
		press();
		fireClick(-1, -1);
	}

	/**
	 * True.
	 */
	protected final boolean canFocus() {
		return true;
	}

	public final void onTouchStart(
			final int[] xIndices,
			final int[] yIndices) {
		releasePointer();
	}

	public final void onTouchEnd(
			final int[] xIndices,
			final int[] yIndices) {
		releasePointer();
	}

	/**
	 * Presses the button and registers it with its container.
	 */
	public final void onMousePress(final int x, final int y) {
		capturePointer();
		dragged = false;
		press();
		final Container parent = getParent();
		if (parent != null) {
			// The container's pressed-button list is created on first use.
			if (parent.pressedButtons == null)
				parent.pressedButtons = new Vector();
			parent.pressedButtons.addElement(this);
		}
	}

	/**
	 * Unregisters the button from its container and fires a click if the
	 * button is pressed.
	 */
	public final void onMouseRelease(final int x, final int y) {
		final Container parent = getParent();
		if ((parent != null)
				&& (parent.pressedButtons != null))
			parent.pressedButtons.removeElement(this);
		// Any drag moves the button out of state 1, so releasing after a drag fires no click.
		if (state == 1) {
			fireClick(x, y);
		}
	}

	/**
	 * Updates the button state from the focus.
	 */
	protected final void refreshState() {
		if (Input.getInstance().isFocused(this)) {
			state = 0;
		} else {
			state = 2;
		}
		repaint();
	}

	/**
	 * Updates the button state from the focus before calling
	 * super.onMouseDrag(x, y).
	 */
	public final void onMouseDrag(final int x, final int y) {

		// A drag while focused returns the button to state 0; a drag without focus makes it idle.
		// Either way the pending click is cancelled.
		final boolean hasFocus = Input.getInstance().isFocused(this);

		if (hasFocus) {
			if (state != 0) {
				state = 0;
				repaint();
			}
		} else {
			state = 2;
			repaint();
		}

		super.onMouseDrag(x, y);
	}

	/**
	 * Lets the current theme attach this button to the given visitor.
	 * @param  visitor  the visitor
	 */
	public void attachTo(final Visitor visitor) {
		getSkin().getCurrent().attach(visitor, this);
	}

	protected Painter createRenderer() {
		return getSkin().getCurrent().createPainter(this);
	}

	/**
	 * Returns button specific style.
	 * @return  Button specific style.
	 */
	protected final Style getStyle() {
		return getStyleSheet().buttonStyle;
	}

	/**
	 * True if this button is pressed, false otherwise.
	 * @return  True if this button is pressed, false otherwise.
	 */
	final boolean isPressed() {
		return (state == 1 ? true : false);
	}

	/**
	 * Returns associated item.
	 * @return          current 'ListItem'
	 * @see             #setItem(ListItem)
	 */
	public final ListItem getItem() {
		return item;
	}

	/**
	 * Always throws; check boxes override it.
	 */
	public boolean isChecked() {
		throw new RuntimeException();
	}

	public final void setDisplayMode(final int mode) {
		super.setDisplayMode(mode);
		getRenderer().setDisplayMode(mode);
	}

	/**
	 * A stretched, fully opaque image for the current state makes the button opaque even when the
	 * base component is not.
	 */
	public final boolean isOpaque() {
		boolean result = super.isOpaque();
		validateState();
		switch(state) {
		case 0:
			result = (((normalImage != null)
					&& normalImage.isStretched()
							&& normalImage.isFullyOpaque())
							|| result)
							? true
									: false;
			break;
		case 1:
			result = (((pressedImage != null)
					&& pressedImage.isStretched()
							&& pressedImage.isFullyOpaque())
							|| result)
							? true
									: false;
			break;
		default:
			break;
		}
		return result;
	}

	public boolean isOppositeSide() {
		return false;
	}
}
