package unnamed;

final class SampleThread extends Thread {

    private AlertNotification sample = null;

    SampleThread(AlertNotification sample) {
        this.sample = sample;
    }

    /**
     * Runs on its own thread, so startPlayback returns at once. An interrupt from stopPlayback
     * ends the wait early, and no endOfMedia follows.
     */
    public final void run() {
        try {
            PlaybackController.getInstance().onPlayerEvent(sample, "started");
            this.sample.playAlert();
            sleep(sample.displayDuration);
        }
        catch (InterruptedException e) { return; }
        catch (Exception e) {}
        PlaybackController.getInstance().onPlayerEvent(sample, "endOfMedia");
    }

}
