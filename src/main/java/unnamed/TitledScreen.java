package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Screen with a title, two soft-key commands (id -1 left, 1 right), an optional clock and title
 * label in a bottom menu, and an optional timeout. The static current tracks the screen shown
 * last.
 */
public class TitledScreen extends Container implements Owner, Runnable, CommandListener {
    public static TitledScreen current;
    protected static int titleHeight = 10;
    private ListItem content = null;
    public int lastCommand = -1;
    public static int bgColorIndex = -1;
    public static boolean useBgColor = false;
    public TitledScreen parent = null;
    private Font2 font = null;
    private int layoutMode = Input.getInstance().getDefaultMode();
    private boolean layoutCenter = Input.getInstance().isLayoutCenter();
    private boolean timerActive = false;
    private long timeoutMs = 0;
    private long deadline = 0;
    private String lastTime = null;
    public static int defaultMode = 0;
    private static ListItem backItem = null;
    private String title = null;
    public Hashtable commandLabels = null;
    private static Vector commandStack = null;
    public boolean suppressRefresh = false;
    public boolean dirty = false;
    private ItemGroup bottomMenu = null;
    private ListLabel titleBar = null;
    private Component clockLabel = null;
    private Component titleLabel = null;
    /**
     * Bit 1: native commands are on the canvas. Bit 2: the title is on the canvas. Bit 4: the
     * clock or title label is in the bottom menu.
     */
    private int stateFlags = 0;

    public TitledScreen() {
        this.layoutPending = false;
        this.layoutMode = Input.getInstance().getDefaultMode();
        this.layoutCenter = Input.getInstance().isLayoutCenter();
        // This first item replays lastCommand when selected.
        this.content = new DefaultCommandItem(this, Application.getInstance().getString(2));
        insertFirst(this.content);
        this.lastCommand = -1;
        StatusPoller.getInstance();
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
     * Syncs size, title, commands and clock. It relays out only when the theme string or the
     * default font's metrics changed.
     */
    public void refreshState() {
        Input input = Input.getInstance();
        boolean z = false;
        if (input != null) {
            int width = getWidth();
            int height = getHeight();
            if (input.hasSize() && (width != input.getScreenWidth() || height != input.getScreenHeight())) {
                setSize(input.getScreenWidth(), input.getScreenHeight());
            }
        }
        updateBackItem(this.focused);
        setTitle(getTitle());
        updateCommands(true);
        run();
        String theme = ConfigManager.getInstance().getTheme();
        // compareStrings returning 1 counts as a match here, as in setTitle. Any other result
        // records the new theme.
        if (Packet.compareStrings(theme, this.lastTime) != 1) {
            this.lastTime = theme;
            z = true;
        }
        Font2 defaultFont = Font2.getDefault();
        // Font2.equals compares face, size and style, so an equal font is not applied again.
        if (defaultFont != null && (this.font == null || !defaultFont.equals(this.font))) {
            setFont(defaultFont);
            z = true;
        }
        if (z) {
            invalidate(true);
            relayout();
        }
        super.refreshState();
    }

    public void setFont(Font2 font2) {
        this.font = font2;
        Packet.applyToComponent(this, "font", font2);
    }

    public final String getTitle() {
        return CommonUtils.isBlank(this.title, false) ? "" : this.title;
    }

    /**
     * Skips work when the text is unchanged and flag bits 1 and 2 agree with stateFlags.
     */
    public final void setTitle(String str) {
        DisplayManager manager = DisplayManager.getInstance();
        if (Packet.compareStrings(getTitle(), str) == 1 && (manager.getFlags() & 2) == (this.stateFlags & 2) && (manager.getFlags() & 1) == (this.stateFlags & 1)) {
            return;
        }
        Displayable canvas = manager.getCanvas();
        // Without full screen and with flag 2, the title goes to the native canvas and the
        // screen's own title is blanked. Otherwise the canvas title is cleared.
        if (!manager.isFullScreenAllowed() && (manager.getFlags() & 2) > 0 && canvas != null) {
            super.setTitle("");
            canvas.setTitle(CommonUtils.isBlank(str, false) ? null : str);
            this.stateFlags |= 2;
        } else {
            super.setTitle(CommonUtils.isBlank(str, false) ? "" : str);
            if (canvas != null) {
                canvas.setTitle(null);
            }
            this.stateFlags &= ~2;
        }
        // The raw string is stored, so a blank title still reads back as "" from getTitle.
        this.title = str;
    }

    /**
     * Only ids -1 and 1 are stored. A blank label is ignored, so clearCommandLabels is the only
     * way to drop a label.
     */
    public final void setCommandLabel(String str, int i) {
        if (CommonUtils.isBlank(str, false)) {
            return;
        }
        switch (i) {
            case -1:
            case 1:
                if (this.commandLabels == null) {
                    this.commandLabels = new Hashtable();
                }
                this.commandLabels.put(new Integer(i), str);
                this.dirty = true;
                updateCommands(true);
                return;
            default:
                return;
        }
    }

    public final void clearCommandLabels() {
        if (this.commandLabels == null) {
            return;
        }
        this.commandLabels.clear();
        this.dirty = true;
        updateCommands(true);
    }

    public final void forceRefresh(boolean z) {
        this.suppressRefresh = false;
        updateCommands(z);
    }

    /**
     * Rebuilds when dirty, when native-command bit 1 disagrees with the manager, or on every call
     * while full screen is not allowed. With z false the dirty mark is consumed without a rebuild.
     */
    public final void updateCommands(boolean z) {
        if (this.suppressRefresh) {
            return;
        }
        DisplayManager manager = DisplayManager.getInstance();
        if (this.dirty || (manager.getFlags() & 1) != (this.stateFlags & 1) || !manager.isFullScreenAllowed()) {
            this.dirty = false;
            if (z) {
                while (this.itemList.size() > 0) {
                    removeItem((ListItem) listItemAt(0));
                }
                clearItems();
                Displayable canvas = manager.getCanvas();
                // commandStack is shared by all screens. Every native command added earlier is
                // taken off the canvas here, so commands don't pile up.
                if (commandStack != null) {
                    while (!commandStack.isEmpty()) {
                        Object elementAt = commandStack.elementAt(0);
                        commandStack.removeElementAt(0);
                        if (canvas != null && (elementAt instanceof Command)) {
                            canvas.removeCommand((Command) elementAt);
                        }
                    }
                }
                if (canvas != null) {
                    // The listener stays detached unless native commands are added again below.
                    canvas.setCommandListener(null);
                }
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
                    // A blank label yields an empty placeholder, so the right key is always the
                    // second item.
                    ListItem leftCommandItem;
                    if (CommonUtils.isBlank(leftLabel, false)) {
                        leftCommandItem = new ListItem("");
                    } else {
                        leftCommandItem = new LeftCommandItem(this, leftLabel);
                    }
                    appendItem(leftCommandItem);
                    if (CommonUtils.isBlank(rightLabel, false)) {
                        leftCommandItem = new ListItem("");
                    } else {
                        leftCommandItem = new RightCommandItem(this, rightLabel);
                    }
                    appendItem(leftCommandItem);
                    // Clears bit 1, since no native commands are in use.
                    this.stateFlags &= -2;
                    return;
                }
                if (commandStack == null) {
                    commandStack = new Vector();
                }
                ScreenCommand screenCommand;
                ScreenCommand rightCommand;
                // The type and priority passed to Command differ by platform name. The device
                // decides soft-key placement from them.
                String upperCase = DeviceUtil.getPlatformName().toUpperCase();
                if (upperCase.indexOf("NOKIA") >= 0) {
                    screenCommand = new ScreenCommand(leftLabel, 2, 1);
                    rightCommand = new ScreenCommand(rightLabel, 2, 0);
                } else if (upperCase.indexOf("SONYERICSSON") >= 0) {
                    screenCommand = new ScreenCommand(leftLabel, 4, 0);
                    rightCommand = new ScreenCommand(rightLabel, 3, 1);
                } else {
                    screenCommand = new ScreenCommand(leftLabel, 3, 0);
                    rightCommand = new ScreenCommand(rightLabel, 4, 0);
                }
                // These ids come back through commandAction into onCommand.
                screenCommand.setCommandId(-1);
                canvas.addCommand(screenCommand);
                commandStack.addElement(screenCommand);
                rightCommand.setCommandId(1);
                canvas.addCommand(rightCommand);
                commandStack.addElement(rightCommand);
                canvas.setCommandListener(this);
                this.stateFlags |= 1;
            }
        }
    }

    protected void onCommand(int i) {
    }

    public void commandAction(Command command, Displayable displayable) {
        // Commands that are not ScreenCommand are ignored.
        if (command == null || !(command instanceof ScreenCommand)) {
            return;
        }
        onCommand(((ScreenCommand) command).getCommandId());
    }

    /**
     * False skips this class's title, command and clock refresh and runs only the parent's.
     */
    public final void updateVisible(boolean z) {
        if (z) {
            refreshState();
        } else {
            super.refreshState();
        }
    }

    /**
     * TaxiMenuScreen and OrderListForm write their own layout to Input. Other screens use Input's
     * layout, unless they follow one of those. In that case they write back the defaultMode
     * captured on first show.
     */
    protected final void onShow() {
        super.onShow();
        if ((this instanceof TaxiMenuScreen) || (this instanceof OrderListForm)) {
            applyLayout(this.layoutMode, this.layoutCenter, true);
        } else {
            if (defaultMode <= 0) {
                defaultMode = Input.getInstance().getDefaultMode();
            }
            if (current == null || !((current instanceof TaxiMenuScreen) || (current instanceof OrderListForm))) {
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
        // The timer is armed only when showing with a positive timeout and none already running.
        if (!this.timerActive && this.timeoutMs > 0) {
            this.deadline = CommonUtils.nowMillis() + this.timeoutMs;
            this.timerActive = true;
            addTimer(this);
        }
        // Set last, so the checks above still see the previous screen.
        current = this;
    }

    /**
     * z2 also writes the layout to the global Input. The item list is relaid out only when the
     * mode or centring changes.
     */
    public final void applyLayout(int i, boolean z, boolean z2) {
        if (z2 && (Input.getInstance().getDefaultMode() != i || Input.getInstance().isLayoutCenter() != z)) {
            Input.getInstance().setDefaultMode(i);
            Input.getInstance().setLayoutCenter(z);
        }
        if (this.layoutMode != i || this.layoutCenter != z) {
            ItemList list = this.itemList;
            if (list != null) {
                list.reset();
                list.setOwner(this);
                list.relayout();
            }
            this.layoutMode = i;
            this.layoutCenter = z;
        }
    }

    public final void onKeyDown(int i) {
        super.onKeyDown(i);
        switch (i) {
            // Key code 53 presses the focused Button on key down.
            case 53:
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

    public final void onKeyUp(int i) {
        super.onKeyUp(i);
        switch (i) {
            // The same key clicks the focused Button on key up.
            case 53:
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

    /**
     * Created lazily. It joins the group only when updateBottomMenu finds it has items.
     */
    public final ItemGroup getBottomMenu() {
        if (this.bottomMenu == null) {
            this.bottomMenu = new ItemGroup(new FormLayout(1));
            this.bottomMenu.setStyle("Container");
        }
        return this.bottomMenu;
    }

    private Component getTitleLabel() {
        if (this.titleLabel == null) {
            this.titleLabel = new TitleLabelStyle();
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
     * forces a group refresh, as does z.
     */
    public final void updateBottomMenu(boolean z) {
        if (this.bottomMenu == null) {
            return;
        }
        if (this.bottomMenu.items.size() > 0) {
            if (!this.group.contains(this.bottomMenu)) {
                this.group.add((Object) "South", (Component) this.bottomMenu);
                z = true;
            }
            this.bottomMenu.invalidate();
            this.bottomMenu.refresh();
        } else if (this.group.contains(this.bottomMenu)) {
            this.group.remove(this.bottomMenu);
            z = true;
        }
        if (z) {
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
        // The clock shows only with flag 4 and a non-blank time.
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
            Component titleLabel = getTitleLabel();
            Packet.applyToComponent(titleLabel, "bgColor", new Integer(ColorIndicator.colorForMode(bgColorIndex)));
            setTitleVisible(true);
            return;
        }
        setTitleVisible(false);
    }

    private void setClockVisible(boolean z) {
        if (z) {
            ItemGroup bottomMenu = getBottomMenu();
            // The clock goes before the title label when that label is present. Otherwise -1
            // appends it.
            placeAtIndex(true, bottomMenu, this.clockLabel, (this.titleLabel == null || !bottomMenu.contains(this.titleLabel)) ? -1 : bottomMenu.indexOf(this.titleLabel));
            updateBottomMenu(false);
            this.stateFlags |= 4;
            return;
        }
        if (this.bottomMenu != null) {
            placeAtIndex(false, this.bottomMenu, this.clockLabel, 0);
            updateBottomMenu(false);
        }
        // Clock and title label share bit 4, so hiding either clears it.
        this.stateFlags &= -5;
    }

    private void setTitleVisible(boolean z) {
        if (z) {
            placeAtIndex(true, getBottomMenu(), getTitleLabel(), -1);
            updateBottomMenu(false);
            this.stateFlags |= 4;
            return;
        }
        if (this.bottomMenu != null) {
            placeAtIndex(false, this.bottomMenu, this.titleLabel, 0);
            updateBottomMenu(false);
        }
        this.stateFlags &= -5;
    }

    /**
     * 24-hour "HH:mm" for now minus the configured delay. For example, 9:05 gives "09:05". Any
     * exception yields "".
     */
    public static String getClockText() {
        String str = "";
        try {
            long nowMillis = CommonUtils.nowMillis() - ConfigManager.getInstance().getDelayMs();
            Calendar instance = Calendar.getInstance();
            if (instance != null) {
                instance.setTime(new Date(nowMillis));
                return new StringBuffer(String.valueOf(CommonUtils.padLeft(Integer.toString(instance.get(11)), "0", 2))).append(":").append(CommonUtils.padLeft(Integer.toString(instance.get(12)), "0", 2)).toString();
            }
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    protected void fireLastCommand() {
        // Only ids -1 and 1 reach onCommand.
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
     * Descends into groups and adds only the first leaf found. An empty group or null returns
     * false.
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
    private static TitledScreen findTarget(TitledScreen titledScreen, TitledScreen titledScreen2, boolean z, int i) {
        // The first pass tries the given target. The second tries the home screen: SettingsScreen2
        // once configuration is initialized, else MainScreen. A null start returns null.
        while (titledScreen != null) {
            TitledScreen instance = z ? ConfigManager.getInstance().isInitialized() ? SettingsScreen2.getInstance() : MainScreen.getInstance() : titledScreen2;
            // A candidate is rejected if it is the start screen, or if going back from it would
            // return to the start. i limits how deep that check nests.
            if (instance != null && instance != titledScreen && i <= 1
                    && findTarget(instance, instance.parent, false, i + 1) != titledScreen) {
                return instance;
            }
            if (z) {
                return null;
            }
            i = 0;
            z = true;
        }
        return null;
    }

    public final void navigateBack() {
        // Only the screen currently shown can navigate back.
        if (current == this) {
            navigate(this, this.parent, false);
        }
    }

    public static void navigate(TitledScreen titledScreen, TitledScreen titledScreen2, boolean z) {
        TitledScreen findTarget = findTarget(titledScreen, titledScreen2, false, 0);
        if (findTarget != null) {
            // z true runs the full refreshState, false only the parent's.
            findTarget.updateVisible(z);
        }
    }

    public final boolean placeInMenu(boolean z, Component component, int i) {
        return placeAtIndex(z, getGroup(), component, i);
    }

    /**
     * A negative or out-of-range index appends.
     */
    public static boolean placeAtIndex(boolean z, ItemGroup itemGroup, Component component, int i) {
        return placeItem(z, itemGroup, component, new Integer(i));
    }

    /**
     * z true inserts and z false removes. A null group falls back to the component's parent group.
     * Returns false only for a null component or when no group is found. An item already present
     * stays where it is.
     */
    public static boolean placeItem(boolean z, ItemGroup itemGroup, Component component, Object obj) {
        Component component2 = null;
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
        Component parent2 = itemGroup.getParent();
        if (parent2 == null) {
            component2 = component.getParent();
        } else {
            component2 = parent2;
        }
        if (z) {
            if (itemGroup.contains(component)) {
                return true;
            }
            if (obj == null) {
                itemGroup.add(component);
            } else if (obj instanceof Integer) {
                int intValue = ((Integer) obj).intValue();
                if (intValue < 0 || intValue >= itemGroup.items.size()) {
                    itemGroup.add(component);
                } else {
                    itemGroup.add(intValue, (Component) component);
                }
            } else {
                // A non-Integer obj is passed as a layout constraint.
                itemGroup.add(obj, component);
            }
            if (component2 != null) {
                component2.refresh();
            }
        } else if (itemGroup.contains(component)) {
            itemGroup.remove(component);
            if (component2 != null) {
                component2.refresh();
            }
        }
        return true;
    }

    public static void editInput(InputBase inputBase) {
        if (inputBase != null) {
            inputBase.cancelPress();
        }
    }

    /**
     * The shared back item is then shown or hidden to match the added component.
     */
    public final void setFocused(Component component) {
        super.setFocused(component);
        updateBackItem(component);
    }

    private void updateBackItem(Component component) {
        DisplayManager manager = DisplayManager.getInstance();
        // The back item appears only for an empty text input while manager flag 0x40 is set. It is
        // created once and shared by all screens.
        if (component != null && (component instanceof InputBase) && ((InputBase) component).isTextInput() && ((InputBase) component).isEmpty()
                && manager != null && (manager.getFlags() & 0x40) > 0) {
            if (backItem == null) {
                backItem = new BackCommandItem(Application.getInstance().getString(15));
            }
            appendItem(backItem);
            return;
        }
        if (backItem != null) {
            removeItem(backItem);
        }
    }

    public final void setTimeout(long j) {
        if (j <= 0L) {
            this.timerActive = false;
            this.timeoutMs = 0;
            removeTimer(this);
            return;
        }
        this.timeoutMs = j;
        if (this.timerActive) {
            this.deadline = CommonUtils.nowMillis() + j;
        }
    }

    public final boolean checkTimeout() {
        // Before the deadline this defers to the parent. After it, the screen dismisses itself and
        // returns false.
        if (!this.timerActive || CommonUtils.nowMillis() < this.deadline) {
            return super.checkTimeout();
        }
        dismiss(true);
        return false;
    }

    public void dismiss(boolean z) {
        // Navigates back only when asked and only if this screen is current.
        if (z && current == this) {
            navigateBack();
        }
        setTimeout(0);
    }
}
