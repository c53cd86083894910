/*
 * Stand-in for javax.comm's SerialPortEventListener.
 */
package javax.comm;

public interface SerialPortEventListener
	{
	public void serialEvent(SerialPortEvent e);
	}
