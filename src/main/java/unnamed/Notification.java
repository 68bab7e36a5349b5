/*
 * Base notification carrying an id, a stored kind, a level clamped to 0..100 by the base setter,
 * and vibration and backlight settings, with clamped setters and text variants that parse first.
 * readFrom fills these from the children of an XML element and toNode writes them under an element
 * named "i". Subclasses override getKind, setId, reset and the playback methods. The base
 * startPlayback runs only the backlight and vibration cues.
 */
package unnamed;

import javax.microedition.media.Player;

public class Notification
{
	int id;
	/**
	 * Set only by readFrom; subclasses return a constant from getKind instead, and
	 * NotificationRegistry reads it from a plain Notification to choose which subclass to build.
	 */
	private int kind;
	protected int level;

	boolean vibrateEnabled;
	int vibrateDuration;
	boolean blinkEnabled;
	int blinkDuration;

	public Notification()
	{
		this((byte)0);
	}

	public Notification(byte dummy)
	{
		id = 0;
		kind = 0;
		level = 0;
		vibrateEnabled = false;
		vibrateDuration = 0;
		blinkEnabled = false;
		blinkDuration = 0;
	}

	protected int getKind()
	{
		return kind;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	protected boolean startPlayback(PlaybackController controller)
	{
		// The backlight is flashed only when the device cannot set a backlight level or the
		// brightness setting is 0 or below.
		if(blinkEnabled)
		{
			if(!DeviceUtil.supportsBacklightLevel()
				|| ConfigManager.getInstance().getBrightness() <= 0)
				DeviceUtil.flashBacklight(blinkDuration);
		}

		if(vibrateEnabled)
		{
			DeviceUtil.vibrate(vibrateDuration);
		}

		return false;
	}

	protected boolean stopPlayback()
	{
		return true;
	}

	protected void reset()
	{
	}

	protected boolean ownsPlayer(Player player)
	{
		return false;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int newLevel)
	{
		// Clamps to 0..100; for example 150 becomes 100. setLevelFromText calls this through
		// dynamic dispatch, so a subclass override decides the range.
		if(newLevel < 0)
			level = 0;
		else if(newLevel > 100)
			level = 100;
		else
			level = newLevel;
	}

	public final void setLevelFromText(String levelStr)
	{
		setLevel(CommonUtils.parseInt(levelStr, 0));
	}

	public final void setVibrateDuration(int duration)
	{
		// Clamps to 0..30000 ms, as setBlinkDuration does.
		if(duration < 0)
			vibrateDuration = 0;
		else if(duration > 30000)
			vibrateDuration = 30000;
		else
			vibrateDuration = duration;
	}

	public final void setVibrateDurationFromText(String durationStr)
	{
		setVibrateDuration(CommonUtils.parseInt(durationStr, 0));
	}

	public final void setBlinkDuration(int duration)
	{
		if(duration < 0)
			blinkDuration = 0;
		else if(duration > 30000)
			blinkDuration = 30000;
		else
			blinkDuration = duration;
	}

	public final void setBlinkDurationFromText(String durationStr)
	{
		setBlinkDuration(CommonUtils.parseInt(durationStr, 0));
	}

	public boolean readFrom(Element xmlElement)
	{
		// reset runs before the null check, so even a failed read clears subclass state.
		reset();

		if(xmlElement == null)
			return false;

		int childCount = xmlElement.size();
		for(int i=0; i<childCount; i++)
		{
			Element child = xmlElement.getChild(i);
			if(child == null)
				continue;

			String key = child.getName().trim().toLowerCase();
			// Keys absent from the element keep their current values, such as defaults set by
			// setId. Unknown keys are ignored, and "ndfle" and "ndfldr" are read as aliases of the
			// blink keys.
			if(Packet.compareStrings(key, "ndstp") == 1)
				kind = CommonUtils.parseInt(child.joinStrings(), 0);
			else if(Packet.compareStrings(key, "ndid") == 1)
				setId(CommonUtils.parseInt(child.joinStrings(), 0));
			else if(Packet.compareStrings(key, "ndsvl") == 1)
				setLevelFromText(child.joinStrings());
			else if(Packet.compareStrings(key, "ndvbe") == 1)
				vibrateEnabled = CommonUtils.parseBoolean(child.joinStrings(), false);
			else if(Packet.compareStrings(key, "ndvbdr") == 1)
				setVibrateDurationFromText(child.joinStrings());
			else if(Packet.compareStrings(key, "ndble") == 1 ||
				Packet.compareStrings(key, "ndfle") == 1)
				blinkEnabled = CommonUtils.parseBoolean(child.joinStrings(), false);
			else if(Packet.compareStrings(key, "ndbldr") == 1 ||
				Packet.compareStrings(key, "ndfldr") == 1)
				setBlinkDurationFromText(child.joinStrings());
		}

		return true;
	}

	public Element toNode()
	{
		Element element = new Element();
		element.setName("i");
		// getKind is virtual, so a subclass writes its own constant here; booleans are written as
		// 1 or 0.
		element.createChildWithText("ndstp", Integer.toString(getKind()));
		element.createChildWithText("ndid", Integer.toString(id));
		element.createChildWithText("ndsvl", Integer.toString(getLevel()));
		element.createChildWithText("ndvbe", Integer.toString(vibrateEnabled ? 1 : 0));
		element.createChildWithText("ndvbdr", Integer.toString(vibrateDuration));
		element.createChildWithText("ndble", Integer.toString(blinkEnabled ? 1 : 0));
		element.createChildWithText("ndbldr", Integer.toString(blinkDuration));

		return element;
	}
}
