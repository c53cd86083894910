/*
 * Stand-in for javax.comm's UnsupportedCommOperationException.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception
	{
	}
