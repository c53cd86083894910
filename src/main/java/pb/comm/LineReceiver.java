package pb.comm;

/* Receives the characters read from a serial port */
public interface LineReceiver
	{
	/**
	 * CommPort calls this with one character per call, not a whole line.
	 */
	public void lineReceive(String strBuffer);
	}
