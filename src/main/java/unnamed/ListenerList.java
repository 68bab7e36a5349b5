package unnamed;

import java.util.Vector;

/**
 * Listeners in the order added; fire stops at the first listener that consumes the event.
 */
public final class ListenerList {
	private Vector listeners = new Vector();

	public final void add(ActionListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public final void remove(ActionListener l) {
		listeners.removeElement(l);
	}

	public final void fire(CommandEvent e) {
		// A copy, so a listener may add or remove listeners while the event is delivered.
		Vector copy = new Vector(listeners.size());
		for (int i = 0; i < listeners.size(); i++) {
			copy.addElement(listeners.elementAt(i));
		}
		for (int i = 0; i < copy.size() && !e.consumed; i++) {
			((ActionListener) copy.elementAt(i)).onCommand(e);
		}
	}
}
