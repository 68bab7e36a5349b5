package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Окно изменения параметров.
 */
public final class OptionsScreen
extends TitledScreen
implements CommandListener2
{
    /**
     * Single shared screen, built on the first getInstance call and reused after that.
     */
    private static OptionsScreen instance = null;

    //
    // HEAP
    //

    private CheckBox soundToggle = null;

    private CheckBox vibroToggle = null;

    private CheckBox lightToggle = null;

    private CheckBox hintToggle = null;

    private CheckBox keyToggle = null;

    private Component levelLabel = null;

    private InputItem levelField = null;

    private CheckBox fastToggle = null;

    private Component fastLabel = null;

    private InputItem fastField = null;

    private CheckBox slowToggle = null;

    private Component slowLabel = null;

    private InputItem slowField = null;

    private CheckBox rareToggle = null;

    private Component rareLabel = null;

    private InputItem rareField = null;

    private Component sizeLabel = null;

    private CheckBox gridToggle = null;

    private CheckBox pointerToggle = null;

    private CheckBox extraToggle = null;

    //
    // MEMS
    //
    
    public OptionsScreen()
    {
        super();
        setTitle(Application.getInstance().getString(220));
        
        Container contents = this;
        contents.setLayout(new FormLayout(2));

        // Перерисовываем окно только после того, как 
        // все компоненты уже обновлены.

        suppressRefresh = true;

        // Обновляем надписи клавиш окна.

        clearCommandLabels();

        setCommandLabel(Application.getInstance().getString(5), 1);
        setCommandLabel(Application.getInstance().getString(1), -1);

        forceRefresh(true);

        soundToggle = new CheckBox(Application.getInstance().getString(221));
        soundToggle.focusable = true;

        contents.add(soundToggle);

        vibroToggle = new CheckBox(Application.getInstance().getString(222));
        vibroToggle.focusable = true;

        contents.add(vibroToggle);

        lightToggle = new CheckBox(Application.getInstance().getString(223));
        lightToggle.focusable = true;

        contents.add(lightToggle);

        hintToggle = new CheckBox(Application.getInstance().getString(224));
        hintToggle.focusable = true;

        contents.add(hintToggle);

        // keyToggle exists only when the device reports backlight level support, so every later
        // use checks it for null.
        if (DeviceUtil.supportsBacklightLevel())
        {
            keyToggle = new CheckBox(Application.getInstance().getString(229));
            keyToggle.focusable = true;
            keyToggle.addListener(this);

            contents.add(keyToggle);

            // Создаём графические компоненты, используемые
            // для ввода значения яркости фоновой клавиатуры.

            if (DeviceUtil.supportsDeviceLight())
            {
                // The level label and field are never added here; onCommand inserts them below
                // keyToggle while it is checked. With maxBrightness 100 the label ends in
                // "(0-100)".
                levelLabel = new Component();
                levelLabel.setText(Application.getInstance().getString(230) + " (" + Integer.toString(0) + "-" + Integer.toString(DeviceUtil.maxBrightness) + ")");
                levelLabel.focusable = false;

                levelField = new InputItem("");
                levelField.setConstraints(TextField.NUMERIC);
                levelField.setModeLabel("123");
                levelField.setEditable(true);
                levelField.focusable = true;
                levelField.setVisible(true);
                levelField.setTraversable(false);
                levelField.label = levelLabel;
            }
        }

        // Like the level pair, the fast, slow and rare label/field pairs are not added to the
        // form; onCommand shows each pair under its toggle.
        fastToggle = new CheckBox(Application.getInstance().getString(226));
        fastToggle.focusable = true;
        fastToggle.addListener(this);

        contents.add(fastToggle);

        fastLabel = new Component();
        fastLabel.setText(Application.getInstance().getString(225));
        fastLabel.focusable = false;

        fastField = new InputItem("");
        fastField.setConstraints(TextField.NUMERIC);
        fastField.setModeLabel("123");
        fastField.setEditable(true);
        fastField.focusable = true;
        fastField.setVisible(true);
        fastField.setTraversable(false);
        fastField.label = fastLabel;

        slowToggle = new CheckBox(Application.getInstance().getString(227));
        slowToggle.focusable = true;
        slowToggle.addListener(this);

        contents.add(slowToggle);

        slowLabel = new Component();
        slowLabel.setText(Application.getInstance().getString(225));
        slowLabel.focusable = false;

        slowField = new InputItem("");
        slowField.setConstraints(TextField.NUMERIC);
        slowField.setModeLabel("123");
        slowField.setEditable(true);
        slowField.focusable = true;
        slowField.setVisible(true);
        slowField.setTraversable(false);
        slowField.label = slowLabel;

        rareToggle = new CheckBox(Application.getInstance().getString(228));
        rareToggle.focusable = true;
        rareToggle.addListener(this);

        contents.add(rareToggle);

        rareLabel = new Component();
        rareLabel.setText(Application.getInstance().getString(225));
        rareLabel.focusable = false;

        rareField = new InputItem("");
        rareField.setConstraints(TextField.NUMERIC);
        rareField.setModeLabel("123");
        rareField.setEditable(true);
        rareField.focusable = true;
        rareField.setVisible(true);
        rareField.setTraversable(false);
        rareField.label = rareLabel;

        sizeLabel = new Component();
        sizeLabel.setText(Application.getInstance().getString(550));
        sizeLabel.focusable = false;

        contents.add(sizeLabel);

        gridToggle = new CheckBox(Application.getInstance().getString(551));
        gridToggle.focusable = true;
        gridToggle.addListener(this);

        contents.add(gridToggle);

        pointerToggle = new CheckBox(Application.getInstance().getString(552));
        pointerToggle.focusable = true;
        pointerToggle.addListener(this);

        contents.add(pointerToggle);

        // The extra toggle exists only on devices without a keypad, so flag 0x40 can only be set
        // there.
        if (!Input.getDevice().hasKeypad())
        {
            extraToggle = new CheckBox(Application.getInstance().getString(553));
            extraToggle.focusable = true;
            extraToggle.addListener(this);

            contents.add(extraToggle);
        }
    }

    /**
     * Copies stored settings into the controls. In the flags word, bit 1 is inverted (set means
     * sound off), while bits 2, 4, 8, 0x10, 0x20 and 0x40 are set when their box is checked.
     */
    public final void refreshState()
    {
        int flags = DisplayManager.getInstance().getFlags();

        soundToggle.setChecked((flags & 1) > 0 ? false : true);
        vibroToggle.setChecked((flags & 2) > 0 ? true : false);
        lightToggle.setChecked((flags & 4) > 0 ? true : false);
        hintToggle .setChecked((flags & 8) > 0 ? true : false);

        if (keyToggle != null)
        {
            int level = ConfigManager.getInstance().getBrightness();

            // Any positive stored level counts as enabled; 0 or below shows the box unchecked.
            keyToggle.setChecked(level > 0);

            if (levelField != null)
            {
                // A checked level above maxBrightness is shown as maxBrightness (level 150 with
                // max 100 shows "100"); when unchecked, the field is prefilled with
                // defaultBrightness.
                levelField.setText(Integer.toString(keyToggle.isChecked() ? (level > DeviceUtil.maxBrightness ? DeviceUtil.maxBrightness : level) : DeviceUtil.defaultBrightness));
            }

            // Re-runs the show/hide logic so the label and field match the restored check state.
            onCommand((new CommandEvent(keyToggle)));
        }

        int speed;

        // Negative stored values are shown as 0 with the toggle unchecked.
        if ((speed = ConfigManager.getInstance().getOrderLineCount()) < 0)
        {
            speed = 0;
        }

        fastToggle.setChecked(speed > 0);
        fastField .setText(Integer.toString(speed));

        onCommand(new CommandEvent(fastToggle));

        if ((speed = ConfigManager.getInstance().getSectorLineCount()) < 0)
        {
            speed = 0;
        }

        slowToggle.setChecked(speed > 0);
        slowField .setText(Integer.toString(speed));

        onCommand(new CommandEvent(slowToggle));

        if ((speed = ConfigManager.getInstance().getLineCount()) < 0)
        {
            speed = 0;
        }

        rareToggle.setChecked(speed > 0);
        rareField .setText(Integer.toString(speed));

        onCommand(new CommandEvent(rareToggle));

        gridToggle   .setChecked((flags & 0x10) > 0 ? true : false);
        pointerToggle.setChecked((flags & 0x20) > 0 ? true : false);
        
        if (extraToggle != null)
        {
            extraToggle.setChecked((flags & 0x40) > 0 ? true : false);
        }

        // The base refresh runs last, after every component holds its new value.
        super.refreshState();
    }

    public static OptionsScreen getInstance()
    {
        if (instance == null)
        {
            instance = new OptionsScreen();
        }

        return instance;
    }
    
    /**
     * Command 1 saves and then falls through to command -1, which only leaves the screen. The base
     * handler runs for both.
     */
    protected final void onCommand(int cmd)
    {
        super.onCommand(cmd);

        switch (cmd)
        {
            case 1:
                
                // Обновляем данные.
                
                int flags = 0;
                
                // Sound is inverted: bit 1 is set when the box is cleared, matching refreshState.
                if (!soundToggle.isChecked())
                {
                    flags |= 1;
                }
                
                if (vibroToggle.isChecked())
                {
                    flags |= 2;
                }
                
                if (lightToggle.isChecked())
                {
                    flags |= 4;
                }
                
                if (hintToggle.isChecked())
                {
                    flags |= 8;
                }

                // Сохраняем дополнительные параметры.
                
                int level = ConfigManager.getInstance().getBrightness();
                
                // Without a level field, a checked toggle stores maxBrightness. An unchecked or
                // absent toggle stores 0.
                if (keyToggle != null && keyToggle.isChecked())
                {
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
                    ConfigManager.getInstance().setBrightness(0);
                }
                
                // The backlight is reapplied only when the stored level actually changed.
                if (level != ConfigManager.getInstance().getBrightness())
                {
                    DeviceUtil.setBacklightLevel(ConfigManager.getInstance().getBrightness());
                }
                
                // Сохраняем быструю игру.
                
                int speed = 0;
                
                if (fastToggle.isChecked())
                {
                    // Blank or unparsable text saves 0, the same value an unchecked toggle saves.
                    speed = CommonUtils.parseInt(fastField.getText(), 0);
                }
                
                ConfigManager.getInstance().setOrderLineCount(speed);
                
                // Сохраняем медленную игру.
                
                speed = 0;

                if (slowToggle.isChecked())
                {
                    speed = CommonUtils.parseInt(slowField.getText(), 0);
                }
                
                ConfigManager.getInstance().setSectorLineCount(speed);
                
                // Сохраняем редкую игру.
                
                speed = 0;
                
                if (rareToggle.isChecked())
                {
                    speed = CommonUtils.parseInt(rareField.getText(), 0);
                }
                
                ConfigManager.getInstance().setLineCount(speed);
                
                // Продолжаем обновлять данные.
                
                if (gridToggle.isChecked())
                {
                    flags |= 0x10;
                }

                if (pointerToggle.isChecked())
                {
                    flags |= 0x20;
                }
                
                if (extraToggle != null && extraToggle.isChecked())
                {
                    flags |= 0x40;
                }
                
                // Применяем новые данные.

                DisplayManager.getInstance().setFlags(flags);
                
                // Выходим из экрана.
                
                onCommand(-1);
                break;
                
            case -1:
                MainMenuScreen.getInstance().updateVisible(false);
                break;
        }
    }
    
    /**
     * Shows or hides a toggle's label and field directly below it, with the label at index+1
     * before the field at index+2. A null event is ignored. The level branch also needs both level
     * components to exist.
     */
    public final void onCommand(CommandEvent evt)
    {
        if (evt == null)
        {
            return;
        }
        
        Object source = evt.source;

        if (source == keyToggle && levelLabel != null && levelField != null)
        {
            placeInMenu(keyToggle.isChecked(), levelLabel, indexOf(keyToggle) + 1);
            placeInMenu(keyToggle.isChecked(), levelField, indexOf(keyToggle) + 2);
        }
        else
        if (source == fastToggle)
        {
            placeInMenu(fastToggle.isChecked(), fastLabel, indexOf(fastToggle) + 1);
            placeInMenu(fastToggle.isChecked(), fastField, indexOf(fastToggle) + 2);
        }
        else
        if (source == slowToggle)
        {
            placeInMenu(slowToggle.isChecked(), slowLabel, indexOf(slowToggle) + 1);
            placeInMenu(slowToggle.isChecked(), slowField, indexOf(slowToggle) + 2);
        }
        else
        if (source == rareToggle)
        {
            placeInMenu(rareToggle.isChecked(), rareLabel, indexOf(rareToggle) + 1);
            placeInMenu(rareToggle.isChecked(), rareField, indexOf(rareToggle) + 2);
        }
    }
}
