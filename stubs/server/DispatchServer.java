/*
 * Stands in for the taxi service's host list (HTTP hosts.php) and its dispatch server (TCP), so the
 * app can be run and tested on one machine. Java SE 8, loopback (127.0.0.1) only.
 *
 * The HTTP side answers GET /hosts.php?id=N (or ?hosts=h:p;...) with this server's TCP address; the
 * app reaches it as http://hosts.example/hosts.php through the http.proxyHost/proxyPort settings.
 * The TCP side speaks the app's protocol (XML packets framed by a 10-digit length): it keeps
 * drivers, sector queues, orders and messages, and answers the app's packets from that state. What
 * a human dispatcher does comes from a data file loaded at start and from commands typed on the
 * console (type "help").
 *
 *   java -cp target/classes server.DispatchServer --http 8080 --tcp 5555 --data stubs/server/data.txt [-v]
 */
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class DispatchServer {

	static final class Driver {
		String login, password, name, balance;
		/** Status tag u set by the dispatcher (4, 8, 16 = shift closed); 0 = from the sector queue. */
		int shift;
		Session session;
		Sector sector;
	}

	static final class Sector {
		int id;
		String name, label;
		final List<Driver> queue = new ArrayList<>();
		final List<Integer> near = new ArrayList<>();
	}

	static final class Order {
		int id, grade, sector, priority, eta = -1;
		String summary, phone, pickup, state = "new";
		double cost, km;
		long received = System.currentTimeMillis();
		Driver driver, offered;
		boolean closed;
	}

	/** Builds one compact XML element; {@link #packet} starts a {@code <data>} packet with f and t. */
	static final class Out {
		private final StringBuilder b = new StringBuilder();
		private final String name;

		Out(String name) {
			this.name = name;
			b.append('<').append(name).append('>');
		}

		static Out packet(int f) {
			return new Out("data").tag("f", f).tag("t", time(System.currentTimeMillis()));
		}

		Out tag(String tag, Object value) {
			b.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
			return this;
		}

		Out raw(Object xml) {
			b.append(xml);
			return this;
		}

		@Override
		public String toString() {
			return b + "</" + name + ">";
		}
	}

	static final String HELP = "commands:\n"
			+ "  order <sector> <text>     new free order (grade 0), sent to every driver on line\n"
			+ "  pre <sector> <text>       new preliminary order (grade 1)\n"
			+ "  offer <login> <orderId>   offer an order to one driver (57)\n"
			+ "  cancel <orderId>          cancel an order (removed from every driver)\n"
			+ "  msg <login|all> <text>    text to a driver or to all (100)\n"
			+ "  status <login> <u> [<balance>]  set status tag u (0 = from the queue; 4, 8, 16 = shift closed)\n"
			+ "                            and the balance text, sent to the driver (20)\n"
			+ "  config [<group> <items>]  set a config group (none = remove it), then push the config (201)\n"
			+ "  list                      drivers, sectors, orders, messages to the dispatcher\n"
			+ "  help | quit";

	final Map<Integer, String> services = new LinkedHashMap<>();
	final Map<String, Driver> drivers = new LinkedHashMap<>();
	final Map<Integer, Sector> sectors = new LinkedHashMap<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final Map<String, List<String>> config = new LinkedHashMap<>();
	/** Texts drivers sent to the dispatcher (112). */
	final List<String> inbox = new ArrayList<>();
	final List<Session> sessions = new CopyOnWriteArrayList<>();
	public boolean verbose;
	private int nextOrderId = 1;
	private ServerSocket http, tcp;
	private Timer timer;

	// ---- data file ----------------------------------------------------------------------------

	/**
	 * Reads lines "keyword field | field | ...": service, driver, sector, near, order, config (see
	 * data.txt). Blank lines and lines starting with '#' are skipped.
	 */
	public synchronized void load(Reader reader) throws IOException {
		BufferedReader r = new BufferedReader(reader);
		for (String line; (line = r.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			int sp = line.indexOf(' ');
			String key = sp < 0 ? line : line.substring(0, sp);
			String[] f = (sp < 0 ? "" : line.substring(sp + 1)).split("\\|", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			switch (key) {
			case "service":
				services.put(Integer.parseInt(f[0]), field(f, 1, "Taxi"));
				break;
			case "driver": {
				Driver d = new Driver();
				d.login = f[0];
				d.password = field(f, 1, "");
				d.name = field(f, 2, d.login);
				d.balance = field(f, 3, "");
				drivers.put(d.login, d);
				break;
			}
			case "sector": {
				Sector s = new Sector();
				s.id = Integer.parseInt(f[0]);
				s.name = field(f, 1, "S" + s.id);
				s.label = field(f, 2, "");
				sectors.put(s.id, s);
				break;
			}
			case "near":
				for (String n : field(f, 1, "").split("\\s+"))
					if (!n.isEmpty())
						sectors.get(Integer.parseInt(f[0])).near.add(Integer.parseInt(n));
				break;
			case "order": {
				Order o = new Order();
				o.id = Integer.parseInt(f[0]);
				o.grade = Integer.parseInt(field(f, 1, "0"));
				o.sector = Integer.parseInt(field(f, 2, "0"));
				o.pickup = time(System.currentTimeMillis() + 60000L * Integer.parseInt(field(f, 3, "0")));
				o.phone = field(f, 4, "");
				o.summary = field(f, 5, "Order " + o.id);
				o.cost = Double.parseDouble(field(f, 6, "0"));
				o.km = Double.parseDouble(field(f, 7, "0"));
				o.priority = Integer.parseInt(field(f, 8, "0"));
				orders.put(o.id, o);
				nextOrderId = Math.max(nextOrderId, o.id + 1);
				break;
			}
			case "config":
				config.put(f[0], Arrays.asList(field(f, 1, "").split("\\s+")));
				break;
			default:
				throw new IOException("data file: unknown line: " + line);
			}
		}
	}

	private static String field(String[] f, int i, String def) {
		return i < f.length && !f[i].isEmpty() ? f[i] : def;
	}

	// ---- life cycle ---------------------------------------------------------------------------

	/** Listens on 127.0.0.1; a port of 0 takes a free one (see {@link #getHttpPort}, {@link #getTcpPort}). */
	public void start(int httpPort, int tcpPort) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = new ServerSocket(httpPort, 50, lo);
		tcp = new ServerSocket(tcpPort, 50, lo);
		accept(http, true);
		accept(tcp, false);
		timer = new Timer("keep-alive", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// the app drops a connection after 90 s without data; it pings only after 60 s
				for (Session s : sessions)
					if (s.driver != null && System.currentTimeMillis() - s.lastSent > 50000) {
						if (verbose)
							log("-> " + s.driver.login + " # (keep-alive)");
						s.sendRaw("#");
					}
			}
		}, 5000, 5000);
	}

	private void accept(final ServerSocket ss, final boolean isHttp) {
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket c = ss.accept();
					if (isHttp) {
						new Thread(() -> serveHttp(c), "http-" + c.getPort()).start();
					} else {
						Session s = new Session(this, c);
						sessions.add(s);
						log("connection from port " + c.getPort());
						s.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, isHttp ? "http-accept" : "tcp-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getHttpPort() {
		return http.getLocalPort();
	}

	public int getTcpPort() {
		return tcp.getLocalPort();
	}

	public void stop() {
		timer.cancel();
		try {
			http.close();
			tcp.close();
		} catch (IOException e) {
			// nothing to do
		}
		for (Session s : sessions)
			s.close();
	}

	synchronized void closed(Session s) {
		sessions.remove(s);
		if (s.driver != null && s.driver.session == s) {
			s.driver.session = null;
			log("driver " + s.driver.login + " off line");
		}
	}

	void log(String text) {
		System.out.println(new SimpleDateFormat("HH:mm:ss ").format(new Date()) + text);
	}

	static String time(long ms) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(ms));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- HTTP: hosts.php ----------------------------------------------------------------------

	private void serveHttp(Socket socket) {
		try (Socket c = socket) {
			c.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
			String line = in.readLine();
			if (line == null)
				return;
			for (String h; (h = in.readLine()) != null && !h.isEmpty();) {
				// headers are not needed
			}
			String target = line.split(" ").length > 1 ? line.split(" ")[1] : "/";
			if (target.startsWith("http://")) { // absolute form, as sent to a proxy
				int p = target.indexOf('/', 7);
				target = p < 0 ? "/" : target.substring(p);
			}
			int q = target.indexOf('?');
			boolean found = (q < 0 ? target : target.substring(0, q)).equals("/hosts.php");
			String body = found ? hostsReply(q < 0 ? "" : target.substring(q + 1)) : "not found";
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			OutputStream out = c.getOutputStream();
			out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: text/xml; charset=utf-8"
					+ "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(b);
			out.flush();
			log("http " + line + " -> " + body);
		} catch (IOException e) {
			log("http: " + e);
		}
	}

	/** {@code id=N}: that service; {@code hosts=h:p;...}: the first service if the list names this server's port. */
	synchronized String hostsReply(String query) {
		Integer id = null;
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			if (k.equals("id")) {
				try {
					id = Integer.valueOf(v.trim());
				} catch (NumberFormatException e) {
					id = null;
				}
			} else if (k.equals("hosts") && !services.isEmpty()) {
				for (String hp : v.split(";"))
					if (hp.endsWith(":" + getTcpPort()))
						id = services.keySet().iterator().next();
			}
		}
		String name = id == null ? null : services.get(id);
		if (name == null)
			return "<data><success>false</success></data>";
		return "<data><success>true</success><srv><e><i><sdhost>127.0.0.1</sdhost><sdport>" + getTcpPort()
				+ "</sdport><sdinit>1</sdinit></i></e><id>" + id + "</id><nm>" + esc(name) + "</nm></srv></data>";
	}

	// ---- TCP: packets from the app ------------------------------------------------------------

	synchronized void handle(Session s, Session.Msg m) {
		Driver d = s.driver;
		log("<- " + (d == null ? s.getName() : d.login) + " f=" + m.f + (m.tag("g").isEmpty() ? "" : " g=" + m.tag("g"))
				+ (m.items.isEmpty() ? "" : " " + m.items));
		if (d == null) {
			if (m.f == 22)
				login(s, m);
			else
				log("ignored: no login yet");
			return;
		}
		switch (m.f) {
		case 22:
			login(s, m);
			break;
		case 25:
			s.send(Out.packet(25).raw(sectorList()));
			break;
		case 23: {
			Sector sec = sectors.get(m.num("s", 0));
			if (sec != null)
				join(d, sec);
			s.send(status(Out.packet(23), d));
			break;
		}
		case 24:
			leave(d);
			s.send(status(Out.packet(24), d));
			break;
		case 27:
			moveDown(d);
			s.send(status(Out.packet(27), d));
			break;
		case 26: {
			Sector sec = sectors.get(m.item("si"));
			if (sec == null) {
				s.send(Out.packet(26).tag("r", 1));
				break;
			}
			Out e = new Out("e").raw(new Out("i").tag("si", sec.id));
			for (int n : sec.near)
				e.raw(new Out("i").tag("si", n));
			s.send(Out.packet(26).tag("r", 0).raw(e));
			break;
		}
		case 51:
			take(d, m.item("oe"), m.num("g", 0));
			break;
		case 58:
		case 59:
		case 103:
		case 104:
		case 106:
		case 108:
			progress(d, m);
			break;
		case 105: {
			Order o = orders.get(m.item("oe"));
			if (o == null || o.driver != d || o.closed) {
				s.send(Out.packet(105).tag("g", "Order " + m.item("oe") + " is not yours").raw(oeList(m.item("oe"))));
				break;
			}
			o.closed = true;
			o.state = "closed";
			s.send(Out.packet(56).raw(new Out("e").raw(item(o, d))));
			log("order " + o.id + " closed by " + d.login);
			break;
		}
		case 111: {
			String[] wh = m.tag("g").split(";");
			int w = 176, h = 208;
			try {
				w = Math.max(16, Math.min(640, Integer.parseInt(wh[0].trim())));
				h = Math.max(16, Math.min(640, Integer.parseInt(wh[1].trim())));
			} catch (RuntimeException e) {
				// default size
			}
			s.send(Out.packet(111).tag("g", mapImage(w, h, m.item("oe"))).raw(oeList(m.item("oe"))));
			break;
		}
		case 112:
			inbox.add(time(System.currentTimeMillis()) + " " + d.login + ": " + m.tag("g"));
			log("MESSAGE TO DISPATCHER from " + d.login + " (" + d.name + "): " + m.tag("g"));
			break;
		case 113: {
			String g = m.tag("g");
			int semi = g.indexOf(';');
			Driver to = drivers.get(semi < 0 ? g.trim() : g.substring(0, semi).trim());
			if (to != null && to.session != null) {
				to.session.send(Out.packet(113).tag("g", d.login + " (" + d.name + "): " + g.substring(semi + 1)));
			} else {
				s.send(Out.packet(100).tag("g", "Driver " + (semi < 0 ? g : g.substring(0, semi)) + " is not on line"));
			}
			break;
		}
		case 102: {
			String text = "ALARM: driver " + d.login + " (" + d.name + ")" + (d.sector == null ? "" : ", sector " + d.sector.name);
			log(text);
			for (Driver x : drivers.values())
				if (x.session != null)
					x.session.send(Out.packet(102).tag("g", text));
			break;
		}
		case 5:
			leave(d);
			log("driver " + d.login + " logged out");
			s.close();
			break;
		default:
			log("not handled: f=" + m.f);
		}
	}

	private void login(Session s, Session.Msg m) {
		Driver d = drivers.get(m.tag("a").trim());
		if (d == null || !d.password.equals(m.tag("p").trim())) {
			s.send(Out.packet(22).tag("r", 1).tag("g", d == null ? "Unknown driver login" : "Wrong password"));
			log("login refused: " + m.tag("a"));
			return;
		}
		if (d.session != null && d.session != s)
			d.session.close();
		d.session = s;
		s.driver = d;
		Out o = Out.packet(22).tag("r", 0);
		if (!config.isEmpty())
			o.tag("g", configBlob());
		s.send(status(o, d).raw(sectorList()));
		Out e = new Out("e");
		for (Order x : orders.values())
			if (!x.closed && (x.driver == null || x.driver == d))
				e.raw(item(x, d));
		s.send(Out.packet(56).raw(e));
		log("driver " + d.login + " (" + d.name + ") on line, platform " + m.tag("x") + ", version " + m.tag("v"));
	}

	/** Adds the status tags u, s, h, c, l, z, j of driver {@code d}. */
	private static Out status(Out o, Driver d) {
		Sector sec = d.sector;
		o.tag("u", d.shift != 0 ? d.shift : sec == null ? 0 : 1);
		if (sec != null) {
			o.tag("s", sec.id).tag("h", sec.name).tag("c", sec.queue.size()).tag("z", sec.queue.indexOf(d) + 1);
			if (!sec.label.isEmpty())
				o.tag("l", sec.label);
		}
		if (!d.balance.isEmpty())
			o.tag("j", d.balance);
		return o;
	}

	private String sectorList() {
		Out e = new Out("e");
		for (Sector s : sectors.values())
			e.raw(new Out("i").tag("si", s.id).tag("sn", s.name).tag("sc", s.queue.size()).tag("sl", s.label));
		return e.toString();
	}

	private void join(Driver d, Sector sec) {
		leave(d);
		sec.queue.add(d);
		d.sector = sec;
		updateQueue(sec, d);
		log("driver " + d.login + " in sector " + sec.name + " at " + sec.queue.size());
	}

	private void leave(Driver d) {
		Sector sec = d.sector;
		if (sec == null)
			return;
		sec.queue.remove(d);
		d.sector = null;
		updateQueue(sec, d);
	}

	private void moveDown(Driver d) {
		Sector sec = d.sector;
		int i = sec == null ? -1 : sec.queue.indexOf(d);
		if (i < 0 || i + 1 >= sec.queue.size())
			return;
		Driver next = sec.queue.set(i + 1, d);
		sec.queue.set(i, next);
		updateQueue(sec, d);
	}

	/** Sends the new queue status (count, position) to the drivers of a sector other than {@code except}. */
	private void updateQueue(Sector sec, Driver except) {
		for (Driver x : sec.queue)
			if (x != except && x.session != null)
				x.session.send(status(Out.packet(20), x));
	}

	/** An order as driver {@code d} sees it: his own (ot=1 og=2), free (og=grade) or gone (ot=2). */
	private static Out item(Order o, Driver d) {
		if (o.closed || (o.driver != null && o.driver != d))
			return new Out("i").tag("oe", o.id).tag("ot", 2);
		boolean own = o.driver == d;
		Out i = new Out("i").tag("oe", o.id).tag("op", o.priority).tag("od", o.pickup).tag("ot", own ? 1 : 0)
				.tag("og", own ? 2 : o.grade).tag("os", o.sector).tag("om", o.summary);
		if (!o.phone.isEmpty())
			i.tag("ou", o.phone);
		return i.tag("ordt", o.received).tag("oo", o.cost).tag("ol", o.km);
	}

	private static Out oeList(int id) {
		return new Out("e").raw(new Out("i").tag("oe", id));
	}

	/** Sends an order's current view to every driver on line. */
	private void publish(Order o) {
		for (Driver x : drivers.values())
			if (x.session != null)
				x.session.send(Out.packet(56).raw(new Out("e").raw(item(o, x))));
	}

	private void take(Driver d, int id, int eta) {
		Order o = orders.get(id);
		if (o == null) {
			d.session.send(Out.packet(110).tag("g", "Order " + id + " not found").raw(oeList(id)));
			return;
		}
		// g=-1 refuses an order offered to this driver (57); for any other order the app's list
		// quick take sends it too, and it takes the order without an arrival time, like g=0
		if (eta < 0 && o.offered == d) {
			o.offered = null;
			log("driver " + d.login + " refused order " + id);
			// ot=2 closes the app's order prompt; the order stays open for the other drivers
			d.session.send(Out.packet(56).raw(new Out("e").raw(new Out("i").tag("oe", o.id).tag("ot", 2))));
			return;
		}
		if (o.closed || (o.driver != null && o.driver != d)) {
			d.session.send(Out.packet(56).raw(new Out("e").raw(item(o, d))));
			d.session.send(Out.packet(110).tag("g", "Order " + id + " is already taken").raw(oeList(id)));
			return;
		}
		eta = Math.max(eta, 0);
		o.driver = d;
		o.offered = null;
		o.eta = eta;
		o.state = eta > 0 ? "taken, at the client in " + eta + " min" : "taken";
		leave(d);
		log("order " + id + " " + o.state + " by " + d.login);
		publish(o);
		d.session.send(status(Out.packet(20), d));
	}

	private void progress(Driver d, Session.Msg m) {
		int id = m.item("oe");
		Order o = orders.get(id);
		String text;
		if (o == null || o.driver != d || o.closed) {
			text = "Order " + id + " is not yours";
		} else {
			switch (m.f) {
			case 58: text = "arrived, the client is told"; break;
			case 59: text = "pressed by accident, ignored"; break;
			case 103: text = "passengers dropped off"; break;
			case 104: text = "passengers on board"; break;
			case 106: text = "route extended"; break;
			default: text = "late by " + m.tag("g").trim() + " min, the client is told"; break;
			}
			if (m.f != 59)
				o.state = text;
			text = "Order " + id + ": " + text;
		}
		log(d.login + ": " + text);
		d.session.send(Out.packet(m.f).tag("g", text).raw(oeList(id)));
	}

	/** A route picture for packet 111, Base64 of a PNG. */
	static String mapImage(int w, int h, int seed) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0EDE5));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		for (int x = 8; x < w; x += 24)
			g.fillRect(x, 0, 4, h);
		for (int y = 8; y < h; y += 24)
			g.fillRect(0, y, w, 4);
		Random r = new Random(seed);
		int[] xs = new int[6], ys = new int[6];
		for (int i = 0; i < xs.length; i++) {
			xs[i] = w / 8 + (w * 3 / 4) * i / (xs.length - 1) + r.nextInt(w / 8 + 1) - w / 16;
			ys[i] = h / 8 + r.nextInt(h * 3 / 4 + 1);
		}
		g.setColor(new Color(0x2060D0));
		g.setStroke(new BasicStroke(3));
		g.drawPolyline(xs, ys, xs.length);
		g.setColor(new Color(0x20A040));
		g.fillOval(xs[0] - 5, ys[0] - 5, 10, 10);
		g.setColor(new Color(0xD03020));
		g.fillOval(xs[5] - 5, ys[5] - 5, 10, 10);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", b);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(b.toByteArray());
	}

	/** The config document that ConfigManager.loadConfig reads (groups of {@code <i>} items), Base64. */
	private String configBlob() {
		Out data = new Out("data");
		for (Map.Entry<String, List<String>> grp : config.entrySet()) {
			Out o = new Out(grp.getKey());
			for (String v : grp.getValue())
				o.tag("i", v);
			data.raw(o);
		}
		return Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---- dispatcher: console and API ----------------------------------------------------------

	/** Adds a free order (grade 0) in a sector, sends it to every driver on line, returns its id. */
	public int addOrder(int sector, String text) {
		return addOrder(sector, text, 0);
	}

	public synchronized int addOrder(int sector, String text, int grade) {
		Order o = new Order();
		o.id = nextOrderId++;
		o.grade = grade;
		o.sector = sector;
		o.summary = text;
		o.phone = "";
		o.pickup = time(System.currentTimeMillis() + (grade == 0 ? 600000L : 3600000L));
		orders.put(o.id, o);
		publish(o);
		return o.id;
	}

	/** Runs one console command and returns what it reports. */
	public synchronized String command(String line) {
		String[] w = line.trim().split("\\s+", 3);
		try {
			switch (w[0]) {
			case "":
				return "";
			case "order":
			case "pre":
				return "order " + addOrder(Integer.parseInt(w[1]), w[2], w[0].equals("pre") ? 1 : 0) + " added";
			case "offer": {
				Driver d = drivers.get(w[1]);
				Order o = orders.get(Integer.parseInt(w[2].trim()));
				if (d == null || d.session == null || o == null || o.closed)
					return "no such driver on line or open order";
				o.offered = d;
				d.session.send(Out.packet(57).raw(new Out("e").raw(item(o, d))));
				return "order " + o.id + " offered to " + d.login;
			}
			case "cancel": {
				Order o = orders.get(Integer.parseInt(w[1]));
				if (o == null || o.closed)
					return "no such open order";
				o.closed = true;
				o.state = "cancelled";
				if (o.driver != null && o.driver.session != null)
					o.driver.session.send(Out.packet(110).tag("g", "Order " + o.id + " cancelled by the dispatcher").raw(oeList(o.id)));
				publish(o);
				return "order " + o.id + " cancelled";
			}
			case "msg": {
				int n = 0;
				for (Driver d : drivers.values())
					if (d.session != null && (w[1].equals("all") || w[1].equals(d.login))) {
						d.session.send(Out.packet(100).tag("g", w[2]));
						n++;
					}
				return "sent to " + n + " driver(s)";
			}
			case "status": {
				Driver d = drivers.get(w[1]);
				if (d == null)
					return "no such driver";
				String[] v = w[2].trim().split("\\s+", 2);
				d.shift = Integer.parseInt(v[0]);
				if (v.length > 1)
					d.balance = v[1];
				if (d.session != null)
					d.session.send(status(Out.packet(20), d));
				return "driver " + d.login + " status " + d.shift + ", balance " + d.balance + (d.session == null ? " (off line)" : " sent");
			}
			case "config": {
				if (w.length > 2)
					config.put(w[1], Arrays.asList(w[2].split("\\s+")));
				else if (w.length > 1)
					config.remove(w[1]);
				int n = 0;
				for (Driver d : drivers.values())
					if (d.session != null && !config.isEmpty()) {
						d.session.send(Out.packet(201).tag("r", 0).tag("g", configBlob()));
						n++;
					}
				return "config " + config + " pushed to " + n + " driver(s)";
			}
			case "list": {
				StringBuilder b = new StringBuilder();
				for (Driver d : drivers.values())
					b.append("driver ").append(d.login).append(' ').append(d.name).append(d.session == null ? " off line" : " on line")
							.append(d.sector == null ? "" : ", sector " + d.sector.id + " at " + (d.sector.queue.indexOf(d) + 1)).append('\n');
				for (Sector s : sectors.values()) {
					b.append("sector ").append(s.id).append(' ').append(s.name).append(" queue");
					for (Driver d : s.queue)
						b.append(' ').append(d.login);
					b.append('\n');
				}
				for (Order o : orders.values())
					b.append("order ").append(o.id).append(" grade ").append(o.grade).append(" sector ").append(o.sector).append(' ')
							.append(o.summary).append(" [").append(o.state).append(o.driver == null ? "" : ", " + o.driver.login)
							.append("]\n");
				for (String t : inbox)
					b.append("message ").append(t).append('\n');
				return b.toString().trim();
			}
			case "help":
				return HELP;
			default:
				return "unknown command; " + HELP;
			}
		} catch (RuntimeException e) {
			return "bad command (" + e + "); " + HELP;
		}
	}

	public static void main(String[] args) throws Exception {
		int httpPort = 8080, tcpPort = 5555;
		String data = "stubs/server/data.txt";
		boolean verbose = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--http"))
				httpPort = Integer.parseInt(args[++i]);
			else if (args[i].equals("--tcp"))
				tcpPort = Integer.parseInt(args[++i]);
			else if (args[i].equals("--data"))
				data = args[++i];
			else if (args[i].equals("-v"))
				verbose = true;
			else
				data = args[i];
		}
		DispatchServer s = new DispatchServer();
		s.verbose = verbose;
		try (Reader r = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
			s.load(r);
		}
		s.start(httpPort, tcpPort);
		System.out.println("http " + s.getHttpPort() + " tcp " + s.getTcpPort());
		System.out.println("hosts list: http://127.0.0.1:" + s.getHttpPort() + "/hosts.php?id=N (as proxy for http://hosts.example/),"
				+ " dispatch: 127.0.0.1:" + s.getTcpPort() + "; type \"help\"");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().equals("quit") || line.trim().equals("exit")) {
				s.stop();
				return;
			}
			System.out.println(s.command(line));
		}
		Thread.sleep(Long.MAX_VALUE); // stdin closed (run in the background): keep serving
	}
}
