/*
 * Stand-in for javax.comm's CommPortIdentifier, which Maven Central does not serve. A port exists
 * when the system property javax.comm.<name> names a capture file of the PIC receiver's bytes.
 */
package javax.comm;

import java.io.File;

public class CommPortIdentifier
	{
	private File capture;

	private CommPortIdentifier(File capture)
		{
		this.capture = capture;
		}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException
		{
		String file = System.getProperty("javax.comm." + name);
		if (file == null)
			throw new NoSuchPortException("no port " + name + " (set javax.comm." + name + ")");
		return new CommPortIdentifier(new File(file));
		}

	public SerialPort open(String owner, int timeout) throws PortInUseException
		{
		return new SerialPort(capture);
		}

	public void addPortOwnershipListener(CommPortOwnershipListener l) {}
	}
