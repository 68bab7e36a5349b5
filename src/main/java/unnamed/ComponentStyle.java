/*
 * Holds style values for a component, each filled from a string by a setter that parses it with
 * CommonUtils. The fields form two groups. reset(true) restores only the value group, from
 * minValue to speed. reset(false), which the constructor and the no-argument reset also run,
 * restores the first group too and empties the three lazily created vectors. Each setter hands
 * CommonUtils the same number that reset assigns to its field.
 */
package unnamed;

import java.util.Vector;

public final class ComponentStyle {
	boolean enabled=false;
	int index = 0;
	private long timestamp = 0l;
	private float alpha = 0f;
	double scale = 0;
	int level = 2;
	double weight = 0;
	double opacity=0;
	boolean dirty=false;
	/**
	 * Null until the first getItems call, which clearItems tolerates by skipping the clear.
	 */
	Vector items=null;
	double posX=0;
	double posY=0;
	double size=0;
	private double rotation=0;
	Vector listeners=null;
	Vector children=null;
	/**
	 * From here down to speed is the value group that reset(true) restores; the fields above are
	 * left as they are by that call.
	 */
	double minValue = -1;
	double offset = 0;
	double zoom = 1;
	double padding = 0;
	double gain = 1;
	double maxValue = -1;
	double bias = 0;
	double scaleFactor = 1;
	int selected = -1;
	double start = -1;
	double end = -1;
	double delay = 0;
	double speed = 1;

	public ComponentStyle() {
		super();
		reset(false);
	}
	public final void reset() {
		reset(false);
	}
	/**
	 * For example, after setZoom("2") and setPosX("5"), reset(true) puts zoom back to 1 but leaves
	 * posX at its parsed value, and leaves the vectors' contents alone.
	 */
	public final void reset(boolean isValueOnly) {
		if(!isValueOnly) {
			enabled = false;
			index = 0;
			timestamp = 0l;
			alpha = 0f;
			scale = 0;
			level = 2;
			weight = 0;
			opacity=0;
			dirty=false;
			// The vectors are emptied in place rather than set to null, so a Vector a caller
			// already got from getItems, getListeners or getChildren is cleared as well and stays
			// the instance the getter returns.
			clearItems();
			posX=0;
			posY=0;
			size=0;
			rotation=0;
			clearListeners();
			clearChildren();
		}
		minValue = -1;
		offset = 0;
		zoom = 1;
		padding = 0;
		gain = 1;
		maxValue = -1;
		bias = 0;
		scaleFactor = 1;
		selected = -1;
		start = -1;
		end = -1;
		delay = 0;
		speed = 1;
	}
	public final void setEnabled(String str) {
		enabled = CommonUtils.parseBoolean(str, false);
	}
	public final void setIndex(String str) {
		index = CommonUtils.parseInt(str, 0);
	}
	public final void setTimestamp(String str) {
		timestamp = CommonUtils.parseLong(str, 0l);
	}
	public final void setAlpha(String str) {
		// Parsed as an int and then widened into the float field, so this setter only ever stores
		// whole-number values in alpha.
		alpha = CommonUtils.parseInt(str, 0);
	}
	public final void setScale(String str) {
		scale = CommonUtils.parseDouble(str, 0);
	}
	public final void setLevel(String str) {
		level = CommonUtils.parseInt(str, 2);
	}
	public final void setWeight(String str) {
		weight = CommonUtils.parseDouble(str, 0);
	}
	public final void setOpacity(String str) {
		opacity = CommonUtils.parseDouble(str, 0);
	}
	/**
	 * Only sets the flag; in this class only reset(false) clears it again.
	 */
	public final void markDirty() {
		dirty = true;
	}
	public final void setPosX(String str) {
		posX = CommonUtils.parseDouble(str, 0);
	}
	public final void setPosY(String str) {
		posY = CommonUtils.parseDouble(str, 0);
	}
	public final void setSize(String str) {
		size = CommonUtils.parseDouble(str, 0);
	}
	public final void setRotation(String str) {
		rotation = CommonUtils.parseDouble(str, 0);
	}
	public final void setMinValue(String str) {
		minValue = CommonUtils.parseDouble(str, -1);
	}
	public final void setOffset(String str) {
		offset = CommonUtils.parseDouble(str, 0);
	}
	public final void setZoom(String str) {
		zoom = CommonUtils.parseDouble(str, 1);
	}
	public final void setPadding(String str) {
		padding = CommonUtils.parseDouble(str, 0);
	}
	public final void setGain(String str) {
		gain = CommonUtils.parseDouble(str, 1);
	}
	public final void setMaxValue(String str) {
		maxValue = CommonUtils.parseDouble(str, -1);
	}
	public final void setBias(String str) {
		bias = CommonUtils.parseDouble(str, 0);
	}
	public final void setScaleFactor(String str) {
		scaleFactor = CommonUtils.parseDouble(str, 1);
	}
	public final void setSelected(String str) {
		selected = CommonUtils.parseInt(str, -1);
	}
	public final void setStart(String str) {
		start = CommonUtils.parseDouble(str, -1);
	}
	public final void setEnd(String str) {
		end = CommonUtils.parseDouble(str, -1);
	}
	public final void setDelay(String str) {
		delay = CommonUtils.parseDouble(str, 0);
	}
	public final void setSpeed(String str) {
		speed = CommonUtils.parseDouble(str, 1);
	}
	private void clearItems() {
		if(items!=null)
			items.removeAllElements();
	}
	/**
	 * Creates the vector on the first call and hands back that same instance afterwards; reset
	 * empties it but never replaces it.
	 */
	public final Vector getItems() {
		if(items==null)
			items=new Vector();
		return items;
	}
	private void clearListeners() {
		if(listeners!=null)
			listeners.removeAllElements();
	}
	public final Vector getListeners() {
		if(listeners==null)
			listeners=new Vector();
		return listeners;
	}
	private void clearChildren() {
		if(children!=null)
			children.removeAllElements();
	}
	public final Vector getChildren() {
		if(children==null)
			children=new Vector();
		return children;
	}
}
