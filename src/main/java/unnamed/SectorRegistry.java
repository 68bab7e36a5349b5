/*
 * Keeps every known sector in a Hashtable keyed by Integer index, and getInstance returns one
 * lazily created instance. applyUpdate replaces the whole set from a packet's "e" element. It
 * clears the table, loads each "i" child into a SectorInfo and stores it, then sends one
 * notification. That notification calls SectorListForm.processChanges with no id list, which
 * resyncs the form's rows against elements(). While batching is set, notifications are dropped.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SectorRegistry {

    public final SectorInfo getSector(int index) {
        Object obj;
        Integer key = new Integer(index);
        obj = this.sectors.get(key);
        if (obj == null) {
            return null;
        }
        return (SectorInfo) obj;
    }

    private SectorInfo putSector(int sectorIndex, SectorInfo s) {
        if (s == null) {
            return null;
        }
        // A positive sectorIndex is used as the key; otherwise the sector's own index is the key.
        int index = CommonUtils.isPositive(sectorIndex) ? sectorIndex : s.getIndex();
        Integer key = new Integer(index);
        try {
            this.sectors.put(key, s);
            if (!this.batching && CommonUtils.isPositive(index)) {
                Vector v = new Vector();
                v.addElement(new Integer(index));
                this.notifyListeners(2, v);
            }
        } catch (Exception ex) {
            // A failed put returns null, so applyUpdate does not count the sector as added.
            s = null;
        }
        return s;
    }

    public final int size() {
        return this.sectors.size();
    }

    public final boolean applyUpdate(Packet packet) {
        if (packet == null) {
            return false;
        }
        // Only packet types 25, 21, 22 and 109 are accepted; any other type is rejected before
        // anything is cleared.
        switch (packet.getType()) {
            case 25: 
            case 21: 
            case 22: 
            case 109: {
                break;
            }
            default: {
                return false;
            }
        }
        Element root = packet.extras;
        if (root == null) {
            return false;
        }
        if (Packet.compareStrings(root.getName().trim(), "e") != 1) {
            return false;
        }
        this.batching = true;
        // Flag 4 is set from the start because the table is replaced. Flags 1 and 2 are added for
        // updated and new sectors.
        int updated = 4;
        if (this.sectors != null && !this.sectors.isEmpty()) {
            // Clearing happens while batching is set, so the notification here is dropped and
            // listeners hear only the final one.
            this.sectors.clear();
            this.notifyListeners(4, null);
        }
        int i, childCount = root.size();
        Element sectorNode;
        for (i = 0; i < childCount; ++i) {
            if ((sectorNode = root.getChild(i)) == null || Packet.compareStrings(sectorNode.getName().trim(), "i") != 1) {
                continue;
            }
            SectorInfo sector = new SectorInfo();
            if (!sector.load(sectorNode)) {
                continue;
            }
            int sectorIndex = sector.getIndex();
            // After the clear, an existing entry can only come from an earlier node with the same
            // index in this packet. That entry is updated in place and sets flag 1.
            SectorInfo old = this.getSector(sectorIndex);
            if (old == null) {
                if (this.putSector(sectorIndex, sector) != null) {
                    updated |= 2;
                }
                continue;
            }
            updated |= 1;
            old.copyFrom(sector);
        }
        this.batching = false;
        // updated always includes 4, so this call passes the flag check in notifyListeners.
        this.notifyListeners(updated, null);
        return true;
    }

    public static SectorRegistry getInstance() {
        if (instance == null) {
            instance = new SectorRegistry();
        }
        return instance;
    }

    public final Enumeration elements() {
        if (this.sectors == null) {
            return null;
        }
        return this.sectors.elements();
    }

    private void notifyListeners(int updateFlags, Vector keys) {
        if (this.batching) {
            return;
        }
        if (updateFlags > 0 && (updateFlags & 7) > 0) {
            // The form is updated only once ConfigManager reports that it is initialized.
            if (ConfigManager.getInstance().isInitialized()) {
                SectorListForm.getInstance().processChanges(keys);
            }
        }
    }

    public SectorRegistry() {
        this.sectors = new Hashtable();
    }

    private static SectorRegistry instance = null;

    private Hashtable sectors = null;

    /**
     * Starts true, so no notification goes out until the first applyUpdate finishes.
     */
    private boolean batching = true;

}
