package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Command carrying a screen command id, -1 until set. commandAction hands this id to onCommand.
 */
public final class ScreenCommand extends Command {
    private int commandId = -1;

    public ScreenCommand(String str, int i, int i2) {
        super(str, i, i2);
    }

    public final int getCommandId() {
        return this.commandId;
    }

    public final void setCommandId(int i) {
        this.commandId = i;
    }
}
