/*
 * Builds prompts on a TitledScreen and reports the user's answer. Each builder labels command 1 as
 * accept and -1 as cancel, adds its items and calls refreshState, then reads accepted and any
 * entered values; most then return to the previous screen through showIfActive. accepted and
 * finished are the shared state: onCommand and dismiss write them, refreshState clears them, and
 * DialogWaiter polls finished through isFinished.
 */
package unnamed;

public class Dialog extends TitledScreen {
	boolean accepted;
	private boolean finished;
	/**
	 * Same as createAndShow: the dialog is built and refreshState has already run before it is
	 * returned.
	 */
	public static Dialog create(String title, String message, String nextBtnTitle, String cancelBtnTitle) {
		return createAndShow(title, message, nextBtnTitle, cancelBtnTitle);
	}
	public Dialog() {
		super();
		this.accepted = false;
		this.finished = false;
	}
	public Dialog(String title, String message, String nextBtnTitle, String cancelBtnTitle) {
		this();
		this.setLayout(new FormLayout(2));
		this.setTitle(title);
		super.suppressRefresh = true;
		this.clearCommandLabels();
		// command 1 accepts, -1 cancels (see onCommand)
		this.setCommandLabel(nextBtnTitle, 1);
		this.setCommandLabel(cancelBtnTitle, -1);
		this.forceRefresh(true);
		InputBase textField;
		(textField = new InputBase()).setText(CommonUtils.isBlank(message, false) ? "" : message);
		textField.setMultiline(false);
		textField.setBordered(false);
		textField.setStyle("Button");
		textField.focusable = true;
		Packet.applyToComponent(textField, "align", new Integer(1));
		this.add(textField);
	}
	private static Dialog createAndShow(String title, String message, String nextBtnTitle, String cancelBtnTitle) {
		Dialog dialog;
		(dialog = new Dialog(title, message, nextBtnTitle, cancelBtnTitle)).setTimeout(0L);
		dialog.refreshState();
		return dialog;
	}
	public static void showIfActive(Dialog dialog, TitledScreen previous, boolean refresh) {
		// The previous screen is restored only while this dialog is still the current screen; if
		// another screen has replaced it, the call does nothing.
		if(TitledScreen.current == dialog) {
			TitledScreen.navigate(dialog, previous, refresh);
		}
	}
	public static void showMessage(String title, String message, String nextBtnTitle, TitledScreen previous) {
		// Unlike the other helpers, this passes refresh = true when going back, and it does not
		// look at whether the message was accepted.
		showIfActive(createAndShow(title, message, nextBtnTitle, null), previous, true);
	}
	public static boolean confirm(TitledScreen previous) {
		String title = Application.getInstance().getString(110);
		String message = Application.getInstance().getString(111);
		String nextBtnTitle = Application.getInstance().getString(3);
		String cancelBtnTitle = Application.getInstance().getString(4);
		boolean done;
		Dialog dialog;
		// accepted is read right after createAndShow returns. On acceptance the application exits;
		// otherwise the previous screen comes back and false is returned.
		if(done = (dialog = createAndShow(title, message, nextBtnTitle, cancelBtnTitle)).accepted) {
			SocketConnectionDispatcher con;
			SocketSession connection;
			// send packet type 5 over the open connection before exiting
			if(ConfigManager.getInstance().isInitialized() && (con = ConfigManager.getInstance().getSession()) != null && (connection = con.getConnection()) != null) {
				Packet msg = Packet.create(5);
				connection.sendMessage(msg);
				msg.reset();
			}
			Application.getInstance().exit();
		} else {
			showIfActive(dialog, previous, false);
		}
		return done;
	}
	public static String input(String title, String message, String defaultValue, String stubText, String nextBtnTitle, String cancelBtnTitle, TitledScreen previous) {
		Dialog dialog;
		(dialog = new Dialog()).setLayout(new FormLayout(2));
		dialog.setTitle(CommonUtils.isBlank(title, false) ? "" : title);
		dialog.suppressRefresh = true;
		dialog.clearCommandLabels();
		// When a button title is blank, no label is set for that command.
		if(!CommonUtils.isBlank(nextBtnTitle, false)) {
			dialog.setCommandLabel(nextBtnTitle, 1);
		}
		if(!CommonUtils.isBlank(cancelBtnTitle, false)) {
			dialog.setCommandLabel(cancelBtnTitle, -1);
		}
		dialog.forceRefresh(true);
		Component label = null;
		if(!CommonUtils.isBlank(message, false)) {
			(label = new Component()).setText(message);
			label.focusable = false;
			dialog.add(label);
		}
		InputItem field;
		(field = new InputItem()).setText(defaultValue);
		field.setMultiline(true);
		field.setRows(2);
		field.setBordered(true);
		field.focusable = true;
		if(label != null) {
			field.label = label;
		}
		field.setEditable(true);
		field.setModeLabel(stubText);
		dialog.add(field);
		dialog.refreshState();
		// The answer and the text are captured before showIfActive moves away from the dialog. A
		// cancel returns null, and an accept with blank text returns an empty string.
		boolean confirmed = dialog.accepted;
		String result = field.getText();
		showIfActive(dialog, previous, false);
		if(confirmed) {
			return CommonUtils.isBlank(result, false) ? "" : result;
		}
		return null;
	}
	public static boolean chooseOption(TitledScreen previous) {
		Dialog dialog;
		(dialog = new Dialog()).setLayout(new FormLayout(2));
		dialog.setTitle(Application.getInstance().getString(140));
		dialog.suppressRefresh = true;
		dialog.clearCommandLabels();
		dialog.setCommandLabel(Application.getInstance().getString(5), 1);
		dialog.setCommandLabel(Application.getInstance().getString(1), -1);
		dialog.forceRefresh(true);
		RadioGroup group = new RadioGroup();
		RadioButton firstOption;
		(firstOption = new RadioButton()).setText(Application.getInstance().getString(141));
		firstOption.focusable = true;
		group.add(firstOption);
		dialog.add(firstOption);
		RadioButton secondOption;
		(secondOption = new RadioButton()).setText(Application.getInstance().getString(142));
		secondOption.focusable = true;
		group.add(secondOption);
		dialog.add(secondOption);
		int val;
		// Bit 0 of the order mode selects the second option and bit 1 ticks the check box, so mode
		// 3 shows the second option chosen and the box checked.
		if(((val = ConfigManager.getInstance().getOrderMode()) & 0x1) > 0) {
			group.select(secondOption);
		} else {
			group.select(firstOption);
		}
		CheckBox cb;
		(cb = new CheckBox()).setText(Application.getInstance().getString(143));
		cb.focusable = true;
		cb.setChecked((val & 0x2) > 0);
		dialog.add(cb);
		dialog.refreshState();
		boolean confirmed;
		if(confirmed = dialog.accepted) {
			// The mode is rebuilt from scratch, so any higher bits are dropped. For example,
			// choosing the first option with the box ticked stores 2.
			val = 0;
			RadioButton selected;
			if((selected = group.getItem(group.selectedIndex)) != null && selected == secondOption) {
				val = 1;
			}
			if(cb.isChecked()) {
				val |= 0x2;
			}
			ConfigManager.getInstance().setOrderMode(val);
			// The status form is refreshed only once configuration is initialised.
			if(ConfigManager.getInstance().isInitialized()) {
				StatusForm.getInstance().refresh(null);
			}
		}
		showIfActive(dialog, previous, false);
		return confirmed;
	}
	/**
	 * Command 1 records acceptance and -1 records a cancel. Both mark the dialog finished, which
	 * ends the DialogWaiter loop; any other command leaves both flags alone.
	 */
	protected void onCommand(int cmd) {
		super.onCommand(cmd);
		switch(cmd) {
			case 1:
				this.accepted = true;
				this.finished = true;
				break;
			case -1:
				this.accepted = false;
				this.finished = true;
				break;
		}
	}
	public final void refreshState() {
		// The flags are cleared before the screen is shown, so an answer from an earlier showing
		// cannot carry over. The posted waiter runs until onCommand or dismiss sets finished.
		this.accepted = false;
		this.finished = false;
		super.refreshState();
		Input.getInstance().post(new DialogWaiter(this));
	}
	public final void dismiss(boolean clear) {
		// Dismissal counts as a cancel: finished ends the waiter and accepted stays false.
		super.dismiss(false);
		this.finished = true;
		this.accepted = false;
	}
	/**
	 * Lets DialogWaiter poll the private flag.
	 */
	static boolean isFinished(Dialog d) {
		return d.finished;
	}
}
