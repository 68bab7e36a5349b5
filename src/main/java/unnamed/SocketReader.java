/*
 * Polls a socket connection's input stream on its own thread and forwards each received frame to
 * the session dispatcher taken from ConfigManager, reporting failures there through onReadError. A
 * frame is either a single '#' byte, passed on as "#", or a ten-byte decimal length header
 * followed by that many bytes decoded as UTF-8. Callers set listener and connection before open,
 * which starts polling, and close stops it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.SocketConnection;

public final class SocketReader extends GuardedThread {

	private InputStream inputStream = null;
	private final Object readLock = new Object();
	public SocketSession listener = null;
	public SocketConnection connection = null;
	
	/*
	 * Открытие потока ввода и запуск опроса данных, приходящих от сервера
	 */
	public final void open() {
		// close(false) below clears listener and connection, so both are kept aside and put back
		// after the old stream is closed.
		SocketSession savedListener = listener;
		SocketConnection savedConnection = connection;
		close(false);
		
		listener = savedListener;
		connection = savedConnection;
		if (connection == null) {
			return;
		}

		// Создается и открывается поток ввода
		try {
			inputStream = connection.openInputStream();
			if (inputStream == null) {
				close(false);
			}
		}catch (Exception e) {
			SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
			if (dispatcher != null) {
				dispatcher.onReadError(listener, "OPEN INPUT STREAM ERROR:\r\n" + e.getMessage());
			}
			close(false);
		}

		if (inputStream == null) {
			return;
		}
		
		super.startOnce();
	}
	
	public final void close(boolean syncMode) {
		CommonUtils.logLine("SocketReader.close(threadSafe=" + syncMode + ")");

		// In sync mode the stream is left open here and is closed by run once its loop sees the
		// stop flag.
		super.requestStop();
		
		CommonUtils.logLine("SocketReader.close(threadSafe=" + syncMode + "):AFTER_STOP");
		// Поток ввода закрывается здесь только в несинхронном режиме
		if (!syncMode) {
			closeInputStream();
		}
		
		listener = null;
		connection = null;
	}

    
	/**
	 * Опрос данных, приходящих от сервера.
	 * @return true - данные прочитаны, false - данных нет или произошла ошибка чтения
	 */
	private boolean readMessage() {
		if (this.inputStream == null) {
			return false;
		}
		synchronized (readLock) {
			if ((this.listener == null) || !this.listener.isConnected()) {
				return false;
			}
	
			try {
				StringBuffer result = new StringBuffer(); 
				int cnt = 0;
				int actuallyRead = 0;
				int readResult = 0;
				// The header is read byte by byte, at most ten bytes; for example the bytes
				// "0000000042" give len 42. End of stream sets cnt to -1, and a zero byte sets it
				// to 0, which is reported as no data.
				while (cnt < 10) {
					readResult = this.inputStream.read(); 
					if (readResult < 0) {
						cnt = -1;
						break;
					}
					// A '#' is recognised only as the first byte of a header; later it is just
					// appended.
					if ((cnt == 0) && ((char) readResult == '#')) {
						SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
						if (dispatcher != null) {
							dispatcher.onRead(this.listener, "#");
						}
						return true;
					}
					if (readResult == 0) {
						cnt = 0;
						break;
					}
					if (readResult < 0) {
						cnt = 0;
						break;
					}
					cnt++;
					result.append((char) readResult);
				}
	
				// Длина XML-пакета
				int len = 0;
				if (cnt > 0) {
					// A header that does not parse yields 0, so the method returns true without
					// reading a body.
					len = CommonUtils.parseInt(result.toString(), 0);
				}
				// Данных нет
				if (cnt == 0) {
					return false;
				}
				// Ошибка чтения из сокета
				if (cnt < 0) {
					SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
					if (dispatcher != null) {
						dispatcher.onReadError(this.listener, "ERROR SOCKET READ!");
					}
					return false;
				}
	
				if (len > 0) {
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					// The buffer is capped at 4096 bytes and refilled in a loop; a read of zero or
					// less stops early, and the bytes gathered so far are still delivered.
					byte[] chunk = new byte[Math.min(len, 4096)];
					cnt = 0;
					while (cnt < len) {
						actuallyRead = this.inputStream.read(chunk, 0, Math.min(chunk.length, len - cnt));
						if (actuallyRead > 0) {
							buffer.write(chunk, 0, actuallyRead);
							cnt = cnt + actuallyRead;
						}else {
							break;
						}
					}
					byte[] data = buffer.toByteArray();
					SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
					if (dispatcher != null) {
						dispatcher.onRead(this.listener, new String(data, "UTF-8"));
					}
					return true;
				}
				else {
					return true;
				}
			} catch (Exception e) {
				SocketConnectionDispatcher dispatcher = ConfigManager.getInstance().getSession();
				if (dispatcher != null) {
					dispatcher.onReadError(this.listener, e.getMessage());
				}
				e.printStackTrace();
				return false;
			}
		}
    }

	public final void run() {
		// Polls until the inherited stopRequested flag becomes true, then closes the stream here.
		while (!super.stopRequested) {
			readMessage();

			// Polls every 250 ms whether or not data arrived.
			CommonUtils.sleepMillis(250L);
		}
		
		// Закрываем поток передачи данных
		CommonUtils.logLine("SocketReader.run():END");
		closeInputStream();
	}

	private void closeInputStream() {
		CommonUtils.logLine("SocketReader.closeInputStream()");

		try {
			if (this.inputStream != null) {
				this.inputStream.close();
			}
		}catch (Exception e) {}

		inputStream = null;
	}
}
