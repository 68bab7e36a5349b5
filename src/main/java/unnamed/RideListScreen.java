package unnamed;

import java.util.Vector;

/**
 * Singleton list of detail sizes. Picking one sends request 108 for the current order, then goes
 * back.
 */
public final class RideListScreen extends TitledScreen implements CommandListener2 {

	private static RideListScreen instance;

	private Order currentRide;

	private Vector rideItems;

	private InputItem numberField;

	static {
		RideListScreen.instance = null;
	}

	public RideListScreen() {
		super();
		this.currentRide = null;
		this.rideItems = null;
		this.numberField = null;
		this.setTitle(Application.getInstance().getString(390));
		((Container) this).setLayout(new FormLayout(2));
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
		((Container) this).removeAll();
		this.addItem(null);
		if (this.rideItems == null) {
			this.rideItems = new Vector();
		}
		boolean b = false;
		final int detailSizeCount = ConfigManager.getInstance().getDetailSizeCount();
		final int items = this.rideItems.size();
		// Cached entries are indexed by detail position i, counting the non-positive entries too,
		// so entry i is reused only for the same slot.
		for (int i = 0; i < detailSizeCount; ++i) {
			final int detailSize = ConfigManager.getInstance().getDetailSize(i);
			// Every non-positive size shares one number field; b keeps it from being added twice.
			if (detailSize <= 0) {
				if (!b) {
					if (this.numberField == null) {
						this.numberField = new InputItem();
						this.numberField.setEditable(true);
						this.numberField.setConstraints(2);
						this.numberField.setModeLabel("123");
					}
					((Container) this).add(this.numberField);
					// The first focusable element added becomes the focus when nothing is focused
					// yet.
					if (super.focused == null) {
						this.addItem(this.numberField);
					}
					b = true;
				}
			} else {
				RideEntryItem g = null;
				if (i < items) {
					g = (RideEntryItem) this.rideItems.elementAt(i);
				}
				if (g == null) {
					g = new RideEntryItem(CommonUtils.formatCountLabel(detailSize));
					g.addListener(this);
					g.setMinutes(detailSize);
					this.rideItems.addElement(g);
				} else if (g.getMinutes() != detailSize) {
					g.setMinutes(detailSize);
					g.setLabel(CommonUtils.formatCountLabel(detailSize));
				}
				((Container) this).add(g);
				if (super.focused == null) {
					this.addItem(g);
				}
			}
		}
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
		if (o instanceof RideEntryItem || o == this.numberField) {
			int n = 0;
			if (o instanceof RideEntryItem) {
				n = ((RideEntryItem) o).getMinutes();
			} else if (this.numberField != null && o == this.numberField) {
				// Unparseable field text becomes 0 and is dropped by the check below.
				n = CommonUtils.parseInt(this.numberField.getText(), 0);
			}
			if (n <= 0) {
				return;
			}
			final SocketSession address = ConfigManager.getInstance().getSession().getConnection();
			if (address != null) {
				final Packet forRequest = Packet.createForRequest(108, this.currentRide);
				final String stringValue = Integer.toString(n);
				// The chosen number travels as decimal text in group.
				forRequest.group = stringValue;
				address.sendMessage(forRequest);
				forRequest.reset();
			}
			// Goes back even when no session was available and nothing was sent.
			this.onCommand(-1);
		}
	}

	protected final void onCommand(final int n) {
		super.onCommand(n);
		switch (n) {
			case -1: {
				((TitledScreen) this).navigateBack();
				return;
			}
			case 1: {
				this.onCommand(new CommandEvent(super.focused));
				break;
			}
		}
	}
}
