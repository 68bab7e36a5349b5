package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The UI thread and the shown Container. Queued tasks, key and pointer events run one at a time
 * on one thread; between them the UI thread runs the container's timers (about twice a second)
 * and, after a repaint request, draws the container into an off-screen image that the canvas
 * shows.
 */
public final class Input implements Runnable {
	private static Input instance = null;
	private final Vector queue = new Vector();
	private Thread thread = null;
	private boolean running = false;
	private CanvasBase backend = null;
	private MIDlet midlet = null;
	private Container current = null;
	/** The component that gets the pointer events until released (Component.capturePointer). */
	Component pointerOwner = null;
	private boolean repaintPending = false;
	private Image buffer = null;
	private long lastTick = 0;
	private int defaultMode = 1;
	private boolean layoutCenter = false;
	private int heldKey = 0;
	private int heldCount = 0;
	/** Vibration on button presses; off unless set. */
	boolean feedback = false;

	public static Input getInstance() {
		if (instance == null) {
			instance = new Input();
		}
		return instance;
	}

	/** Creates the canvas for the MIDlet and starts the UI thread. */
	public static void attach(MIDlet midlet) {
		Input input = getInstance();
		input.midlet = midlet;
		input.getBackend().setApp(midlet);
		input.start();
	}

	/** True while attached to a MIDlet and the UI thread runs. */
	public static boolean isActive() {
		return instance != null && instance.midlet != null && instance.running;
	}

	public static CanvasBase getDevice() {
		return getInstance().getBackend();
	}

	/** The display handle of the installed DisplayBase, or a bare one. */
	public final CanvasBase getBackend() {
		if (backend == null) {
			backend = ResourceLoader.display != null ? ResourceLoader.display.getDisplayHandle() : new CanvasBase();
		}
		return backend;
	}

	private synchronized void start() {
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	// ---- queue

	public final void enqueue(Runnable r) {
		start();
		synchronized (queue) {
			queue.addElement(r);
			queue.notify();
		}
	}

	/** True on the UI thread, i.e. inside queued tasks and event handling. */
	public final boolean isBusy() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Runs r and returns when it has finished. r runs on a thread of its own while the UI thread
	 * goes on handling events, so r may wait for the user (Dialog's DialogWaiter).
	 */
	public final void post(final Runnable r) {
		final boolean[] done = { false };
		if (isBusy()) {
			new Thread() {
				public void run() {
					try {
						r.run();
					} finally {
						done[0] = true;
						synchronized (queue) {
							queue.notify();
						}
					}
				}
			}.start();
			while (!done[0]) {
				step(25);
			}
			return;
		}
		enqueue(new Runnable() {
			public void run() {
				post(r);
				synchronized (done) {
					done[0] = true;
					done.notify();
				}
			}
		});
		synchronized (done) {
			while (!done[0]) {
				try {
					done.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final void run() {
		while (running || !queue.isEmpty()) {
			step(250);
		}
		thread = null;
		// flush() comes from Application.exit: the MIDlet ends with its UI thread.
		if (midlet != null) {
			midlet.notifyDestroyed();
		}
	}

	/** Runs one task, or waits up to timeout ms; then timers and a pending repaint. */
	private void step(long timeout) {
		Runnable r = null;
		synchronized (queue) {
			if (queue.isEmpty() && !repaintPending) {
				try {
					queue.wait(timeout);
				} catch (InterruptedException e) {
				}
			}
			if (!queue.isEmpty()) {
				r = (Runnable) queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		try {
			if (r != null) {
				r.run();
			}
			long now = System.currentTimeMillis();
			if (current != null && now - lastTick >= 500) {
				lastTick = now;
				current.runTimers();
			}
			if (repaintPending) {
				repaintPending = false;
				render();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Stops the UI thread once the queued tasks have run. */
	public final void flush() {
		running = false;
		synchronized (queue) {
			queue.notify();
		}
	}

	// ---- shown container and painting

	public final Container getContainer() {
		return current;
	}

	/**
	 * Makes c the shown container and brings the canvas up. Off the UI thread (connection threads)
	 * this is queued, like Display.setCurrent, so it keeps its order with the UI's own screens.
	 */
	final void show(final Container c) {
		if (!isBusy()) {
			enqueue(new Runnable() {
				public void run() {
					show(c);
				}
			});
			return;
		}
		if (current != c) {
			current = c;
			pointerOwner = null;
			c.onShow();
		}
		getBackend().showCanvas();
		repaint();
	}

	/** The shown container is drawn again on the UI thread. */
	public final void repaint() {
		repaintPending = true;
		if (!isBusy()) {
			synchronized (queue) {
				queue.notify();
			}
		}
	}

	private void render() {
		Canvas canvas = getBackend().canvas;
		Container c = current;
		if (canvas == null || c == null || !hasSize()) {
			return;
		}
		int w = getScreenWidth(), h = getScreenHeight();
		synchronized (this) {
			if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
				buffer = Image.createImage(w, h);
			}
			if (c.width != w || c.height != h) {
				c.setSize(w, h);
			}
			Graphics g = buffer.getGraphics();
			g.setColor(0xffffff);
			g.fillRect(0, 0, w, h);
			c.paint(new Visitor(g));
		}
		canvas.repaint();
	}

	/** Called by the canvas. */
	final synchronized void paint(Graphics g) {
		if (buffer != null) {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0xffffff);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			repaint();
		}
	}

	public final int getScreenWidth() {
		Canvas canvas = getBackend().canvas;
		return canvas == null ? 0 : canvas.getWidth();
	}

	public final int getScreenHeight() {
		Canvas canvas = getBackend().canvas;
		return canvas == null ? 0 : canvas.getHeight();
	}

	public final boolean hasSize() {
		return getScreenWidth() > 0 && getScreenHeight() > 0;
	}

	// ---- events (from the canvas; handled on the UI thread)

	/** type 0 pressed, 1 repeated, 2 released. */
	final void keyEvent(final int type, final int key) {
		if (getBackend().isInputLocked()) {
			return;
		}
		enqueue(new Runnable() {
			public void run() {
				Container c = current;
				if (type == 2) {
					// A release whose press went elsewhere (e.g. to a native text box) is dropped.
					boolean pressedHere = heldKey == key;
					heldKey = 0;
					heldCount = 0;
					if (c != null && pressedHere) {
						c.onKeyUp(key);
					}
					return;
				}
				heldCount = type == 0 || heldKey != key ? 1 : heldCount + 1;
				heldKey = key;
				if (c != null) {
					c.onKeyDown(key);
				}
			}
		});
	}

	/** type 0 pressed, 1 dragged, 2 released. */
	final void pointerEvent(final int type, final int x, final int y) {
		if (getBackend().isInputLocked()) {
			return;
		}
		enqueue(new Runnable() {
			public void run() {
				if (current != null) {
					current.pointerEvent(type, x, y);
				}
			}
		});
	}

	/** The lcdui game action of a key code, 0 for none. */
	public final int getGameAction(int key) {
		Canvas canvas = getBackend().canvas;
		try {
			return canvas == null ? 0 : canvas.getGameAction(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/** How often the key has been pressed or repeated since it went down; 0 when it is up. */
	public final int getKeyCount(int key) {
		return heldKey == key ? heldCount : 0;
	}

	/** True while a key is down. */
	public final boolean isHeld() {
		return heldKey != 0;
	}

	public final boolean isFocused(Component c) {
		return current != null && c != null && current.focused == c;
	}

	/** Disabled components are refused. */
	public final boolean accepts(Component c) {
		return c != null && c.enabled;
	}

	// ---- command-bar layout and feedback

	/** The command-bar layout: 2 shows the commands as rows, other values as one line. */
	public final int getDefaultMode() {
		return defaultMode;
	}

	public final void setDefaultMode(int mode) {
		defaultMode = mode;
	}

	public final boolean isLayoutCenter() {
		return layoutCenter;
	}

	public final void setLayoutCenter(boolean v) {
		layoutCenter = v;
	}

	public final boolean isFeedbackEnabled() {
		return feedback && midlet != null;
	}

	public final void playFeedback(String kind) {
		Display.getDisplay(midlet).vibrate(30);
	}

	/** Back to the built-in look (no theme file). */
	public final void reset() {
		ThemeRegistry.getInstance().setCurrent(new Theme());
	}
}
