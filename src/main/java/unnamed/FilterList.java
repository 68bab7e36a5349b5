/*
 * Holds an ordered set of Filter objects plus two flags, listenEnabled and active, with a shared
 * instance from getInstance. The Vector is created lazily, so a fresh list reports empty and size
 * 0 until a filter is added. toNode writes the listen flag as 1 or 0, and each filter's getTag
 * under an "e" child of a "filter" node. fromNode clears the list and rebuilds it from such a
 * node, reading only the children it recognises. toString shows one of two fixed texts for a
 * switched-off or empty list; otherwise it shows the filters' texts, one per line.
 */
package unnamed;

import java.util.Vector;

public final class FilterList {
	private Vector filters;
	private boolean listenEnabled;
	private boolean active;
	private static FilterList instance;
	public FilterList() {
		this.filters = null;
		this.listenEnabled = true;
		this.active = true;
		this.filters = null;
	}
	public static FilterList getInstance() {
		if(FilterList.instance == null) {
			FilterList.instance = new FilterList();
		}
		return FilterList.instance;
	}
	public final void clearFilters() {
		if(this.filters != null) {
			this.filters.removeAllElements();
		}
	}
	public final boolean isEmpty() {
		if(this.filters == null || this.filters.isEmpty()) {
			return true;
		}
		return false;
	}
	public final int size() {
		if(this.isEmpty()) {
			return 0;
		}
		return this.filters.size();
	}
	private Vector ensureFilters() {
		if(this.filters == null) {
			this.filters = new Vector();
		}
		return this.filters;
	}
	public final Filter getFilter(int index) {
		int count;
		Filter filter;
		// An empty list or any index outside 0..size-1 gives null instead of an exception.
		if(!this.isEmpty() && (count = this.size()) > 0 && index >= 0 && index < count) {
			filter = (Filter) this.filters.elementAt(index);
		} else {
			filter = null;
		}
		return filter;
	}
	public final boolean addFilter(Filter filter) {
		if(filter == null) {
			return false;
		}
		// A filter already in the list, found by Vector.contains (equals), is not added twice, but
		// the call still reports true; only null returns false.
		if(this.ensureFilters().contains(filter)) {
			return true;
		}
		this.ensureFilters().addElement(filter);
		return true;
	}
	public final Element toNode() {
		Element node;
		(node = new Element()).setName("filter");
		Element list;
		node.createChildWithText("fltlistenb", Integer.toString(this.listenEnabled ? 1 : 0));
		(list = new Element()).setName("e");
		for(int i = this.size(), j = 0; j < i; ++j) {
			Filter filter;
			if((filter = this.getFilter(j)) != null) {
				list.addChild(filter.getTag());
			}
		}
		node.addChild(list);
		return node;
	}
	public final boolean fromNode(Element n) {
		this.clearFilters();
		String tag;
		if(n != null && Packet.compareStrings(n.getName().trim(), "filter") == 1) {
			for(int i = n.size(), k = 0; k < i; ++k) {
				Element entry;
				// Names are compared as written here, without the trimming applied to the root
				// name.
				if((entry = n.getChild(k)) != null && !CommonUtils.isBlank(tag = entry.getName(), false)) {
					if(Packet.compareStrings(tag, "fltlistenb") == 1) {
						// If there is no fltlistenb child, the current listen flag is kept.
						this.listenEnabled = CommonUtils.parseBoolean(entry.joinStrings(), false);
					} else if(Packet.compareStrings(tag, "e") == 1) {
						for(int j = entry.size(), l = 0; l < j; ++l) {
							Element child;
							if((child = entry.getChild(l)) != null && !CommonUtils.isBlank(tag = child.getName(), false)) {
								Filter filter = null;
								Object obj;
								if(Packet.compareStrings(tag, "fstd") == 1) {
									filter = new StandardFilter();
								} else if(Packet.compareStrings(tag, "fbm") == 1) {
									filter = new BitmaskFilter();
								} else if(CommonUtils.classExists(tag)) {
									obj = null;
									try {
										obj = Class.forName(tag).newInstance();
									} catch(InstantiationException e) {
										e.printStackTrace();
									} catch(IllegalAccessException e) {
										e.printStackTrace();
									} catch(ClassNotFoundException e) {
										e.printStackTrace();
									}
									if(obj == null || !(obj instanceof Filter)) {
										continue;
									}
									filter = (Filter) obj;
								}
								// A filter joins the list only when its accepts takes the child
								// node.
								if(filter != null && filter.accepts(child)) {
									this.addFilter(filter);
								}
							}
						}
					}
				}
			}
			return true;
		}
		return false;
	}
	public final boolean isListenEnabled() {
		return this.listenEnabled;
	}
	public final void setListenEnabled(boolean enabled) {
		this.listenEnabled = enabled;
	}
	public final String toString() {
		if(!this.listenEnabled || !this.active) {
			return "\u041e\u0442\u043a\u043b\u044e\u0447\u0435\u043d";
		}
		if(this.isEmpty()) {
			return "\u041f\u0443\u0441\u0442\u043e";
		}
		String text = null;
		for(int i = this.size(), j = 0; j < i; ++j) {
			Filter filter;
			if((filter = this.getFilter(j)) != null) {
				// Texts are joined with CR LF, so filters with texts A and B give "A\r\nB".
				text = String.valueOf(CommonUtils.isBlank(text, false) ? "" : String.valueOf(new StringBuffer(String.valueOf(text)).append("\r\n"))) + filter.toString();
			}
		}
		if(CommonUtils.isBlank(text, false)) {
			return "";
		}
		return text;
	}
	public final Filter removeFilter(int index) {
		if(this.isEmpty() || index < 0 || index >= this.size()) {
			return null;
		}
		Filter result = this.getFilter(index);
		this.filters.removeElementAt(index);
		return result;
	}
	public final boolean isActive() {
		return this.active;
	}
	public final void setActive(boolean active) {
		this.active = active;
	}
}
