/*
 * Plays a bundled audio resource for a notification id through an MMAPI Player, then runs the base
 * vibration and backlight cues. The id picks both the default cue settings and the resource path.
 * startPlayback builds a fresh realized and prefetched player, sets its volume from level and
 * starts it. stopPlayback and reset close the player and detach the stored PlaybackController
 * listener. ownsPlayer lets the registry map player events back to this object.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundNotification
extends Notification
{
	private Player player;
	/**
	 * Kept after startPlayback so releasePlayer can detach the same listener it was given.
	 */
	private PlaybackController listener;
	private String resourcePath;

	public SoundNotification()
	{
		player = null;
		listener = null;
		resourcePath = null;
	}

	public SoundNotification(int nid)
	{
		super((byte)0);
		player = null;
		listener = null;
		resourcePath = null;

		setId(nid);
	}

	public final void setId(int nid)
	{
		// defaults are applied only when the id is assigned for the first time
		boolean updateDefaults;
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
			level = 100;
			switch(id)
			{
				case 1:
					vibrateEnabled = true;
					setVibrateDuration(1000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(1000);
					break;
				case 2:
					vibrateEnabled = true;
					setVibrateDuration(3000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(3000);
					break;
				case 3:
					vibrateEnabled = true;
					setVibrateDuration(500);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(500);
					break;
				case 4:
					vibrateEnabled = true;
					setVibrateDuration(1000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(1000);
					break;
				case 5:
					vibrateEnabled = true;
					setVibrateDuration(500);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(500);
					break;
				case 6:
					vibrateEnabled = true;
					setVibrateDuration(2000);
					blinkEnabled = DeviceUtil.isLightAvailable();
					setBlinkDuration(2000);
					break;
				default:
					vibrateEnabled = false;
					setVibrateDuration(0);
					blinkEnabled = false;
					setBlinkDuration(0);
					break;
			}

			// The resource path is picked only together with the defaults; readFrom picks it again
			// because its reset clears the path.
			selectResource();
		}
	}

	protected final int getKind()
	{
		return 2;
	}

	private static Player createPlayer(String path, PlaybackController listener)
	{
		Player createdPlayer;
		InputStream ins = null;
		try
		{
			if(CommonUtils.isBlank(path, false))
				return null;

			ins = SoundNotification.class.getResourceAsStream(path);
			if(ins == null)
			{
				return null;
			}
			// The MIME type follows the file extension, so "/ORDER.mid" opens as audio/midi; any
			// other extension is treated as WAV.
			String lpath = path.toLowerCase();
			String contentType;
			if(lpath.endsWith(".mp3"))
				contentType = "audio/mpeg";
			else if(lpath.endsWith(".amr"))
				contentType = "audio/amr";
			else if(lpath.endsWith(".jts"))
				contentType = "audio/x-tone-seq";
			else if(lpath.endsWith(".mid") || lpath.endsWith(".midi"))
				contentType = "audio/midi";
			else if(lpath.endsWith(".mmf"))
				contentType = "audio/x-smaf";
			else
				contentType = "audio/X-wav";
			Player player = Manager.createPlayer(ins, contentType);

			// A closed player cannot take a listener, so one is attached only when the state is
			// not CLOSED.
			if(listener != null)
			{
				switch(player.getState())
				{
					case Player.CLOSED:
						break;
					default:
						player.addPlayerListener(listener);
						break;
				}
			}

			// Each step re-reads the state, so realize runs only from UNREALIZED and prefetch only
			// once REALIZED.
			switch(player.getState())
			{
				case Player.UNREALIZED:
					player.realize();
					break;
				default:
					break;
			}

			switch(player.getState())
			{
				case Player.REALIZED:
					player.prefetch();
					break;
				default:
					break;
			}

			createdPlayer = player;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			createdPlayer = null;
			// The player was not made or not readied, so the resource stream is closed here.
			try
			{
				if(ins != null)
					ins.close();
			}
			catch(Exception ioex)
			{
			}
		}

		return createdPlayer;
	}

	protected final boolean startPlayback(PlaybackController listener)
	{
		this.listener = listener;

		String path = CommonUtils.isBlank(resourcePath, false) ? "" : resourcePath;
		if(CommonUtils.isBlank(path, true))
		{
CommonUtils.logLine("SoundDataResource.start:path=\"\"");
			return false;
		}
		// releasePlayer always leaves player null, so the branch below always runs and each start
		// builds a new player from the resource.
		releasePlayer();

		if(player == null)
		{
			player = createPlayer(path, listener);
			if(player == null)
				return false;

			// A player without a usable VolumeControl fails here, and the start is abandoned.
			if(!applyVolume())
			{
				releasePlayer();
				return false;
			}

			try
			{
				// Plays the resource once, from its beginning.
				player.setLoopCount(1);
				player.setMediaTime(0L);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				releasePlayer();
				return false;
			}
		}

		try
		{
			if(player == null)
			{
				return false;
			}

			switch(player.getState())
			{
				case Player.CLOSED:
					{
						releasePlayer();
						return false;
					}
				default:
					break;
			}

			switch(player.getState())
			{
				case Player.UNREALIZED:
					player.realize();
					break;
				default:
					break;
			}

			switch(player.getState())
			{
				case Player.REALIZED:
					player.prefetch();
					break;
				default:
					break;
			}

			switch(player.getState())
			{
				case Player.PREFETCHED:
					Thread.sleep(0);
					player.start();
					break;
				default:
					break;
			}

			// The vibration and backlight cues follow the call to start; the base result is
			// ignored.
			super.startPlayback(listener);

			Thread.sleep(0L);

			return true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	private boolean applyVolume()
	{
		if(player == null)
			return false;

		try
		{
			VolumeControl volume = (VolumeControl)
				player.getControl("VolumeControl");
			// getControl returns null when the control is missing, which raises an exception that
			// is caught as a failure. The level field is passed unchanged.
			volume.setMute(false);
			volume.setLevel(level);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
				return false;
		}

		return true;
	}

	protected final boolean stopPlayback()
	{
		releasePlayer();
		return true;
	}

	private static boolean closePlayer(Player player)
	{
		if(player == null)
			return true;

		try
		{
			// Each step re-reads the state: a started player is stopped, which leaves it
			// PREFETCHED. It is then deallocated to REALIZED and then closed.
			switch(player.getState())
			{
				case Player.STARTED:
					player.stop();
					break;
				default:
					break;
			}

			switch(player.getState())
			{
				case Player.PREFETCHED:
					player.deallocate();
					break;
				default:
					break;
			}

			switch(player.getState())
			{
				case Player.UNREALIZED:
				case Player.REALIZED:
					player.close();
					break;
				default:
					break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}

	private boolean releasePlayer()
	{
		if(player == null)
			return true;

		closePlayer(player);

		// Listeners cannot be removed from a closed player, so detaching is skipped in that state;
		// either way the field is cleared.
		switch(player.getState())
		{
			case Player.CLOSED:
				break;
			default:
				try
				{
					if(listener != null)
						player.removePlayerListener(listener);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				break;
		}

		player = null;

		return true;
	}

	protected final void reset()
	{
		// Called by the base readFrom before parsing, so any playing sound stops when settings are
		// reloaded.
		releasePlayer();
		resourcePath = null;
	}

	public final int getLevel()
	{
		return level;
	}

	public final void setLevel(int newLevel)
	{
		// Unlike the base setter, this stores the value unclamped. setLevelFromText in readFrom
		// reaches this override, and applyVolume passes the value to VolumeControl, which clamps
		// it to 0..100.
		level = newLevel;
	}

	protected final boolean ownsPlayer(Player player)
	{
		// Compares identity with the current player only, so a player already released no longer
		// matches.
		if(player == null)
			return false;
		else if(player == this.player)
			return true;
		else
			return false;
	}

	private void selectResource()
	{
		switch(id)
		{
			// Ids other than 1 to 6 leave no path, and startPlayback then logs and returns false.
			default:
			case 0:
				resourcePath = null;
				break;
			case 2:
				resourcePath = "/ORDER.mid";
				break;
			case 1:
				resourcePath = "/FREE_ORDERS.mid";
				break;
			case 3:
				resourcePath = "/CHANGE_STATUS.mid";
				break;
			case 4:
				resourcePath = "/CHANGE_STATUS_EXIT.mid";
				break;
			case 5:
				resourcePath = "/MESSAGE.mid";
				break;
			case 6:
				resourcePath = "/RECONNECT.mid";
				break;
		}
	}

	public final boolean readFrom(Element xmlElement)
	{
		if(super.readFrom(xmlElement))
		{
			selectResource();
			return true;
		}
		else
		{
			return false;
		}
	}
} // End of class SoundNotification
