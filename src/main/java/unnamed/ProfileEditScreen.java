/*
 * Profile editor for the stored login and password, shown as two numeric inputs with captions.
 * refreshState loads both values from the configuration before the screen is shown. Command 1
 * trims and saves them, then takes the cancel path, so both keys end by refreshing the settings
 * form. The screen is shared through a lazily created single instance.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Окно изменения параметров профиля.
 */
public final class ProfileEditScreen
extends TitledScreen
{
    private static ProfileEditScreen instance = null;

    //
    // HEAP
    //

    private Component loginLabel = null;

    private InputItem loginInput = null;

    private Component passwordLabel = null;

    private InputItem passwordInput = null;

    //
    // MEMS
    //

    public ProfileEditScreen()
    {
        super();
        setTitle(Application.getInstance().getString(235));
        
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

        loginLabel = new Component();
        loginLabel.setText(Application.getInstance().getString(236));
        loginLabel.focusable = false;
        
        contents.add(loginLabel);
        
        // The login accepts digits only. Unlike the password, it offers no other input mode.
        loginInput = new InputItem();
        loginInput.setEditable(true);
        loginInput.label = loginLabel;
        loginInput.setConstraints(TextField.NUMERIC);
        loginInput.setModeLabel("123");
        loginInput.setTraversable(false);

        contents.add(loginInput);
        
        passwordLabel = new Component();
        passwordLabel.setText(Application.getInstance().getString(237));
        passwordLabel.focusable = false;
        
        contents.add(passwordLabel);
        
        passwordInput = new InputItem();
        passwordInput.setEditable(true);
        passwordInput.label = passwordLabel;
        passwordInput.setConstraints(TextField.NUMERIC);
        // The password starts numeric but can be switched between the "123" and "abc" modes.
        passwordInput.setChoices(new String[] { "123", "abc" });
        passwordInput.setTraversable(false);

        contents.add(passwordInput);
    }

    /**
     * Reloads both fields from the configuration on every visit, which discards unsaved edits from
     * an earlier cancel.
     */
    public final void refreshState()
    {
        loginInput   .setText(ConfigManager.getInstance().getLogin());
        passwordInput.setText(ConfigManager.getInstance().getPassword());

        super.refreshState();
    }

    public static ProfileEditScreen getInstance()
    {
        if (instance == null)
        {
            instance = new ProfileEditScreen();
        }
        
        return instance;
    }
    
    /**
     * Cancel (-1) saves nothing and only returns to the settings form. Save (1) stores the trimmed
     * values, so " 123 " is saved as "123".
     */
    protected final void onCommand(int cmd)
    {
        super.onCommand(cmd);

        switch (cmd)
        {
            case 1:

                // Обновляем данные.
                
                ConfigManager.getInstance().setLogin(loginInput.getText().trim());
                ConfigManager.getInstance().setPassword(passwordInput.getText().trim());
                
                // Сливаемся с обработчиком выхода.
                
                onCommand(-1);
                break;
            
            case -1:
                SettingsForm.getInstance().refreshState();
                break;
        }
    }
}
