/*
 * Builds a form that sends a free-text message over the session's socket connection. It has a
 * dispatcher mode and a driver mode that also asks for a numeric driver login. Each mode is built
 * once by its static getter. refreshState clears the fields before showing. onCommand validates
 * the input, sends a packet of type 112 or 113, and returns to the status form.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * One cached form per mode: 112 for the dispatcher instance, and 113 for the driver instance,
 * which also asks for the driver's login.
 */
public final class MessageSendForm
extends TitledScreen
{
	private static MessageSendForm dispatcherInstance;
	private static MessageSendForm driverInstance;

	private Component loginLabel;
	private InputItem loginInput;

	private Component textLabel;
	private InputItem textInput;

	public MessageSendForm()
	{
		// This instance matches neither cached one, so it shows the generic title, has no login
		// field, and would send packets of type 100.
		this(-1);
	}

	private MessageSendForm(int mode)
	{
		loginLabel = null;
		loginInput = null;
		textLabel = null;
		textInput = null;

		switch(mode)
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

		// Command code 1 is the send action and -1 the back action, both handled in onCommand.
		setCommandLabel(Application.getInstance().getString(0), 1);
		setCommandLabel(Application.getInstance().getString(2), -1);
		forceRefresh(true);

		switch(mode)
		{
			case 113:
				{
					loginLabel = new Component();
					loginLabel.setText(Application.getInstance().getString(236));
					loginLabel.focusable = false;
					add(loginLabel);

					loginInput = new InputItem();
					loginInput.setMultiline(false);
					loginInput.label = loginLabel;
					// Only digits are accepted, matching the positive-integer check on send.
					loginInput.setConstraints(TextField.NUMERIC);
					loginInput.setModeLabel("123");
					loginInput.setPredictive(false);
					add(loginInput);
				}
				break;
			default:
				break;
		}

		textLabel = new Component();
		textLabel.setText(Application.getInstance().getString(320));
		textLabel.focusable = false;
		add(textLabel);

		textInput = new InputItem();
		textInput.setMultiline(true);
		textInput.label = textLabel;
		textInput.setConstraints(TextField.ANY);

		add(textInput);
	}

	public final void refreshState()
	{
		fillScreen();

		// Only the driver instance moves focus; when the login field exists it is cleared and
		// focused first.
		if((this == driverInstance) && (loginInput != null))
		{
			loginInput.setText("");
			setFocused(loginInput);
		}
		else if(this == driverInstance)
		{
			setFocused(textInput);
		}
		// The message text is cleared on every show.
		textInput.setText("");

		super.refreshState();
	}

	public static MessageSendForm getDispatcherInstance()
	{
		if(dispatcherInstance == null)
			dispatcherInstance = new MessageSendForm(112);
		return dispatcherInstance;
	}

	/**
	 * Lazily creates the driver instance (mode 113).
	 */
	public static MessageSendForm getDriverInstance()
	{
		if(driverInstance == null)
			driverInstance = new MessageSendForm(113);
		return driverInstance;
	}

	protected final void onCommand(int commandCode)
	{
		super.onCommand(commandCode);

		switch(commandCode)
		{
			case 1:
				{
					String text = textInput.getText();
					// Blank text shows a dialog and keeps the form open without sending.
					if(CommonUtils.isBlank(text, false))
					{
						Dialog.showMessage(Application.getInstance().getString(0),
							Application.getInstance().getString(321),
							Application.getInstance().getString(0),
							this);

						return;
					}

					int commandType = 100;

					if(this == dispatcherInstance)
						commandType = 112;
					else if(this == driverInstance)
					{
						commandType = 113;

						// With 0 as the parse fallback, a login that yields no number is rejected
						// by the positive check.
						int login = CommonUtils.parseInt(loginInput.getText(), 0);
						if(!CommonUtils.isPositive(login))
						{
							Dialog.showMessage(Application.getInstance().getString(0),
								Application.getInstance().getString(322),
								Application.getInstance().getString(0),
								this);

							return;
						}

						// Sending to the login configured for this device is refused; the two are
						// compared as strings.
						if (Packet.compareStrings(Integer.toString(login),
							ConfigManager.getInstance().getLogin()) == 1)
						{
							Dialog.showMessage(Application.getInstance().getString(12),
								Application.getInstance().getString(323),
								Application.getInstance().getString(0),
								this);

							return;
						}

						// The driver payload is "login;text"; for example, login 50 and text "late"
						// give "50;late".
						text = new StringBuffer(String.valueOf(Integer.toString(login))).append(";").append(text).toString();
					}
					// With no connection the text is not sent, yet the form still returns to the
					// status screen.
					SocketSession connection = ConfigManager.getInstance().getSession().getConnection();
					if(connection != null)
					{
						Packet packet = Packet.create(commandType);
						packet.group = text;
						connection.sendMessage(packet);

						packet.reset();
					}

					StatusForm.getInstance().refreshState();

					break;
				}
			// Back returns to the status form without sending; clearing the fields is left to the
			// next refreshState.
			case -1:
				StatusForm.getInstance().refreshState();
				return;
			default:
				break;
		}
	}
}
