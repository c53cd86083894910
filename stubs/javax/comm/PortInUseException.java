/*
 * Stand-in for javax.comm's PortInUseException.
 */
package javax.comm;

public class PortInUseException extends Exception
	{
	}
