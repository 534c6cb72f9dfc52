/*
 * Holds one shared value as text, together with its char offset and slot width in the DataShare
 * buffer, and parses it as a long on demand.
 */
package Backup.Activity;

class Share
{
	int pos = 0;
	int max = 0;
	String value = "";
	
	public Share(int pos, int max, String value)
	{
		this.pos = pos;
		this.max = max;
		this.value = value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public int getPos()
	{
		return pos;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public int getMax()
	{
		return max;
	}
	
	/**
	 * Null, empty or unparsable text yields 0.
	 */
	public long getLong()
	{
		long ret = 0;
		if ((value != null) && (value.length()>0))
		{
			try
			{
				ret = Long.parseLong(value);
			}
			catch (Exception e) {e.printStackTrace();}
		}
		return ret;
	}
}
