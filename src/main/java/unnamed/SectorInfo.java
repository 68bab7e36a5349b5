/*
 * Holds one sector's index, name, count, label and sub-index. The first four are filled from an
 * "i" element's "si", "sn", "sc" and "sl" children. Getters normalize raw values, so blanks read
 * as "" and non-positive numbers read as 0. equals, toString and getStringOption all read through
 * those getters, so raw counts of -1 and 0 behave the same. copyFrom also copies normalized
 * values, and SectorRegistry uses it to update a stored sector in place.
 */
package unnamed;

public final class SectorInfo implements CanvasHost {

    public final void reset() {
        this.index = 0;
        this.name = null;
        this.label = null;
        // A count of -1 marks it as unset, and getCount reports it as 0.
        this.count = -1;
        this.subIndex = 0;
    }

    public final int getIndex() {
        if (CommonUtils.isPositive(this.index)) {
            return this.index;
        }
        return 0;
    }

    public final void setIndex(String s) {
        // The index is parsed with 0 as the fallback value, and 0 fails the positive check at the
        // end of load.
        this.index = CommonUtils.parseInt(s, 0);
    }

	public final String getName() {
        if (CommonUtils.isBlank(this.name, false)) {
            return "";
        }
        return this.name;
	}

	public final void setName(String str) {
        // Names are stored upper-cased, so the sector list's prefix search, which upper-cases its
        // text the same way, matches regardless of case.
        this.name = CommonUtils.toUpperCyrillic(str);
	}

    private String getLabel() {
        if (CommonUtils.isBlank(this.label, false)) {
            return "";
        }
        return this.label;
    }

    private int getCount() {
        if (CommonUtils.isPositive(this.count)) {
            return this.count;
        }
        return 0;
    }

	public final void setCount(String str) {
        this.count = CommonUtils.parseInt(str, 0);
	}

    public final String toString() {
        String str, labelText;
        // Name "A", sub-index 2 and count 5 give "A(2/5)". With sub-index 0 and an unset count the
        // result is "A(0)". A non-blank label "x" turns the first case into "A(2/5):x".
        str = this.getName() + "(" + ((this.subIndex > 0) ? (Integer.toString(this.subIndex) + "/") : "") + Integer.toString(this.getCount()) + ")";
        if (CommonUtils.isBlank(labelText = this.getLabel(), false)) return str;
        return str + ":" + labelText;
    }

    public final boolean load(Element node) {
        // load resets first, so any field absent from the node ends up at its reset value rather
        // than keeping an earlier one.
        this.reset();
        if (node == null || Packet.compareStrings(node.getName().trim(), "i") != 1) {
            return false;
        }
        int childIndex, children = node.size();
        Element child;
        for (childIndex = 0; childIndex < children; ++childIndex) {
            if ((child = node.getChild(childIndex)) == null) continue;
            String childName;
            if (Packet.compareStrings(childName = child.getName().trim(), "si") == 1) {
                this.setIndex(child.joinStrings());
                continue;
            }
            if (Packet.compareStrings(childName, "sn") == 1) {
                this.setName(child.joinStrings());
                continue;
            }
            if (Packet.compareStrings(childName, "sc") == 1) {
                this.setCount(child.joinStrings());
                continue;
            }
            if (Packet.compareStrings(childName, "sl") == 1) {
                // The label is kept exactly as given.
                this.label = child.joinStrings();
            }
        }
        // Success depends only on a positive index, so a node without "si" fails even if its other
        // fields were read.
        return CommonUtils.isPositive(this.getIndex());
    }

    public final SectorInfo copyFrom(SectorInfo source) {
        if (source != null) {
            this.index = source.getIndex();
            this.setName(source.getName());
            // Copying through the getters turns a source count of -1 into 0 and a blank label into
            // "".
            this.count = source.getCount();
            this.label = source.getLabel();
            this.subIndex = source.getSubIndex();
        }
        return this;
    }

	public final boolean equals(Object obj) {
        SectorInfo sectorInfo;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SectorInfo)) {
            return super.equals(obj);
        }
        if (this.getIndex() == (sectorInfo = (SectorInfo) obj).getIndex()) {
            if (Packet.compareStrings(this.getName(), sectorInfo.getName()) != 1) {
                return false;
            }
            if (this.getCount() != sectorInfo.getCount()) {
                return false;
            }
            if (Packet.compareStrings(this.getLabel(), sectorInfo.getLabel()) != 1) {
                return false;
            }
            if (this.getSubIndex() == sectorInfo.getSubIndex()) {
                return true;
            }
        }
        return false;
	}

    private int getSubIndex() {
        if (this.subIndex < 0) {
            return 0;
        }
        return this.subIndex;
    }

    public final Object getStringOption(String optionName) {
        Object obj = null;
        if (CommonUtils.isBlank(optionName, false)) {
            return null;
        }
        if (Packet.compareStrings(optionName, "si") == 1) {
            // Numeric options are boxed as Integer, and an unknown option name leaves null.
            obj = new Integer(this.getIndex());
        } else if (Packet.compareStrings(optionName, "sn") == 1) {
            obj = this.getName();
        } else if (Packet.compareStrings(optionName, "sc") == 1) {
            obj = new Integer(this.getCount());
        } else if (Packet.compareStrings(optionName, "sl") == 1) {
            obj = this.getLabel();
        }
        return obj;
    }

    private int      index    = 0;
    private String   name     = null;
    String label = null;
    private int      count    = -1;
    /**
     * Package-visible; load and reset only ever set it to 0.
     */
    int subIndex = 0;
}
