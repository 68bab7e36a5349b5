package unnamed;

final class ToneThread extends Thread {

    private ToneCue tone = null;

    ToneThread(ToneCue tone) {
        this.tone = tone;
    }

    /**
     * Runs on its own thread, so startPlayback returns at once. An interrupt from stopPlayback
     * ends the wait early, and no endOfMedia follows.
     */
    public final void run() {
        try {
    	    PlaybackController.getInstance().onPlayerEvent(this.tone, "started");
            this.tone.playTone();
            sleep(tone.duration);
        }
        catch (InterruptedException e) { return; }
        catch (Exception e) {}
         PlaybackController.getInstance().onPlayerEvent(this.tone, "endOfMedia");
    }
}
