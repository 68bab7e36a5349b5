/*
 * Builds and drives an order screen: showRide rebuilds its content for one order, choosing
 * per-order action buttons, a list of ride choices, or confirm and cancel buttons. onCommand maps
 * each clicked component to a server request, a navigation step or a cache action, always for the
 * order shown last. Two lazily created objects share this class, the plain instance and the ride
 * instance, and isRide tells them apart only by identity. Buttons and items are created on first
 * use, reused, and register this form as their listener, so dispatch compares event sources by
 * reference. The choice items call back into sendChoice, and refresh updates the message counts on
 * the message row.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class OrderForm extends TitledScreen implements ActionListener {

	/**
	 * These keys are matched against menuKeys entries through Packet.compareStrings to decide
	 * which component showRide places.
	 */
	public static String closeItem;

	public static String lateItem;

	public static String mapItem;

	public static String takeOutPassengersItem;

	public static String withPassengersItem;

	public static String arrivedItem;

	public static String routeExtendItem;

	public static String accidentlyItem;

	public static String phoneNumbersItem;

	public static String messagesItem;

	public static String taximeterItem;

	/**
	 * Created on first use by getInstance; the ride instance is a separate object of the same
	 * class.
	 */
	private static OrderForm instance;

	/**
	 * isRide compares against this field, and a match makes showRide build the choice list ending
	 * in a refuse item.
	 */
	private static OrderForm rideInstance;

	/**
	 * Non-focusable multiline label that shows order.summary above the content when showSummary is
	 * true.
	 */
	private InputBase summaryLabel;

	/**
	 * The order passed to the latest showRide, possibly null; onCommand, refresh and sendChoice
	 * all act on it.
	 */
	private Order currentRide;

	private Button closeButton;

	private Button lateButton;

	private Button mapButton;

	private Button takeOutButton;

	private Button withPassengersButton;

	private Button arrivedButton;

	private Button routeExtendButton;

	private Button accidentlyButton;

	/**
	 * Cache of PhoneItem objects, indexed by position among an order's non-blank stops and reused
	 * across showRide calls, so each item registers its listener only once.
	 */
	private Vector phoneItems;

	/**
	 * Group holding the phone items of the current order; it is created with the first phone and
	 * emptied at the start of each rebuild.
	 */
	private ItemGroup phoneList;

	private Button confirmButton;

	private Button cancelButton;

	private Button taximeterButton;

	private InputRow messageItem;

	private ListItem backItem;

	private ListItem takeItem;

	private ListItem refuseItem;

	private ListItem enterNumberItem;

	/**
	 * Ordered keys; their order is the order in which showRide places buttons.
	 */
	private Vector menuKeys;

	static {
		OrderForm.closeItem = "close";
		OrderForm.lateItem = "late";
		OrderForm.mapItem = "map";
		OrderForm.takeOutPassengersItem = "take_out_passangers";
		OrderForm.withPassengersItem = "with_passangers";
		OrderForm.arrivedItem = "arrived";
		OrderForm.routeExtendItem = "route_extend";
		OrderForm.accidentlyItem = "accidently";
		OrderForm.phoneNumbersItem = "phone_numbers";
		OrderForm.messagesItem = "messages";
		OrderForm.taximeterItem = "taximeter";
		OrderForm.instance = null;
		OrderForm.rideInstance = null;
	}

	public OrderForm() {
		super();
		this.summaryLabel = null;
		this.currentRide = null;
		this.closeButton = null;
		this.lateButton = null;
		this.mapButton = null;
		this.takeOutButton = null;
		this.withPassengersButton = null;
		this.arrivedButton = null;
		this.routeExtendButton = null;
		this.accidentlyButton = null;
		this.phoneItems = null;
		this.phoneList = null;
		this.confirmButton = null;
		this.cancelButton = null;
		this.taximeterButton = null;
		this.messageItem = null;
		this.backItem = null;
		this.takeItem = null;
		this.refuseItem = null;
		this.enterNumberItem = null;
		this.menuKeys = null;
		this.setTitle(Application.getInstance().getString(370));
		this.setLayout(new FormLayout(2));
		// Default command labels are cleared here and set again by showRide when no choice list is
		// shown.
		super.suppressRefresh = true;
		this.clearCommandLabels();
		this.forceRefresh(true);
		this.summaryLabel = new InputBase();
		this.summaryLabel.setFocusable(false);
		this.summaryLabel.setMultiline(true);
		this.summaryLabel.setSelectable(false);
		this.summaryLabel.setStyle("Button");
		Packet.applyToComponent(this.summaryLabel, "align", new Integer(1));
		// This default key order fixes the button order; the phone and message keys only take
		// effect for grade 2 orders, and the taximeter key only persists state.
		this.getMenuKeys().removeAllElements();
		this.getMenuKeys().addElement(OrderForm.arrivedItem);
		this.getMenuKeys().addElement(OrderForm.takeOutPassengersItem);
		this.getMenuKeys().addElement(OrderForm.withPassengersItem);
		this.getMenuKeys().addElement(OrderForm.routeExtendItem);
		this.getMenuKeys().addElement(OrderForm.closeItem);
		this.getMenuKeys().addElement(OrderForm.mapItem);
		this.getMenuKeys().addElement(OrderForm.lateItem);
		this.getMenuKeys().addElement(OrderForm.accidentlyItem);
		this.getMenuKeys().addElement(OrderForm.phoneNumbersItem);
		this.getMenuKeys().addElement(OrderForm.messagesItem);
		this.getMenuKeys().addElement(OrderForm.taximeterItem);
		// With currentRide still null this call changes nothing, because refresh needs an order.
		this.refresh(null, null);
	}

	/**
	 * Created lazily so callers can edit the keys before showRide reads them.
	 */
	public final Vector getMenuKeys() {
		if (this.menuKeys == null) {
			this.menuKeys = new Vector();
		}
		return this.menuKeys;
	}

	public static OrderForm getInstance() {
		if (OrderForm.instance == null) {
			OrderForm.instance = new OrderForm();
		}
		return OrderForm.instance;
	}

	/**
	 * The ride instance replaces the constructor's title 370 with 371; only this object makes
	 * isRide return true.
	 */
	public static OrderForm getRideInstance() {
		if (OrderForm.rideInstance == null) {
			OrderForm.rideInstance = new OrderForm();
			OrderForm.rideInstance.setTitle(Application.getInstance().getString(371));
		}
		return OrderForm.rideInstance;
	}

	/**
	 * Rebuilds the whole screen for one order. A null order gives just the action buttons from
	 * menuKeys. The ride instance, or grade 0/1, gives a list of ride choices. Grade 2 gives
	 * action buttons plus phones and messages. Any other grade gives confirm/cancel. showSummary
	 * adds the order summary above the content.
	 */
	public final void showRide(final Order order, final boolean showSummary, final TitledScreen parent) {
		// Everything from the previous order is cleared first: components, focus, command labels
		// and items.
		this.removeAll();
		this.setFocused(null);
		this.fillScreen();
		super.suppressRefresh = true;
		this.clearCommandLabels();
		this.clearItems();
		this.relayout();
		boolean choiceList = false;
		boolean layoutCenter = false;
		boolean rebuildCommands = true;
		int layoutMode = TitledScreen.defaultMode;
		// With no order, each key that names a button places it; phone, message and taximeter keys
		// are ignored, no summary is shown, and currentRide becomes null at the end.
		if (order == null) {
			if (this.menuKeys != null) {
				final Enumeration<String> keys = this.menuKeys.elements();
				while (keys.hasMoreElements()) {
					final String key = keys.nextElement();
					Button component = null;
					// A compareStrings result of 1 counts as a match.
					if (Packet.compareStrings(key, OrderForm.closeItem) == 1) {
						component = this.getCloseButton();
					} else if (Packet.compareStrings(key, OrderForm.mapItem) == 1) {
						component = this.getMapButton();
					} else if (Packet.compareStrings(key, OrderForm.lateItem) == 1) {
						component = this.getLateButton();
					} else if (Packet.compareStrings(key, OrderForm.takeOutPassengersItem) == 1) {
						component = this.getTakeOutButton();
					} else if (Packet.compareStrings(key, OrderForm.withPassengersItem) == 1) {
						component = this.getWithPassengersButton();
					} else if (Packet.compareStrings(key, OrderForm.arrivedItem) == 1) {
						component = this.getArrivedButton();
					} else if (Packet.compareStrings(key, OrderForm.routeExtendItem) == 1) {
						component = this.getRouteExtendButton();
					} else if (Packet.compareStrings(key, OrderForm.accidentlyItem) == 1) {
						component = this.getAccidentlyButton();
					}
					if (component != null) {
						this.placeInMenu(true, component, -1);
					}
				}
			}
		} else {
			if (showSummary) {
				this.summaryLabel.setText(order.summary);
				this.add(this.summaryLabel);
			}
			// choiceList selects the ride-choice list. It also later suppresses the default command
			// labels and keeps rebuildCommands (forceRefresh) false.
			choiceList = this.isRide();
			if (!choiceList) {
				switch (order.grade) {
					case 0:
					case 1: {
						choiceList = true;
						break;
					}
				}
			}
			if (choiceList) {
				// With priority bit 0x2 clear, one entry is listed per take choice. With it set, a
				// reset entry is shown instead.
				if ((order.getPriority() & 0x2) <= 0x0) {
					boolean ownValueAdded = false;
					// Count and values are read from ConfigManager on every call, so configuration
					// changes appear on the next showRide.
					for (int choiceCount = ConfigManager.getInstance().getTakeChoiceCount(), i = 0; i < choiceCount; ++i) {
						final int choice = ConfigManager.getInstance().getTakeChoice(i);
						// All non-positive take choices share a single manual-entry item; ownValueAdded
						// keeps it from being appended twice.
						if (choice <= 0) {
							if (!ownValueAdded) {
								if (this.enterNumberItem == null) {
									this.enterNumberItem = new OwnValueItem(this, Application.getInstance().getString(50));
								}
								this.appendItem(this.enterNumberItem);
								ownValueAdded = true;
							}
						} else {
							this.appendItem(new RideItem(this, CommonUtils.formatCountLabel(choice), choice));
							// Only when the ride choice just added is the sole item, meaning it
							// was the first entry and no manual-entry item came before it, does
							// the plain form insert the back item right after it.
							if (this.itemList.size() == 1 && !this.isRide()) {
								this.appendItem(this.getBackItem());
							}
						}
					}
				} else {
					// Priority bit set: the plain form shows back then take, and the take item
					// sends choice 0 through sendChoice.
					if (!this.isRide()) {
						this.appendItem(this.getBackItem());
					}
					if (this.takeItem == null) {
						this.takeItem = new TakeItem(this, Application.getInstance().getString(373));
					}
					this.appendItem(this.takeItem);
				}
				// The ride instance ends the list with a refuse item, which sends -1; the plain
				// form ends with the back item.
				if (this.isRide()) {
					if (this.refuseItem == null) {
						this.refuseItem = new RefuseItem(this, Application.getInstance().getString(374));
					}
					this.appendItem(this.refuseItem);
				} else {
					this.appendItem(this.getBackItem());
				}
				// Centering depends on display flag 0x8 and applies only to more than two items;
				// take plus refuse on the ride instance gives two items, so layoutCenter stays
				// false.
				layoutMode = 2;
				if (this.itemList.size() > 2) {
					layoutCenter = ((DisplayManager.getInstance().getFlags() & 0x8) > 0x0);
				}
				// Choice lists keep rebuildCommands false and skip the default command labels
				// below.
				rebuildCommands = false;
			} else {
				switch (order.grade) {
					case 0:
					case 1: {
						break;
					}
					// Grade 2 walks the same keys as the null-order case and also places the phone
					// group and the message row.
					case 2: {
						if (this.menuKeys != null) {
							final Enumeration<String> keys = this.menuKeys.elements();
							while (keys.hasMoreElements()) {
								final String key = keys.nextElement();
								Component component = null;
								if (Packet.compareStrings(key, OrderForm.closeItem) == 1) {
									component = this.getCloseButton();
								} else if (Packet.compareStrings(key, OrderForm.mapItem) == 1) {
									component = this.getMapButton();
								} else if (Packet.compareStrings(key, OrderForm.lateItem) == 1) {
									component = this.getLateButton();
								} else if (Packet.compareStrings(key, OrderForm.takeOutPassengersItem) == 1) {
									component = this.getTakeOutButton();
								} else if (Packet.compareStrings(key, OrderForm.withPassengersItem) == 1) {
									component = this.getWithPassengersButton();
								} else if (Packet.compareStrings(key, OrderForm.arrivedItem) == 1) {
									component = this.getArrivedButton();
								} else if (Packet.compareStrings(key, OrderForm.routeExtendItem) == 1) {
									component = this.getRouteExtendButton();
								} else if (Packet.compareStrings(key, OrderForm.accidentlyItem) == 1) {
									component = this.getAccidentlyButton();
								} else if (Packet.compareStrings(key, OrderForm.phoneNumbersItem) == 1) {
									if (this.phoneList != null) {
										// Emptying the group restarts its size at 0, and that size
										// is the cache index used for each stop below.
										this.phoneList.removeAll();
									}
									if (order != null) {
										for (int stopCount = order.getStopCount(), j = 0; j < stopCount; ++j) {
											final String stop = order.getStop(j);
											// Blank stops are skipped and do not take an index;
											// stops "", " 123 ", "456" give phone 0 "123" and
											// phone 1 "456".
											if (!CommonUtils.isBlank(stop, true)) {
												final String number = stop.trim();
												int phoneIndex;
												if (this.phoneList == null) {
													phoneIndex = 0;
												} else {
													// phoneIndex is the number of phones already added in
													// this pass, which is the cache index for this stop.
													phoneIndex = this.phoneList.items.size();
												}
												PhoneItem phoneItem;
												// reuse a previously created phone item where one exists
												if (this.phoneItems != null && phoneIndex < this.phoneItems.size()) {
													phoneItem = (PhoneItem) this.phoneItems.elementAt(phoneIndex);
												} else {
													if (this.phoneItems == null) {
														this.phoneItems = new Vector();
													}
													phoneItem = new PhoneItem();
													// phoneIndex equals phoneItems.size() here, so the
													// new item lands at that same index for reuse on the
													// next call.
													this.phoneItems.addElement(phoneItem);
													phoneItem.addListener(this);
												}
												if (phoneItem != null) {
													phoneItem.setNumber(number);
													// The label is string 372 followed by ": " and the
													// trimmed number.
													phoneItem.setLabel(String.valueOf(Application.getInstance().getString(372)) + ": " + number);
													if (this.phoneList == null) {
														this.phoneList = new ItemGroup(new FormLayout(2));
													}
													this.phoneList.add(phoneItem);
												}
											}
										}
									}
									// With phones, the group goes right after arrivedButton if it
									// is already on the form, otherwise at position 0; with the
									// default key order arrived comes first, so the group follows
									// it. With no phones, placeInMenu gets false and position 0.
									final boolean hasPhones = this.phoneList != null && this.phoneList.items.size() > 0;
									this.placeInMenu(hasPhones, this.phoneList, hasPhones ? (this.contains(this.arrivedButton) ? (this.indexOf(this.arrivedButton) + 1) : 0) : 0);
									// continue skips the generic placement at the bottom of the
									// loop, since the group was already placed.
									continue;
								} else if (Packet.compareStrings(key, OrderForm.messagesItem) == 1) {
									component = this.getMessageItem();
								} else if (Packet.compareStrings(key, OrderForm.taximeterItem) == 1) {
									// The taximeter key places no component; it only calls
									// Order.persist(false).
									Order.persist(false);
								}
								if (component != null) {
									this.placeInMenu(true, component, -1);
								}
							}
						}
						// The message row is placed after the loop even when menuKeys has no
						// messages key.
						this.placeInMenu(true, this.getMessageItem(), -1);
						break;
					}
					// Any other grade shows confirm and cancel, created once and reused, plus the
					// message row.
					default: {
						if (this.confirmButton == null) {
							this.confirmButton = new Button(Application.getInstance().getString(6));
							this.confirmButton.addListener(this);
						}
						this.add(this.confirmButton);
						if (this.cancelButton == null) {
							this.cancelButton = new Button(Application.getInstance().getString(7));
							this.cancelButton.addListener(this);
						}
						this.add(this.cancelButton);
						this.placeInMenu(true, this.getMessageItem(), -1);
						break;
					}
				}
			}
			// Run after the rebuild so the message row, now possibly created, gets this order's
			// counts.
			this.refresh(order, null);
			if (this.isRide()) {
				// The ride instance plays sound 2 each time it shows an order.
				PlaybackController.getInstance().play(2);
			}
		}
		// Strings 0 and 2 label commands 1 and -1; onCommand(int) maps 1 to the focused item and
		// -1 to back.
		if (!choiceList) {
			this.setCommandLabel(Application.getInstance().getString(0), 1);
			this.setCommandLabel(Application.getInstance().getString(2), -1);
		}
		// If nothing got focus during the rebuild, the first group item is added, and focus is set
		// again if fillScreen produced one.
		if (super.focused == null) {
			if (0 < this.getGroup().items.size()) {
				super.addRecursive(this.getGroup().getItem(0));
			}
			this.fillScreen();
			if (super.focused != null) {
				this.setFocused(super.focused);
			}
		}
		this.forceRefresh(rebuildCommands);
		this.applyLayout(layoutMode, layoutCenter, true);
		// currentRide is assigned only here, at the end. onCommand and refresh(null, ...) act on
		// the order shown last.
		this.currentRide = order;
		super.parent = parent;
		super.refreshState();
	}

	/**
	 * Looks the order up by id in ItemCache and always shows its summary.
	 */
	public final void selectRide(final int orderId, final TitledScreen parent) {
		this.showRide(ItemCache.getInstance().find(orderId), true, parent);
	}

	/**
	 * Dispatches by the identity of the event source; a null event or null source does nothing,
	 * and each server request is skipped without notice when there is no connection.
	 */
	public final void onCommand(final CommandEvent itemEvent) {
		Object source = null;
		if (itemEvent == null) {
			return;
		}
		if ((source = itemEvent.source) == null) {
			return;
		}
		// Either the message row or its center field opens the message list for the current order.
		if (this.messageItem != null && (source == this.messageItem || source == this.messageItem.centerField)) {
			MessageListForm.getOrderedInstance().setFolder(this.currentRide, this);
			return;
		}
		if (source == this.mapButton) {
			final SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
			if (connection != null) {
				final Packet packet = Packet.createForRequest(111, this.currentRide);
				// Request 111 carries the form size as "width;height"; a 240 by 320 form sends
				// "240;320".
				packet.group = String.valueOf(this.getWidth()) + ";" + this.getHeight();
				connection.sendMessage(packet);
				packet.reset();
			}
			return;
		}
		if (source == this.lateButton) {
			// The late button opens the late-choice list for this order, with this form as its
			// parent.
			RideListScreen.getInstance().showRides(this.currentRide, this);
			return;
		}
		if (source == this.takeOutButton) {
			final SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
			if (connection != null) {
				final Packet packet = Packet.createForRequest(103, this.currentRide);
				connection.sendMessage(packet);
				packet.reset();
			}
			return;
		}
		if (source == this.withPassengersButton) {
			final SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
			if (connection != null) {
				final Packet packet = Packet.createForRequest(104, this.currentRide);
				connection.sendMessage(packet);
				packet.reset();
			}
			return;
		}
		if (source == this.closeButton) {
			// Close hands the order to ItemCache and then refreshes the status form.
			ItemCache.getInstance().sendItem(this.currentRide);
			StatusForm.getInstance().refreshState();
			return;
		}
		if (source == this.accidentlyButton) {
			final SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
			if (connection != null) {
				final Packet packet = Packet.createForRequest(59, this.currentRide);
				connection.sendMessage(packet);
				packet.reset();
			}
			return;
		}
		if (source == this.routeExtendButton) {
			final SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
			if (connection != null) {
				final Packet packet = Packet.createForRequest(106, this.currentRide);
				connection.sendMessage(packet);
				packet.reset();
			}
			return;
		}
		if (source instanceof PhoneItem) {
			final PhoneItem phoneItem = (PhoneItem) source;
			// A phone item dials only while it belongs to the current phone group.
			if (this.phoneList != null && phoneItem.parent == this.phoneList) {
				DeviceUtil.callPhoneNumber(phoneItem.getNumber());
			}
			return;
		}
		if (source == this.confirmButton) {
			// Confirm exists only in the default branch, which always has an order, so currentRide
			// is non-null here; the order is removed from the cache by id before going back.
			ItemCache.getInstance().remove(this.currentRide.getId());
			this.onCommand(-1);
			return;
		}
		if (source == this.cancelButton) {
			// Cancel purges deleted entries from the cache and then goes back.
			ItemCache.getInstance().purgeDeleted();
			this.onCommand(-1);
			return;
		}
		if (source == this.arrivedButton) {
			final SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
			if (connection != null) {
				final Packet packet = Packet.createForRequest(58, this.currentRide);
				connection.sendMessage(packet);
				packet.reset();
			}
			return;
		}
		if (source == this.taximeterButton) {
			Order.persist(true);
		}
	}

	/**
	 * Returns -2 when no order is shown.
	 */
	public final int getCurrentRideId() {
		if (this.currentRide == null) {
			return -2;
		}
		return this.currentRide.getId();
	}

	private boolean isRide() {
		if (this == OrderForm.rideInstance) {
			return true;
		}
		return false;
	}

	/**
	 * After the superclass handles the command, -1 navigates back and 1 re-dispatches the focused
	 * component, so the select key acts like clicking it.
	 */
	protected final void onCommand(final int commandId) {
		super.onCommand(commandId);
		switch (commandId) {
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

	/**
	 * A null order falls back to currentRide; counts are updated only when the source is null or
	 * MessageDataList and the message row exists.
	 */
	public final void refresh(Order order, final Object source) {
		if (order == null) {
			order = this.currentRide;
		}
		if (order != null && (source == null || source == MessageDataList.getInstance()) && this.messageItem != null) {
			final ListLabel items = this.messageItem.sideLabel;
			items.beginBatch();
			// Slot 0 holds the total count and slot 1 the unread count, or null when there are
			// none: 5 messages with 0 unread give 5 and null, with 2 unread give 5 and 2.
			items.setItemAt(0, new Integer(order.getMessageCount()));
			int limit = -1;
			items.setItemAt(1, ((limit = order.getUnreadCount()) <= 0) ? null : new Integer(limit));
			items.endBatch();
		}
	}

	/**
	 * Each lazy getter creates its button once with its string and registers this form, so the
	 * identity checks in onCommand match it.
	 */
	private Button getCloseButton() {
		if (this.closeButton == null) {
			this.closeButton = new Button(Application.getInstance().getString(375));
			this.closeButton.addListener(this);
		}
		return this.closeButton;
	}

	private Button getLateButton() {
		if (this.lateButton == null) {
			this.lateButton = new Button(Application.getInstance().getString(390));
			this.lateButton.addListener(this);
		}
		return this.lateButton;
	}

	private Button getMapButton() {
		if (this.mapButton == null) {
			this.mapButton = new Button(Application.getInstance().getString(376));
			this.mapButton.addListener(this);
		}
		return this.mapButton;
	}

	private Button getTakeOutButton() {
		if (this.takeOutButton == null) {
			this.takeOutButton = new Button(Application.getInstance().getString(377));
			this.takeOutButton.addListener(this);
		}
		return this.takeOutButton;
	}

	private Button getWithPassengersButton() {
		if (this.withPassengersButton == null) {
			this.withPassengersButton = new Button(Application.getInstance().getString(378));
			this.withPassengersButton.addListener(this);
		}
		return this.withPassengersButton;
	}

	private Button getArrivedButton() {
		if (this.arrivedButton == null) {
			this.arrivedButton = new Button(Application.getInstance().getString(379));
			this.arrivedButton.addListener(this);
		}
		return this.arrivedButton;
	}

	private Button getRouteExtendButton() {
		if (this.routeExtendButton == null) {
			this.routeExtendButton = new Button(Application.getInstance().getString(380));
			this.routeExtendButton.addListener(this);
		}
		return this.routeExtendButton;
	}

	private Button getAccidentlyButton() {
		if (this.accidentlyButton == null) {
			this.accidentlyButton = new Button(Application.getInstance().getString(381));
			this.accidentlyButton.addListener(this);
		}
		return this.accidentlyButton;
	}

	private InputRow getMessageItem() {
		if (this.messageItem == null) {
			this.messageItem = new InputRow(Application.getInstance().getString(310));
			// The form listens through the center listener, which is why onCommand also checks
			// centerField.
			this.messageItem.setCenterListener(this);
		}
		return this.messageItem;
	}

	/**
	 * The back item uses string 2, the same label as the back command.
	 */
	private ListItem getBackItem() {
		if (this.backItem == null) {
			this.backItem = new BackItem(this, Application.getInstance().getString(2));
		}
		return this.backItem;
	}

	/**
	 * Choices come from RideItem and OwnValueItem as minutes, TakeItem as 0 and RefuseItem as -1;
	 * only when sendKeyed succeeds does the plain form refresh the status form.
	 */
	protected final void sendChoice(final int choice) {
		ItemCache.getInstance();
		if (!ItemCache.sendKeyed(this.currentRide, choice)) {
			return;
		}
		if (!this.isRide()) {
			StatusForm.getInstance().refreshState();
		}
	}
}
