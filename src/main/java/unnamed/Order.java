/*
 * Holds one order record: scalar fields, a list of trimmed stop strings, an optional lazily built
 * ComponentStyle and message and unread counters. loadFrom fills the order from an Element whose
 * root is named "i", reading one child per field keyed by a short tag, and passes any parsed
 * messages to MessageDataList stamped with the order id. copyFrom copies another order field by
 * field. getStringOption returns the same fields by tag name as boxed values, and reset clears
 * everything except modified and orderTime.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Order implements CanvasHost
{
    /**
     * Raised by copyFrom when the source has it set; reset never clears it.
     */
    boolean modified = false;
    
    /**
     * getId reports 0 unless CommonUtils.isPositive accepts the stored id, and getPriority reports
     * negatives as 0; copyFrom reads both through these getters.
     */
    int id = 0;
    
    private int priority = 0;
    int type = 0;
    /**
     * grade and sequence default to -1 and reset restores -1, but loadFrom stores 0 when their
     * text fails to parse.
     */
    int grade = -1;
    int sequence = -1;
    
    int rating = 0;
    int extraCount = 0;
    
    double totalCost = 0.0D;
    double distance = 0.0D;
    /**
     * reset leaves orderTime alone, and copyFrom overwrites it only while it is not positive, so a
     * value set once survives later loads and copies.
     */
    long orderTime = 0L;
    long dateTime = 0L;
    String dateText = "";
    
    String notes = null;
    String summary = "";
    /**
     * Built only by the d* tags in loadFrom; reset calls its reset(false) and then drops it.
     */
    ComponentStyle details = null;
    /**
     * Stays null until the first non-blank stop is added; getStop and getStopCount treat null as
     * an empty list.
     */
    private Vector stops = null;
    
    private Vector extraItems = null;
    /**
     * The setters keep both counts non-negative.
     */
    private int messageCount = 0;
    private int unreadCount = 0;

    /**
     * A null source resets this order instead. modified is only ever raised here. Id and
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
        
        this.id = other.getId();
        this.priority = other.getPriority();
        this.type = other.type;
        this.grade = other.grade;
        this.sequence = other.sequence;
        
        this.totalCost = other.totalCost;
        this.rating = other.rating;
        this.extraCount = other.extraCount;
        this.distance = other.distance;
        // A positive orderTime already held is kept, the source's value is used only when this one
        // is not positive, and the current time is the last fallback. Example: this 0 and other 0
        // gives nowMillis; this 500 and other 900 keeps 500.
        if (this.orderTime <= 0L)
        {
        	this.orderTime = other.orderTime;
        }

        if (this.orderTime <= 0L)
        {
        	this.orderTime = CommonUtils.nowMillis();
        }

        this.setDateText(other.dateText);
        this.notes = other.notes;
        this.setSummary(other.summary);
        // Stops are emptied and then re-added through addStop, so each one is trimmed and blank
        // ones are skipped.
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
	 * stops and extraItems are set to null rather than emptied, and getStops recreates the list on
	 * demand.
	 */
	public final void reset()
	{
		this.id = 0;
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
	
	public final int getId()
	{
		// loadFrom's return value uses the same isPositive test, so a load reports success exactly
		// when this getter returns the stored id.
		if (!CommonUtils.isPositive(this.id))
        {
			return 0;
        }
		return this.id;
	}

	public final int getPriority()
	{
		if (this.priority < 0)
		{
			return 0;
		}
		return this.priority;
	}

	/**
	 * dateTime is always derived from this text; set the text only here so the two stay in
	 * step.
	 */
	private void setDateText(final String text)
	{
		this.dateText = text;
		this.dateTime = CommonUtils.parseDateTime(text);
	}

	private void setSummary(final String summary)
	{
		// toString returns this normalized text.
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
     * Blank input (CommonUtils.isBlank with true) is ignored and returns -1. Otherwise the trimmed
     * text is appended and its index returned, so the first stop returns 0.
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
     * Returns an empty string, never null, when there is no list or the index is out of range;
     * getStringOption("ou") depends on this for the first stop.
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
     * id.
     */
    public final boolean loadFrom(final Element element)
    {
        this.reset();
        if (element == null)
        {
            return false;
        }
        
        if (Packet.compareStrings(element.getName().trim(), "i") != 1)
        {
            return false;
        }
        
        Element child = null;
        String tag = null;
        Vector messages = null;
        for (int childCount = element.size(), i = 0; i < childCount; ++i)
        {
            // Null children are skipped. A repeated tag overwrites its field, so the last value
            // wins, except "ou", where each occurrence appends another stop in document order.
            if ( (child = element.getChild(i)) != null )
            {
                if (Packet.compareStrings(tag = child.getName().trim().toLowerCase(), "oe") == 1)
                {
                    this.id = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "op") == 1)
                {
                    this.priority = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "od") == 1)
                {
                    this.setDateText(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "ot") == 1)
                {
                    this.type = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "om") == 1)
                {
                    this.setSummary(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "og") == 1)
                {
                    this.grade = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "os") == 1)
                {
                    this.sequence = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "oh") == 1)
                {
                    this.notes = child.joinStrings();
                }
                else if (Packet.compareStrings(tag, "ou") == 1)
                {
                    this.addStop(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "ordt") == 1)
                {
                    this.orderTime = CommonUtils.parseLong(child.joinStrings(), 0L);
                }
                else if (Packet.compareStrings(tag, "oo") == 1)
                {
                    this.totalCost = CommonUtils.parseDouble(child.joinStrings(), 0.0D);
                }
                else if (Packet.compareStrings(tag, "ol") == 1)
                {
                    this.distance = CommonUtils.parseDouble(child.joinStrings(), 0.0D);
                }
                else if (Packet.compareStrings(tag, "messages") == 1)
                {
                    if ((Packet.compareStrings(null, "0.1.0") == 1) && (child.size() > 0))
                    {
                        for (int messageCount = child.size(), j = 0; j < messageCount; ++j)
                        {
                            final MessageEntry message;
                            // A fresh MessageEntry is parsed for each child, and only those whose
                            // parseFrom returns true are kept; the list is created on the first
                            // success.
                            if ((message = new MessageEntry()).parseFrom(child.getChild(j)))
                            {
                                if (messages == null)
                                {
                                    messages = new Vector();
                                }
                                messages.addElement(message);
                            }
                        }
                    }
                }
                else if (Packet.compareStrings(tag, "oj") == 1)
                {
                    this.rating = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "ox") == 1)
                {
                    this.extraCount = CommonUtils.parseInt(child.joinStrings(), 0);
                }
                else if (Packet.compareStrings(tag, "oi") == 1)
                {
                    // "oi" stores nothing and only triggers DeviceUtil.refresh.
                    DeviceUtil.refresh();
                }
                else if (Packet.compareStrings(tag, "dt") == 1)
                {
                    // The d* tags create details on first use, so an order without any of them
                    // keeps details null.
                    this.getDetails().setMinValue(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dta") == 1)
                {
                    this.getDetails().setOffset(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dtc") == 1)
                {
                    this.getDetails().setZoom(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dca") == 1)
                {
                    this.getDetails().setPadding(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dcc") == 1)
                {
                    this.getDetails().setGain(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dw") == 1)
                {
                    this.getDetails().setMaxValue(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dwa") == 1)
                {
                    this.getDetails().setBias(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dwc") == 1)
                {
                    this.getDetails().setScaleFactor(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dmt") == 1)
                {
                    this.getDetails().setSelected(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dmd") == 1)
                {
                    this.getDetails().setStart(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dm") == 1)
                {
                    this.getDetails().setEnd(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dma") == 1)
                {
                    this.getDetails().setDelay(child.joinStrings());
                }
                else if (Packet.compareStrings(tag, "dmc") == 1)
                {
                    this.getDetails().setSpeed(child.joinStrings());
                }
            }
        }
        
        // Messages get the final id only after every tag is read, so the position of "oe"
        // among the tags does not matter.
        if (messages != null)
        {
            Enumeration elements = messages.elements();
            MessageEntry message = null;
            while ( elements.hasMoreElements() )
            {
                if ( (message = (MessageEntry)elements.nextElement() ) != null)
                {
                    // A missing or non-positive id gives each message orderId 0.
                    message.orderId = this.getId();
                    MessageDataList.getInstance().addItem(message);
                }
            }
        }
        
        // Same fallback as copyFrom: a missing or unparseable "ordt" with no earlier value leaves
        // the current time.
        if (this.orderTime <= 0L)
        {
        	this.orderTime = CommonUtils.nowMillis();
        }

        return CommonUtils.isPositive(this.getId());
    }

    /**
     * Mirrors loadFrom's tags, except that "od" returns the parsed dateTime rather than the text,
     * "ou" returns only the first stop and "nearsct" is another name for sequence. Unknown tags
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
        if (Packet.compareStrings(s, "oo") == 1)
        {
            // Cost and distance come back as null unless they are positive, so callers cannot tell
            // zero from unset.
            if (this.totalCost <= 0.0)
            {
            	return null;
            }
            return new Double(this.totalCost);
        }
        if (Packet.compareStrings(s, "ol") == 1)
        {
            if (this.distance <= 0.0)
            {
            	return null;
            }
            return new Double(this.distance);
        }
        // Cost per unit of distance. Distance must be positive and cost non-negative. Example:
        // cost 30.0 and distance 12.0 give 2.5; cost 0 with distance 12 gives 0.0, while "oo"
        // alone gives null for that order.
        if (Packet.compareStrings(s, "kmcost") == 1)
        {
            if (this.distance <= 0.0)
            {
            	return null;
            }

            if (this.totalCost < 0.0)
            {
            	return null;
            }
            return new Double(this.totalCost / this.distance);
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
     * An equal value returns early, and negative input is stored as 0.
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
    
    /**
     * Negatives are stored as 0, which getUnreadCount then reports as -1.
     */
    public final void setUnreadCount(final int n)
    {
        if (this.unreadCount == n)
        {
            return;
        }
        this.unreadCount = ((n < 0) ? 0 : n);
    }
    
    private ComponentStyle getDetails()
    {
        // The style is created once and kept until reset drops it.
        if (this.details == null)
        {
        	ConfigManager.getInstance();
			this.details = new ComponentStyle();
        }
        return this.details;
    }
    
    /**
     * With false it calls DeviceUtil.isDisabled and ignores the result; with true it calls
     * DeviceUtil.refresh. It returns false in both cases. MainMenu calls it with true when the
     * taximeter button is pressed and with false when showScreen reaches the TAXIMETER key.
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
