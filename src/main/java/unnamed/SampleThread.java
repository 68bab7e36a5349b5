package unnamed;

final class SampleThread extends Thread {

    private AlertNotification sample = null;

    SampleThread(AlertNotification sample) {
        this.sample = sample;
    }

    /**
     * start is overridden, so the body runs on the caller's thread and blocks it for
     * displayDuration.
     */
    public final void start() {
        try {
            PlaybackController.getInstance().onPlayerEvent(sample, "started");
            this.sample.playAlert();
            sleep(sample.displayDuration);
        }
        catch (Exception e) {}
        PlaybackController.getInstance().onPlayerEvent(sample, "endOfMedia");
    }

}
