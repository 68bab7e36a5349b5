/*
 * Settings screen that edits the display flags word, backlight brightness and three line-count
 * limits as checkboxes and numeric fields. The constructor builds the controls once, and
 * getInstance reuses one shared instance. refreshState loads stored values into the controls, and
 * onCommand(int) writes them back. onCommand(CommandEvent) adds or removes a toggle's label/field
 * pair below that toggle, so refreshState replays it after setting each checkbox to keep the
 * pair's visibility in step. Controls that depend on device support may stay null.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Окно изменения параметров.
 */
public final class InterfaceForm
extends TitledScreen
implements ActionListener
{
    /**
     * Shared instance created lazily by getInstance; the form is built only once, and later visits
     * go through refreshState.
     */
    private static InterfaceForm instance = null;

    //
    // HEAP
    //

    private CheckBox fullScreenToggle = null;

    private CheckBox titleCanvasToggle = null;

    private CheckBox titleTimeToggle = null;

    private CheckBox middleSoftKeyToggle = null;

    private CheckBox backlightToggle = null;

    private Component levelLabel = null;

    private InputItem levelField = null;

    private CheckBox orderListToggle = null;

    private Component orderListLabel = null;

    private InputItem orderListField = null;

    private CheckBox sectorListToggle = null;

    private Component sectorListLabel = null;

    private InputItem sectorListField = null;

    private CheckBox messageListToggle = null;

    private Component messageListLabel = null;

    private InputItem messageListField = null;

    private Component textInputLabel = null;

    private CheckBox nativeInputToggle = null;

    private CheckBox nativeImmediateToggle = null;

    private CheckBox extraButtonsToggle = null;

    //
    // MEMS
    //
    
    public InterfaceForm()
    {
        super();
        // Title and every label below come from the string table by numeric key.
        setTitle(Application.getInstance().getString(220));
        
        Container contents = this;
        contents.setLayout(new FormLayout(2));

        // Перерисовываем окно только после того, как 
        // все компоненты уже обновлены.

        suppressRefresh = true;

        // Обновляем надписи клавиш окна.

        clearCommandLabels();

        // Command 1 saves and leaves; command -1 leaves without saving. Both are handled in
        // onCommand(int).
        setCommandLabel(Application.getInstance().getString(5), 1);
        setCommandLabel(Application.getInstance().getString(1), -1);

        forceRefresh(true);

        fullScreenToggle = new CheckBox(Application.getInstance().getString(221));
        fullScreenToggle.focusable = true;

        contents.add(fullScreenToggle);

        titleCanvasToggle = new CheckBox(Application.getInstance().getString(222));
        titleCanvasToggle.focusable = true;

        contents.add(titleCanvasToggle);

        titleTimeToggle = new CheckBox(Application.getInstance().getString(223));
        titleTimeToggle.focusable = true;

        contents.add(titleTimeToggle);

        middleSoftKeyToggle = new CheckBox(Application.getInstance().getString(224));
        middleSoftKeyToggle.focusable = true;

        contents.add(middleSoftKeyToggle);

        // backlightToggle exists only when the device reports backlight level support, so every
        // later use checks it for null.
        if (DeviceUtil.supportsBacklightLevel())
        {
            backlightToggle = new CheckBox(Application.getInstance().getString(229));
            backlightToggle.focusable = true;
            backlightToggle.addListener(this);

            contents.add(backlightToggle);

            // Создаём графические компоненты, используемые
            // для ввода значения яркости фоновой клавиатуры.

            if (DeviceUtil.supportsDeviceLight())
            {
                // The level label and field are never added here; onCommand inserts them below
                // backlightToggle while it is checked. With maxBrightness 100 the label ends in
                // "(0-100)".
                levelLabel = new Component();
                levelLabel.setText(Application.getInstance().getString(230) + " (" + Integer.toString(0) + "-" + Integer.toString(DeviceUtil.maxBrightness) + ")");
                levelLabel.focusable = false;

                // The field starts empty. refreshState fills it from the stored brightness before
                // the user sees it.
                levelField = new InputItem("");
                levelField.setConstraints(TextField.NUMERIC);
                levelField.setModeLabel("123");
                levelField.setEditable(true);
                levelField.focusable = true;
                levelField.setVisible(true);
                levelField.setTraversable(false);
                // Linking the label lets the field refer to its caption even though the two are
                // inserted as separate items.
                levelField.label = levelLabel;
            }
        }

        // Like the level pair, the order, sector and message list label/field pairs are not added
        // to the form; onCommand shows each pair under its toggle.
        orderListToggle = new CheckBox(Application.getInstance().getString(226));
        orderListToggle.focusable = true;
        orderListToggle.addListener(this);

        contents.add(orderListToggle);

        orderListLabel = new Component();
        orderListLabel.setText(Application.getInstance().getString(225));
        orderListLabel.focusable = false;

        // The line-count fields only accept digits, so a save parses them as plain integers, with
        // 0 when the text is empty.
        orderListField = new InputItem("");
        orderListField.setConstraints(TextField.NUMERIC);
        orderListField.setModeLabel("123");
        orderListField.setEditable(true);
        orderListField.focusable = true;
        orderListField.setVisible(true);
        orderListField.setTraversable(false);
        orderListField.label = orderListLabel;

        sectorListToggle = new CheckBox(Application.getInstance().getString(227));
        sectorListToggle.focusable = true;
        sectorListToggle.addListener(this);

        contents.add(sectorListToggle);

        sectorListLabel = new Component();
        sectorListLabel.setText(Application.getInstance().getString(225));
        sectorListLabel.focusable = false;

        sectorListField = new InputItem("");
        sectorListField.setConstraints(TextField.NUMERIC);
        sectorListField.setModeLabel("123");
        sectorListField.setEditable(true);
        sectorListField.focusable = true;
        sectorListField.setVisible(true);
        sectorListField.setTraversable(false);
        sectorListField.label = sectorListLabel;

        messageListToggle = new CheckBox(Application.getInstance().getString(228));
        messageListToggle.focusable = true;
        messageListToggle.addListener(this);

        contents.add(messageListToggle);

        messageListLabel = new Component();
        messageListLabel.setText(Application.getInstance().getString(225));
        messageListLabel.focusable = false;

        messageListField = new InputItem("");
        messageListField.setConstraints(TextField.NUMERIC);
        messageListField.setModeLabel("123");
        messageListField.setEditable(true);
        messageListField.focusable = true;
        messageListField.setVisible(true);
        messageListField.setTraversable(false);
        messageListField.label = messageListLabel;

        // Non-focusable caption that heads the text-input options; focus moves past it.
        textInputLabel = new Component();
        textInputLabel.setText(Application.getInstance().getString(550));
        textInputLabel.focusable = false;

        contents.add(textInputLabel);

        // The native-input toggles map to flags 0x10 and 0x20 of the same word as the display
        // options.
        nativeInputToggle = new CheckBox(Application.getInstance().getString(551));
        nativeInputToggle.focusable = true;
        nativeInputToggle.addListener(this);

        contents.add(nativeInputToggle);

        nativeImmediateToggle = new CheckBox(Application.getInstance().getString(552));
        nativeImmediateToggle.focusable = true;
        nativeImmediateToggle.addListener(this);

        contents.add(nativeImmediateToggle);

        // The extra-buttons toggle exists only on devices without a keypad, so flag 0x40 can only be
        // set there.
        if (!Input.getDevice().hasKeypad())
        {
            extraButtonsToggle = new CheckBox(Application.getInstance().getString(553));
            extraButtonsToggle.focusable = true;
            extraButtonsToggle.addListener(this);

            contents.add(extraButtonsToggle);
        }
    }

    /**
     * Copies stored settings into the controls. In the flags word, bit 1 is inverted (set means
     * full screen off), while bits 2, 4, 8, 0x10, 0x20 and 0x40 are set when their box is checked.
     */
    public final void refreshState()
    {
        // One read of the flags word feeds every flag checkbox, including the ones set near the
        // end of this method.
        int flags = DisplayManager.getInstance().getFlags();

        fullScreenToggle   .setChecked((flags & 1) > 0 ? false : true);
        titleCanvasToggle  .setChecked((flags & 2) > 0 ? true : false);
        titleTimeToggle    .setChecked((flags & 4) > 0 ? true : false);
        middleSoftKeyToggle.setChecked((flags & 8) > 0 ? true : false);

        if (backlightToggle != null)
        {
            // A stored brightness of 0 means the backlight option is off. Any positive value
            // checks the box.
            int level = ConfigManager.getInstance().getBrightness();

            backlightToggle.setChecked(level > 0);

            if (levelField != null)
            {
                // A checked level above maxBrightness is shown as maxBrightness (level 150 with
                // max 100 shows "100"); when unchecked, the field is prefilled with
                // defaultBrightness.
                levelField.setText(Integer.toString(backlightToggle.isChecked() ? (level > DeviceUtil.maxBrightness ? DeviceUtil.maxBrightness : level) : DeviceUtil.defaultBrightness));
            }

            // Replays the toggle event so the level pair is shown or hidden to match the checkbox
            // just set.
            onCommand((new CommandEvent(backlightToggle)));
        }

        int lineCount;

        // Negative stored counts are treated as 0, which leaves the toggle unchecked and the field
        // showing "0".
        if ((lineCount = ConfigManager.getInstance().getOrderLineCount()) < 0)
        {
            lineCount = 0;
        }

        orderListToggle.setChecked(lineCount > 0);
        orderListField .setText(Integer.toString(lineCount));

        // Same replay as for the backlight, so the order pair matches its checkbox; the sector and
        // message pairs below repeat it.
        onCommand(new CommandEvent(orderListToggle));

        if ((lineCount = ConfigManager.getInstance().getSectorLineCount()) < 0)
        {
            lineCount = 0;
        }

        sectorListToggle.setChecked(lineCount > 0);
        sectorListField .setText(Integer.toString(lineCount));

        onCommand(new CommandEvent(sectorListToggle));

        if ((lineCount = ConfigManager.getInstance().getLineCount()) < 0)
        {
            lineCount = 0;
        }

        messageListToggle.setChecked(lineCount > 0);
        messageListField .setText(Integer.toString(lineCount));

        onCommand(new CommandEvent(messageListToggle));

        nativeInputToggle    .setChecked((flags & 0x10) > 0 ? true : false);
        nativeImmediateToggle.setChecked((flags & 0x20) > 0 ? true : false);
        
        if (extraButtonsToggle != null)
        {
            extraButtonsToggle.setChecked((flags & 0x40) > 0 ? true : false);
        }

        // The superclass refresh runs last, after every control holds its value.
        super.refreshState();
    }

    /**
     * Lazily creates the single form. Later calls return the same object, with whatever values the
     * user left in it.
     */
    public static InterfaceForm getInstance()
    {
        if (instance == null)
        {
            instance = new InterfaceForm();
        }

        return instance;
    }
    
    /**
     * On 1, rebuilds the flags word from the checkboxes, stores brightness and the three line
     * counts, applies the flags, and then reuses the -1 path to leave. For example, with full
     * screen and title time checked, native input checked and the rest cleared, flags become 4 |
     * 0x10 = 0x14.
     */
    protected final void onCommand(int cmd)
    {
        super.onCommand(cmd);

        switch (cmd)
        {
            case 1:
                
                // Обновляем данные.
                
                int flags = 0;
                
                // Full screen is inverted: bit 1 is set when the box is cleared, matching
                // refreshState.
                if (!fullScreenToggle.isChecked())
                {
                    flags |= 1;
                }
                
                if (titleCanvasToggle.isChecked())
                {
                    flags |= 2;
                }
                
                if (titleTimeToggle.isChecked())
                {
                    flags |= 4;
                }
                
                if (middleSoftKeyToggle.isChecked())
                {
                    flags |= 8;
                }

                // Сохраняем дополнительные параметры.
                
                int level = ConfigManager.getInstance().getBrightness();
                
                if (backlightToggle != null && backlightToggle.isChecked())
                {
                    // With no level field (the device has no light control), checking the box
                    // stores the maximum brightness.
                    if (levelField == null)
                    {
                        ConfigManager.getInstance().setBrightness(DeviceUtil.maxBrightness);
                    }
                    else
                    {
                        // Text that does not parse falls back to defaultBrightness. The value is not
                        // clamped here.
                        ConfigManager.getInstance().setBrightness(CommonUtils.parseInt(levelField.getText(), DeviceUtil.defaultBrightness));
                    }
                }
                else
                {
                    // An unchecked or missing backlight toggle stores 0, the same value
                    // refreshState reads as off.
                    ConfigManager.getInstance().setBrightness(0);
                }
                
                if (level != ConfigManager.getInstance().getBrightness())
                {
                    // A change from 40 to 0, for example, pushes 0 to the device at once. An
                    // unchanged value makes no device call.
                    DeviceUtil.setBacklightLevel(ConfigManager.getInstance().getBrightness());
                }
                
                // Сохраняем обрезку строки панели заказов.
                
                int lineCount = 0;
                
                if (orderListToggle.isChecked())
                {
                    // An unparsable or empty field saves 0, which refreshState will then show as
                    // an unchecked toggle.
                    lineCount = CommonUtils.parseInt(orderListField.getText(), 0);
                }
                
                ConfigManager.getInstance().setOrderLineCount(lineCount);
                
                // Сохраняем обрезку строки списка секторов.
                
                lineCount = 0;

                if (sectorListToggle.isChecked())
                {
                    lineCount = CommonUtils.parseInt(sectorListField.getText(), 0);
                }
                
                ConfigManager.getInstance().setSectorLineCount(lineCount);
                
                // Сохраняем обрезку строки списка сообщений.
                
                lineCount = 0;
                
                if (messageListToggle.isChecked())
                {
                    lineCount = CommonUtils.parseInt(messageListField.getText(), 0);
                }
                
                ConfigManager.getInstance().setLineCount(lineCount);
                
                // Продолжаем обновлять данные.
                
                if (nativeInputToggle.isChecked())
                {
                    flags |= 0x10;
                }

                if (nativeImmediateToggle.isChecked())
                {
                    flags |= 0x20;
                }
                
                // The null check covers keypad devices, where the toggle was never created, so
                // 0x40 stays cleared there.
                if (extraButtonsToggle != null && extraButtonsToggle.isChecked())
                {
                    flags |= 0x40;
                }
                
                // Применяем новые данные.

                DisplayManager.getInstance().setFlags(flags);
                
                // Выходим из экрана.
                
                onCommand(-1);
                break;
                
            case -1:
                SettingsForm.getInstance().updateVisible(false);
                break;
        }
    }
    
    /**
     * Reacts to checkbox events from this form and from refreshState. Each pair is placed at the
     * toggle's index + 1 and + 2, so the label comes directly below its toggle and the field below
     * the label.
     */
    public final void onCommand(CommandEvent evt)
    {
        if (evt == null)
        {
            return;
        }
        
        Object source = evt.source;

        // The backlight branch runs only when the level controls were built, which needs both
        // backlight-level and device-light support.
        if (source == backlightToggle && levelLabel != null && levelField != null)
        {
            placeInMenu(backlightToggle.isChecked(), levelLabel, indexOf(backlightToggle) + 1);
            placeInMenu(backlightToggle.isChecked(), levelField, indexOf(backlightToggle) + 2);
        }
        else
        if (source == orderListToggle)
        {
            placeInMenu(orderListToggle.isChecked(), orderListLabel, indexOf(orderListToggle) + 1);
            placeInMenu(orderListToggle.isChecked(), orderListField, indexOf(orderListToggle) + 2);
        }
        else
        if (source == sectorListToggle)
        {
            placeInMenu(sectorListToggle.isChecked(), sectorListLabel, indexOf(sectorListToggle) + 1);
            placeInMenu(sectorListToggle.isChecked(), sectorListField, indexOf(sectorListToggle) + 2);
        }
        else
        if (source == messageListToggle)
        {
            placeInMenu(messageListToggle.isChecked(), messageListLabel, indexOf(messageListToggle) + 1);
            placeInMenu(messageListToggle.isChecked(), messageListField, indexOf(messageListToggle) + 2);
        }
    }
}
