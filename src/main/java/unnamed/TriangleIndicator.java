package unnamed;

/**
* Draws a filled triangle pointing down or up.
*/
public final class TriangleIndicator
extends Bitmap
{
	private int arrowWidth = 0;
	private int arrowHeight = 0;

	/*
	Only 0 and 1 are drawn
	*/
	int direction = -1;

	public
	TriangleIndicator()
	{
		super(null);
	}

	public final boolean
	isSelectable()
	{
		return false;
	}

	public final boolean
	isEditable()
	{
		return false;
	}

	/**
	* Returns true for the two drawable directions, 0 and 1.
	*/
	private boolean
	isValidDirection()
	{
		switch (direction)
			{
		case 0:
		case 1:

			return true;
			}

		return false;
	}

	public final int
	getArrowHeight()
	{
		// Any direction other than 0 or 1 reports no size, matching paintFill drawing nothing.
		if (arrowHeight < 0 || ! isValidDirection()) return 0;

		return arrowHeight;
	}

	public final int
	getArrowWidth()
	{
		if (arrowWidth < 0 || ! isValidDirection()) return 0;

		return arrowWidth;
	}

	public final void
	setArrowHeight(int value)
	{
		// Negative sizes are stored as 0.
		if (value < 0)
		{
			arrowHeight = 0;
		}
		else
		{
			arrowHeight = value;
		}
	}

	public final void
	setArrowWidth(int value)
	{
		if (value < 0)
		{
			arrowWidth = 0;
		}
		else
		{
			arrowWidth = value;
		}
	}

	protected final void
	paintIndicator(Visitor g, Object anchor, int x, int y)
	{
		// Uses the stored size; paintFill takes an explicit size instead.
		paintFill(g, anchor, x, y, getArrowWidth(), getArrowHeight());
	}

	protected final void
	paintFill(Visitor g, Object anchor, int x, int y, int width, int height)
	{
		// Directions other than 0 and 1 draw nothing.
		switch (direction)
			{
		case 0: // points down
			// One-pixel inset; width 10, height 8 at (0,0) gives base (1,1)-(8,1) and tip (5,6).
			g.fillTriangle(x + 1, y + 1, x + width - 2, y + 1, x + width / 2, y + height - 2);
			break;
		case 1: // points up
			g.fillTriangle(x + 1, y + height - 2, x + width - 2, y + height - 2, x + width / 2, y + 1);
			break;
			}
	}
}
