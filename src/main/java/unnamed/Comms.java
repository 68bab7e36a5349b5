package unnamed;

import java.util.Vector;

/**
 * Communication screen: one call button per dispatcher phone from the server configuration
 * ("p" group), and the message forms for the dispatcher and for another driver. Back returns to
 * the main menu.
 */
public final class Comms extends TitledScreen implements ActionListener
{
	private static Comms instance = null;

	private Button dispatcherCommand = null;

	private Button driverCommand = null;

	/** Phone buttons, reused by position when the screen is rebuilt. */
	private Vector phoneItems = null;

	public Comms()
	{
		setTitle(Application.getInstance().getString(190));
		setLayout(new FormLayout(2));

		this.suppressRefresh = true;
		clearCommandLabels();
		setCommandLabel(Application.getInstance().getString(0), 1);
		setCommandLabel(Application.getInstance().getString(2), -1);
		forceRefresh(true);

		this.dispatcherCommand = new Button(Application.getInstance().getString(192));
		this.dispatcherCommand.focusable = true;
		this.dispatcherCommand.addListener(this);

		this.driverCommand = new Button(Application.getInstance().getString(193));
		this.driverCommand.focusable = true;
		this.driverCommand.addListener(this);
	}

	public static Comms getInstance()
	{
		if (instance == null)
			instance = new Comms();
		return instance;
	}

	/**
	 * Rebuilds the buttons, so the phone list follows the latest configuration, and shows the
	 * screen. Entries without a number get no button.
	 */
	public final void refreshState()
	{
		removeAll();

		if (this.phoneItems == null)
			this.phoneItems = new Vector();

		ConfigManager config = ConfigManager.getInstance();
		int count = config.getPhoneCount();
		int used = 0;
		for (int i = 0; i < count; i++)
		{
			PrefixedName phone = config.getPhone(i);
			if (CommonUtils.isBlank(phone.getNumber(), true))
				continue;

			PhoneItem item;
			if (used < this.phoneItems.size())
			{
				item = (PhoneItem) this.phoneItems.elementAt(used);
			}
			else
			{
				item = new PhoneItem();
				item.focusable = true;
				item.addListener(this);
				this.phoneItems.addElement(item);
			}
			used++;

			// The label reads like "<call dispatcher> (description): number".
			item.setNumber(phone.getNumber());
			item.setLabel(Application.getInstance().getString(194) + phone.toString());
			add(item);
		}

		add(this.dispatcherCommand);
		add(this.driverCommand);

		super.refreshState();
	}

	public final void onCommand(CommandEvent e)
	{
		if (e == null)
			return;

		Object source = e.source;

		if (source == this.dispatcherCommand)
		{
			MessageSendForm.getDispatcherInstance().refreshState();
			return;
		}

		if (source == this.driverCommand)
		{
			MessageSendForm.getDriverInstance().refreshState();
			return;
		}

		if (source instanceof PhoneItem)
		{
			DeviceUtil.callPhoneNumber(((PhoneItem) source).getNumber());
		}
	}

	protected final void onCommand(int cmd)
	{
		super.onCommand(cmd);

		switch (cmd)
		{
		case 1:
			onCommand(new CommandEvent(this.focused));
			break;
		case -1:
			MainMenu.getInstance().updateVisible(false);
			break;
		}
	}
}
