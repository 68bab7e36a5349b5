/*
 * Holds the ordered list of sort columns in one shared instance, and turns that list into display
 * text and into a "sort" element and back. toXmlNode collects each column's own getTag output
 * under an "e" child. fromXmlNode rebuilds columns from those tags, choosing the class by tag name
 * and letting each column's accepts read its settings. Only columns that accept their element are
 * added.
 */
package unnamed;

import java.util.Vector;

public final class SortManager {

	private static SortManager instance = null;

	private Vector/*SortColumn*/ items;

	private boolean listenEnabled;

	private boolean enabled;

	/**
	 * A new manager starts with one column on the "ordt" field, with direction 0 and a fixed
	 * description.
	 */
	public SortManager() {
		items = null;
		listenEnabled = true;
		enabled = true;

		StandardSortColumn sortField;

		sortField = new StandardSortColumn();
		sortField.fieldDesc = "\u0414\u0430\u0442\u0430/\u0432\u0440\u0435\u043c\u044f \u043f\u0440\u0438\u0435\u043c\u0430 \u0437\u0430\u043a\u0430\u0437\u0430";
		sortField.fieldName = "ordt";
		sortField.direction = 0;
		addItem(sortField);
	}

	public static SortManager getInstance() {
		if (instance == null)
			instance = new SortManager();
		return instance;
	}

	public void clear() {
		if (items == null)
			return;
		items.removeAllElements();
	}

	public boolean isEmpty(){
		return items == null || items.isEmpty();
	}

	public int size(){
		if (isEmpty())
			return 0;
		return items.size();
	}

	private Vector/*SortColumn*/ ensureItems(){
		if (items == null)
			items = new Vector/*SortColumn*/();
		return items;
	}

	public SortColumn getItem(int index){
		if (isEmpty())
			return null;
		final int count = size();
		if (count <= 0)
			return null;
		if (index < 0 || index >= count)
			return null;
		return (SortColumn) items.elementAt(index);
	}

	/**
	 * A column already in the list, as found by Vector.contains, is not added again but still
	 * reports true; only null is refused.
	 */
	public boolean addItem(SortColumn item){
		if (item == null)
			return false;
		if (ensureItems().contains(item))
			return true;
		ensureItems().addElement(item);
		return true;
	}

	public boolean isListenEnabled() {
		return listenEnabled;
	}

	public void setListenEnabled(boolean listenEnabled) {
		this.listenEnabled = listenEnabled;
	}

	public String toString() {
		// Columns are joined by CRLF in list order, for example "A\r\nB". No separator is added
		// while the text so far is blank, so leading blank entries drop out. Turning off either
		// flag hides the text but keeps the list.
		if (isEmpty() || !listenEnabled || !enabled)
			return "";
		String result = null;
		SortColumn item;
		final int cnt = size();
		for (int i = 0; i < cnt; i++){
			item = getItem(i);
			if (item != null){
				result = new StringBuffer().append(
						CommonUtils.isBlank(result, false) ? "" : new StringBuffer().append(result).append("\r\n").toString())
						.append(item.toString()).toString();
			}
		}
		if (CommonUtils.isBlank(result, false))
			return "";
		return result;
	}

	public Element toXmlNode(){
		Element result = new Element();
		result.setName("sort");
		// The enabled flag is not written, so fromXmlNode leaves it as it was.
		result.createChildWithText("sortlistenb", Integer.toString( listenEnabled ? 1 : 0 ));
		Element tagList = new Element();
		tagList.setName("e");
		SortColumn item;
		final int cnt = size();
		for(int i = 0; i < cnt; i++){
			item = getItem(i);
			if (item != null)
				tagList.addChild(item.getTag());
		}
		result.addChild(tagList);
		return result;
	}

	public boolean fromXmlNode(Element node){
		// The list is emptied first, including the default column, so even a node that is not
		// "sort" leaves no columns. listenEnabled keeps its old value if the node has no
		// sortlistenb child.
		clear();
		if (node != null)
			if (Packet.compareStrings(node.getName().trim(), "sort") == 1){
				final int cnt = node.size();
				for (int i = 0; i < cnt; i++){
					Element child = node.getChild(i);
					String text;
					// Tag names here are matched as given, without the trimming and lower-casing
					// that the columns apply to their own children.
					if (child != null && !CommonUtils.isBlank(text = child.getName(), false))
						if (Packet.compareStrings(text, "sortlistenb") == 1){
							listenEnabled = CommonUtils.parseBoolean(child.joinStrings(), false);
						}else if (Packet.compareStrings(text, "e") == 1){
							final int listCnt = child.size();
							Object obj;
							Element listChild;
							SortColumn item;
							for (int j = 0; j < listCnt; j++){
								listChild = child.getChild(j);
								if (listChild != null && !CommonUtils.isBlank(text = listChild.getName(), false)){
									item = null;
									if (Packet.compareStrings(text, "sstd") == 1){
										item = new StandardSortColumn();
									}else if (Packet.compareStrings(text, "sbm") == 1){
										item = new BitMaskSortColumn();
									}else{
										// Test for possible external class module with full package path included.
										obj = null;
										try {
											// Any other tag is treated as a full class name. Such
											// a class needs a public no-argument constructor, must
											// implement SortColumn and must accept the element.
											// Otherwise it is skipped and the error is only
											// printed.
											obj = Class.forName(text).newInstance();
										} catch (InstantiationException ie) {
											ie.printStackTrace();
										} catch (IllegalAccessException iae) {
											iae.printStackTrace();
										} catch (ClassNotFoundException cnfe) {
											cnfe.printStackTrace();
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										if (obj != null && obj instanceof SortColumn)
											item = (SortColumn) obj;
									}
									// A column whose accepts returns false, for example because
									// its element name does not match, is dropped.
									if (item != null){
										if (item.accepts(listChild)){
											addItem(item);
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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
