package unnamed;

public final class OptionsScreen2
extends TitledScreen
implements CommandListener2
{
	private static OptionsScreen2 instance = null;

	private Component vibrationToggle = null;

	private RadioGroup colorGroup = null;
	private Selectable redOption = null;
	private Selectable greenOption = null;
	private Selectable blueOption = null;

	private Component soundToggle = null;

	private RadioGroup sizeGroup = null;
	private Selectable smallOption = null;
	private Selectable mediumOption = null;
	private Selectable largeOption = null;

	private Component hapticToggle = null;

	private CheckBox flagA = null;
	private CheckBox flagB = null;
	private CheckBox flagC = null;

	/*
	Settings in effect when the screen was opened, restored on cancel
	*/
	private Font2 savedSettings = null;

	public
	OptionsScreen2()
	{
		super();

		Application app = Application.getInstance();

		setTitle(app.getString(200));

		FormLayout form = new FormLayout(2);
		setLayout(form);

		suppressRefresh = true;

		clearCommandLabels();

		setCommandLabel(app.getString(5), 1);
		setCommandLabel(app.getString(1), -1);

		forceRefresh(true);

		vibrationToggle = new Component();
		vibrationToggle.setText(app.getString(201));
		vibrationToggle.focusable = false;

		add(vibrationToggle);

		colorGroup = new RadioGroup();

		redOption = new Selectable();
		redOption.setText(app.getString(202));
		redOption.focusable = true;
		redOption.addListener(this);
		colorGroup.add(redOption);

		add(redOption);

		greenOption = new Selectable();
		greenOption.setText(app.getString(203));
		greenOption.focusable = true;
		greenOption.addListener(this);
		colorGroup.add(greenOption);

		add(greenOption);

		blueOption = new Selectable();
		blueOption.setText(app.getString(204));
		blueOption.focusable = true;
		blueOption.addListener(this);
		colorGroup.add(blueOption);

		add(blueOption);

		soundToggle = new Component();
		soundToggle.setText(app.getString(205));
		soundToggle.focusable = false;

		add(soundToggle);

		sizeGroup = new RadioGroup();

		smallOption = new Selectable();
		smallOption.setText(app.getString(206));
		smallOption.focusable = true;
		smallOption.addListener(this);
		sizeGroup.add(smallOption);

		add(smallOption);

		mediumOption = new Selectable();
		mediumOption.setText(app.getString(207));
		mediumOption.focusable = true;
		mediumOption.addListener(this);
		sizeGroup.add(mediumOption);

		add(mediumOption);

		largeOption = new Selectable();
		largeOption.setText(app.getString(208));
		largeOption.focusable = true;
		largeOption.addListener(this);
		sizeGroup.add(largeOption);

		add(largeOption);

		hapticToggle = new Component();
		hapticToggle.setText(app.getString(209));
		hapticToggle.focusable = false;

		add(hapticToggle);

		flagA = new CheckBox();
		flagA.setText(app.getString(210));
		flagA.focusable = true;
		flagA.addListener(this);
		flagA.setChecked(false);

		add(flagA);

		flagB = new CheckBox();
		flagB.setText(app.getString(211));
		flagB.focusable = true;
		flagB.addListener(this);
		flagB.setChecked(false);

		add(flagB);

		flagC = new CheckBox();
		flagC.setText(app.getString(212));
		flagC.focusable = true;
		flagC.addListener(this);
		flagC.setChecked(false);

		add(flagC);
	}

	/**
	* Loads the current settings into the controls.
	*/
	public final void
	refreshState()
	{
		Font2 settings = Font2.getDefault();

		// Captured before the validity check, so cancel restores exactly what was in effect, even
		// settings that fail Packet.isFontObject.
		savedSettings = settings;

		// Null or invalid settings fall through to red, medium and no flags.
		if (! Packet.isFontObject(settings)) settings = null;

		// Must mirror buildSettings: ascent 32 is green, 64 is blue, anything else red.
		switch ((settings == null)? 0: settings.getFace())
			{
		case 32:
			colorGroup.select(greenOption);
			break;
		case 64:
			colorGroup.select(blueOption);
			break;
		default:
			colorGroup.select(redOption);
			}

		// Descent 8 is small, 16 is large, anything else medium.
		switch ((settings == null)? 0: settings.getSize())
			{
		case 8:
			sizeGroup.select(smallOption);
			break;
		case 16:
			sizeGroup.select(largeOption);
			break;
		default:
			sizeGroup.select(mediumOption);
			}

		// Bit 1 is flagA, bit 2 flagB, bit 4 flagC; for example, leading 5 checks A and C.
		int flags = (settings == null)? 0: settings.getStyle();

		flagA.setChecked((flags & 1) > 0);
		flagB.setChecked((flags & 2) > 0);
		flagC.setChecked((flags & 4) > 0);

		// Runs the preview with the loaded values; it applies only if they differ from the current
		// default, such as when an unmapped ascent was turned into red.
		onCommand((CommandEvent) null);

		super.refreshState();
	}

	public static OptionsScreen2
	getInstance()
	{
		// Created on first use and reused afterwards, so savedSettings belongs to this single
		// screen.
		if (instance == null) instance = new OptionsScreen2();

		return instance;
	}

	/**
	* Applies the selected settings as a preview when they differ from the current ones.
	*/
	public final void
	onCommand(CommandEvent event)
	{
		Font2 settings = buildSettings();
		Font2 defaults = Font2.getDefault();

		// Without buildable settings no preview is applied.
		if (settings == null) return;

		if (defaults == null || ! settings.equals(defaults)) Packet.applyThemeFonts(settings);
	}

	private Font2
	buildSettings()
	{
		Selectable option;

		int ascent = 0;

		// Inverse of the refreshState mapping; red and medium give 0. For example, green, small, A
		// and C give create(32, 5, 8).
		if ((option = colorGroup.getItem(colorGroup.selectedIndex)) == greenOption)
		{
			ascent = 32;
		}
		else if (option == blueOption)
		{
			ascent = 64;
		}

		int descent = 0;

		if ((option = sizeGroup.getItem(sizeGroup.selectedIndex)) == smallOption)
		{
			descent = 8;
		}
		else if (option == largeOption)
		{
			descent = 16;
		}

		int leading = 0;

		if (flagA.isChecked()) leading |= 1;
		if (flagB.isChecked()) leading |= 2;
		if (flagC.isChecked()) leading |= 4;

		return Font2.create(ascent, leading, descent);
	}

	/**
	* Cancel (-1) restores the saved settings, OK (1) applies the selection.
	*/
	protected final void
	onCommand(int command)
	{
		// The base class handles every command first; only OK and cancel change settings and
		// refresh the main menu.
		super.onCommand(command);

		switch (command)
			{
		case -1:
			Packet.applyThemeFonts(savedSettings);
			// Cleared so the snapshot is used once per opening; refreshState takes a new one.
			savedSettings = null;
			break;
		case 1:
			Font2 settings = buildSettings();

			// If the selection cannot be built, the settings from opening are reapplied instead.
			if (settings == null) settings = savedSettings;

			Packet.applyThemeFonts(settings);
			savedSettings = null;
			break;
		default:
			return;
			}

		// After OK or cancel the main menu is refreshed to reflect the applied settings.
		MainMenuScreen.getInstance().refreshState();
	}
}
