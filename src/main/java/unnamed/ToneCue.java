package unnamed;

import javax.microedition.media.Manager;

/**
 * A cue that plays one note through Manager.playTone. note is the note number (0-127) and
 * duration is in milliseconds.
 */
public final class ToneCue extends Notification {

    int note = 0;
    int duration = 0;
    private ToneThread thread = null;

    public ToneCue() {
        super();
    }

    public ToneCue(int id) {
        super((byte) 0);
        setId(id);
    }

    //=================================================================
    // Основные свойства

    public final void setId(int id) {
        // Per-id defaults apply only when the id was 0 before this call. Later id changes keep the
        // note and duration already set.
        boolean isNew = false;
        switch (this.id) {
            case 0:
                isNew = true;
                break;
        }
        super.setId(id);
        if (isNew) {
            switch (this.id) {
                case 1:
                    setLevel(100);
                    setNote(98);
                    setDuration(1000);
                    break;
                case 2:
                    setLevel(100);
                    setNote(88);
                    setDuration(5000);
                    break;
                case 3:
                    setLevel(100);
                    setNote(78);
                    setDuration(500);
                    break;
                case 4:
                    setLevel(100);
                    setNote(78);
                    setDuration(300);
                    break;
                case 5:
                    setLevel(100);
                    setNote(78);
                    setDuration(500);
                    break;
                case 6:
                    setLevel(100);
                    setNote(78);
                    setDuration(3000);
                    break;
                // Ids other than 1-6 get duration 0, so startPlayback returns false for them.
                default:
                    setLevel(100);
                    setNote(0);
                    setDuration(0);
                    break;
            }
        }
    }

    /*Gets the kind of the Notification.*/
    protected final int getKind() {
        return 1;
    }

    /*
        Запускает поток, который проигрывает тон, ждёт его длительность
        и сообщает контроллеру о начале и окончании проигрывания.
    */
    protected final boolean startPlayback(PlaybackController controller) {
        // A zero duration plays nothing. The duration setters keep it at 0 or above.
        if (this.duration <= 0) return false;
        try {
            // The tone and its wait run on the ToneThread, so this returns at once.
            this.thread = new ToneThread(this);
            this.thread.start();
            return true;
        }
        catch (Exception e) {}
        return false;
    }

    /*
        Проигрывает тоновую ноту на устройстве.
    */
    protected final boolean playTone() {
        try {
            // A note outside 0-127 or a negative duration would make playTone throw. The setters'
            // clamping prevents that, and any exception yields false.
            Manager.playTone(this.note, this.duration, this.level);
            return super.startPlayback(null);
        }
        catch (Exception e) {}
    	return false;
    }

    /*
        Сообщает контроллеру об остановке проигрывания сигнала.
    */
    protected final boolean stopPlayback() {
        // Manager.playTone gives no handle to cut the note short, so the thread's wait is ended,
        // unless the thread itself stops the cue at its end, and the controller is told.
        if (this.thread != null && this.thread != Thread.currentThread()) this.thread.interrupt();
        PlaybackController.getInstance().onPlayerEvent(this, "stopped");
        return true;
    }

    //=================================================================
    // Расширенные свойства

    private void setNote(int note) {
        // Clamps to the note range. For example, 200 becomes 127 and -5 becomes 0.
        if (note < 0) this.note = 0;
        else if (note > 127) this.note = 127;
        else this.note = note;
    }

    public final void setNote(String text) {
        setNote(CommonUtils.parseInt(text, 0));
    }

    /**
     * Clamps to 0-30000 ms. For example, 45000 becomes 30000.
     */
    private void setDuration(int duration) {
        if (duration < 0) this.duration = 0;
        else if (duration > 30000) this.duration = 30000;
        else this.duration = duration;
    }

    public final void setDuration(String text) {
        setDuration(CommonUtils.parseInt(text, 0));
    }

    //=================================================================
    // Свойства узла конфигурации

    /*
        Baseclass override.
        Also reads the tone note and duration from the child nodes.
    */
    public final boolean readFrom(Element node) {
        if (!super.readFrom(node)) return false;
        int count = node.size();
        for (int index = 0; index < count; index++) {
            Element child = node.getChild(index);
            if (child == null) continue;
            // Child names are matched trimmed and lower-cased. Unknown or null children are
            // skipped, and values pass through the clamping setters.
            String name = child.getName().trim().toLowerCase();
            if (Packet.compareStrings(name, "ndtnnt") == 1)
                setNote(child.joinStrings());
            else if (Packet.compareStrings(name, "ndtndr") == 1)
                setDuration(child.joinStrings());
        }
        return true;
    }

    /*
        Baseclass override.
        Also writes the tone note and duration as child nodes.
    */
    public final Element toNode() {
        Element node = super.toNode();
        if (node == null) return null;
        // The values written are already clamped, so readFrom reads back the same numbers.
        node.createChildWithText("ndtnnt", Integer.toString(this.note));
        node.createChildWithText("ndtndr", Integer.toString(this.duration));
        return node;
    }

}
