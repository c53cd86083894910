/*
 * Stand-in for javax.comm's SerialPortEvent: only the event type that CommPort reads.
 */
package javax.comm;

public class SerialPortEvent
	{
	public static final int DATA_AVAILABLE = 1;

	private int type;

	public SerialPortEvent(int type)
		{
		this.type = type;
		}

	public int getEventType() { return type; }
	}
