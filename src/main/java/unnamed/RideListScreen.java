/*
 * Shows the configured late choices plus at most one numeric field, and sends the chosen number of
 * minutes for a given order as request 108. showRides rebuilds the content and records the order
 * and parent; onCommand sends the picked value and navigates back. The select command routes the
 * focused component through the same onCommand path.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * Singleton list of late choices. Picking one sends request 108 for the current order, then goes
 * back.
 */
public final class RideListScreen extends TitledScreen implements ActionListener {

	private static RideListScreen instance;

	/**
	 * The order given to the latest showRides; onCommand sends request 108 for it.
	 */
	private Order currentRide;

	/**
	 * Cached choice items, reused across calls so listeners are added only once per item.
	 */
	private Vector rideItems;

	private InputItem numberField;

	static {
		RideListScreen.instance = null;
	}

	/**
	 * Command labels are set once here, since showRides never clears them.
	 */
	public RideListScreen() {
		super();
		this.currentRide = null;
		this.rideItems = null;
		this.numberField = null;
		this.setTitle(Application.getInstance().getString(390));
		this.setLayout(new FormLayout(2));
		super.suppressRefresh = true;
		this.clearCommandLabels();
		this.setCommandLabel(Application.getInstance().getString(0), 1);
		this.setCommandLabel(Application.getInstance().getString(2), -1);
		this.forceRefresh(true);
	}

	public static RideListScreen getInstance() {
		if (RideListScreen.instance == null) {
			RideListScreen.instance = new RideListScreen();
		}
		return RideListScreen.instance;
	}

	public final void showRides(final Order currentRide, final TitledScreen parent) {
		this.removeAll();
		this.setFocused(null);
		if (this.rideItems == null) {
			this.rideItems = new Vector();
		}
		boolean fieldAdded = false;
		final int choiceCount = ConfigManager.getInstance().getLateChoiceCount();
		final int cachedCount = this.rideItems.size();
		for (int i = 0; i < choiceCount; ++i) {
			final int choice = ConfigManager.getInstance().getLateChoice(i);
			// Every non-positive size shares one number field; fieldAdded keeps it from being added twice.
			if (choice <= 0) {
				if (!fieldAdded) {
					if (this.numberField == null) {
						this.numberField = new InputItem();
						this.numberField.setEditable(true);
						this.numberField.setConstraints(TextField.NUMERIC);
						this.numberField.setModeLabel("123");
					}
					// The field gets focus only if no earlier entry already has it.
					this.add(this.numberField);
					if (super.focused == null) {
						this.setFocused(this.numberField);
					}
					fieldAdded = true;
				}
			} else {
				RideEntryItem item = null;
				if (i < cachedCount) {
					item = (RideEntryItem) this.rideItems.elementAt(i);
				}
				if (item == null) {
					item = new RideEntryItem(CommonUtils.formatCountLabel(choice));
					item.addListener(this);
					item.setMinutes(choice);
					this.rideItems.addElement(item);
				} else if (item.getMinutes() != choice) {
					item.setMinutes(choice);
					item.setLabel(CommonUtils.formatCountLabel(choice));
				}
				this.add(item);
				if (super.focused == null) {
					this.setFocused(item);
				}
			}
		}
		// The order is recorded only after the list is rebuilt.
		this.currentRide = currentRide;
		super.parent = parent;
		super.refreshState();
	}

	public final void onCommand(final CommandEvent itemEvent) {
		Object o = null;
		if (itemEvent == null) {
			return;
		}
		if ((o = itemEvent.source) == null) {
			return;
		}
		// Minutes come from the item or are parsed from the field; unparsable text parses as 0, so
		// "abc" or "0" sends nothing and the screen stays open.
		if (o instanceof RideEntryItem || o == this.numberField) {
			int n = 0;
			if (o instanceof RideEntryItem) {
				n = ((RideEntryItem) o).getMinutes();
			} else if (this.numberField != null && o == this.numberField) {
				n = CommonUtils.parseInt(this.numberField.getText(), 0);
			}
			if (n <= 0) {
				return;
			}
			final SocketSession session = ConfigManager.getInstance().getSession().getConnection();
			if (session != null) {
				final Packet packet = Packet.createForRequest(108, this.currentRide);
				packet.group = Integer.toString(n);
				session.sendMessage(packet);
				packet.reset();
			}
			// Back is taken after any positive value, even when no connection existed and nothing
			// was sent.
			this.onCommand(-1);
		}
	}

	/**
	 * Same command mapping as OrderForm: -1 goes back, 1 clicks the focused component.
	 */
	protected final void onCommand(final int n) {
		super.onCommand(n);
		switch (n) {
			case -1: {
				this.navigateBack();
				return;
			}
			case 1: {
				this.onCommand(new CommandEvent(super.focused));
				break;
			}
		}
	}
}
