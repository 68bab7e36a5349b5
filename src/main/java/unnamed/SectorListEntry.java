/*
 * One row of the sector list: a sector id, reported as 0 when not positive, and display text that
 * toString returns, or "" when blank.
 */
package unnamed;

public final class SectorListEntry {

    public SectorListEntry() {
        this.sectorId = 0;
        this.text = null;
    }

    public SectorListEntry(int sectorId, String text) {
        this.sectorId = sectorId;
        this.text = text;
    }

    public final int getSectorId() {
        if (CommonUtils.isPositive(this.sectorId)) {
            return this.sectorId;
        }
        return 0;
    }

    public final String toString() {
        if (CommonUtils.isBlank(this.text, false)) {
            return "";
        }
        return this.text;
    }

    private int sectorId = 0;
    String text = null;
    /**
     * Set to the resync time by SectorListForm during a full resync, or to 0 by a single-sector
     * update.
     */
    long stamp = 0L;
}
