package unnamed;

import javax.microedition.lcdui.Canvas;

public final class DisplayManager
extends DisplayBase
{
	private static DisplayManager instance = null;

	private DisplayCanvasHolder canvasHolder = null;

	/*
	Display option bits, read by isFullScreenAllowed() and DisplayCanvasHolder
	*/
	private int screenFlags = 12;

	public static DisplayManager
	getInstance()
	{
		if (instance == null || ! (instance instanceof DisplayManager)) instance = new DisplayManager();

		return instance;
	}

	private DisplayCanvasHolder
	getCanvasHolder()
	{
		if (canvasHolder == null) canvasHolder = new DisplayCanvasHolder();

		return canvasHolder;
	}

	public final CanvasBase
	getDisplayHandle()
	{
		return getCanvasHolder();
	}

	public final Canvas
	getCanvas()
	{
		return getCanvasHolder().getCanvas();
	}

	public final int
	getFlags()
	{
		return screenFlags;
	}

	public final void
	setFlags(int value)
	{
		// An unchanged value returns early, skipping the canvas, screen and text field updates.
		if (screenFlags == value) return;

		screenFlags = value;

		Canvas canvas;
		if ((canvas = getCanvasHolder().getCanvas()) != null) canvas.setFullScreenMode(getInstance().isFullScreenAllowed());

		Input input;
		Component container;

		// Only an active TitledScreen container is refreshed, so its layout reflects the new
		// flags.
		if ((input = Input.getInstance()) != null && Input.isActive() && (container = input.getContainer()) != null && container instanceof TitledScreen)
		{
			((TitledScreen) container).refreshState();
		}

		// Bit 0x10 makes text fields use the native editor, on every change.
		InputItem.setFullScreen((value & 0x10) > 0);
	}

	public final boolean
	isFullScreenAllowed()
	{
		// Bit 1 forbids full screen only while a canvas exists.
		if ((screenFlags & 1) > 0 && getCanvasHolder().getCanvas() != null) return false;

		return true;
	}
}
