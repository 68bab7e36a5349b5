package unnamed;

import javax.microedition.lcdui.Font;

public final class FontForm
extends TitledScreen
implements ActionListener
{
	private static FontForm instance = null;

	private Component faceLabel = null;

	private RadioGroup faceGroup = null;
	private RadioButton systemFaceOption = null;
	private RadioButton monospaceOption = null;
	private RadioButton proportionalOption = null;

	private Component sizeLabel = null;

	private RadioGroup sizeGroup = null;
	private RadioButton smallOption = null;
	private RadioButton mediumOption = null;
	private RadioButton largeOption = null;

	private Component styleLabel = null;

	private CheckBox boldBox = null;
	private CheckBox italicBox = null;
	private CheckBox underlinedBox = null;

	/*
	Font in effect when the screen was opened, restored on cancel
	*/
	private Font2 savedFont = null;

	public
	FontForm()
	{
		super();

		Application app = Application.getInstance();

		setTitle(app.getString(200));

		setLayout(new FormLayout(2));

		suppressRefresh = true;

		clearCommandLabels();

		setCommandLabel(app.getString(5), 1);
		setCommandLabel(app.getString(1), -1);

		forceRefresh(true);

		faceLabel = new Component();
		faceLabel.setText(app.getString(201));
		faceLabel.focusable = false;

		add(faceLabel);

		faceGroup = new RadioGroup();

		systemFaceOption = new RadioButton();
		systemFaceOption.setText(app.getString(202));
		systemFaceOption.focusable = true;
		systemFaceOption.addListener(this);
		faceGroup.add(systemFaceOption);

		add(systemFaceOption);

		monospaceOption = new RadioButton();
		monospaceOption.setText(app.getString(203));
		monospaceOption.focusable = true;
		monospaceOption.addListener(this);
		faceGroup.add(monospaceOption);

		add(monospaceOption);

		proportionalOption = new RadioButton();
		proportionalOption.setText(app.getString(204));
		proportionalOption.focusable = true;
		proportionalOption.addListener(this);
		faceGroup.add(proportionalOption);

		add(proportionalOption);

		sizeLabel = new Component();
		sizeLabel.setText(app.getString(205));
		sizeLabel.focusable = false;

		add(sizeLabel);

		sizeGroup = new RadioGroup();

		smallOption = new RadioButton();
		smallOption.setText(app.getString(206));
		smallOption.focusable = true;
		smallOption.addListener(this);
		sizeGroup.add(smallOption);

		add(smallOption);

		mediumOption = new RadioButton();
		mediumOption.setText(app.getString(207));
		mediumOption.focusable = true;
		mediumOption.addListener(this);
		sizeGroup.add(mediumOption);

		add(mediumOption);

		largeOption = new RadioButton();
		largeOption.setText(app.getString(208));
		largeOption.focusable = true;
		largeOption.addListener(this);
		sizeGroup.add(largeOption);

		add(largeOption);

		styleLabel = new Component();
		styleLabel.setText(app.getString(209));
		styleLabel.focusable = false;

		add(styleLabel);

		boldBox = new CheckBox();
		boldBox.setText(app.getString(210));
		boldBox.focusable = true;
		boldBox.addListener(this);
		boldBox.setChecked(false);

		add(boldBox);

		italicBox = new CheckBox();
		italicBox.setText(app.getString(211));
		italicBox.focusable = true;
		italicBox.addListener(this);
		italicBox.setChecked(false);

		add(italicBox);

		underlinedBox = new CheckBox();
		underlinedBox.setText(app.getString(212));
		underlinedBox.focusable = true;
		underlinedBox.addListener(this);
		underlinedBox.setChecked(false);

		add(underlinedBox);
	}

	/**
	* Loads the current settings into the controls.
	*/
	public final void
	refreshState()
	{
		Font2 font = Font2.getDefault();

		// Captured before the validity check, so cancel restores exactly what was in effect, even
		// a font that fails Packet.isFontObject.
		savedFont = font;

		// A null or invalid font falls through to the system face, medium size and plain style.
		if (! Packet.isFontObject(font)) font = null;

		// Must mirror buildFont: any other face selects the system face.
		switch ((font == null)? 0: font.getFace())
			{
		case Font.FACE_MONOSPACE:
			faceGroup.select(monospaceOption);
			break;
		case Font.FACE_PROPORTIONAL:
			faceGroup.select(proportionalOption);
			break;
		default:
			faceGroup.select(systemFaceOption);
			}

		// Any other size selects medium.
		switch ((font == null)? 0: font.getSize())
			{
		case Font.SIZE_SMALL:
			sizeGroup.select(smallOption);
			break;
		case Font.SIZE_LARGE:
			sizeGroup.select(largeOption);
			break;
		default:
			sizeGroup.select(mediumOption);
			}

		// Each style bit checks its box; for example, style 5 checks bold and underlined.
		int style = (font == null)? 0: font.getStyle();

		boldBox.setChecked((style & Font.STYLE_BOLD) > 0);
		italicBox.setChecked((style & Font.STYLE_ITALIC) > 0);
		underlinedBox.setChecked((style & Font.STYLE_UNDERLINED) > 0);

		// Runs the preview with the loaded values; it applies only if they differ from the current
		// default, such as when an unmapped face was turned into the system face.
		onCommand((CommandEvent) null);

		super.refreshState();
	}

	public static FontForm
	getInstance()
	{
		// Created on first use and reused afterwards, so savedFont belongs to this single
		// screen.
		if (instance == null) instance = new FontForm();

		return instance;
	}

	/**
	* Applies the selected settings as a preview when they differ from the current ones.
	*/
	public final void
	onCommand(CommandEvent event)
	{
		Font2 font = buildFont();
		Font2 defaultFont = Font2.getDefault();

		// Without a buildable font no preview is applied.
		if (font == null) return;

		if (defaultFont == null || ! font.equals(defaultFont)) Packet.applyThemeFonts(font);
	}

	private Font2
	buildFont()
	{
		RadioButton option;

		int face = Font.FACE_SYSTEM;

		// Inverse of the refreshState mapping. For example, monospace, small, bold and underlined
		// give create(32, 5, 8).
		if ((option = faceGroup.getItem(faceGroup.selectedIndex)) == monospaceOption)
		{
			face = Font.FACE_MONOSPACE;
		}
		else if (option == proportionalOption)
		{
			face = Font.FACE_PROPORTIONAL;
		}

		int size = Font.SIZE_MEDIUM;

		if ((option = sizeGroup.getItem(sizeGroup.selectedIndex)) == smallOption)
		{
			size = Font.SIZE_SMALL;
		}
		else if (option == largeOption)
		{
			size = Font.SIZE_LARGE;
		}

		int style = Font.STYLE_PLAIN;

		if (boldBox.isChecked()) style |= Font.STYLE_BOLD;
		if (italicBox.isChecked()) style |= Font.STYLE_ITALIC;
		if (underlinedBox.isChecked()) style |= Font.STYLE_UNDERLINED;

		return Font2.create(face, style, size);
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
			Packet.applyThemeFonts(savedFont);
			// Cleared so the snapshot is used once per opening; refreshState takes a new one.
			savedFont = null;
			break;
		case 1:
			Font2 font = buildFont();

			// If the selection cannot be built, the font from opening is reapplied instead.
			if (font == null) font = savedFont;

			Packet.applyThemeFonts(font);
			savedFont = null;
			break;
		default:
			return;
			}

		// After OK or cancel the main menu is refreshed to reflect the applied settings.
		SettingsForm.getInstance().refreshState();
	}
}
