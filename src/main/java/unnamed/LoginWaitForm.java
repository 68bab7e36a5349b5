/*
 * Login wait dialog with only a negative button. When its -1 command arrives, it releases the
 * session that MainScreen built before showing it, and then refreshes the main screen.
 */
package unnamed;

final class LoginWaitForm
extends Dialog
{
    LoginWaitForm(String title, String query, String neg)
    {
        // Null is passed for the positive button label, so the dialog offers only the negative
        // one.
        super(title, query, null, neg);
    }

    protected final void onCommand(int cmd)
    {
        super.onCommand(cmd);

        switch (cmd)
        {
            case -1:

                // Показываем окно.

                ConfigManager.getInstance().releaseSession();

                MainScreen.getInstance().refreshState();
                break;
        }
    }
}
