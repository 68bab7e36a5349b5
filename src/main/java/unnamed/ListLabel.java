package unnamed;

import java.util.Vector;

/**
 * Shows its items in reverse order, joined by '/' and wrapped in parentheses. Items A, B, C give
 * "(C/B/A)". Null slots are skipped.
 */
public final class ListLabel
extends Component
{
    //
    // HEAP
    //

    private Vector items = null;

    private boolean batching = false;

    private boolean parenthesized = true;

    //
    // MEMS
    //

    public ListLabel()
    {
        super();

        rebuildText();
    }

    private Vector getItems()
    {
        if (items == null)
        {
            items = new Vector();
        }

        return items;
    }

    /**
     * Grows the list with null gaps as needed: setItemAt(3, x) on an empty list gives size 4 with
     * nulls at 0–2. A negative index is rejected with false.
     */
    public final boolean setItemAt(int index, Object item)
    {
        if (index < 0)
        {
            return false;
        }

        getItems().ensureCapacity(index + 1);

        if (getItems().size() <= index)
        {
            getItems().setSize(index + 1);
        }

        getItems().setElementAt(item, index);

        rebuildText();

        return true;
    }

    private int itemCount()
    {
        if (items == null)
        {
            return 0;
        }
        else
        {
            return items.size();
        }
    }

    /**
     * Holds back text rebuilding until endBatch. endBatch without a matching beginBatch does
     * nothing.
     */
    public final void beginBatch()
    {
        batching = true;
    }

    public final void endBatch()
    {
        if (!batching)
        {
            return;
        }

        batching = false;

        rebuildText();
    }

    private void rebuildText()
    {
        if (batching)
        {
            return;
        }

        setUpdating(true);

        StringBuffer content = new StringBuffer();

        int n = itemCount();

        // Элементы выводятся в обратном порядке через '/'.

        for (int i = 0; i < n; ++i)
        {
            Object item;

            if ((item = (i < 0 || i >= itemCount() ? null : getItems().elementAt(i))) != null)
            {
                if (content.length() > 0)
                {
                    content.insert(0, '/');
                }

                content.insert(0, item.toString());
            }
        }

        if (parenthesized)
        {
            content.insert(0, '(');
            content.append(')');
        }

        setText(content.toString());

        setUpdating(false);

        ItemGroup panel;

        // The parent is invalidated because the new text can change this label's size.
        if ((panel = parent) != null)
        {
            panel.invalidate();
            panel.repaint();
        }

        repaint();
    }

    /**
     * Takes effect only on the next rebuild; the current text keeps its parentheses.
     */
    public final void disableParentheses()
    {
        parenthesized = false;
    }
}
