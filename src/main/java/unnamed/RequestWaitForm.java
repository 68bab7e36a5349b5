/*
 * A wait dialog with only a cancel button. On code -1 it releases the pending request when no
 * session exists, otherwise it releases the session, and then shows the owner's form.
 */
package unnamed;

final class RequestWaitForm extends Dialog
{
	private Application owner = null;

	RequestWaitForm(final Application owner, final String title, final String message, final String cancelBtnTitle)
	{
		super(title, message, null, cancelBtnTitle);
		this.owner = owner;
	}

	protected final void onCommand(final int commandCode)
	{
		super.onCommand(commandCode);
		switch (commandCode)
		{
		case -1:

			if (ConfigManager.getInstance().getSession() == null)
			{
				Application.getInstance().releaseRequest(Application.getLoadingThread(owner), ConfigManager.getInstance().getPlan());
			}
			else
			{
				ConfigManager.getInstance().releaseSession();
			}
			
			Application.showForm(owner.getForm());
			break;
		}
		return;
	}
}
