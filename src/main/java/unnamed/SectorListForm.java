/*
 * Shows SectorRegistry's sectors as list rows, with one name column deciding their order and a
 * search bar placed above the list. processChanges handles registry changes: it updates rows for
 * the given sector ids, or resyncs every row against the registry, then reselects the sector that
 * was selected before. Choosing a row sends that sector's id over the current session and returns
 * to the previous screen. jumpToMatch selects the first row whose sector name starts with the
 * search text, and sets the suppressSelect flag that GuardedList reads to drop scrolls in the
 * meantime.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The sector list kept in sortOrder order, mirroring SectorRegistry. A title bar above it holds
 * the search text.
 */
public class SectorListForm extends TitledScreen implements ActionListener, ItemListener, Runnable {

    public SectorListForm() {
        super.setTitle(Application.getInstance().getString(420));
        super.setLayout(new BorderLayout());
        super.setScrollable(false);
        super.suppressRefresh = true;
        super.clearCommandLabels();
        // Command code 1 (string 0) opens the selected row and code -1 (string 2) goes back; see
        // onCommand(int).
        super.setCommandLabel(Application.getInstance().getString(0), 1);
        super.setCommandLabel(Application.getInstance().getString(2), -1);
        super.forceRefresh(true);
        this.renderer = new FormPanel();
        // The renderer must exist before this call, because setLineCount does nothing without it.
        this.setLineCount(ConfigManager.getInstance().getSectorLineCount());
        this.list = new GuardedList(this);
        this.list.setLayout(new FormLayout(2));
        this.list.setRenderer(this.renderer);
        this.list.setScrollVisible(true);
        this.list.setWrap(false);
        // model is the same object as list.model, so edits made through it change what the list
        // shows.
        this.model = this.list.model;
        this.list.addListener(this);
        super.add("Center", this.list);
        this.searchBar = new SearchBar();
        this.searchBar.setAlignment(0);
        this.searchBar.setAnimated(true);
        this.searchBar.addListener(this);
        this.searchBar.refresh();
        this.searchBar.focused = true;
        this.searchBar.setScrollable(false);
        super.add("North", this.searchBar);
        // The single sort column orders rows by the "sn" name field, with direction 1.
        StandardSortColumn column = new StandardSortColumn();
        column.fieldName = "sn";
        column.direction = 1;
        if (this.sortOrder == null) {
            this.sortOrder = new SortManager();
        }
        this.sortOrder.addItem(column);
    }

    private int updateSector(int sectorId) {
        SectorInfo sector;
        sector = SectorRegistry.getInstance().getSector(sectorId);
        if (sector == null) {
            // A sector missing from the registry loses its row. The result is 4 when a row was
            // removed and 0 when no row existed.
            if (this.removeEntryAt(this.indexOfSector(sectorId)) == null) { return 0; }
            return 4;
        }
        // Single updates pass stamp 0; only a full resync looks at stamps.
        return this.updateEntry(sector, 0L);
    }

    /**
     * An existing row gets 1. A new row gets 2 OR the placement result. Sectors with non-positive
     * ids never get a row. stamp marks the resync pass.
     */
    private int updateEntry(SectorInfo sectorInfo, long stamp) {
        SectorListEntry entry;
        if (sectorInfo == null) { return 0; }
        int index = indexOfSector(sectorInfo.getIndex());
        if ((entry = this.entryAt(index)) != null) {
            entry.text = sectorInfo.toString();
            entry.stamp = stamp;
            this.placeEntry(entry, sectorInfo, index);
            return 1;
        }
        int sectorId = sectorInfo.getIndex();
        if (!CommonUtils.isPositive(sectorId)) { return 0; }
        entry = new SectorListEntry(sectorId, sectorInfo.toString());
        entry.stamp = stamp;
        return (this.placeEntry(entry, sectorInfo, -1) | 2);
    }

    public final boolean processChanges(Vector sectorIds) {
        int selectedId;
        SectorListEntry entry;
        CommonUtils.logLine((new StringBuffer()).append("SectorListForm(instance=").append(instance == this ? "1" : "0").append(").processChanges:BEGIN:vector=").append(sectorIds).toString());
        selectedId = 0;
        // The selected sector's id is remembered rather than its row index, because the updates
        // may move or remove rows.
        entry = this.entryAt(this.list.model.selectedIndex);
        if (entry != null) selectedId = entry.getSectorId();
        if (sectorIds != null) {
            Integer sectorId;
            for (Enumeration elements = sectorIds.elements(); elements.hasMoreElements(); ) {
                if ((sectorId = (Integer) elements.nextElement()) != null) {
                    this.updateSector(sectorId.intValue());
                }
            }
        } else if (SectorRegistry.getInstance().size() > 0) {
            // The current time serves as the stamp for this pass.
            long stamp = CommonUtils.nowMillis();
            Enumeration elements = SectorRegistry.getInstance().elements();
            while (elements.hasMoreElements()) {
                this.updateEntry((SectorInfo) elements.nextElement(), stamp);
            }
            int count = this.model.items.size();
            // entries not stamped in this pass are removed
            for(int i = 0; i < count;) {
                SectorListEntry listEntry = (SectorListEntry) this.model.getItem(i);
                // i advances only when the row is kept, because after a removal the next row has
                // shifted into position i. For example, with 3 rows and row 1 stale, row 1 is
                // removed, count becomes 2 and i stays at 1.
                if (listEntry == null || listEntry.stamp == stamp || this.removeEntryAt(i) == null) {
                    ++i;
                    continue;
                }
                --count;
            }
        } else if (this.model.items.size() > 0) {
            // An empty registry with no id list empties the list.
            this.model.clear();
        }
        int index = this.indexOfSector(selectedId);
        // If the remembered sector has no row, row 0 is selected; an empty list keeps its
        // selection unchanged.
        if (!this.isValidIndex(index)) index = 0;
        if (this.isValidIndex(index)) this.list.setSelectedIndex(index);
        CommonUtils.logLine("SectorListForm.processChanges:END");
        return true;
    }

    private int indexOfSector(int sectorId) {
        // Non-positive ids never have rows, so they return -1 without a scan.
        if (!CommonUtils.isPositive(sectorId)) return -1;
        int index = 0, count = this.model.items.size();
        for (; index < count; ++index) {
            SectorListEntry entry = (SectorListEntry) this.model.getItem(index);
            if (entry == null || entry.getSectorId() != sectorId) continue;
            return index;
        }
        return -1;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < this.model.items.size();
    }

    private SectorListEntry entryAt(int index) {
        if (!this.isValidIndex(index)) {
            return null;
        }
        return (SectorListEntry) this.model.getItem(index);
    }

    private SectorListEntry removeEntryAt(int index) {
        // Out-of-range indexes, including -1 from indexOfSector, return null and remove nothing.
        SectorListEntry entry = this.entryAt(index);
        if (entry != null) {
            this.model.removeAt(index);
        }
        return entry;
    }

    public static SectorListForm getInstance() {
        // Created lazily on first use and shared after that; SectorRegistry reaches the form
        // through here.
        if (instance == null) {
            instance = new SectorListForm();
        }
        return instance;
    }

    public void requestSector(int sectorId) {
        // A non-positive id does nothing, and the screen is not left either.
        if (!CommonUtils.isPositive(sectorId)) { return; }
        SocketSession session;
        // Without a connection nothing is sent, but the screen is still left below.
        if ((session = ConfigManager.getInstance().getSession().getConnection()) != null) {
            // A type 23 packet carries the sector id as its "s" child.
            Packet packet = Packet.create(23);
            packet.root.createChildWithText("s", Integer.toString(sectorId));
            session.sendMessage(packet);
            packet.reset();
        }
        // -1 is the back command, so the form returns after every request that gets this far.
        this.onCommand(-1);
    }

    public final void onCommand(CommandEvent action) {
        Object component = action.source;
        // Only events from the list take effect, and the selected row's sector is the one
        // requested.
        if (component == this.list) {
            SectorListEntry item = this.entryAt(this.model.selectedIndex);
            if (item == null) {
                return;
            }
            this.requestSector(item.getSectorId());
        }
    }

    /**
     * currentIndex is the row's index, or -1 for a new row. The row goes before the first other row
     * whose sector satisfies Packet.matchesRule against this one. Returns 0 if nothing moved, 1 if
     * inserted, 2 if appended.
     */
    private int placeEntry(SectorListEntry entry, SectorInfo sector, int currentIndex) {
        if (entry == null) {
            return 0;
        }
        if (sector == null) {
            sector = SectorRegistry.getInstance().getSector(entry.getSectorId());
        }
        if (sector == null) {
            return 0;
        }
        int index = 0, count = this.model.items.size();
        for(; index < count; ++index) {
            SectorListEntry otherEntry = (SectorListEntry) this.model.getItem(index);
            SectorInfo otherSector;
            // Rows whose sector is missing from the registry are skipped, and so is the entry's
            // own sector.
            if (otherEntry == null || (otherSector = SectorRegistry.getInstance().getSector(otherEntry.getSectorId())) == null || otherSector == sector || !Packet.matchesRule(otherSector, sector, this.sortOrder)) continue;
            if (currentIndex >= 0) {
                // A row that already sits just before the match stays put. For example, at index 2
                // with the first match at 3, nothing moves and 0 is returned.
                if (currentIndex == index - 1) return 0;
                this.model.removeAt(currentIndex);
            }
            // Removing at or before index shifts the target up one. For example, currentIndex = 1 and
            // index = 4 removes row 1 and inserts at 3.
            this.model.insertItem(entry, index - (currentIndex >= 0 && currentIndex <= index ? 1 : 0));
            return 1;
        }
        // With no match the row belongs last; an existing row not already there is moved to the end.
        if (currentIndex >= 0) {
            // count still includes this row, so count - 1 is the last position.
            if (currentIndex == count - 1) return 0;
            this.model.removeAt(currentIndex);
            this.model.addItem(entry);
            return 1;
        }
        this.model.addItem(entry);
        // The first row added to an empty list becomes selected.
        if (this.model.items.size() == 1) {
            this.model.setSelectedIndex(0);
        }
        return 2;
    }

    protected void onCommand(int commandCode) {
        // The superclass handles the code first. Then -1 goes back and 1 acts like choosing the
        // selected list row.
        super.onCommand(commandCode);
        switch (commandCode) {
            case -1:
                super.navigateBack();
                return;
            case 1:
                this.onCommand(new CommandEvent(this.list));
                break;
            default:
                break;
        }
    }

    public final void showForm(TitledScreen parent) {
        DisplayManager displayMgr;
        // Each showing starts a new search.
        this.searchBar.setText("");
        // The search command is offered only when display flag 64 is set. It is created once, and
        // removed again when the flag is cleared.
        if ((displayMgr = DisplayManager.getInstance()) != null && (displayMgr.getFlags() & 64) > 0) {
            if (this.searchCommand == null) {
                this.searchCommand = new SearchCommand(this, Application.getInstance().getString(16));
            }
            super.appendItem(this.searchCommand);
        } else if (this.searchCommand != null) {
            super.removeItem(this.searchCommand);
        }
        if (parent == null) {
            // Without a parent, the screen currently shown becomes the one to return to.
            parent = TitledScreen.current;
        }
        super.parent = parent;
        super.refreshState();
    }

    public final void jumpToMatch() {
        String searchText = this.searchBar.getText();
        if (CommonUtils.isBlank(searchText, true)) { return; }

        // The text is trimmed and upper-cased the same way stored names are, so "ab" matches "ABC"
        // but not "XAB".
        String prefix = CommonUtils.toUpperCyrillic(searchText.trim());
        int selectedIndex, count = this.model.items.size();
        SectorListEntry entry;
        SectorInfo sector;
        // Rows are scanned in list order and the first match wins.
        for (int index = 0; index < count; ++index) {
            if ((entry = (SectorListEntry) this.model.getItem(index)) != null && (sector = SectorRegistry.getInstance().getSector(entry.getSectorId())) != null && sector.getName().startsWith(prefix)) {
                // suppressSelect stays set while the selection moves, and it is cleared before
                // each return below.
                this.suppressSelect = true;
                // While the search bar has focus and Input reports a held key, the focus flags are
                // moved by hand and only the model's selection changes. Otherwise the list selects
                // the row itself.
                if (this.focused == this.searchBar && Input.getInstance().isHeld()) {
                    Component component;
                    // Nothing needs to change when the match is already selected.
                    if ((selectedIndex = this.model.selectedIndex) == index) {
                        this.suppressSelect = false;
                        return;
                    }
                    this.list.setFocusedItem(this.list.getComponent(index));
                    // The old row is unfocused only when its index is in range.
                    if (selectedIndex >= 0 && selectedIndex < count) {
                        (component = this.list.getComponent(selectedIndex)).focused = false;
                        component.repaint();
                    }
                    (component = this.list.getComponent(index)).focused = true;
                    component.repaint();
                    this.model.setSelectedIndex(index);
                } else this.list.setSelectedIndex(index);
                this.suppressSelect = false;
                return;
            }
        }
    }

    /**
     * The lines shown per sector row; zero or less shows every line.
     */
    public final void setLineCount(int lineCount) {
        if (this.renderer == null) { return; }
        if (lineCount <= 0) {
            this.renderer.contentField.setMultiline(true);
            // Multiline mode still gets one row. For example, 0 gives multiline with 1 row, while
            // 3 gives single-line mode with 3 rows.
            lineCount = 1;
        } else {
            this.renderer.contentField.setMultiline(false);
        }
        this.renderer.contentField.setRows(lineCount);
    }

    private static SectorListForm instance = null;
    private SortManager sortOrder = null;
    private ListView list = null;
    private FormPanel renderer = null;
    private ListItems model = null;
    /**
     * GuardedList sends typed keys to this field and SearchCommand gives it focus.
     */
    protected InputItem searchBar = null;
    /**
     * Read by GuardedList to ignore scroll events; jumpToMatch sets it while it moves the
     * selection.
     */
    protected boolean suppressSelect = false;
    private ListItem searchCommand = null;
}
