/*
 * One message record, filled from an element tree node by parseFrom and read back by key through
 * getStringOption or as display text through toString. The text getters return an empty string
 * instead of null or blank values. The date is kept both as text and as milliseconds, and
 * whichever date child is parsed last decides both.
 */
package unnamed;

public final class MessageEntry
implements CanvasHost
{
    //
    // HEAP
    //
    
    boolean read = false;

    /**
     * Type 3 is shown as a fixed map caption in toString. Any other value shows the message text.
     */
    int type = 1;

    long dateMillis = 0L;

    String messageId = null;

    private String text = null;

    private String dateText = null;

    int orderId = -1;

    //
    // OPER
    //
    
    final void resetState()
    {
        // dateMillis, dateText and orderId keep their previous values.
        read = false;
        type = 1;
        
        messageId = null;
        text = null;
    }
    
    /**
     * Returns "" rather than null or blank text, so callers can append the result directly.
     */
    public final String getText()
    {
        return (CommonUtils.isBlank(text, false) ? "" : text);
    }

    public final void setText(String text)
    {
        this.text = CommonUtils.normalizeNewlines(text);
    }
    
    public final String getMessageId()
    {
        return (CommonUtils.isBlank(messageId, false) ? "" : messageId);
    }
    
    public final String getDate()
    {
        return (CommonUtils.isBlank(dateText, false) ? "" : dateText);
    }
    
    /**
     * Text that cannot be parsed as a date keeps the string but sets dateMillis to 0.
     */
    public final void setDate(String date)
    {
        dateText = date;

        // Находим время.

        dateMillis = CommonUtils.parseDateTimeOr(date, 0L);
    }

    public final String toString()
    {
        // Date line, then CRLF, then the body. An entry with no date therefore starts with an
        // empty line.
        StringBuffer result = new StringBuffer(getDate()); result.append('\r'); result.append('\n');
        
        switch (type)
        {
            default:
                result.append(getText());
                break;

            case 3:
                result.append("Карта по заказу");
                break;
        }
        
        return result.toString();
    }

    /**
     * Always resets the record first, so a failed parse leaves it empty. The method returns false
     * only for a null element or a root whose trimmed name does not compare to "i" with result 1.
     * Children that are null or have unknown names are skipped.
     */
    public final boolean parseFrom(Element mess)
    {
        // Обнуляем данные.
        
        resetState();

        if (mess == null || Packet.compareStrings(mess.getName().trim(), "i") != 1)
        {
            return false;
        }
        
        String  name;
        Element node;
        
        for (int n = mess.size(), i = 0; i < n; ++i)
        {
            if ((node = mess.getChild(i)) == null)
            {
                continue;
            }

            // Child names are trimmed and lowercased before matching, so "MDID" and " mdid " both
            // set the id.
            if (Packet.compareStrings(name = node.getName().trim().toLowerCase(), "mdid") == 1)
            {
                messageId = node.joinStrings();
            }
            else
            if (Packet.compareStrings(name, "mdr") == 1 || (Packet.compareStrings(null, "0.1.0") == 1 && Packet.compareStrings(name, "read") == 1))
            {
                read = CommonUtils.parseBoolean(node.joinStrings(), false);
            }
            else
            if (Packet.compareStrings(name, "mdt") == 1 || (Packet.compareStrings(null, "0.1.0") == 1 && Packet.compareStrings(name, "type") == 1))
            {
                // A type that does not parse becomes 0, which toString treats like any non-3 type.
                type = CommonUtils.parseInt(node.joinStrings(), 0);
            }
            else
            if (Packet.compareStrings(name, "mddt") == 1)
            {
                // Milliseconds come first here, and the display text is derived from them. mddts
                // below works the other way round.
                dateMillis = CommonUtils.parseLong(node.joinStrings(), 0L);
                dateText = CommonUtils.formatMillis(dateMillis);
            }
            else
            if (Packet.compareStrings(name, "mdtxt") == 1 || (Packet.compareStrings(null, "0.1.0") == 1 && Packet.compareStrings(name, "text") == 1))
            {
                setText(node.joinStrings());
            }
            else
            if (Packet.compareStrings(name, "mddts") == 1 || (Packet.compareStrings(null, "0.1.0") == 1 && Packet.compareStrings(name, "date") == 1))
            {
                setDate(node.joinStrings());
            }
            else
            if (Packet.compareStrings(name, "oe") == 1)
            {
                // Находим номер сообщения.

                orderId = CommonUtils.parseInt(node.joinStrings(), 0);
            }
        }
        
        return true;
    }
    
    /**
     * Keys are matched as given, with no trimming or lowercasing, unlike parseFrom. Primitive
     * fields are returned boxed, and an unknown key returns null. The order id has no key here.
     */
    public final Object getStringOption(String name)
    {
        // Возвращаем результат.

        if (Packet.compareStrings(name, "mdid") == 1)
        {
            return getMessageId();
        }
        if (Packet.compareStrings(name, "mdr") == 1)
        {
            return new Boolean(read);
        }
        if (Packet.compareStrings(name, "mdt") == 1)
        {
            return new Integer(type);
        }
        if (Packet.compareStrings(name, "mddt") == 1)
        {
            return new Long(dateMillis);
        }
        if (Packet.compareStrings(name, "mddts") == 1)
        {
            return getDate();
        }
        if (Packet.compareStrings(name, "mdtxt") == 1)
        {
            return getText();
        }

        return null;
    }
}
