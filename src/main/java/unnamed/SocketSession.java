/*
 * Keeps one length-framed TCP socket to the configured host on a background GuardedThread and
 * watches it for timeouts. start runs run, which connects and then polls every pollInterval
 * milliseconds to check the connect and reply deadlines and to send the "#" keep-alive, until a
 * stop is requested or the link drops. sendMessage writes through writeMessage from any thread.
 * writeMessage and connect lock this instance while they use the socket and output stream, and
 * closeConnection reports each disconnect to the dispatcher that ConfigManager returns.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketSession implements Runnable {

	private boolean connected = false;

	private HostAddress address = new HostAddress();

	private long keepAliveInterval = 60000;
	private long waitMessageTimeout = 90000;

	private long pendingSince = 0;
	private long lastPingTime = 0;
	private long connectTime = 0;

	private static int bytesSent = 0;
	private static int connectCount = 0;

	private SocketReader reader;

	private SocketConnection socket;
	private OutputStream output;

	private GuardedThread worker = null;

	private long pollInterval = 500;

	/**
	 * A worker is created only when none exists; run sets it back to null when it ends, so a later
	 * start builds a fresh thread.
	 */
	public boolean start() {
		if (worker == null)
			worker = new GuardedThread(this);
		worker.startOnce();
		return true;
	}

	public SocketSession() {
		connected = false;
		// The configured value replaces the 90000 ms default, and the keep-alive interval is
		// derived from it in setWaitMessageTimeout.
		setWaitMessageTimeout(ConfigManager.getInstance().getTimeoutMs());
	}

	private boolean writeMessage(String data) {
		CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.write(data=")
				.append(data).append(")").toString());
		if (CommonUtils.isBlank(data, false))
			return false;
		synchronized (this) {
			if (!isConnected())
				return false;
			if (output == null)
				return false;
			try {
				byte[] raw = null;
				try {
					// If UTF-8 is not available, the platform default encoding is used instead.
					raw = data.getBytes("UTF-8");
				} catch (Exception e) {
					raw = data.getBytes();
				}
				// Non-hash-key messages are prefixed with their byte length padded to 10 digits.
				String lengthPrefix = null;
				if (!Packet.isHashKey(data)) {
					// The count is of encoded bytes, not characters: a 42-byte body gets the
					// prefix "0000000042".
					lengthPrefix = Integer.toString(raw.length);
					while (lengthPrefix.length() < 10)
						lengthPrefix = new StringBuffer().append("0").append(lengthPrefix).toString();
				}
				if (!CommonUtils.isBlank(lengthPrefix, false))
					output.write(lengthPrefix.getBytes());
				output.write(raw);
				output.flush();
				synchronized (SocketSession.class) {
					bytesSent += raw.length;
				}
				return true;
			} catch (IOException e) {
				CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.write(connection=")
						.append(address.toString()).append("):IOException=").append(e.getMessage()).toString());
				// Any write failure drops the whole connection, which also ends the run loop at
				// its next check.
				closeConnection();
			} catch (Exception e) {
				CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.write(connection=")
						.append(address.toString()).append("):Exception=").append(e.getMessage()).toString());
				closeConnection();
			}
			return false;
		}
	}

	public boolean sendMessage(Packet packet) {
		if (packet == null)
			return false;
		return writeMessage(packet.serialize());
	}

	public void stop() {
		CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.stop():")
				.append(address.toString()).toString());
		// This only flags the worker; run sees the flag on its next pass, so the socket can stay
		// open for about one more pollInterval.
		if (worker != null)
			worker.requestStop();
	}

	public void run() {
		if (!connect())
			return;
		while (worker != null && !worker.isStopRequested() && isConnected()) {

			final long now = CommonUtils.nowMillis();

			// TCP connection time out.
			if (pendingSince == 0 && connectTime != 0) {

				final SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
				// Applies only while no reply is pending; a dispatcher timeout of 0 turns this
				// check off.
				if (dispatcher != null && dispatcher.timeout != 0 && now - connectTime > dispatcher.timeout) {
					dispatcher.onTimeout(this);
					closeConnection();
				}
			}

			// Reply message time out.
			if (socket != null && waitMessageTimeout > 0 && pendingSince != 0 && now - pendingSince > waitMessageTimeout) {
				// After setWaitMessageTimeout, pendingSince can lie in the future, so this fires
				// only once now has passed it by more than waitMessageTimeout.
				CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.run():waitMessageTimeout=")
						.append(waitMessageTimeout).toString());

				final SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
				if (dispatcher != null)
					dispatcher.onTimeout(this);
				closeConnection();
			}

			// Sends the "#" keep-alive at most once per keepAliveInterval, and only after a reply
			// has been pending that long.
			if (keepAliveInterval > 0 && pendingSince != 0 && now - lastPingTime > keepAliveInterval
					&& now - pendingSince > keepAliveInterval) {
				lastPingTime = CommonUtils.nowMillis();
				writeMessage("#");
			}

			CommonUtils.sleepMillis(pollInterval);
		}
		CommonUtils.logLine("SocketConnectionImplementation.run():END");
		// Closing here and clearing worker lets start create a new thread for the next session.
		closeConnection();
		worker = null;
	}

	private void closeConnection() {
		// The single | makes both closeReader and closeOutput run; the || then also covers a
		// socket that is still open without streams.
		if (closeReader() | closeOutput() || socket != null) {
			CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.closeConnection(connection=")
					.append(address.toString()).append(")").toString());
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.closeConnection(connection=")
							.append(address.toString()).append("):Exception=").append(e.getMessage()).toString());
				}
				socket = null;
			}
		}
		// The dispatcher is told on every call, even when nothing was open, as happens when
		// connect fails.
		final SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
		if (dispatcher != null)
			dispatcher.onDisconnected(this);
		connected = false;
	}

	public boolean isConnected() {
		if (socket != null && connected)
			return true;
		return false;
	}

	private boolean closeReader() {
		boolean result = false;
		try {
			if (reader != null) {
				// Closing errors are ignored and the field is cleared anyway; the result is true
				// only if a reader existed and closed without throwing.
				reader.close(true);
				result = true;
			}
		} catch (Exception ignore) {
		}
		reader = null;
		return result;
	}

	private boolean closeOutput() {
		boolean result = false;
		try {
			if (output != null) {
				output.close();
				result = true;
			}
		} catch (Exception ignore) {
		}
		output = null;
		return result;
	}

	private boolean connect() {
		connected = false;
		if (address == null || !HostAddress.isValid(address.getHost(), address.getPort()))
			return false;
		synchronized (this) {
			try {
				// A fresh connection starts with no pending reply, which also cancels any deadline
				// set before connecting.
				pendingSince = 0;
				CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.connect(connection=")
						.append(address.toString()).append(")").toString());
				connectCount++;
				socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://")
						.append(address.toString()).toString(), Connector.READ_WRITE);
				if (socket != null) {
					// DELAY 0 turns off Nagle-style batching so short frames go out at once, and
					// KEEPALIVE 1 enables TCP keep-alive probes.
					socket.setSocketOption(SocketConnection.DELAY, 0);
					socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
					
					// Get the output stream to be able to write to the server over the socket connection.
					closeOutput();
					output = socket.openOutputStream();
					// Get the input stream to be able to read from the server.
					closeReader();
					reader = new SocketReader();
					reader.listener = this;
					reader.connection = socket;
					reader.open();
					// connected is set before sendHello so that anything the dispatcher writes
					// passes the isConnected check in writeMessage.
					connected = true;
					connectTime = CommonUtils.nowMillis();
					final SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
					if (dispatcher != null)
						dispatcher.sendHello(this);
					return true;
				}
			} catch (IOException e) {
				CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.connect(connection=")
						.append(address.toString()).append("):IOException=").append(e.getMessage()).toString());
				e.printStackTrace();
			} catch (Exception e) {
				CommonUtils.logLine(new StringBuffer().append("SocketConnectionImplementation.connect(connection=")
						.append(address.toString()).append("):Exception=").append(e.getMessage()).toString());
				e.printStackTrace();
			}
			// Reached when the open returned null or threw; this clears any half-opened streams.
			closeConnection();
			return false;
		}
	}

	/**
	 * The host and port are copied into the existing address object; a null or invalid value
	 * resets it and returns false.
	 */
	public boolean setAddress(HostAddress value) {
		if (value == null) {
			address.reset();
			return false;
		}
		final String host = value.getHost();
		final int port = value.getPort();
		if (!HostAddress.isValid(host, port)) {
			address.reset();
			return false;
		}
		address.setHost(host);
		address.port = port;
		return true;
	}

	public HostAddress getAddress() {
		return address;
	}

	protected void setPendingSince(long since) {
		pendingSince = since;
	}

	public synchronized void setWaitMessageTimeout(long timeout) {
		if (timeout > 0) {
			// The deadline is pushed ahead by the larger of the old and new timeouts. With the
			// default 90000 and a new 30000, pendingSince becomes now+90000 and the keep-alive
			// interval 20000, and the reply timeout fires 120000 ms after the call. A timeout of 0
			// or less changes nothing.
			pendingSince = CommonUtils.nowMillis()
					+ Math.max(waitMessageTimeout, timeout);
			waitMessageTimeout = timeout;
			keepAliveInterval = waitMessageTimeout * 2 / 3;
		}
	}

}
