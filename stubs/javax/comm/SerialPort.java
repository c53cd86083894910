/*
 * Stand-in for javax.comm's SerialPort and the PIC IR receiver behind it: each "R" written to the
 * port reads the capture file anew and, on a thread of its own as a driver does, hands its bytes
 * to the input stream and tells the listener that data is available.
 */
package javax.comm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPort
	{
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	private File capture;
	private SerialPortEventListener listener;
	private ReplyStream in = new ReplyStream();

	// Holds the latest reply; read() returns -1 once it is drained
	static class ReplyStream extends ByteArrayInputStream
		{
		ReplyStream() { super(new byte[0]); }

		synchronized void fill(byte[] b)
			{
			buf = b;
			pos = 0;
			mark = 0;
			count = b.length;
			}
		}

	// The receiver: "R" asks for the learned signal
	class RequestStream extends OutputStream
		{
		public void write(int b) throws IOException
			{
			if (b == 'R')
				new Reply(readCapture()).start();
			}
		}

	class Reply extends Thread
		{
		byte[] data;

		Reply(byte[] data) { this.data = data; }

		public void run()
			{
			in.fill(data);
			if (listener != null)
				listener.serialEvent(new SerialPortEvent(SerialPortEvent.DATA_AVAILABLE));
			}
		}

	SerialPort(File capture)
		{
		this.capture = capture;
		}

	private byte[] readCapture() throws IOException
		{
		byte[] data = new byte[(int) capture.length()];
		DataInputStream dis = new DataInputStream(new FileInputStream(capture));
		try
			{
			dis.readFully(data);
			}
		finally
			{
			dis.close();
			}
		return data;
		}

	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
		throws UnsupportedCommOperationException {}

	public OutputStream getOutputStream() throws IOException { return new RequestStream(); }

	public InputStream getInputStream() throws IOException { return in; }

	public void addEventListener(SerialPortEventListener l) throws TooManyListenersException
		{
		listener = l;
		}

	public void notifyOnDataAvailable(boolean enable) {}

	public void notifyOnBreakInterrupt(boolean enable) {}

	public void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException {}

	public void close() {}
	}
