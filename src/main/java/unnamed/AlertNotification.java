/*
 * Describes an alert notification that plays a platform alert sound chosen by its title, followed
 * by the base class's vibration and backlight cues. Setting an id on a fresh object fills per-id
 * defaults, readFrom overrides them from XML, and toNode writes them back beside the base fields.
 * startPlayback starts a SampleThread for this object, playAlert reaches the display through the
 * host MIDlet, and stopPlayback interrupts that thread and reports the stop to the
 * PlaybackController.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class AlertNotification
extends Notification
{
	String title;
	int displayDuration;
	private SampleThread thread;

	public AlertNotification()
	{
		title = null;
		displayDuration = 0;
	}

	public AlertNotification(int nid)
	{
		super((byte)0);
		title = null;
		displayDuration = 0;

		setId(nid);
	}

	public final void setId(int nid)
	{
		// defaults are applied only when the id is assigned for the first time
		boolean updateDefaults;
		// An id of 0 marks an object whose defaults were never set; setId(0) keeps that state, so
		// a later setId still applies them.
		switch(id)
		{
			case 0:
				updateDefaults = true;
				break;
			default:
				updateDefaults = false;
				break;
		}

		super.setId(nid);

		if(updateDefaults)
		{
			// Every id gets level 100. For example, setId(2) on a fresh object yields title ALARM,
			// a 500 ms display and 3000 ms vibration. It also yields a 3000 ms blink, enabled only
			// if DeviceUtil.isLightAvailable() returns true.
			setLevel(100);
			switch(id)
			{
				case 1:
					title = "INFO";
					setDisplayDuration(500);
					vibrateEnabled = true;
					setVibrateDuration(1000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(1000);
					break;
				case 2:
					title = "ALARM";
					setDisplayDuration(500);
					vibrateEnabled = true;
					setVibrateDuration(3000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(3000);
					break;
				case 3:
					title = "CONFIRMATION";
					setDisplayDuration(500);
					vibrateEnabled = true;
					setVibrateDuration(500);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(500);
					break;
				case 4:
					title = "WARNING";
					setDisplayDuration(500);
					vibrateEnabled = true;
					setVibrateDuration(1000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(1000);
					break;
				case 5:
					title = "INFO";
					setDisplayDuration(500);
					vibrateEnabled = true;
					setVibrateDuration(500);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(500);
					break;
				case 6:
					title = "ERROR";
					setDisplayDuration(500);
					vibrateEnabled = true;
					setVibrateDuration(2000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(2000);
					break;
				// Unknown ids get no title, so startPlayback refuses them even though the display
				// duration is 500.
				default:
					title = null;
					setDisplayDuration(500);
					vibrateEnabled = false;
					setVibrateDuration(0);
					blinkEnabled = false;
					setBlinkDuration(0);
					break;
			}
		}
	}

	protected final int getKind()
	{
		return 3;
	}

	protected final boolean startPlayback(PlaybackController listener)
	{
		// Nothing starts without a positive display duration and a non-blank title; the listener
		// argument is not used here.
		if(displayDuration <= 0)
			return false;
		else if(CommonUtils.isBlank(title, true))
			return false;

		try
		{
			thread = new SampleThread(this);
			thread.start();
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	protected final boolean playAlert()
	{
		try
		{
			Application application = Application.getInstance();
			if((application == null) || !(application instanceof MidletHost))
			{
				return false;
			}
			MIDlet midlet = ((MidletHost)application).getMidlet();
			if(midlet == null)
			{
				return false;
			}
			Display display = Display.getDisplay(midlet);
			if(display == null)
			{
				return false;
			}

			String alertTitle = getTitle().trim().toUpperCase();

			boolean soundPlayed = false;
			// A compareStrings result of 1 is taken as a match. Ids 1 and 5 both carry the title
			// INFO and so play the same sound; a title outside these five names plays nothing.
			if(Packet.compareStrings(alertTitle, "ALARM") == 1)
			{
				if(AlertType.ALARM != null)
					soundPlayed = AlertType.ALARM.playSound(display);
			}
			else if(Packet.compareStrings(alertTitle, "CONFIRMATION") == 1)
			{
				if(AlertType.CONFIRMATION != null)
					soundPlayed = AlertType.CONFIRMATION.playSound(display);
			}
			else if(Packet.compareStrings(alertTitle, "ERROR") == 1)
			{
				if(AlertType.ERROR != null)
					soundPlayed = AlertType.ERROR.playSound(display);
			}
			else if(Packet.compareStrings(alertTitle, "INFO") == 1)
			{
				if(AlertType.INFO != null)
					soundPlayed = AlertType.INFO.playSound(display);
			}
			else if(Packet.compareStrings(alertTitle, "WARNING") == 1)
			{
				if(AlertType.WARNING != null)
					soundPlayed = AlertType.WARNING.playSound(display);
			}

			// The base vibration and backlight cues run only after a sound actually played.
			if(!soundPlayed)
			{
				return false;
			}

			return super.startPlayback(null);
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	protected final boolean stopPlayback()
	{
		// There is no player to stop; the thread's wait is ended, unless the thread itself stops
		// the cue at its end, and the controller is told directly that playback stopped.
		if(thread != null && thread != Thread.currentThread())
			thread.interrupt();
		PlaybackController.getInstance().onPlayerEvent(this, "stopped");
		return true;
	}

	public final String getTitle()
	{
		// The stored title keeps its original case; it is upper-cased on each read, and a blank
		// one reads as an empty string.
		if(CommonUtils.isBlank(title, false))
			return "";
		else
			return title.toUpperCase();
	}

	private void setDisplayDuration(int duration)
	{
		// Clamps to 0..5000 ms; for example 7000 becomes 5000 and -20 becomes 0.
		if(duration < 0)
			displayDuration = 0;
		else if(duration > 5000)
			displayDuration = 5000;
		else
			displayDuration = duration;
	}

	public final void setDisplayDurationFromText(String durationStr)
	{
		// 0 is given as the parse fallback, and a duration of 0 makes startPlayback return false.
		setDisplayDuration(CommonUtils.parseInt(durationStr, 0));
	}

	public final boolean readFrom(Element xmlElement)
	{
		// The base pass may call setId, which reapplies defaults only while id is still 0, so the
		// title and duration read below are never overwritten by those defaults.
		if(!super.readFrom(xmlElement))
			return false;

		int count = xmlElement.size();
		for(int i=0; i<count; i++)
		{
			Element child = xmlElement.getChild(i);
			if(child == null)
				continue;

			String key = child.getName().trim().toLowerCase();
			if(Packet.compareStrings(key, "ndstnm") == 1)
				title = child.joinStrings();
			else if(Packet.compareStrings(key, "ndstdr") == 1)
				setDisplayDurationFromText(child.joinStrings());
		}

		return true;
	}

	public final Element toNode()
	{
		Element element = super.toNode();
		if(element == null)
			return null;

		// The title is written upper-cased; a blank title produces an empty child, which reads
		// back as a blank title.
		element.createChildWithText("ndstnm", getTitle());
		element.createChildWithText("ndstdr", Integer.toString(displayDuration));

		return element;
	}
} // End of class AlertNotification
