/*
 * Stand-in for the gd.xml parser library's ParseException, which no registry serves.
 */
package gd.xml;

public class ParseException extends Exception
	{
	public ParseException(String s)
		{
		super(s);
		}
	}
