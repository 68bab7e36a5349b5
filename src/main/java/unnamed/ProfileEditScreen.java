package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Окно изменения параметров профиля.
 */
public final class ProfileEditScreen
extends TitledScreen
{
    /**
     * Single shared screen, built on the first getInstance call.
     */
    private static ProfileEditScreen instance = null;

    //
    // HEAP
    //

    private Component nameField = null;

    private InputItem nameInput = null;

    private Component idField = null;

    private InputItem idInput = null;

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

        nameField = new Component();
        nameField.setText(Application.getInstance().getString(236));
        nameField.focusable = false;
        
        contents.add(nameField);
        
        // Both inputs accept numeric text and are tied to their labels. The second input also
        // offers a choice between "123" and "abc" formats.
        nameInput = new InputItem();
        nameInput.setEditable(true);
        nameInput.label = nameField;
        nameInput.setConstraints(TextField.NUMERIC);
        nameInput.setModeLabel("123");
        nameInput.setTraversable(false);

        contents.add(nameInput);
        
        idField = new Component();
        idField.setText(Application.getInstance().getString(237));
        idField.focusable = false;
        
        contents.add(idField);
        
        idInput = new InputItem();
        idInput.setEditable(true);
        idInput.label = idField;
        idInput.setConstraints(TextField.NUMERIC);
        idInput.setChoices(new String[] { "123", "abc" });
        idInput.setTraversable(false);

        contents.add(idInput);
    }

    /**
     * Loads the stored texts into the inputs before the base refresh redraws the screen.
     */
    public final void refreshState()
    {
        nameInput.setText(ConfigManager.getInstance().getLogin());
        idInput  .setText(ConfigManager.getInstance().getPassword());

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
    
    protected final void onCommand(int cmd)
    {
        super.onCommand(cmd);

        switch (cmd)
        {
            // Surrounding spaces are removed before storing. Saving then continues into the exit
            // path.
            case 1:

                // Обновляем данные.
                
                ConfigManager.getInstance().setLogin(nameInput.getText().trim());
                ConfigManager.getInstance().setPassword(idInput.getText().trim());
                
                // Сливаемся с обработчиком выхода.
                
                onCommand(-1);
                break;
            
            // Both save and cancel end here, returning to the main menu.
            case -1:
                MainMenuScreen.getInstance().refreshState();
                break;
        }
    }
}
