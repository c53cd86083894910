/*
 * Opens serial port COM1 at 19200 baud, 8 data bits, 1 stop bit, no parity, writes strings to it,
 * and passes each received byte to a registered LineReceiver as a one-character string.
 * openConnection must succeed before sendString, because it sets the output stream. sendString
 * marks the port busy and restarts a two-second one-shot Swing timer. When the timer fires, the
 * status returns to idle, so isIdle reports whether a send happened in the last two seconds.
 * Received data never changes the status.
 */
package pb.comm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.Timer;

public class CommPort implements SerialPortEventListener, CommPortOwnershipListener 
	{
	final static int PORT_IDLE = 0;
	final static int PORT_XMITTING = 1;
	final static int PORT_ACK_WAIT = 1;
	/**
	 * Read by isIdle. sendString sets it busy, and the timer or a failed write sets it back to
	 * idle.
	 */
	int status = PORT_IDLE;
	private OutputStream os;
	private InputStream is;

	private CommPortIdentifier portId;
	private SerialPort sPort;
	private boolean open;
	/**
	 * Stays null until registerReceiver is called; while it is null, received bytes are still read
	 * but dropped.
	 */
	LineReceiver lr = null;
	String response = "";
	String buffer = "";
	Timer timeoutTimer;
	
	// Returns the port to idle when no reply arrives in time
	class TimerListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			status = PORT_IDLE;
		}
	}

	public CommPort()
		{
		open = false;
		timeoutTimer = new Timer(2000, new TimerListener());
		// Without this the timer would keep firing every two seconds instead of once per send.
		timeoutTimer.setRepeats(false);
		}
	
	public void openConnection() throws SerialConnectionException
		{
		try
		{
		portId = CommPortIdentifier.getPortIdentifier("COM1");
		}
		catch (NoSuchPortException e)
		{
		throw new SerialConnectionException(e.getMessage());
		}
		try
		{
		// Waits up to 30000 ms for another owner to release the port before PortInUseException is
		// raised.
		sPort = (SerialPort)(portId.open("SerialDemo", 30000));
		}
		catch (PortInUseException e)
		{
		throw new SerialConnectionException(e.getMessage());
		}
		try
		{
		sPort.setSerialPortParams(19200, SerialPort.DATABITS_8,
		                          SerialPort.STOPBITS_1,
		                          SerialPort.PARITY_NONE);
		}
		catch (UnsupportedCommOperationException e)
		{
		// Releases the port opened above before the failure is reported, so the port is not left
		// held.
		sPort.close();
		throw new SerialConnectionException("Unsupported parameter");
		}
		try
		{
			os = sPort.getOutputStream();
			is = sPort.getInputStream();
		}
		catch (IOException e)
		{
			sPort.close();
			throw new SerialConnectionException("Error opening i/o streams");
		}
		try
		{
			sPort.addEventListener(this);
		}
		catch (TooManyListenersException e)
		{
			sPort.close();
			throw new SerialConnectionException("too many listeners added");
		}
		// Only data-available and break events are requested; serialEvent acts only on
		// DATA_AVAILABLE, so break events fall through to default.
		sPort.notifyOnDataAvailable(true);
		sPort.notifyOnBreakInterrupt(true);
		try
		{
			// Limits how long each read in serialEvent waits; if the driver rejects this, the
			// connection still opens without a timeout.
			sPort.enableReceiveTimeout(30);
		}
		catch (UnsupportedCommOperationException e)
		{
		}
		portId.addPortOwnershipListener(this);
		open = true;
		}

	// Passes every received character on to the registered receiver
	public void serialEvent(SerialPortEvent e)
		{
		int newData = 0;
		switch (e.getEventType())
		{
			case SerialPortEvent.DATA_AVAILABLE:
			// Drains the input until read returns -1. For example, the bytes O, K and CR give
			// three separate lineReceive calls.
			while (newData != -1)
			{
				try
				{
					newData = is.read();
					if (newData == -1)
					{
						break;
					}
					if (lr != null)
					{
						// The byte is cast straight to char, so each value from 0 to 255 becomes
						// that same code point.
						lr.lineReceive("" + (char)newData);
					}
				}
				catch (IOException ex)
				{
					System.err.println(ex);
					return;
				}
			} //while
			break;
			default:
			break;
		} //switch
	} //serialEvent

	public void ownershipChange(int type){}

	public void sendString(String s)
		{
		byte[] buf = new byte[s.length()];
		// This getBytes overload keeps only the low eight bits of each char.
		s.getBytes(0, s.length(), buf, 0);
		status = PORT_XMITTING;
		try
		{
			os.write(buf, 0, buf.length);
			// Using restart rather than start means a second send within two seconds extends the
			// busy period.
			timeoutTimer.restart();
		}
		catch (IOException e)
		{
			System.out.println("Error:" + e);
			// The timer is not started on a failed write, so idle must be restored here.
			status = PORT_IDLE;
		}
	} //sendString
	
	public boolean isIdle() {
		return (status == PORT_IDLE);
	}
	
	public void registerReceiver(LineReceiver l) {
		lr = l;
	}
}
