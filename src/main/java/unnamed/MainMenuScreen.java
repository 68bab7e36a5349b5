package unnamed;

public final class MainMenuScreen extends TitledScreen implements CommandListener2
{
	private static MainMenuScreen instance = null;
	private Button connectItem = null;
	private Button sessionItem = null;
	private Button serverItem = null;
	private Button offlineItem = null;
	private Button helpItem = null;
	private Button aboutItem = null;
	private Button exitItem = null;
	private Button timeItem = null;
	private Button loginItem = null;
	private Button settingsItem = null;

	public MainMenuScreen()
	{
		setTitle(Application.getInstance().getString(170));
		setLayout(new FormLayout(2));

		this.suppressRefresh = true;
		clearCommandLabels();
		setCommandLabel(Application.getInstance().getString(0), 1);
		setCommandLabel(Application.getInstance().getString(2), -1);
		forceRefresh(true);
	}

	public static MainMenuScreen getInstance()
	{
		if (instance == null)
			instance = new MainMenuScreen();
		return instance;
	}

	public final void onCommand(CommandEvent e)
	{
		if (e == null)
			return;

		Object source = e.source;

		if (source == this.offlineItem)
		{
			MainMenuForm.getInstance().refreshState();
			return;
		}

		if (source == this.sessionItem)
		{
			ColumnListForm.getInstance().loadOrderSet(SortManager.getInstance(), this);
			return;
		}

		if (source == this.connectItem)
		{
			ProfileEditScreen.getInstance().refreshState();
			return;
		}

		if (source == this.exitItem)
		{
			OptionsScreen2.getInstance().refreshState();
			return;
		}

		if (source == this.aboutItem)
		{
			OptionsScreen.getInstance().refreshState();
			return;
		}

		if (source == this.serverItem)
		{
			boolean result = false;
			FilterDialog dlg = null;

			dlg = FilterDialog.create(Application.getInstance().getString(120), Application.getInstance().getString(121), Application.getInstance().getString(3), Application.getInstance().getString(4));

			result = dlg.accepted;

			if (result)
			{
				ItemCache.getInstance().purgeDeleted();
				MessageDataList.getInstance().clear();
			}

			FilterDialog.showIfActive(dlg, this, false);
			return;
		}

		if (source == this.timeItem)
		{
			String input = null;

			input = FilterDialog.input(Application.getInstance().getString(130), Application.getInstance().getString(131), Long.toString(ConfigManager.getInstance().getTimeoutMs() <= 0L ? 0L : ConfigManager.getInstance().getTimeoutMs() / 1000L), "123", Application.getInstance().getString(5), Application.getInstance().getString(1), this);

			if (input != null)
				ConfigManager.getInstance().setTimeoutMs(CommonUtils.parseLong(input, ConfigManager.getInstance().getTimeoutMs() / 1000L) * 1000L);

			return;
		}

		if (source == this.helpItem)
		{
			FilterDialog.chooseOption(this);

			return;
		}

		if (source == this.loginItem)
		{
			boolean result = false;
			FilterDialog dlg = null;

			dlg = FilterDialog.create(Application.getInstance().getString(150), Application.getInstance().getString(151), Application.getInstance().getString(3), Application.getInstance().getString(4));

			result = dlg.accepted;

			FilterDialog.showIfActive(dlg, this, false);
			if (result)
				DeviceUtil.requestUpdate();
			return;
		}

		if (source == this.settingsItem)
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
			onCommand(new CommandEvent(this.focused));
			break;
		case -1:
			if (ConfigManager.getInstance().isInitialized())
				MainMenu.getInstance().updateVisible(false);
			else {
				MainScreen.getInstance().refreshState();
			}
		}

	}

	public final void refreshState()
	{
		removeAll();

		boolean isInitialized = false;

		isInitialized = ConfigManager.getInstance().isInitialized();
		if (!isInitialized)
		{
			if (this.connectItem == null)
			{
				this.connectItem = new Button(Application.getInstance().getString(235));
				this.connectItem.focusable = true;

				this.connectItem.addListener(this);
			}
			add(this.connectItem);
		}

		if ((isInitialized) && (SortManager.getInstance().isEnabled()))
		{
			if (this.sessionItem == null)
			{
				this.sessionItem = new Button(Application.getInstance().getString(240));
				this.sessionItem.focusable = true;

				this.sessionItem.addListener(this);
			}
			add(this.sessionItem);
		}

		if (this.serverItem == null)
		{
			this.serverItem = new Button(Application.getInstance().getString(120));
			this.serverItem.focusable = true;

			this.serverItem.addListener(this);
		}
		add(this.serverItem);

		if (!isInitialized)
		{
			if (this.offlineItem == null)
			{
				this.offlineItem = new Button(Application.getInstance().getString(350));
				this.offlineItem.focusable = true;

				this.offlineItem.addListener(this);
			}
			add(this.offlineItem);
		}

		if (this.helpItem == null)
		{
			this.helpItem = new Button(Application.getInstance().getString(140));
			this.helpItem.focusable = true;

			this.helpItem.addListener(this);
		}
		add(this.helpItem);

		if (this.aboutItem == null)
		{
			this.aboutItem = new Button(Application.getInstance().getString(220));
			this.aboutItem.focusable = true;

			this.aboutItem.addListener(this);
		}
		add(this.aboutItem);

		if (this.settingsItem == null)
		{
			this.settingsItem = new Button(Application.getInstance().getString(530));
			this.settingsItem.focusable = true;

			this.settingsItem.addListener(this);
		}
		add(this.settingsItem);

		if (this.exitItem == null)
		{
			this.exitItem = new Button(Application.getInstance().getString(200));
			this.exitItem.focusable = true;

			this.exitItem.addListener(this);
		}
		add(this.exitItem);

		if (this.timeItem == null)
		{
			this.timeItem = new Button(Application.getInstance().getString(130));
			this.timeItem.focusable = true;

			this.timeItem.addListener(this);
		}
		add(this.timeItem);

		if (this.loginItem == null)
		{
			this.loginItem = new Button(Application.getInstance().getString(150));
			this.loginItem.focusable = true;

			this.loginItem.addListener(this);
		}
		add(this.loginItem);

		super.refreshState();
	}
}
