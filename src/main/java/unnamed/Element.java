/*
 * Wraps a kXML kdom element whose node is created lazily on the first write, so an empty wrapper
 * reports size 0 and an empty name. Children are read and added as wrappers around the same kdom
 * nodes, and text is stored as text children.
 */
package unnamed;

public final class Element
{
	org.kxml2.kdom.Element store;

	public Element()
	{
		store = null;
	}

	public Element(org.kxml2.kdom.Element node)
	{
		store = node;
	}

	public final String joinStrings()
	{
		int count = size();
		if(count <= 0)
			return "";

		String result = "";
		// Only leading text children are joined: the loop stops at the first non-text child, so
		// text "ab", then an element, then text "cd" give "ab"; blank pieces are skipped.
		for(int i=0; i<count && store.isText(i); i++)
		{
			String val = store.isText(i) ? (String)store.getChild(i) : null;
			if(!CommonUtils.isBlank(val, false))
				result = result + val;
		}

		return result;
	}

	public final int size()
	{
		if(store == null)
			return 0;

		return store.getChildCount();
	}

	public final Element addChild(Element element)
	{
		// A wrapper without a node has nothing to attach, so it is rejected.
		if((element == null) || (element.store == null))
			return null; // null-return

		ensureStore().addChild(org.kxml2.kdom.Node.ELEMENT, element.store);

		return element;
	}

	public final Element createChild(String nodeName)
	{
		return createChildWithText(nodeName, null);
	}

	public final Element createChildWithText(String nodeName, String nodeText)
	{
		if(CommonUtils.isBlank(nodeName, false))
			return null; // null-return

		Element element = new Element();
		element.setName(nodeName);

		// Blank text adds no text child, so the new element stays empty.
		if(!CommonUtils.isBlank(nodeText, false))
		{
			element.clearChildren();
			element.ensureStore().addChild(org.kxml2.kdom.Node.TEXT, CommonUtils.isBlank(nodeText, false) ? "" : nodeText);
		}

		return addChild(element);
	}

	public final Element getChild(int nodeIndex)
	{
		int count = size();
		if((count <= 0) || (nodeIndex < 0) || (nodeIndex >= count))
			return null; // null-return

		Object obj = store.getChild(nodeIndex);
		// Text children also yield null, so callers looping by index must skip nulls.
		org.kxml2.kdom.Element node = obj instanceof org.kxml2.kdom.Element ? (org.kxml2.kdom.Element)obj : null;
		if(node == null)
			return null; // null-return
		return new Element(node);
	}

	public final String getName()
	{
		if(store == null)
			return "";

		String val = store.getName();
		if(CommonUtils.isBlank(val, false))
			return "";

		return val;
	}

	public final void setName(String name)
	{
		ensureStore().setName(name);
	}
	
	private void clearChildren()
	{
		if(store != null)
			while(size() > 0)
				store.removeChild(0);
	}

	private org.kxml2.kdom.Element ensureStore()
	{
		if(store == null)
			store = new org.kxml2.kdom.Element();
		return store;
	}


} // End of class Element
