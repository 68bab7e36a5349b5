package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DisplayCanvasHolder
extends CanvasBase
{
	private MIDlet midlet = null;

	private Display display = null;

	public final void
	setApp(Object app)
	{
		// A non-null app must be a MIDlet, or the cast throws ClassCastException.
		if (app != null)
		{
			midlet = (MIDlet) app;
		}
		else
		{
			midlet = null;
		}

		super.setApp(app);

		// The display is looked up after the base setApp; a null app clears it.
		if (midlet != null)
		{
			display = Display.getDisplay(midlet);
		}
		else
		{
			display = null;
		}
	}

	/**
	* Shows the canvas on the MIDlet's display, falling back to the base
	* behaviour when no MIDlet display or canvas is set.
	*/
	public final void
	showCanvas()
	{
		Canvas canvas = this.canvas;

		// Any missing piece defers to the base showCanvas.
		if (midlet == null || display == null || canvas == null)
		{
			super.showCanvas();

			return;
		}

		// Already current and visible: returns without switching or refreshing the container.
		if (display.getCurrent() == canvas && canvas.isShown()) return;

		// Full-screen mode is applied before the canvas becomes current.
		canvas.setFullScreenMode(DisplayManager.getInstance().isFullScreenAllowed());
		display.setCurrent(canvas);

		Input input;
		Component component;

		// The input container is refreshed after the switch so it repaints on the shown canvas.
		if ((input = Input.getInstance()) != null && (component = input.getContainer()) != null)
		{
			component.refresh();
		}
	}

	public final Canvas
	getCanvas()
	{
		return canvas;
	}

	public final boolean
	isFullScreenRequested()
	{
		DisplayManager displayManager;

		if ((displayManager = DisplayManager.getInstance()) != null)
		{
			// Bit 0x10 marks a full-screen request.
			return (displayManager.getFlags() & 0x10) > 0;
		}

		return super.isFullScreenRequested();
	}

	public final boolean
	isInputLocked()
	{
		DisplayManager displayManager;

		if ((displayManager = DisplayManager.getInstance()) != null)
		{
			// Bit 0x20 marks input as locked.
			return (displayManager.getFlags() & 0x20) > 0;
		}

		return super.isInputLocked();
	}
}
