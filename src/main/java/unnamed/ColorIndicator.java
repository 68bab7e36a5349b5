/*
 * Draws a solid rectangle that cannot be selected or edited, in a colour chosen from colorMode
 * through colorForMode. paintIndicator fills at the stored size and paintFill at a given size;
 * both restore the Visitor's previous colour afterwards.
 */
package unnamed;

public final class ColorIndicator
extends Bitmap
{
	private int fillWidth = 0;
	private int fillHeight = 0;

	/**
	 * The default mode 1 has no case in colorForMode, so it paints the fallback colour.
	 */
	int colorMode = 1;

	public
	ColorIndicator()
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

	public final int
	getHeight()
	{
		if (fillHeight < 0) return 0;

		return fillHeight;
	}

	public final int
	getWidth()
	{
		if (fillWidth < 0) return 0;

		return fillWidth;
	}

	public final void
	setFillHeight(int value)
	{
		// Negative input is clamped to zero, so -5 stores an empty height.
		if (value < 0)
		{
			fillHeight = 0;
		}
		else
		{
			fillHeight = value;
		}
	}

	public final void
	setFillWidth(int value)
	{
		if (value < 0)
		{
			fillWidth = 0;
		}
		else
		{
			fillWidth = value;
		}
	}

	protected final void
	paintIndicator(Visitor g, Object anchor, int x, int y)
	{
		// Saved so the fill colour does not carry over into later drawing with the same Visitor.
		int color = g.color;

		g.setColor(colorForMode(colorMode));

		g.fillRect(x, y, getWidth(), getHeight());

		g.setColor(color);
	}

	protected final void
	paintFill(Visitor g, Object anchor, int x, int y, int width, int height)
	{
		int color = g.color;

		g.setColor(colorForMode(colorMode));

		g.fillRect(x, y, width, height);

		g.setColor(color);
	}

	/**
	* Maps a mode value to an RGB colour; unknown modes give yellow.
	*/
	public static int
	colorForMode(int modeValue)
	{
		switch (modeValue)
			{
		case 0:
			return 0xff0000;
		case 2:
			return 0x00ff00;
			}

		return 0xffff00;
	}
}
