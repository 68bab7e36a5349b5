package unnamed;

final class DispatchTask implements Runnable
{
	private SocketConnectionDispatcher dispatcher;
	private final Packet message;

	DispatchTask(SocketConnectionDispatcher _dispatcher, Packet _message)
	{
		this.dispatcher = _dispatcher;
		this.message = _message;
	}

	public final void run()
	{
		this.dispatcher.dispatch(this.message, false);
	}
}
