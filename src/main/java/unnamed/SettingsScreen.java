package unnamed;

/**
 * One cached form per mode: 112 for the plain instance, and 113 for the pin instance, which also
 * asks for an amount.
 */
public final class SettingsScreen
extends TitledScreen
{
	private static SettingsScreen plainInstance;
	private static SettingsScreen pinInstance;

	private Component amountItem;
	private InputItem amountInput;

	private Component statusItem;
	private InputItem statusInput;

	public SettingsScreen()
	{
		this(-1);
	}

	private SettingsScreen(int plainMode)
	{
		amountItem = null;
		amountInput = null;
		statusItem = null;
		statusInput = null;

		// The same mode code is later sent as the packet command type.
		switch(plainMode)
		{
			case 112:
				setTitle(Application.getInstance().getString(192));
				break;
			case 113:
				setTitle(Application.getInstance().getString(193));
				break;
			default:
				setTitle(Application.getInstance().getString(290));
				break;
		}

		setLayout(new FormLayout(2));

		suppressRefresh = true;

		clearCommandLabels();

		setCommandLabel(Application.getInstance().getString(0), 1);
		setCommandLabel(Application.getInstance().getString(2), -1);
		forceRefresh(true);

		switch(plainMode)
		{
			case 113:
				{
					amountItem = new Component();
					amountItem.setText(Application.getInstance().getString(236));
					amountItem.focusable = false;
					add(amountItem);

					amountInput = new InputItem();
					amountInput.setMultiline(false);
					amountInput.label = amountItem;
					amountInput.setConstraints(2);
					amountInput.setModeLabel("123");
					amountInput.setPredictive(false);
					add(amountInput);
				}
				break;
			default:
				break;
		}

		statusItem = new Component();
		statusItem.setText(Application.getInstance().getString(320));
		statusItem.focusable = false;
		add(statusItem);

		statusInput = new InputItem();
		statusInput.setMultiline(true);
		statusInput.label = statusItem;
		statusInput.setConstraints(0);

		add(statusInput);
	}

	public final void refreshState()
	{
		fillScreen();

		// Only the pin instance moves focus; when the amount field exists it is cleared and
		// focused first.
		if((this == pinInstance) && (amountInput != null))
		{
			amountInput.setText("");
			setFocused(amountInput);
		}
		else if(this == pinInstance)
		{
			setFocused(statusInput);
		}
		// The status text is cleared on every show.
		statusInput.setText("");

		super.refreshState();
	}

	public static SettingsScreen getDispatcherInstance()
	{
		if(plainInstance == null)
			plainInstance = new SettingsScreen(112);
		return plainInstance;
	}

	/**
	 * Lazily creates the pin-mode instance (mode 113).
	 */
	public static SettingsScreen getDriverInstance()
	{
		if(pinInstance == null)
			pinInstance = new SettingsScreen(113);
		return pinInstance;
	}

	protected final void onCommand(int commandCode)
	{
		super.onCommand(commandCode);

		switch(commandCode)
		{
			case 1:
				{
					String status = statusInput.getText();
					if(CommonUtils.isBlank(status, false))
					{
						FilterDialog.showMessage(Application.getInstance().getString(0),
							Application.getInstance().getString(321),
							Application.getInstance().getString(0),
							this);

						return;
					}

					// 100 is used only by a screen that is neither cached instance.
					int commandType = 100;

					if(this == plainInstance)
						commandType = 112;
					else if(this == pinInstance)
					{
						commandType = 113;

						// Text that fails to parse falls back to 0, and the positivity check below
						// rejects it.
						int amount = CommonUtils.parseInt(amountInput.getText(), 0);
						if(!CommonUtils.isPositive(amount))
						{
							FilterDialog.showMessage(Application.getInstance().getString(0),
								Application.getInstance().getString(322),
								Application.getInstance().getString(0),
								this);

							return;
						}

						if (Packet.compareStrings(Integer.toString(amount),
							ConfigManager.getInstance().getLogin()) == 1)
						{
							FilterDialog.showMessage(Application.getInstance().getString(12),
								Application.getInstance().getString(323),
								Application.getInstance().getString(0),
								this);

							return;
						}

						// The pin payload is "amount;status"; for example, amount 50 and status
						// "late" give "50;late".
						status = new StringBuffer(String.valueOf(Integer.toString(amount))).append(";").append(status).toString();
					}
					// Without a connection nothing is sent, but the screen still switches back.
					SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
					if(connection != null)
					{
						Packet packet = Packet.create(commandType);
						packet.group = status;
						connection.sendMessage(packet);

						packet.reset();
					}

					SettingsScreen2.getInstance().refreshState();

					break;
				}
			// Cancel switches back without sending anything.
			case -1:
				SettingsScreen2.getInstance().refreshState();
				return;
			default:
				break;
		}
	}
}
