/*
 * Start screen with login, settings and service-id entries. It is created lazily as one shared
 * instance. The service entry is a focusable group whose status line shows the current plan's name
 * or id, added or removed by updateStatus. Soft key 1 activates the focused item by passing it
 * through the same event handler that the buttons use, and key -1 asks for confirmation.
 */
package unnamed;

public final class MainScreen
extends TitledScreen
implements ActionListener
{
    private static MainScreen instance = null;

    //
    // HEAP
    //
    
    private Button loginButton = null;
    
    private Button settingsButton = null;

    private ItemGroup serviceGroup = null;
    
    private Button serviceButton = null;

    private InputBase statusLabel = null;

    //
    // MEMS
    //

    public MainScreen()
    {
        super();
        setTitle(Application.getInstance().getString(100));
        
        Container contents = this;
        contents.setLayout(new FormLayout(2));

        // Перерисовываем окно только после того, как 
        // все компоненты уже обновлены.

        suppressRefresh = true;

        // Обновляем надписи клавиш окна.

        clearCommandLabels();

        // Command 1 acts on the focused item and command -1 opens a confirmation. Both are handled
        // in onCommand(int).
        setCommandLabel(Application.getInstance().getString(0),   1);
        setCommandLabel(Application.getInstance().getString(110), -1);

        forceRefresh(true);

        loginButton = new Button(Application.getInstance().getString(101));
        loginButton.addListener(this);

        contents.add(loginButton);
        
        settingsButton = new Button(Application.getInstance().getString(170));
        settingsButton.addListener(this);

        contents.add(settingsButton);

        // The group takes focus as one item. The service button sits at North, and statusLabel is
        // placed at Center only while updateStatus has text to show.
        serviceGroup = new ItemGroup(new BorderLayout());
        serviceGroup.focusable = true;
        serviceGroup.setStyle("Button");

        serviceButton = new Button(Application.getInstance().getString(600));
        serviceButton.addListener(this);
        serviceButton.setStyle("LabelButton");
        
        serviceGroup.add("North", serviceButton);
        
        statusLabel = new InputBase();
        statusLabel.setEditable(false);
        statusLabel.setStyle("LabelButton");

        // The service button is preselected before the group joins the form.
        serviceGroup.setLead(serviceButton);
        
        contents.add(serviceGroup);
        
        updateStatus();
    }
    
    /**
     * Dispatches on the event source. Events with no source are ignored, and each handled branch
     * returns at once.
     */
    public final void onCommand(CommandEvent evt)
    {
        if (evt == null)
        {
            return;
        }

        Object source;
        
        if ((source = evt.source) == null)
        {
            return;
        }
        
        // Builds a session first; LoginWaitForm releases it when its -1 command arrives.
        if (source == loginButton)
        {
            // Входим в систему.

            ConfigManager.getInstance().buildSession();

            new LoginWaitForm(Application.getInstance().getString(180),
                            Application.getInstance().getString(181),
                            Application.getInstance().getString(1)).refreshState();
            
            return;
        }
        
        if (source == settingsButton)
        {
            SettingsForm.getInstance().refreshState();
            return;
        }
        
        // The group, its button and its status line all open the same service-id prompt, whichever
        // part holds focus.
        if (source == serviceGroup || source == serviceButton || source == statusLabel)
        {
            // Задаём идентификатор сервиса.

            String idText;

            // The prompt is prefilled with the current id only when it is positive, and otherwise
            // starts empty. A null result means the user cancelled, and then nothing changes.
            if ((idText =
                    Dialog.input(Application.getInstance().getString(600), Application.getInstance().getString(601),
                                       (CommonUtils.isPositive(ConfigManager.getInstance().getPlan().id) ? Integer.toString(ConfigManager.getInstance().getPlan().id) : ""), "123",
                                       Application.getInstance().getString(5), Application.getInstance().getString(1),
                                       this)
                ) != null)
            {
                // The id is read before setId so a changed id can be detected. The plan data is
                // cleared only when the id really changes.
                int oldId = ConfigManager.getInstance().getPlan().id;

                // Устанавливаем значение.

                ConfigManager.getInstance().getPlan().setId(idText);

                if (oldId != ConfigManager.getInstance().getPlan().id)
                {
                    ConfigManager.getInstance().getPlan().clear();

                    // Снимаем флаг 8, если до этого профиль не был задан, а новый профиль — 16.

                    if (!CommonUtils.isPositive(oldId) && ConfigManager.getInstance().getPlan().id == 16)
                    {
                        DisplayManager.getInstance().setFlags(DisplayManager.getInstance().getFlags() & (~8));
                    }
                }

                // Обновляем надпись статуса профиля.

                MainScreen.getInstance().updateStatus();

                // A request is started only when the resulting id is positive; an id that was
                // entered but is not positive just updates the status.
                if (CommonUtils.isPositive(ConfigManager.getInstance().getPlan().id))
                {
                    Application.getInstance().startRequest(null, null);
                }

                return;
            }

            return;
        }
    }
    
    public static MainScreen getInstance()
    {
        if (instance == null)
        {
            instance = new MainScreen();
        }
        
        return instance;
    }
    
    protected final void onCommand(int cmd)
    {
        super.onCommand(cmd);
        
        switch (cmd)
        {
            // Wraps the focused component in an event so the soft key behaves like activating that
            // item directly.
            case 1:
            {
                onCommand(new CommandEvent(focused));
                break;
            }
            
            case -1:
            {
                Dialog.confirm(this);
                break;
            }
        }
    }
    
    public final void refreshState()
    {
        // Clears the shared background-color switch before the status is rebuilt and the
        // superclass refresh runs.
        TitledScreen.useBgColor = false;

        updateStatus();

        super.refreshState();
    }

    /**
     * Builds the status text from the plan. A non-positive id gives an empty string, a blank name
     * falls back to the id, so id 16 with no name shows "16". Empty text removes the status line
     * from the group, and any other text places it at Center.
     */
    public final void updateStatus()
    {
        ServerDataList plan;
        String status =
            (!CommonUtils.isPositive((plan = ConfigManager.getInstance().getPlan()).id)
                ?  ""
                : (!CommonUtils.isBlank(plan.name, false)
                    ?  plan.name
                    : Integer.toString(plan.id)
                )
            );

        if (!CommonUtils.isBlank(status, false))
        {
            statusLabel.setText(status);
    
            placeItem(true/*visible*/, serviceGroup, statusLabel, "Center");
        }
        else
        {
            placeItem(false /*visible*/, serviceGroup, statusLabel, null /*position*/);
        }
    }
}
