package unnamed;

final class ToneThread extends Thread {

    private ToneCue tone = null;

    ToneThread(ToneCue tone) {
        this.tone = tone;
    }

    /**
     * The body runs on the caller's thread, so endOfMedia reaches the controller before
     * startPlayback returns.
     */
    public final void start() {
        try {
    	    PlaybackController.getInstance().onPlayerEvent(this.tone, "started");
            this.tone.playTone();
            sleep(tone.duration);
        }
        catch (Exception e) {}
         PlaybackController.getInstance().onPlayerEvent(this.tone, "endOfMedia");
    }
}
