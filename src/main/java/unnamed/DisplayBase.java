package unnamed;

/**
 * The platform factory installed with ResourceLoader.initialize: it supplies the display handle
 * (the canvas and font backend) that Input uses.
 */
public abstract class DisplayBase {
	public abstract CanvasBase getDisplayHandle();
}
