/*
 * Holds a name, a value and a time stamp; getName and toString return an empty string in place of
 * a blank field, and toString yields the value.
 */
package unnamed;

public final class NameValue
{
	private String name;
	String value;
	long timeStamp;
	
	public NameValue()
	{
		name = null;
		value = null;
		timeStamp = 0x0;
	}

	public NameValue(String nm, String val)
	{
		name = nm;
		value = val;
		timeStamp = 0x0;
	}

	public final String getName()
	{
		if(CommonUtils.isBlank(name, false))
			return "";

		return name;
	}

	public final String toString()
	{
		if(CommonUtils.isBlank(value, false))
			return "";

		return value;
	}
} // End of class NameValue
