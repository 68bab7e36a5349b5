/*
 * Plays registered cues one at a time and queues the ids of cues requested while another plays.
 * play and playNext both go through playOrQueue, which either starts a cue at once or appends its
 * id. Cue events, from a media Player through playerUpdate or sent by cue threads, arrive at
 * onPlayerEvent, which stops the current cue and, on end of media, starts the next queued id. The
 * static deviceUnavailable flag, set and cleared by device events, makes play only queue ids and
 * playNext return without playing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class PlaybackController implements PlayerListener {

    private static PlaybackController instance = null;

    private Notification currentCue = null;

    private Vector queue = null;

	private static boolean deviceUnavailable = false;

    public PlaybackController() {
        super();
      	this.queue = new Vector();
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    public final void stopCurrent(boolean next) {
        if (this.currentCue != null) {
            // currentCue is cleared before stopPlayback, so a "stopped" event the cue reports
            // back, as ToneCue.stopPlayback does, no longer matches and is ignored.
            Notification notification = this.currentCue;
            this.currentCue = null;
            notification.stopPlayback();
        }
        if (next) playNext();
    }
    
    public final boolean playNext() {
		if (!deviceUnavailable) {
			ConfigManager.getInstance();
			if (!this.queue.isEmpty()) {
				synchronized(this.queue) {
					while (!this.queue.isEmpty()) {
						int id = ((Integer)this.queue.firstElement()).intValue();
						this.queue.removeElementAt(0);
						if (playOrQueue(id, true)) return true;
					}
					return false;
				}
			}
		}
        return true;
    }    
    
	protected final boolean play(int id) {
		return playOrQueue(id, false); 
	}
	
    // Plays the cue at once when idle or forced, otherwise queues its id.
    private boolean playOrQueue(int id, boolean fromQueue) {
        Notification notification = NotificationRegistry.getInstance().getById(id);
        if (notification == null) return false;
		synchronized(this.queue) {
        	if (!deviceUnavailable) {
				ConfigManager.getInstance();
				// Example: with cue 3 playing, play(5) queues 5 and returns true, a second play(5)
				// returns false, and play(3) returns false.
				if (this.currentCue == null && this.queue.isEmpty() || fromQueue) {
					stopCurrent(false);
					this.currentCue = notification;
					if (notification.startPlayback(this)) return true;
					this.currentCue = null;
					return playNext();
				}
			}
			Integer value = new Integer(id);
			if (currentCue != notification
                && (this.queue.isEmpty() || this.queue.indexOf(value) < 0)) {
              	this.queue.addElement(value);
				return true;
			}
			return false;
		}
    }

    public final void playerUpdate(Player player, String event, Object data) {
        if (player == null) return;
        onPlayerEvent(NotificationRegistry.getInstance().findOwner(player), event);
    }
	
    public final void onPlayerEvent(Notification notification, String event) {
        if (notification == null || this.currentCue != notification) return;
        if (CommonUtils.isBlank(event, false)) return;
		// Only events for the cue now playing act; end of media moves on to the next queued id,
		// while closed, stopped and error only stop, and "started" does nothing.
		if (Packet.compareStrings(event, PlayerListener.END_OF_MEDIA) == 1) {
			stopCurrent(true);
			return;
		}
        else if (Packet.compareStrings(event, PlayerListener.CLOSED) == 1) {
			stopCurrent(false);
			return;
		}
		else if (Packet.compareStrings(event, "stopped") == 1) {
			stopCurrent(false);
			return;
		}
		else if (Packet.compareStrings(event, PlayerListener.ERROR) == 1) {
			stopCurrent(false);
			return;
		}
		else if (Packet.compareStrings(event, PlayerListener.DEVICE_UNAVAILABLE) == 1) {
   			deviceUnavailable = true;
			stopCurrent(false);
			return;
		}
		else if (Packet.compareStrings(event, PlayerListener.DEVICE_AVAILABLE) == 1) {
   			deviceUnavailable = false;
			playNext();
			return;
        }
    }
}
