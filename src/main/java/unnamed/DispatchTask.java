/*
 * Hands a packet to the dispatcher later, calling dispatch with runLater false so it is applied
 * immediately.
 */
package unnamed;

final class DispatchTask implements Runnable
{
	private SocketConnectionDispatcher dispatcher;
	private final Packet message;

	DispatchTask(SocketConnectionDispatcher dispatcher, Packet message)
	{
		this.dispatcher = dispatcher;
		this.message = message;
	}

	public final void run()
	{
		this.dispatcher.dispatch(this.message, false);
	}
}
