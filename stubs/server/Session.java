package server;

import java.io.*;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One TCP connection of the app. Frames both ways are 10 zero-padded ASCII digits giving the byte
 * length, then that many bytes of UTF-8 XML with root {@code <data>}; a lone '#' is a keep-alive
 * and is answered with '#'. Every parsed frame goes to {@link DispatchServer#handle}.
 */
final class Session extends Thread {

	/** An incoming packet: root tags by lower-case name, and the {@code <e><i>} items. */
	static final class Msg {
		final Map<String, String> tags = new HashMap<>();
		final List<Map<String, String>> items = new ArrayList<>();
		int f;

		String tag(String name) {
			String v = tags.get(name);
			return v == null ? "" : v;
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(tag(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The value of tag {@code name} in the first item, e.g. "oe" or "si". */
		int item(String name) {
			try {
				return items.isEmpty() ? 0 : Integer.parseInt(items.get(0).get(name).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	private final DispatchServer server;
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	/** Set by a successful 22; until then nothing but '#' is sent. */
	DispatchServer.Driver driver;
	volatile long lastSent = System.currentTimeMillis();

	Session(DispatchServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.in = new BufferedInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
		setName("tcp-" + socket.getPort());
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			for (int b; (b = in.read()) >= 0;) {
				if (b == 0)
					continue;
				if (b == '#') {
					if (server.verbose)
						server.log("<- # (keep-alive), answered");
					sendRaw("#");
					continue;
				}
				byte[] head = new byte[10];
				head[0] = (byte) b;
				readFully(head, 1);
				byte[] body = new byte[Integer.parseInt(new String(head, StandardCharsets.US_ASCII).trim())];
				readFully(body, 0);
				String xml = new String(body, StandardCharsets.UTF_8);
				Msg m;
				try {
					m = parse(body);
				} catch (Exception e) {
					server.log("bad frame (" + e + "): " + xml);
					continue;
				}
				if (server.verbose)
					server.log("<- " + xml);
				server.handle(this, m);
			}
		} catch (IOException | RuntimeException e) {
			if (!socket.isClosed())
				server.log("connection " + getName() + ": " + e);
		} finally {
			close();
			server.closed(this);
		}
	}

	private void readFully(byte[] buf, int off) throws IOException {
		while (off < buf.length) {
			int n = in.read(buf, off, buf.length - off);
			if (n < 0)
				throw new EOFException("end of stream inside a frame");
			off += n;
		}
	}

	static Msg parse(byte[] body) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		Msg m = new Msg();
		for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String name = c.getNodeName().trim().toLowerCase();
			if (!name.equals("e")) {
				m.tags.put(name, c.getTextContent());
				continue;
			}
			for (Node i = c.getFirstChild(); i != null; i = i.getNextSibling()) {
				if (i.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Map<String, String> item = new HashMap<>();
				for (Node v = i.getFirstChild(); v != null; v = v.getNextSibling())
					if (v.getNodeType() == Node.ELEMENT_NODE)
						item.put(v.getNodeName().trim().toLowerCase(), v.getTextContent());
				m.items.add(item);
			}
		}
		m.f = m.num("f", 0) % 1000;
		return m;
	}

	/** Sends one framed packet; failures close the connection. */
	void send(Object packet) {
		String xml = packet.toString();
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		byte[] head = String.format("%010d", body.length).getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		if (server.verbose)
			server.log("-> " + (driver == null ? getName() : driver.login) + " " + xml);
		write(all);
	}

	void sendRaw(String s) {
		write(s.getBytes(StandardCharsets.US_ASCII));
	}

	private void write(byte[] b) {
		synchronized (out) {
			try {
				out.write(b);
				out.flush();
				lastSent = System.currentTimeMillis();
			} catch (IOException e) {
				close();
			}
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
