/*
 * Checks IRData against the irdata.xml fixture. Loading must give the manufacturers in file order,
 * each one's analysis module class name, its signal timings and its function codes. Saving
 * unchanged data must reproduce the file text exactly, and names holding XML special characters
 * must survive a save and reload.
 */
package pb.ir.irdata;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;

import org.junit.Test;

public class IRDataTest {

	static IRData load() throws Exception {
		IRData data = new IRData();
		data.load(new FileInputStream("irdata.xml"));
		return data;
	}

	@Test
	public void openReadsManufacturersModulesTimingsAndCodes() throws Exception {
		IRData data = load();
		String names = "";
		for (Enumeration e = data.getManufList(); e.hasMoreElements();)
			names += ((Manuf) e.nextElement()).getName() + " ";
		assertEquals("Sony JVC NEC ", names);
		assertEquals("pb.ir.analysis.SignalAnalysisSpace2", data.getModule("NEC"));
		SignalParams sp = data.getSignal("NEC");
		assertEquals(32, sp.codeLen);
		assertEquals(4500, sp.headS);
		assertEquals(9000, sp.stopP);
		assertEquals(560, sp.endP);
		assertEquals(0xa90L, data.getFunc("Sony", "TV", "Power").code);
	}

	@Test
	public void saveWritesWhatLoadReadsBack() throws Exception {
		IRData data = load();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		data.save(out);
		// Reads the whole fixture into an array sized by File.length and compares it as
		// platform-charset text with what save wrote.
		byte[] file = new byte[(int) new File("irdata.xml").length()];
		new java.io.DataInputStream(new FileInputStream("irdata.xml")).readFully(file);
		assertEquals(new String(file), out.toString());

		// These names carry &, <, >, quotes and an apostrophe, so they pass only if save escapes
		// them and load restores them. The renamed manufacturer must still hold its old devices,
		// as the Amp lookup shows.
		IRDevice dev = new IRDevice("A&B <\"1\">");
		IRFunction f = new IRFunction();
		f.name = "it's";
		f.code = 0x20df00ffL;
		dev.addFunction(f);
		Manuf nec = data.getManuf("NEC");
		nec.addDevice(dev);
		nec.name = "N&E <C>";
		nec.signal.endStopP = 300;
		out = new ByteArrayOutputStream();
		data.save(out);
		data.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(0x20df00ffL, data.getFunc("N&E <C>", "A&B <\"1\">", "it's").code);
		assertEquals(0x20df906fL, data.getFunc("N&E <C>", "Amp", "Mute").code);
		assertEquals(300, data.getSignal("N&E <C>").endStopP);
	}
}
