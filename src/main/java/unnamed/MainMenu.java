/*
 * Builds the main menu as a single shared two-column form. Its buttons are created lazily in
 * showScreen, in the order of the keys list that the constructor fills, and some appear only while
 * their feature is available. Presses arrive either as CommandEvents or as soft-key codes; code 1
 * is turned into an event for the focused component. onCommand then compares the event source by
 * reference against the cached Button fields and sends a session packet, opens another form or
 * asks for confirmation. Because showScreen and onCommand share these fields, a button that was
 * never built cannot match an event.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Menu screen whose buttons are built from the keys list and matched by reference in
 * onCommand.
 */
public final class MainMenu extends TitledScreen implements ActionListener
{
	/**
	 * These are the values stored in the keys list; showScreen compares each list entry against
	 * them with Packet.compareStrings to decide which button to build.
	 */
	public static String SECTOR_OFF = "sector_off";
	public static String SECTOR_ON = "sector_on";
	public static String SECTOR_MOVE_DOWN = "sector_move_down";
	public static String ORDER = "order";
	public static String FILTER = "filter";
	public static String SORT = "sort";
	public static String DANGER = "danger";
	public static String COMMUNICATION = "communication";
	public static String EXIT = "exit";
	public static String SETTINGS = "settings";
	public static String TAXIMETER = "taximeter";
	
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static MainMenu instance = null;
	/**
	 * Each Button stays null until showScreen or its getter first needs it, and is then reused on
	 * every later showScreen, so onCommand's reference checks keep matching the buttons on screen.
	 */
	private Button sectorOnCommand = null;
	private Button sectorOffCommand = null;
	private Button sectorMoveDownCommand = null;

	private Button orderCommand = null;

	private Button filterCommand = null;

	private Button sortCommand = null;

	private Button dangerCommand = null;

	private Button communicationCommand = null;

	private Button exitCommand = null;

	private Button settingsCommand = null;

	private Button taximeterCommand = null;

	/**
	 * The order of this list is the order in which showScreen adds buttons.
	 */
	private Vector keys = null;

	public MainMenu()
	{
		this.setTitle(Application.getInstance().getString(360));
		this.setLayout(new FormLayout(2));
		
		super.suppressRefresh = true;
		this.clearCommandLabels();
		// Soft key 1 gets label string 0 and soft key -1 gets string 2; onCommand(int) maps 1 to
		// activating the focused button and -1 to navigating back.
		this.setCommandLabel(Application.getInstance().getString(0), 1);
		this.setCommandLabel(Application.getInstance().getString(2), -1);

		super.forceRefresh(true);

		// The list is cleared and then refilled in a fixed order, so the constructor sets the
		// default layout of the menu.
		this.getKeys().removeAllElements();
		this.getKeys().addElement(SECTOR_ON);
		this.getKeys().addElement(SECTOR_OFF);
		this.getKeys().addElement(SECTOR_MOVE_DOWN);
		this.getKeys().addElement(ORDER);
		this.getKeys().addElement(COMMUNICATION);
		this.getKeys().addElement(FILTER);
		this.getKeys().addElement(EXIT);
		this.getKeys().addElement(SORT);
		this.getKeys().addElement(DANGER);
		this.getKeys().addElement(SETTINGS);
		this.getKeys().addElement(TAXIMETER);
	}

	/**
	 * Creates the list on first use and returns the same Vector afterwards, so keys changed
	 * through it take effect on the next showScreen.
	 */
	public final Vector getKeys()
	{
		if (this.keys == null)
		{
			this.keys = new Vector();
		}
		return this.keys;
	}
	
	/**
	 * The first button whose reference equals the event source wins; a source that matches no
	 * button does nothing.
	 */
	public final void onCommand(final CommandEvent event)
	{
		// Returning early matters: a null source would otherwise compare equal to any button field
		// that is still null.
		if ( (event == null) || (event.source == null) )
			return;
		
		SocketConnectionDispatcher session = null;
		SocketSession connection = null;
		Packet p = null;
		if (event.source == this.sectorOnCommand)
		{
			// A packet goes out only when both a session and its connection exist, but the status
			// form is refreshed either way. The three sector buttons differ only in the packet
			// code (25, 24, 27).
			if ( (session = ConfigManager.getInstance().getSession()) != null && (connection = session.getConnection()) != null)
			{
				p = Packet.create(25);
				connection.sendMessage(p);
				p.reset();
			}
			StatusForm.getInstance().refreshState();
		}
		else if (event.source == this.sectorOffCommand)
		{
			if ( (session = ConfigManager.getInstance().getSession()) != null && (connection = session.getConnection()) != null)
			{
				p = Packet.create(24);
				connection.sendMessage(p);
				p.reset();
			}
			StatusForm.getInstance().refreshState();
		}
		else if (event.source == this.sectorMoveDownCommand)
		{
			if ( (session = ConfigManager.getInstance().getSession()) != null && (connection = session.getConnection()) != null)
			{
				p = Packet.create(27);
				connection.sendMessage(p);
				p.reset();
			}
			StatusForm.getInstance().refreshState();
		}
		else if (event.source == this.orderCommand)
		{
			// The best order is looked up again at press time. If none is found, the order button
			// is passed to placeInMenu with false and 0, and no form opens.
			final Order bestOrder = ItemCache.getInstance().findBest();
			if (bestOrder == null)
			{
				this.placeInMenu(false, this.orderCommand, 0);
				return;
			}
			OrderForm.getInstance().showRide(bestOrder, false, this);
		}
		else if (event.source == this.filterCommand)
		{
			FilterListForm.getInstance().load(FilterList.getInstance(), this);
		}
		else if (event.source == this.sortCommand)
		{
			ColumnListForm.getInstance().loadOrderSet(SortManager.getInstance(), this);
		}
		else if (event.source == this.dangerCommand)
		{
			final MainMenu mainForm = MainMenu.getInstance();
			// Uses title string 160, message 161 and button labels 3 and 4; accepted is read
			// straight after create returns.
			Dialog checkDialog = Dialog.create(Application.getInstance().getString(160), Application.getInstance().getString(161), Application.getInstance().getString(3), Application.getInstance().getString(4));
			if (checkDialog.accepted)
			{
				// Packet 102 is sent only when the configuration is initialized and a session with
				// a connection exists; the status form is refreshed whenever the dialog was
				// accepted, even if nothing was sent.
				if (ConfigManager.getInstance().isInitialized())
				{
					session = ConfigManager.getInstance().getSession();
					if (session != null && (connection = session.getConnection()) != null)
					{
						p = Packet.create(102);
						connection.sendMessage(p);
						p.reset();
					}
				}
				StatusForm.getInstance().refreshState();
			}
			else
			{
				// When the dialog is declined, showIfActive gets the shared instance rather than
				// this.
				Dialog.showIfActive(checkDialog, mainForm, false);
			}
		}
		else if (event.source == this.communicationCommand)
		{
			Comms.getInstance().refreshState();
		}
		else if (event.source == this.settingsCommand)
		{
			SettingsForm.getInstance().refreshState();
		}
		else if (event.source == this.exitCommand)
		{
			Dialog.confirm(this);
		}
		else if (event.source == this.taximeterCommand)
		{
			// Order.persist(true) only calls DeviceUtil.refresh and returns false, and that result
			// is ignored here.
			Order.persist(true);
		}
	}
	
	public static MainMenu getInstance()
	{
		if (instance == null)
		{
			instance = new MainMenu();
		}
		return instance;
	}
	
	/**
	 * The superclass always runs first. Code -1 then navigates back, and code 1 wraps the focused
	 * component in a CommandEvent and re-enters the event overload, so pressing the select key on
	 * a button has the same effect as activating it.
	 */
	protected final void onCommand(final int commandCode)
	{
		super.onCommand(commandCode);
		switch (commandCode)
		{
		case -1:
			this.navigateBack();
			break;
		case 1:
			this.onCommand(new CommandEvent(this.focused));
			break;
		}
		return;
	}
	
	/**
	 * The keys loop and the fallback after it both use this getter, so they see the same Button
	 * object and the contains check stops it from being added twice.
	 */
	private Button getExitCommand()
	{
		if (this.exitCommand == null)
		{
			this.exitCommand = new Button(Application.getInstance().getString(110));
			this.exitCommand.focusable = true;
			this.exitCommand.addListener(this);
		}
		return this.exitCommand;
	}
	
	/**
	 * Built the same way as the exit button, for the same reason.
	 */
	private Button getSettingsCommand()
	{
		if (this.settingsCommand == null)
		{
			this.settingsCommand = new Button(Application.getInstance().getString(170));
			this.settingsCommand.focusable = true;
			this.settingsCommand.addListener(this);
		}
		return this.settingsCommand;
	}

	/**
	 * Rebuilds the content on each call: it removes all components, adds one button per recognised
	 * key, adds exit and settings if they are still missing, stores the parent and then refreshes.
	 * A key that matches nothing adds nothing.
	 */
	public final void showScreen(final TitledScreen parent)
	{
		this.removeAll();
		
		// keys is read directly rather than through getKeys, so a null list skips the loop and
		// only exit and settings are shown.
		if (this.keys != null)
		{
			Enumeration keyEnum = this.keys.elements();
			
			Button button = null;
			while (keyEnum.hasMoreElements())
			{
				final String key = (String)keyEnum.nextElement();
				// Clearing button for each key stops a key that yields no button from adding the
				// previous key's button again.
				button = null;
				
				if (Packet.compareStrings(key, MainMenu.SECTOR_OFF) == 1)
				{
					if (this.sectorOffCommand == null)
					{
						this.sectorOffCommand = new Button(Application.getInstance().getString(362));
						this.sectorOffCommand.focusable = true;
						this.sectorOffCommand.addListener(this);
					}
					
					button = this.sectorOffCommand;
				}
				else if (Packet.compareStrings(key, MainMenu.SECTOR_ON) == 1)
				{
					if (this.sectorOnCommand == null)
					{
						this.sectorOnCommand = new Button(Application.getInstance().getString(361));
						this.sectorOnCommand.focusable = true;
						this.sectorOnCommand.addListener(this);
					}
					
					button = this.sectorOnCommand;
				}
				else if (Packet.compareStrings(key, MainMenu.SECTOR_MOVE_DOWN) == 1)
				{
					if (this.sectorMoveDownCommand == null)
					{
						this.sectorMoveDownCommand = new Button(Application.getInstance().getString(363));
						this.sectorMoveDownCommand.focusable = true;
						this.sectorMoveDownCommand.addListener(this);
					}
					
					button = this.sectorMoveDownCommand;
				}
				else if (Packet.compareStrings(key, MainMenu.ORDER) == 1)
				{
					// ORDER yields a button only while the cache holds a best order; FILTER and
					// SORT likewise depend on their managers being active or enabled.
					final Order bestOrder = ItemCache.getInstance().findBest();
					if (bestOrder != null)
					{
						if (this.orderCommand == null)
						{
							this.orderCommand = new Button(Application.getInstance().getString(370));
							this.orderCommand.focusable = true;
							this.orderCommand.addListener(this);
						}
						
						button = this.orderCommand;
					}
				}
				else if (Packet.compareStrings(key, MainMenu.FILTER) == 1)
				{
					if (FilterList.getInstance().isActive())
					{
						if (this.filterCommand == null)
						{
							this.filterCommand = new Button(Application.getInstance().getString(250));
							this.filterCommand.focusable = true;
							this.filterCommand.addListener(this);
						}
						
						button = this.filterCommand;
					}
				}
				else if (Packet.compareStrings(key, MainMenu.SORT) == 1)
				{
					if (SortManager.getInstance().isEnabled())
					{
						if (this.sortCommand == null)
						{
							this.sortCommand = new Button(Application.getInstance().getString(240));
							this.sortCommand.focusable = true;
							this.sortCommand.addListener(this);
						}
						
						button = this.sortCommand;
					}
				}
				else if (Packet.compareStrings(key, MainMenu.DANGER) == 1)
				{
					if (this.dangerCommand == null)
					{
						this.dangerCommand = new Button(Application.getInstance().getString(160));
						this.dangerCommand.focusable = true;
						this.dangerCommand.addListener(this);
					}
					
					button = this.dangerCommand;
				}
				else if (Packet.compareStrings(key, MainMenu.COMMUNICATION) == 1)
				{
					if (this.communicationCommand == null)
					{
						this.communicationCommand = new Button(Application.getInstance().getString(190));
						this.communicationCommand.focusable = true;
						this.communicationCommand.addListener(this);
					}
					
					button = this.communicationCommand;
				}
				else if (Packet.compareStrings(key, MainMenu.EXIT) == 1)
				{
					button = this.getExitCommand();
				}
				else if (Packet.compareStrings(key, MainMenu.SETTINGS) == 1)
				{
					button = this.getSettingsCommand();
				}
				else if (Packet.compareStrings(key, MainMenu.TAXIMETER) == 1)
				{
					// TAXIMETER adds no button; it only calls Order.persist(false), and its result
					// is ignored.
					Order.persist(false);
				}
				
				// The contains check keeps a key that appears twice in the list from adding the
				// same Button twice.
				if (button != null && !this.getGroup().contains(button))
				{
					this.add(button);
				}
			}
		}
		
		Button exitButton;
		// Exit and settings are added here when the keys did not already add them, so the menu has
		// both even if they were removed from the list.
		if (!this.getGroup().contains(exitButton = this.getExitCommand()))
		{
			this.add(exitButton);
		}
		
		Button settingsButton;
		if (!this.getGroup().contains(settingsButton = this.getSettingsCommand()))
		{
			this.add(settingsButton);
		}

		this.parent = parent;
		this.refreshState();
	}
}
