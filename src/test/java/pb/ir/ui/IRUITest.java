/*
 * Exercises IRUI and IRMainUI on a frame that tearDown disposes. It covers the File and Comms
 * menus, New clearing the data, the NEC timing fields, code and trace after browsing, hairline
 * dragging, and decoding of port bytes. The learn tests generate an NEC signal and write it as
 * receiver bytes to a temp file named by javax.comm.COM1. They then click Comms > Learn and wait
 * for the bitstream to fill.
 */
package pb.ir.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Test;

import pb.ir.analysis.SignalAnalysisSpace2;
import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.IRData;

public class IRUITest {
	JFrame frame = new JFrame();

	@After
	public void tearDown() {
		System.clearProperty("javax.comm.COM1");
		frame.dispose();
	}

	IRMainUI loadedMainUI() throws Exception {
		IRMainUI ui = new IRMainUI(frame);
		ui.load(new FileInputStream("irdata.xml"));
		return ui;
	}

	// The bytes the PIC sends for a signal: bit 7 the level, a long level over several bytes
	static byte[] capture(IRBitstream bits) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < bits.getBitstreamSize(); i++) {
			boolean pulse = i % 2 == 0;
			// Inverts the port handler's scaling tested below: each count is 9.2 time units, with
			// 15 added to pulses and 15 taken from spaces. For example, a 560 pulse gives 61 + 15
			// = 76 counts.
			int count = (int) Math.round(bits.getBitDuration(i) / 9.2) + (pulse ? 15 : -15);
			// Bit 7 carries the level and leaves 7 bits for the count, so larger counts are split
			// over bytes of the same level: 300 becomes 127, 127, 46. A count of zero or less
			// writes nothing.
			while (count > 0) {
				int n = Math.min(count, 127);
				out.write((pulse ? 0x80 : 0) | n);
				count -= n;
			}
		}
		// The capture ends with a pulse-level byte holding a zero count.
		out.write(0x80);
		return out.toByteArray();
	}

	IRUI learn(String manuf, long code) throws Exception {
		IRData data = new IRData();
		data.load(new FileInputStream("irdata.xml"));
		SignalAnalysisSpace2 nec = new SignalAnalysisSpace2();
		nec.generateSignal(code, data.getSignal("NEC"));
		File f = File.createTempFile("capture", ".bin");
		f.deleteOnExit();
		FileOutputStream os = new FileOutputStream(f);
		os.write(capture(nec.getIRBitstream()));
		os.close();
		System.setProperty("javax.comm.COM1", f.getPath());

		IRUI ui = new IRUI(frame);
		ui.mainUI.load(new FileInputStream("irdata.xml"));
		ui.mainUI.cbManuf.setSelectedItem(manuf);
		// Menu 1, item 0 is Comms > Learn, as the menu test checks.
		frame.getJMenuBar().getMenu(1).getItem(0).doClick();
		// Learn completes asynchronously, so this waits up to about five seconds for the bitstream
		// to gain durations.
		for (int i = 0; i < 100 && ui.mainUI.bitstream.getBitstreamSize() == 0; i++)
			Thread.sleep(50);
		return ui;
	}

	@Test
	public void startBuildsFileAndCommsMenus() {
		new IRUI(frame);
		String[][] expected = { { "File", "New", "Open...", "Save", "Save As...", "Exit" },
			{ "Comms", "Learn", "Send", "Settings..." } };
		for (int m = 0; m < expected.length; m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			assertEquals(expected[m][0], menu.getText());
			assertEquals(expected[m].length - 1, menu.getItemCount());
			for (int i = 1; i < expected[m].length; i++)
				assertEquals(expected[m][i], menu.getItem(i - 1).getText());
		}
	}

	@Test
	public void newClearsTheManufacturerListAndTheFile() throws Exception {
		IRUI irui = new IRUI(frame);
		IRMainUI ui = irui.mainUI;
		ui.load(new FileInputStream("irdata.xml"));
		irui.currentFile = new File("irdata.xml");
		assertEquals(4, ui.cbManuf.getItemCount());
		frame.getJMenuBar().getMenu(0).getItem(0).doClick();
		assertEquals(1, ui.cbManuf.getItemCount());
		assertEquals("", ui.cbManuf.getItemAt(0));
		assertNull(irui.currentFile);
	}

	@Test
	public void browseShowsTimingsCodeAndTrace() throws Exception {
		IRMainUI ui = loadedMainUI();
		ui.cbManuf.setSelectedItem("NEC");
		assertEquals("9000", ui.tfHeadP.getText());
		assertEquals("2250", ui.tfStopS.getText());
		assertEquals("108000", ui.tfGap.getText());
		ui.cbDev.setSelectedItem("Amp");
		ui.cbFunc.setSelectedItem("Power");
		assertEquals("20df10ef", ui.tfCode.getText());
		assertEquals(2, ui.bitstream.getSignalSetSize());
		assertEquals(IRBitstream.SIG_HDR, ui.bitstream.getBitType(0));
		assertEquals(IRBitstream.SIG_ZERO, ui.bitstream.getBitType(1));
		assertEquals(IRBitstream.SIG_ONE, ui.bitstream.getBitType(3));
	}

	@Test
	public void measureDragsAHairlineInsideThePlot() throws Exception {
		IRMainUI.MyCanvas canvas = (IRMainUI.MyCanvas) loadedMainUI().tracePanel;
		canvas.setSize(600, 300);
		canvas.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
		// The press at x = 40 is followed by drags to 200, 5 and 590 on a 600-wide canvas. The
		// hairline should follow inside the plot but stop at traceLMargin on the left and at 600 -
		// traceRMargin on the right.
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 100, 1, false));
		int[] to = { 200, 5, 590 };
		int[] expected = { 200, IRMainUI.traceLMargin, 600 - IRMainUI.traceRMargin };
		for (int i = 0; i < to.length; i++) {
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, to[i], 100, 0, false));
			assertEquals(expected[i], canvas.hairline1X);
		}
		assertEquals(IRMainUI.traceLMargin + 10, canvas.hairline2X);
	}

	@Test
	public void learnSelectsTheKnownFunction() throws Exception {
		IRUI ui = learn("NEC", 0x20df906fL);
		assertEquals("Amp", ui.mainUI.getDevice());
		assertEquals("Mute", ui.mainUI.getFunction());
		assertEquals("20df906f", ui.mainUI.tfCode.getText());
		assertEquals(IRBitstream.SIG_HDR, ui.mainUI.bitstream.getBitType(0));
	}

	@Test
	public void learnDrawsAMismatchedHeaderRaw() throws Exception {
		IRUI ui = learn("Sony", 0x20df906fL);
		// The NEC signal read with Sony timings should stay unclassified: raw durations, no bit
		// types, and one signal set ending at the gap.
		assertEquals(71, ui.mainUI.bitstream.getBitstreamSize());
		assertEquals(0, ui.mainUI.bitstream.getBitTypeSize());
		assertEquals(1, ui.mainUI.bitstream.getSignalSetSize());   // ended at the gap
		assertEquals(67, ui.mainUI.bitstream.getSignalSetTo(0));
		assertEquals("", ui.mainUI.getDevice());
		assertNull(ui.mainUI.getFunction());
		assertEquals("", ui.mainUI.tfCode.getText());
	}

	@Test
	public void portHandlerScalesCountsAndJoinsBytesOfOneLevel() {
		IRUI ui = new IRUI(frame);
		ui.pHandler.initHandler();
		// The bytes are a 40-count pulse, a 40-count space (bit 7 clear), and two pulse bytes, 100
		// and 27, that join into one 127-count pulse. The trailing space byte of 5 is not yet
		// counted, so the stream holds three durations.
		int[] bytes = { 0x80 | 40, 40, 0x80 | 100, 0x80 | 27, 5 };
		for (int i = 0; i < bytes.length; i++)
			ui.pHandler.lineReceive("" + (char) bytes[i]);
		IRBitstream bits = ui.pHandler.bits;
		assertEquals(3, bits.getBitstreamSize());
		assertEquals(230, bits.getBitDuration(0));   // (40 - 15) * 9.2
		assertEquals(506, bits.getBitDuration(1));   // (40 + 15) * 9.2
		assertEquals(1030, bits.getBitDuration(2));  // (127 - 15) * 9.2
	}
}
