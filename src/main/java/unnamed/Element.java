package unnamed;

public final class Element
{
	Node store;

	public Element()
	{
		store = null;
	}

	public Element(Node nodeList)
	{
		store = nodeList;
	}

	/**
	 * Concatenates the leading text entries and stops at the first non-text entry; for entries
	 * "a", "b", node, "c" the result is "ab".
	 */
	public final String joinStrings()
	{
		int count = size();
		if(count <= 0)
			return "";

		String result = "";
		for(int i=0; i<count && store.isTextAt(i); i++)
		{
			String val = store.isTextAt(i) ? (String)store.elementAt(i) : null;
			if(!Utils.isEmpty(val, false))
				result = result + val;
		}

		return result;
	}

	public final int size()
	{
		if(store == null)
			return 0;

		return store.size();
	}

	public final Element addChild(Element element)
	{
		if((element == null) || (element.store == null))
			return null; // null-return

		// The backing node is created on demand, so an empty element can still receive children.
		ensureStore().add(2, element.store);

		return element;
	}

	public final Element createChild(String nodeName)
	{
		return createChildWithText(nodeName, null);
	}

	public final Element createChildWithText(String nodeName, String nodeText)
	{
		if(Utils.isEmpty(nodeName, false))
			return null; // null-return

		Element element = new Element();
		element.setName(nodeName);

		// Text is attached only when non-empty; an empty text yields a child holding just its
		// name.
		if(!Utils.isEmpty(nodeText, false))
		{
			element.clearChildren();
			element.ensureStore().add(4, Utils.isEmpty(nodeText, false) ? "" : nodeText);
		}

		return addChild(element);
	}

	public final Element getChild(int nodeIndex)
	{
		int count = size();
		if((count <= 0) || (nodeIndex < 0) || (nodeIndex >= count))
			return null; // null-return

		// Text entries are not treated as children here and yield null.
		Object obj = store.elementAt(nodeIndex);
		Node node = obj instanceof Node ? (Node)obj : null;
		if(node == null)
			return null; // null-return
		return new Element(node);
	}

	/**
	 * Returns the node's name, not its text content; empty when there is no store.
	 */
	public final String getText()
	{
		if(store == null)
			return "";

		String val = store.getName();
		if(Utils.isEmpty(val, false))
			return "";

		return val;
	}

	public final void setName(String String)
	{
		ensureStore().setName(String);
	}
	
	private void clearChildren()
	{
		if(store != null)
			while(size() > 0)
				store.removeAt(0);
	}

	private Node ensureStore()
	{
		if(store == null)
			store = new Node();
		return store;
	}


} // End of class Element
