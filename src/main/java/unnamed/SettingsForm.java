/*
 * A settings menu screen, built once on first use through getInstance, shows one button per
 * setting, and each click either opens another screen or runs a short dialog. refreshState
 * rebuilds the list on every call and decides which buttons appear. The login and notifications
 * buttons appear only before ConfigManager is initialized. The sort button appears only after
 * initialization and only when SortManager is enabled. The other buttons always appear. Each
 * button is created on its first use, gets this screen as its listener, and is reused afterwards.
 * The left command turns into a click on the focused button, and back leads to the main menu or
 * the main screen depending on the same initialization flag.
 */
package unnamed;

public final class SettingsForm extends TitledScreen implements ActionListener
{
	private static SettingsForm instance = null;
	private Button loginItem = null;
	private Button sortItem = null;
	private Button memoryCleanItem = null;
	private Button notificationsItem = null;
	private Button orderModeItem = null;
	private Button interfaceItem = null;
	private Button fontItem = null;
	private Button reconnectItem = null;
	private Button updateItem = null;
	private Button themeItem = null;

	public SettingsForm()
	{
		setTitle(Application.getInstance().getString(170));
		setLayout(new FormLayout(2));

		this.suppressRefresh = true;
		clearCommandLabels();
		setCommandLabel(Application.getInstance().getString(0), 1);
		setCommandLabel(Application.getInstance().getString(2), -1);
		forceRefresh(true);
	}

	public static SettingsForm getInstance()
	{
		if (instance == null)
			instance = new SettingsForm();
		return instance;
	}

	public final void onCommand(CommandEvent e)
	{
		if (e == null)
			return;

		// The source is compared by identity with each button field, so only the exact instances
		// created in refreshState are recognised.
		Object source = e.source;

		if (source == this.notificationsItem)
		{
			NotificationListForm.getInstance().refreshState();
			return;
		}

		if (source == this.sortItem)
		{
			ColumnListForm.getInstance().loadOrderSet(SortManager.getInstance(), this);
			return;
		}

		if (source == this.loginItem)
		{
			ProfileEditScreen.getInstance().refreshState();
			return;
		}

		if (source == this.fontItem)
		{
			FontForm.getInstance().refreshState();
			return;
		}

		if (source == this.interfaceItem)
		{
			InterfaceForm.getInstance().refreshState();
			return;
		}

		if (source == this.memoryCleanItem)
		{
			boolean result = false;
			Dialog dlg = null;

			// The purge runs only when the answer is accepted, and it runs before the dialog is
			// handed to showIfActive.
			dlg = Dialog.create(Application.getInstance().getString(120), Application.getInstance().getString(121), Application.getInstance().getString(3), Application.getInstance().getString(4));

			result = dlg.accepted;

			if (result)
			{
				ItemCache.getInstance().purgeDeleted();
				MessageDataList.getInstance().clear();
			}

			Dialog.showIfActive(dlg, this, false);
			return;
		}

		if (source == this.reconnectItem)
		{
			String input = null;

			// The timeout is stored in milliseconds but edited in seconds, and a non-positive
			// value is shown as 0. For example, 30000 ms is shown as "30".
			input = Dialog.input(Application.getInstance().getString(130), Application.getInstance().getString(131), Long.toString(ConfigManager.getInstance().getTimeoutMs() <= 0L ? 0L : ConfigManager.getInstance().getTimeoutMs() / 1000L), "123", Application.getInstance().getString(5), Application.getInstance().getString(1), this);

			// Text that does not parse falls back to the current value in whole seconds, so 30500
			// ms comes back as 30000.
			if (input != null)
				ConfigManager.getInstance().setTimeoutMs(CommonUtils.parseLong(input, ConfigManager.getInstance().getTimeoutMs() / 1000L) * 1000L);

			return;
		}

		if (source == this.orderModeItem)
		{
			Dialog.chooseOption(this);

			return;
		}

		if (source == this.updateItem)
		{
			boolean result = false;
			Dialog dlg = null;

			dlg = Dialog.create(Application.getInstance().getString(150), Application.getInstance().getString(151), Application.getInstance().getString(3), Application.getInstance().getString(4));

			result = dlg.accepted;

			// Unlike the memory purge, the dialog is handed back first and the update is requested
			// afterwards.
			Dialog.showIfActive(dlg, this, false);
			if (result)
				DeviceUtil.requestUpdate();
			return;
		}

		if (source == this.themeItem)
		{
			ThemeScreen.getInstance().refreshState();
			return;
		}
	}

	protected final void onCommand(int cmd)
	{
		super.onCommand(cmd);

		switch (cmd)
		{
		case 1:
			// Slot 1 reuses the click handler with the focused component as the source.
			onCommand(new CommandEvent(this.focused));
			break;
		case -1:
			// Back returns to the main menu once initialized, and to the main screen before that.
			if (ConfigManager.getInstance().isInitialized())
				MainMenu.getInstance().updateVisible(false);
			else {
				MainScreen.getInstance().refreshState();
			}
		}

	}

	public final void refreshState()
	{
		// Every button is removed and then re-added in a fixed order, so the order of the blocks
		// below is the order shown on screen.
		removeAll();

		boolean isInitialized = false;

		isInitialized = ConfigManager.getInstance().isInitialized();
		if (!isInitialized)
		{
			if (this.loginItem == null)
			{
				this.loginItem = new Button(Application.getInstance().getString(235));
				this.loginItem.focusable = true;

				this.loginItem.addListener(this);
			}
			add(this.loginItem);
		}

		// Sorting is offered only after initialization, while login and notifications are offered
		// only before it.
		if ((isInitialized) && (SortManager.getInstance().isEnabled()))
		{
			if (this.sortItem == null)
			{
				this.sortItem = new Button(Application.getInstance().getString(240));
				this.sortItem.focusable = true;

				this.sortItem.addListener(this);
			}
			add(this.sortItem);
		}

		if (this.memoryCleanItem == null)
		{
			this.memoryCleanItem = new Button(Application.getInstance().getString(120));
			this.memoryCleanItem.focusable = true;

			this.memoryCleanItem.addListener(this);
		}
		add(this.memoryCleanItem);

		if (!isInitialized)
		{
			if (this.notificationsItem == null)
			{
				this.notificationsItem = new Button(Application.getInstance().getString(350));
				this.notificationsItem.focusable = true;

				this.notificationsItem.addListener(this);
			}
			add(this.notificationsItem);
		}

		if (this.orderModeItem == null)
		{
			this.orderModeItem = new Button(Application.getInstance().getString(140));
			this.orderModeItem.focusable = true;

			this.orderModeItem.addListener(this);
		}
		add(this.orderModeItem);

		if (this.interfaceItem == null)
		{
			this.interfaceItem = new Button(Application.getInstance().getString(220));
			this.interfaceItem.focusable = true;

			this.interfaceItem.addListener(this);
		}
		add(this.interfaceItem);

		if (this.themeItem == null)
		{
			this.themeItem = new Button(Application.getInstance().getString(530));
			this.themeItem.focusable = true;

			this.themeItem.addListener(this);
		}
		add(this.themeItem);

		if (this.fontItem == null)
		{
			this.fontItem = new Button(Application.getInstance().getString(200));
			this.fontItem.focusable = true;

			this.fontItem.addListener(this);
		}
		add(this.fontItem);

		if (this.reconnectItem == null)
		{
			this.reconnectItem = new Button(Application.getInstance().getString(130));
			this.reconnectItem.focusable = true;

			this.reconnectItem.addListener(this);
		}
		add(this.reconnectItem);

		if (this.updateItem == null)
		{
			this.updateItem = new Button(Application.getInstance().getString(150));
			this.updateItem.focusable = true;

			this.updateItem.addListener(this);
		}
		add(this.updateItem);

		// The superclass refresh runs last, after the button list is complete.
		super.refreshState();
	}
}
