/*
 * Stand-in for javax.comm's NoSuchPortException.
 */
package javax.comm;

public class NoSuchPortException extends Exception
	{
	public NoSuchPortException(String s)
		{
		super(s);
		}
	}
