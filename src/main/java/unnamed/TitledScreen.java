/*
 * A base screen that tracks the screen shown last in a static field, shows a title, and offers
 * left and right soft keys either as its own list items or as native LCDUI commands on the display
 * manager's canvas. It also shows a clock and a coloured title label in a bottom menu. onShow
 * dismisses the previous screen, arms an optional timeout and makes this screen current, and
 * checkTimeout later dismisses it and navigates back. refreshState resyncs size, title, commands,
 * clock, theme and font, relaying out only when the theme or font changed. Soft-key selections
 * from both paths reach onCommand as -1 for left and 1 for right.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class TitledScreen extends Container implements Owner, Runnable, CommandListener {
    /**
     * Set at the end of onShow. getCurrent, isCurrent, navigateBack and dismiss compare against
     * it, and onShow uses the previous value to dismiss the screen being left.
     */
    public static TitledScreen current;
    /**
     * Shared with TitleLabel, which pins its height, width and painter heights to this value.
     */
    protected static int titleHeight = 10;
    private ListItem defaultItem = null;
    /**
     * fireLastCommand forwards only -1 or 1. With the initial -1, the default item acts as the
     * left soft key.
     */
    public int lastCommand = -1;
    public static int bgColorIndex = -1;
    /**
     * While true, run shows the title label, coloured by
     * ColorIndicator.colorForMode(bgColorIndex). While false, run hides it.
     */
    public static boolean useBgColor = false;
    public TitledScreen parent = null;
    private Font2 font = null;
    /**
     * Layout last applied to this screen. applyLayout compares against this pair to skip a
     * relayout when nothing changed.
     */
    private int layoutMode = Input.getInstance().getDefaultMode();
    private boolean layoutCenter = Input.getInstance().isLayoutCenter();
    /**
     * timerActive, timeoutMs and deadline form the timeout. onShow arms it, setTimeout changes or
     * stops it, and checkTimeout fires it.
     */
    private boolean timerActive = false;
    private long timeoutMs = 0;
    private long deadline = 0;
    /**
     * Theme seen by the last refreshState. A different theme triggers a relayout.
     */
    private String lastTheme = null;
    /**
     * Static layout mode captured by the first onShow of a screen that is not an order form while
     * the value is still 0 or less. It is written back to Input when leaving an order form.
     */
    public static int defaultMode = 0;
    /**
     * One EditCommandItem shared by every screen and created on first need.
     */
    private static ListItem editItem = null;
    private String title = null;
    public Hashtable commandLabels = null;
    /**
     * Static, so it holds the native commands added by whichever screen rebuilt last. The next
     * rebuild on any screen removes them all from the canvas.
     */
    private static Vector commandStack = null;
    /**
     * While true, updateCommands returns at once. forceRefresh clears it and rebuilds.
     */
    public boolean suppressRefresh = false;
    /**
     * Set when soft-key labels change. updateCommands clears it whether or not it rebuilds.
     */
    public boolean dirty = false;
    private ItemGroup bottomMenu = null;
    private ListLabel titleBar = null;
    private Component clockLabel = null;
    private Component titleLabel = null;
    /**
     * Bit 1 is set while native commands are on the canvas, and bit 2 while the title is shown on
     * the canvas. Bit 4 is written by both setClockVisible and setTitleVisible, so it reflects
     * whichever of them ran last.
     */
    private int stateFlags = 0;

    public TitledScreen() {
        this.layoutPending = false;
        this.layoutMode = Input.getInstance().getDefaultMode();
        this.layoutCenter = Input.getInstance().isLayoutCenter();
        // Inserted first so it leads the item list. Selecting it calls fireLastCommand.
        this.defaultItem = new DefaultCommandItem(this, Application.getInstance().getString(2));
        insertFirst(this.defaultItem);
        this.lastCommand = -1;
        StatusPoller.getInstance();
        // The content group takes the "Container" style, as the bottom menu does.
        this.group.setStyle("Container");
    }

    public static TitledScreen getCurrent() {
        return current;
    }

    public final boolean isCurrent() {
        return current == this;
    }

    public final void fillScreen() {
        setBounds(0, 0, 1, 1, this);
    }

    /**
     * Steps run in order: match the screen size, then sync the edit item, title, soft keys and the
     * clock or title label, then check theme and font. A relayout happens only when the theme or
     * the font changed.
     */
    public void refreshState() {
        Input input = Input.getInstance();
        boolean relayoutNeeded = false;
        if (input != null) {
            int width = getWidth();
            int height = getHeight();
            // Resizing happens only when Input knows the screen size and it differs from this
            // screen's size.
            if (input.hasSize() && (width != input.getScreenWidth() || height != input.getScreenHeight())) {
                setSize(input.getScreenWidth(), input.getScreenHeight());
            }
        }
        updateEditItem(this.focused);
        setTitle(getTitle());
        updateCommands(true);
        run();
        String theme = ConfigManager.getInstance().getTheme();
        // Any result other than 1 counts as a theme change, so the first call, with lastTheme
        // null, records the theme and relays out.
        if (Packet.compareStrings(theme, this.lastTheme) != 1) {
            this.lastTheme = theme;
            relayoutNeeded = true;
        }
        Font2 defaultFont = Font2.getDefault();
        // Font2.equals compares face, size and style, so an equal font is not applied again.
        if (defaultFont != null && (this.font == null || !defaultFont.equals(this.font))) {
            setFont(defaultFont);
            relayoutNeeded = true;
        }
        if (relayoutNeeded) {
            invalidate(true);
            relayout();
        }
        super.refreshState();
    }

    public void setFont(Font2 font) {
        this.font = font;
        Packet.applyToComponent(this, "font", font);
    }

    public final String getTitle() {
        // A blank stored title reads as an empty string, never null.
        return CommonUtils.isBlank(this.title, false) ? "" : this.title;
    }

    public final void setTitle(String title) {
        DisplayManager manager = DisplayManager.getInstance();
        // Returns early only when the title is unchanged and manager flag bits 1 and 2 still match
        // this screen's stateFlags, since a change in either bit can move the title between the
        // canvas and the screen.
        if (Packet.compareStrings(getTitle(), title) == 1 && (manager.getFlags() & 2) == (this.stateFlags & 2) && (manager.getFlags() & 1) == (this.stateFlags & 1)) {
            return;
        }
        Displayable canvas = manager.getCanvas();
        // The title goes on the native canvas only when full screen is not allowed, manager flag 2
        // is set and a canvas exists. Otherwise the screen draws the title itself and clears the
        // canvas title.
        if (!manager.isFullScreenAllowed() && (manager.getFlags() & 2) > 0 && canvas != null) {
            super.setTitle("");
            canvas.setTitle(CommonUtils.isBlank(title, false) ? null : title);
            this.stateFlags |= 2;
        } else {
            super.setTitle(CommonUtils.isBlank(title, false) ? "" : title);
            if (canvas != null) {
                canvas.setTitle(null);
            }
            this.stateFlags &= ~2;
        }
        // The raw argument is stored, so a null title reads back through getTitle as an empty
        // string.
        this.title = title;
    }

    public final void setCommandLabel(String label, int id) {
        // A blank label is ignored, so a single label cannot be cleared here; clearCommandLabels
        // removes both.
        if (CommonUtils.isBlank(label, false)) {
            return;
        }
        // Only -1 (left) and 1 (right) are stored; any other id is dropped silently.
        switch (id) {
            case -1:
            case 1:
                if (this.commandLabels == null) {
                    this.commandLabels = new Hashtable();
                }
                this.commandLabels.put(new Integer(id), label);
                this.dirty = true;
                updateCommands(true);
                return;
            default:
                return;
        }
    }

    /**
     * Returns without marking the screen dirty when no label was ever set.
     */
    public final void clearCommandLabels() {
        if (this.commandLabels == null) {
            return;
        }
        this.commandLabels.clear();
        this.dirty = true;
        updateCommands(true);
    }

    public final void forceRefresh(boolean rebuild) {
        this.suppressRefresh = false;
        updateCommands(rebuild);
    }

    /**
     * Rebuilds when dirty, when native-command bit 1 disagrees with the manager, or on every call
     * while full screen is not allowed. With rebuild false the dirty mark is consumed without a
     * rebuild.
     */
    public final void updateCommands(boolean rebuild) {
        if (this.suppressRefresh) {
            return;
        }
        DisplayManager manager = DisplayManager.getInstance();
        if (this.dirty || (manager.getFlags() & 1) != (this.stateFlags & 1) || !manager.isFullScreenAllowed()) {
            this.dirty = false;
            if (rebuild) {
                // Items are removed one by one through removeItem before clearItems, so every item
                // goes through the normal removal path.
                while (this.itemList.size() > 0) {
                    removeItem(listItemAt(0));
                }
                clearItems();
                Displayable canvas = manager.getCanvas();
                // Every command in the shared stack is taken off the canvas, including commands
                // another screen added.
                if (commandStack != null) {
                    while (!commandStack.isEmpty()) {
                        Object command = commandStack.elementAt(0);
                        commandStack.removeElementAt(0);
                        if (canvas != null && (command instanceof Command)) {
                            canvas.removeCommand((Command) command);
                        }
                    }
                }
                if (canvas != null) {
                    canvas.setCommandListener(null);
                }
                // Labels end up null when unset or blank, and the rest of the rebuild treats them
                // the same way.
                String leftLabel = null;
                String rightLabel = null;
                if (this.commandLabels != null) {
                    leftLabel = (String) this.commandLabels.get(new Integer(-1));
                    if (CommonUtils.isBlank(leftLabel, false)) {
                        leftLabel = null;
                    }
                    rightLabel = (String) this.commandLabels.get(new Integer(1));
                    if (CommonUtils.isBlank(rightLabel, false)) {
                        rightLabel = null;
                    }
                }
                // Soft-key items are drawn by the screen itself unless native commands can be used
                if (manager.isFullScreenAllowed() || canvas == null) {
                    ListItem commandItem;
                    if (CommonUtils.isBlank(leftLabel, false)) {
                        // A blank left label still gets an empty item, so the right-hand item
                        // stays second in the list.
                        commandItem = new ListItem("");
                    } else {
                        commandItem = new LeftCommandItem(this, leftLabel);
                    }
                    appendItem(commandItem);
                    if (CommonUtils.isBlank(rightLabel, false)) {
                        commandItem = new ListItem("");
                    } else {
                        commandItem = new RightCommandItem(this, rightLabel);
                    }
                    appendItem(commandItem);
                    // Clearing bit 1 records that no native commands are active, which setTitle
                    // and the next updateCommands compare with the manager flags.
                    this.stateFlags &= ~1;
                    return;
                }
                if (commandStack == null) {
                    commandStack = new Vector();
                }
                ScreenCommand leftCommand;
                ScreenCommand rightCommand;
                // The command types and priorities depend on the platform name. Nokia gets BACK
                // for both keys, with priorities 1 and 0. Sony Ericsson gets OK and CANCEL. Any
                // other platform gets CANCEL and OK, both at priority 0.
                String platform = DeviceUtil.getPlatformName().toUpperCase();
                if (platform.indexOf("NOKIA") >= 0) {
                    leftCommand = new ScreenCommand(leftLabel, Command.BACK, 1);
                    rightCommand = new ScreenCommand(rightLabel, Command.BACK, 0);
                } else if (platform.indexOf("SONYERICSSON") >= 0) {
                    leftCommand = new ScreenCommand(leftLabel, Command.OK, 0);
                    rightCommand = new ScreenCommand(rightLabel, Command.CANCEL, 1);
                } else {
                    leftCommand = new ScreenCommand(leftLabel, Command.CANCEL, 0);
                    rightCommand = new ScreenCommand(rightLabel, Command.OK, 0);
                }
                // These ids match the ones LeftCommandItem and RightCommandItem pass, so both
                // paths reach onCommand with -1 or 1.
                leftCommand.setCommandId(-1);
                canvas.addCommand(leftCommand);
                commandStack.addElement(leftCommand);
                rightCommand.setCommandId(1);
                canvas.addCommand(rightCommand);
                commandStack.addElement(rightCommand);
                // Native command selections now arrive at commandAction.
                canvas.setCommandListener(this);
                this.stateFlags |= 1;
            }
        }
    }

    /**
     * Does nothing here. Screens that react to the soft keys override it and receive -1 or 1.
     */
    protected void onCommand(int commandId) {
    }

    public void commandAction(Command command, Displayable displayable) {
        // Commands that are not ScreenCommands are ignored, since only those carry a soft-key id.
        if (command == null || !(command instanceof ScreenCommand)) {
            return;
        }
        onCommand(((ScreenCommand) command).getCommandId());
    }

    public final void updateVisible(boolean full) {
        if (full) {
            refreshState();
        } else {
            super.refreshState();
        }
    }

    /**
     * OrderForm and OrderListForm write their own layout to Input. Other screens use Input's
     * layout, unless they follow one of those. In that case they write back the defaultMode
     * captured on first show.
     */
    protected final void onShow() {
        super.onShow();
        if ((this instanceof OrderForm) || (this instanceof OrderListForm)) {
            applyLayout(this.layoutMode, this.layoutCenter, true);
        } else {
            if (defaultMode <= 0) {
                defaultMode = Input.getInstance().getDefaultMode();
            }
            if (current == null || !((current instanceof OrderForm) || (current instanceof OrderListForm))) {
                applyLayout(Input.getInstance().getDefaultMode(), Input.getInstance().isLayoutCenter(), false);
            } else {
                applyLayout(defaultMode, false, true);
            }
        }
        // The screen being left is dismissed: its timer stops, and a dialog left waiting (a wait
        // dialog replaced by the form its request shows) ends its wait as cancelled.
        if (current != null && (current instanceof TitledScreen) && current != this) {
            current.dismiss(false);
        }
        // Arms the timer only when it is not already running and a timeout is set. With timeoutMs
        // 5000 and a current time of 1000, the deadline becomes 6000.
        if (!this.timerActive && this.timeoutMs > 0) {
            this.deadline = CommonUtils.nowMillis() + this.timeoutMs;
            this.timerActive = true;
            addTimer(this);
        }
        // Set last, so the checks above still see the screen being left.
        current = this;
    }

    /**
     * writeInput also writes the layout to the global Input. The item list is relaid out only when
     * the mode or centring changes.
     */
    public final void applyLayout(int mode, boolean center, boolean writeInput) {
        if (writeInput && (Input.getInstance().getDefaultMode() != mode || Input.getInstance().isLayoutCenter() != center)) {
            Input.getInstance().setDefaultMode(mode);
            Input.getInstance().setLayoutCenter(center);
        }
        // The stored mode and centring are updated after the relayout, so the next call with the
        // same pair does nothing.
        if (this.layoutMode != mode || this.layoutCenter != center) {
            ItemList list = this.itemList;
            if (list != null) {
                list.reset();
                list.setOwner(this);
                list.relayout();
            }
            this.layoutMode = mode;
            this.layoutCenter = center;
        }
    }

    public final void onKeyDown(int keyCode) {
        super.onKeyDown(keyCode);
        switch (keyCode) {
            // The 5 key presses the focused Button on key down.
            case Canvas.KEY_NUM5:
                Component component = this.focused;
                if (component != null && (component instanceof Button)) {
                    ((Button) component).press();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Key 5 presses the focused Button on key down and clicks it here on key up.
     */
    public final void onKeyUp(int keyCode) {
        super.onKeyUp(keyCode);
        switch (keyCode) {
            case Canvas.KEY_NUM5:
                Component component = this.focused;
                if (component != null && (component instanceof Button)) {
                    ((Button) component).click();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void runUpdate() {
        run();
    }

    public final ItemGroup getBottomMenu() {
        // Created lazily and not yet attached. updateBottomMenu adds it to the group's "South"
        // area once it has items.
        if (this.bottomMenu == null) {
            this.bottomMenu = new ItemGroup(new FormLayout(1));
            this.bottomMenu.setStyle("Container");
        }
        return this.bottomMenu;
    }

    private Component getTitleLabel() {
        // Created once, not focusable, with its height fixed to titleHeight.
        if (this.titleLabel == null) {
            this.titleLabel = new TitleLabel();
            this.titleLabel.focusable = false;
            this.titleLabel.setHeight(titleHeight);
            this.titleLabel.setStyle("Title");
        }
        return this.titleLabel;
    }

    public final ListLabel getTitleBar() {
        if (this.titleBar == null) {
            this.titleBar = new ListLabel();
            this.titleBar.focusable = false;
            this.titleBar.setStyle("Title");
        }
        return this.titleBar;
    }

    /**
     * Attaches the menu at "South" when it has items and detaches it when empty. Either change
     * forces a group refresh, as does force.
     */
    public final void updateBottomMenu(boolean force) {
        if (this.bottomMenu == null) {
            return;
        }
        if (this.bottomMenu.items.size() > 0) {
            if (!this.group.contains(this.bottomMenu)) {
                this.group.add("South", this.bottomMenu);
                force = true;
            }
            // The menu itself is refreshed on every call while it has items, even when nothing was
            // attached.
            this.bottomMenu.invalidate();
            this.bottomMenu.refresh();
        } else if (this.group.contains(this.bottomMenu)) {
            this.group.remove(this.bottomMenu);
            force = true;
        }
        if (force) {
            this.group.invalidate();
            this.group.refresh();
        }
    }

    /**
     * Retries through enqueue until the screen size is known. With flags 1 and 2 both set, the
     * clock and title label are hidden.
     */
    public void run() {
        if (!Input.getInstance().hasSize()) {
            Input.getInstance().enqueue(this);
            return;
        }
        int flags = DisplayManager.getInstance().getFlags();
        if ((flags & 1) > 0 && (flags & 2) > 0) {
            setClockVisible(false);
            setTitleVisible(false);
            return;
        }
        String clockText;
        // The clock shows only while manager flag 4 is set and getClockText returns non-blank
        // text. A failed time lookup therefore hides it.
        if ((flags & 4) > 0 && !CommonUtils.isBlank(clockText = getClockText(), false)) {
            if (this.clockLabel == null) {
                this.clockLabel = new Component();
                this.clockLabel.focusable = false;
                this.clockLabel.setStyle("Title");
            }
            this.clockLabel.setText(clockText);
            setClockVisible(true);
        } else {
            setClockVisible(false);
        }
        if (useBgColor) {
            Packet.applyToComponent(getTitleLabel(), "bgColor", new Integer(ColorIndicator.colorForMode(bgColorIndex)));
            setTitleVisible(true);
            return;
        }
        setTitleVisible(false);
    }

    private void setClockVisible(boolean visible) {
        if (visible) {
            ItemGroup bottomMenu = getBottomMenu();
            // The clock goes just before the title label when that label is in the menu, and at
            // the end otherwise. Either way it ends up ahead of the title label.
            placeAtIndex(true, bottomMenu, this.clockLabel, (this.titleLabel == null || !bottomMenu.contains(this.titleLabel)) ? -1 : bottomMenu.indexOf(this.titleLabel));
            updateBottomMenu(false);
            this.stateFlags |= 4;
            return;
        }
        if (this.bottomMenu != null) {
            // The index is ignored when removing. Nothing happens if the bottom menu was never
            // created.
            placeAtIndex(false, this.bottomMenu, this.clockLabel, 0);
            updateBottomMenu(false);
        }
        this.stateFlags &= ~4;
    }

    private void setTitleVisible(boolean visible) {
        if (visible) {
            // Index -1 appends, so the title label lands after a clock added earlier.
            placeAtIndex(true, getBottomMenu(), getTitleLabel(), -1);
            updateBottomMenu(false);
            this.stateFlags |= 4;
            return;
        }
        if (this.bottomMenu != null) {
            placeAtIndex(false, this.bottomMenu, this.titleLabel, 0);
            updateBottomMenu(false);
        }
        this.stateFlags &= ~4;
    }

    public static String getClockText() {
        String str = "";
        try {
            // The configured delay is subtracted first, so a delay of 60000 ms shows the clock one
            // minute behind.
            long nowMillis = CommonUtils.nowMillis() - ConfigManager.getInstance().getDelayMs();
            Calendar calendar = Calendar.getInstance();
            if (calendar != null) {
                calendar.setTime(new Date(nowMillis));
                // Hour and minute each pass through CommonUtils.padLeft with "0" and 2, and are
                // joined by a colon.
                return new StringBuffer(String.valueOf(CommonUtils.padLeft(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)), "0", 2))).append(":").append(CommonUtils.padLeft(Integer.toString(calendar.get(Calendar.MINUTE)), "0", 2)).toString();
            }
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    protected void fireLastCommand() {
        // Any value other than -1 or 1 is ignored.
        switch (this.lastCommand) {
            case -1:
            case 1:
                onCommand(this.lastCommand);
                return;
            default:
                return;
        }
    }

    /**
     * Searches depth first in item order and focuses the first component that is not an ItemGroup.
     * Returns false for null or when every nested group is empty.
     */
    public final boolean addRecursive(Component component) {
        if (component == null) {
            return false;
        }
        if (component instanceof ItemGroup) {
            ItemGroup itemGroup = (ItemGroup) component;
            int size = itemGroup.items.size();
            for (int i = 0; i < size; i++) {
                if (addRecursive(itemGroup.getItem(i))) {
                    return true;
                }
            }
            return false;
        }
        setFocused(component);
        return true;
    }

    // Uses the given screen, else the home screen, skipping any target that would lead straight back
    private static TitledScreen findTarget(TitledScreen from, TitledScreen to, boolean home, int depth) {
        // The first pass tries the given target. The second tries the home screen: StatusForm
        // once configuration is initialized, else MainScreen. A null start returns null.
        while (from != null) {
            TitledScreen candidate = home ? ConfigManager.getInstance().isInitialized() ? StatusForm.getInstance() : MainScreen.getInstance() : to;
            // A candidate is rejected if it is the start screen, or if going back from it would
            // return to the start. depth limits how deep that check nests.
            if (candidate != null && candidate != from && depth <= 1
                    && findTarget(candidate, candidate.parent, false, depth + 1) != from) {
                return candidate;
            }
            if (home) {
                return null;
            }
            // Resetting depth lets the home screen be checked with a full nesting level even when
            // this call is itself nested.
            depth = 0;
            home = true;
        }
        return null;
    }

    public final void navigateBack() {
        // Only the current screen can go back; calls on any other screen are ignored.
        if (current == this) {
            navigate(this, this.parent, false);
        }
    }

    public static void navigate(TitledScreen from, TitledScreen to, boolean full) {
        // A null target, from a null start or a rejected destination, leaves the display
        // unchanged.
        TitledScreen target = findTarget(from, to, false, 0);
        if (target != null) {
            // full true runs the full refreshState, false only the parent's.
            target.updateVisible(full);
        }
    }

    public final boolean placeInMenu(boolean visible, Component component, int index) {
        // Targets this screen's own content group rather than the bottom menu.
        return placeAtIndex(visible, getGroup(), component, index);
    }

    public static boolean placeAtIndex(boolean visible, ItemGroup itemGroup, Component component, int index) {
        // The index is boxed so that placeItem inserts by position.
        return placeItem(visible, itemGroup, component, new Integer(index));
    }

    /**
     * visible true inserts and visible false removes. A null group falls back to the component's
     * parent group. Returns false only for a null component or when no group is found. An item
     * already present stays where it is.
     */
    public static boolean placeItem(boolean visible, ItemGroup itemGroup, Component component, Object obj) {
        Component refreshTarget = null;
        if (component == null) {
            return false;
        }
        if (itemGroup == null) {
            Container parent = component.getParent();
            if (parent == null) {
                return false;
            }
            itemGroup = parent.getGroup();
            if (itemGroup == null) {
                return false;
            }
        }
        // The group's parent is refreshed after a change, or the component's parent when the group
        // has no parent.
        Component groupParent = itemGroup.getParent();
        if (groupParent == null) {
            refreshTarget = component.getParent();
        } else {
            refreshTarget = groupParent;
        }
        if (visible) {
            if (itemGroup.contains(component)) {
                return true;
            }
            if (obj == null) {
                itemGroup.add(component);
            } else if (obj instanceof Integer) {
                int index = ((Integer) obj).intValue();
                // With 3 items, index -1 or 3 appends, while index 1 inserts at position 1.
                if (index < 0 || index >= itemGroup.items.size()) {
                    itemGroup.add(component);
                } else {
                    itemGroup.add(index, component);
                }
            } else {
                // Any other object is passed as a layout constraint, such as "South" in
                // updateBottomMenu.
                itemGroup.add(obj, component);
            }
            if (refreshTarget != null) {
                refreshTarget.refresh();
            }
        } else if (itemGroup.contains(component)) {
            itemGroup.remove(component);
            if (refreshTarget != null) {
                refreshTarget.refresh();
            }
        }
        return true;
    }

    public static void editInput(InputBase inputBase) {
        // A null input is ignored.
        if (inputBase != null) {
            inputBase.cancelPress();
        }
    }

    /**
     * The shared edit item is then shown or hidden to match the focused component.
     */
    public final void setFocused(Component component) {
        super.setFocused(component);
        updateEditItem(component);
    }

    private void updateEditItem(Component component) {
        DisplayManager manager = DisplayManager.getInstance();
        // The edit item appears only for an empty text input while manager flag 0x40 is set. It is
        // created once and shared by all screens.
        if (component != null && (component instanceof InputBase) && ((InputBase) component).isTextInput() && ((InputBase) component).isEmpty()
                && manager != null && (manager.getFlags() & 0x40) > 0) {
            if (editItem == null) {
                editItem = new EditCommandItem(Application.getInstance().getString(15));
            }
            appendItem(editItem);
            return;
        }
        // In every other case the shared item is removed, including when it was never added here.
        if (editItem != null) {
            removeItem(editItem);
        }
    }

    public final void setTimeout(long timeoutMs) {
        // Zero or a negative value stops the timer and unregisters this screen.
        if (timeoutMs <= 0L) {
            this.timerActive = false;
            this.timeoutMs = 0;
            removeTimer(this);
            return;
        }
        this.timeoutMs = timeoutMs;
        // A positive value restarts the deadline only while the timer runs; otherwise onShow arms
        // it later. Calling setTimeout(3000) at time 10000 on a running timer sets the deadline to
        // 13000.
        if (this.timerActive) {
            this.deadline = CommonUtils.nowMillis() + timeoutMs;
        }
    }

    public final boolean checkTimeout() {
        // Before the deadline, or while no timer runs, the base check decides.
        if (!this.timerActive || CommonUtils.nowMillis() < this.deadline) {
            return super.checkTimeout();
        }
        // Once the deadline passes, the screen goes back if it is current, stops its timer and
        // returns false.
        dismiss(true);
        return false;
    }

    public void dismiss(boolean goBack) {
        // Going back happens only for the current screen, but the timer is always stopped.
        if (goBack && current == this) {
            navigateBack();
        }
        setTimeout(0);
    }
}
