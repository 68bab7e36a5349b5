package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Order implements CanvasHost
{
    boolean modified = false;
    
    int status = 0;
    
    private int priority = 0;
    int type = 0;
    /**
     * Grade and sequence default to -1, and reset restores them to -1.
     */
    int grade = -1;
    int sequence = -1;
    
    int rating = 0;
    int extraCount = 0;
    
    double totalCost = 0.0D;
    double distance = 0.0D;
    long orderTime = 0L;
    long dateTime = 0L;
    String dateText = "";
    
    String notes = null;
    String summary = "";
    ComponentStyle details = null;
    private Vector stops = null;
    
    private Vector extraItems = null;
    private int messageCount = 0;
    private int unreadCount = 0;

    /**
     * A null source resets this order instead. modified is only ever raised here. Status and
     * priority are copied through their getters, so negative values arrive as 0. Details,
     * message count, unread count and extras are not copied.
     */
    public final void copyFrom(final Order other)
    {
    	if (other == null)
    	{
    		reset();
    		return;
    	}
        if (other.modified)
        {
            this.modified = true;
        }
        
        this.status = other.getId();
        this.priority = other.getPriority();
        this.type = other.type;
        this.grade = other.grade;
        this.sequence = other.sequence;
        
        this.totalCost = other.totalCost;
        this.rating = other.rating;
        this.extraCount = other.extraCount;
        this.distance = other.distance;
        // An existing positive orderTime is kept. Otherwise it is taken from the source, falling
        // back to the current time.
        if (this.orderTime <= 0L)
        {
        	this.orderTime = other.orderTime;
        }

        if (this.orderTime <= 0L)
        {
        	this.orderTime = CommonUtils.nowMillis();
        }

        this.setPickupAddress(other.dateText);
        this.notes = other.notes;
        this.setSummary(other.summary);
        if (this.stops != null)
        {
            this.stops.removeAllElements();
        }
        
        final int count = other.getStopCount();
        for (int i = 0; i < count; ++i)
        {
            this.addStop(other.getStop(i));
        }
        DeviceUtil.refresh();
    }
    
	/**
	 * Does not clear modified or orderTime. Details are reset before being dropped.
	 */
	public final void reset()
	{
		this.status = 0;
		this.priority = 0;
		this.type = 0;
		this.grade = -1;
		this.sequence = -1;
		this.rating = 0;
		this.extraCount = 0;
		this.totalCost = 0.0D;
		this.distance = 0.0D;
		this.dateTime = 0L;
		this.dateText = "";
		this.notes = null;
		this.summary = "";
		this.stops = null;
		this.messageCount = 0;
		this.unreadCount = 0;
		this.extraItems = null;
		if (this.details != null)
        {
			this.details.reset(false);
        }
		this.details = null;
	}
	
	/**
	 * Values that isPositive rejects are reported as 0.
	 */
	public final int getId()
	{
		if (!CommonUtils.isPositive(this.status))
        {
			return 0;
        }
		return this.status;
	}

	/**
	 * Negative priorities read as 0.
	 */
	public final int getPriority()
	{
		if (this.priority < 0)
		{
			return 0;
		}
		return this.priority;
	}

	/**
	 * dateTime is always derived from this text; set the address only here so the two stay in
	 * step.
	 */
	private void setPickupAddress(final String val)
	{
		this.dateText = val;
		this.dateTime = CommonUtils.parseDateTime(val);
	}

	private void setSummary(final String summary)
	{
		this.summary = CommonUtils.normalizeNewlines(summary);
	}

    private Vector getStops()
    {
        if (this.stops == null)
        {
            this.stops = new Vector();
        }
        return this.stops;
    }
    
    /**
     * Blank input is ignored and returns -1. Otherwise the trimmed text is stored and its index
     * returned. Example: " A " on an empty list stores "A" and returns 0.
     */
    private int addStop(final String s)
    {
        if (!CommonUtils.isBlank(s, true))
        {
            this.getStops().addElement(s.trim());
            return this.getStops().size() - 1;
        }
        return -1;
    }
    
    /**
     * Out of range or with no list, returns "" rather than null.
     */
    public final String getStop(final int index)
    {
        if ( (this.stops != null) && (index >= 0) && (index < this.stops.size()) )
        {
            return (String)this.getStops().elementAt(index);
        }
        return "";
    }
    
    public final int getStopCount()
    {
        if (this.stops == null)
        {
            return 0;
        }
        return this.getStops().size();
    }
    
    public final String toString()
    {
        return this.summary;
    }
    
    /**
     * Resets first, so a failed load leaves a cleared order. reset keeps orderTime, so without an
     * "ordt" tag an earlier value survives. The root text must be "i" after trimming. Tag names
     * are trimmed and lowercased, and unknown tags are skipped. Returns true only for a positive
     * status.
     */
    public final boolean loadFrom(final Element source)
    {
        final Element element = source;
        final Order order = this;
        
        order.reset();
        if (element == null)
        {
            return false;
        }
        
        if (Packet.compareStrings(element.getName().trim(), "i") != 1)
        {
            return false;
        }
        
        Element child = null;
        String str = null;
        Vector vector = null;
        for (int childCount = element.size(), i = 0; i < childCount; ++i)
        {
            if ( (child = element.getChild(i)) != null )
            {
                if (Packet.compareStrings(str = child.getName().trim().toLowerCase(), "oe") == 1)
                {
                    // Text that does not parse yields 0.
                    order.status = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "op") == 1)
                {
                    order.priority = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "od") == 1)
                {
                    order.setPickupAddress(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "ot") == 1)
                {
                    order.type = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "om") == 1)
                {
                    order.setSummary(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "og") == 1)
                {
                    order.grade = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "os") == 1)
                {
                    order.sequence = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "oh") == 1)
                {
                    order.notes = child.joinStrings();
                }
                else if (Packet.compareStrings(str, "ou") == 1)
                {
                    // Each "ou" tag appends a stop, in document order.
                    order.addStop(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "ordt") == 1)
                {
                    order.orderTime = CommonUtils.parseLong(child.joinStrings(), 0L);
                }
                else if (Packet.compareStrings(str, "oo") == 1)
                {
                    order.totalCost = CommonUtils.parseDouble(child.joinStrings(), 0.0D);
                }
                else if (Packet.compareStrings(str, "ol") == 1)
                {
                    order.distance = CommonUtils.parseDouble(child.joinStrings(), 0.0D);
                }
                else if (Packet.compareStrings(str, "messages") == 1)
                {
                    if ((Packet.compareStrings(null, "0.1.0") == 1) && (child.size() > 0))
                    {
                        for (int childCount1 = child.size(), j = 0; j < childCount1; ++j)
                        {
                            final MessageEntry taskOrderMessage;
                            if ((taskOrderMessage = new MessageEntry()).parseFrom(child.getChild(j)))
                            {
                                if (vector == null)
                                {
                                    vector = new Vector();
                                }
                                vector.addElement(taskOrderMessage);
                            }
                        }
                    }
                }
                else if (Packet.compareStrings(str, "oj") == 1)
                {
                    order.rating = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "ox") == 1)
                {
                    order.extraCount = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(str, "oi") == 1)
                {
                    DeviceUtil.refresh();
                }
                else if (Packet.compareStrings(str, "dt") == 1)
                {
                    order.getDetails().setMinValue(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dta") == 1)
                {
                    order.getDetails().setOffset(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dtc") == 1)
                {
                    order.getDetails().setZoom(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dca") == 1)
                {
                    order.getDetails().setPadding(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dcc") == 1)
                {
                    order.getDetails().setGain(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dw") == 1)
                {
                    order.getDetails().setMaxValue(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dwa") == 1)
                {
                    order.getDetails().setBias(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dwc") == 1)
                {
                    order.getDetails().setScaleFactor(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dmt") == 1)
                {
                    order.getDetails().setSelected(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dmd") == 1)
                {
                    order.getDetails().setStart(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dm") == 1)
                {
                    order.getDetails().setEnd(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dma") == 1)
                {
                    order.getDetails().setDelay(child.joinStrings());
                }
                else if (Packet.compareStrings(str, "dmc") == 1)
                {
                    order.getDetails().setSpeed(child.joinStrings());
                }
            }
        }
        
        // Messages get the final status only after every tag is read, so the position of "oe"
        // among the tags does not matter.
        if (vector != null)
        {
            Enumeration en1 = vector.elements();
            MessageEntry taskOrderMessage2 = null;
            while ( en1.hasMoreElements() )
            {
                if ( (taskOrderMessage2 = (MessageEntry)en1.nextElement() ) != null)
                {
                    final MessageEntry taskOrderMessage3 = taskOrderMessage2;
                    final int status = order.getId();
                    taskOrderMessage3.orderId = status;
                    MessageDataList.getInstance().addItem(taskOrderMessage3);
                }
            }
        }
        
        if (order.orderTime <= 0L)
        {
        	order.orderTime = CommonUtils.nowMillis();
        }

        return CommonUtils.isPositive(order.getId());
    }

    /**
     * Keys match the tags loadFrom reads. "od" returns the parsed dateTime, not the address text.
     * "nearsct" is another name for sequence, and "ou" gives only the first stop. Unknown keys
     * return null.
     */
    public final Object getStringOption(final String s)
    {
        if (Packet.compareStrings(s, "oe") == 1)
        {
            return new Integer(this.getId());
        }
        if (Packet.compareStrings(s, "op") == 1)
        {
            return new Integer(this.getPriority());
        }
        if (Packet.compareStrings(s, "od") == 1)
        {
            return new Long(this.dateTime);
        }
        if (Packet.compareStrings(s, "ot") == 1)
        {
            return new Integer(this.type);
        }
        if (Packet.compareStrings(s, "om") == 1)
        {
            return this.summary;
        }
        if (Packet.compareStrings(s, "og") == 1)
        {
            return new Integer(this.grade);
        }
        if ( (Packet.compareStrings(s, "os") == 1) || (Packet.compareStrings(s, "nearsct") == 1) )
        {
            return new Integer(this.sequence);
        }
        if (Packet.compareStrings(s, "oh") == 1)
        {
            return this.notes;
        }
        if (Packet.compareStrings(s, "ou") == 1)
        {
            return this.getStop(0);
        }
        if (Packet.compareStrings(s, "ordt") == 1)
        {
            return new Long(this.orderTime);
        }
        // A cost of zero or less is reported as null rather than 0.0.
        if (Packet.compareStrings(s, "oo") == 1)
        {
            double totalCost = 0.0;
            if ((totalCost = this.totalCost) <= 0.0)
            {
            	return null;
            }
            return new Double(totalCost);
        }
        if (Packet.compareStrings(s, "ol") == 1)
        {
            double distance = 0.0;
            if ((distance = this.distance) <= 0.0)
            {
            	return null;
            }
            return new Double(distance);
        }
        // Cost per unit distance. Returns null for a distance of zero or less, which also prevents
        // dividing by zero, or for a negative cost. A zero cost gives 0.0. Example: 150.0 / 12.5 =
        // 12.0.
        if (Packet.compareStrings(s, "kmcost") == 1)
        {
            double distance = 0.0;
            if ((distance = this.distance) <= 0.0)
            {
            	return null;
            }

            double totalCost;
            if ((totalCost = this.totalCost) < 0.0)
            {
            	return null;
            }
            return new Double(totalCost / distance);
        }
        if (Packet.compareStrings(s, "ox") == 1)
        {
            return new Integer(this.extraCount);
        }
        
        return null;
    }
    
    public final int getMessageCount()
    {
        if (this.messageCount < 0)
        {
            return 0;
        }
        return this.messageCount;
    }
    
    /**
     * Negative input is stored as 0.
     */
    public final void setMessageCount(final int n)
    {
        if (this.messageCount == n)
        {
            return;
        }
        this.messageCount = ((n < 0) ? 0 : n);
    }
    
    /**
     * A zero or negative unread count reads as -1, so setUnreadCount(0) also reads back as -1.
     */
    public final int getUnreadCount()
    {
        if (this.unreadCount <= 0)
        {
            return -1;
        }
        return this.unreadCount;
    }
    
    public final void setUnreadCount(final int n)
    {
        if (this.unreadCount == n)
        {
            return;
        }
        this.unreadCount = ((n < 0) ? 0 : n);
    }
    
    /**
     * Created on first use.
     */
    private ComponentStyle getDetails()
    {
        if (this.details == null)
        {
        	ConfigManager.getInstance();
			this.details = new ComponentStyle();
        }
        return this.details;
    }
    
    /**
     * Always returns false. True calls refresh; false calls isDisabled and ignores its result.
     */
    public static boolean persist(final boolean b)
    {
        if (!b)
        {
        	DeviceUtil.isDisabled();
        }
        if (b)
        {
        	DeviceUtil.refresh();
        }
        return false;
    }
}
