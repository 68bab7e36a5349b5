/*
 * An LCDUI Command that carries an integer id, -1 until set. TitledScreen tags its left and right
 * commands -1 and 1 and reads the id back in commandAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class ScreenCommand extends Command {
    private int commandId = -1;

    public ScreenCommand(String label, int commandType, int priority) {
        super(label, commandType, priority);
    }

    public final int getCommandId() {
        return this.commandId;
    }

    public final void setCommandId(int commandId) {
        this.commandId = commandId;
    }
}
