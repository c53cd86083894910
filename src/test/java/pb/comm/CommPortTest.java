/*
 * Checks CommPort against port COM1, which the javax.comm.COM1 system property points at a file:
 * opening with the property unset must fail, and an open port must stop reporting idle once a
 * string is sent.
 */
package pb.comm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class CommPortTest {

	@After
	public void tearDown() {
		System.clearProperty("javax.comm.COM1");
	}

	@Test(expected = SerialConnectionException.class)
	public void openWithoutAPortThrows() throws Exception {
		new CommPort().openConnection();
	}

	@Test
	public void portIsBusyRightAfterASend() throws Exception {
		File f = File.createTempFile("capture", ".bin");
		f.deleteOnExit();
		System.setProperty("javax.comm.COM1", f.getPath());
		CommPort port = new CommPort();
		port.openConnection();
		assertTrue(port.isIdle());
		port.sendString("R");
		assertFalse(port.isIdle());
	}
}
