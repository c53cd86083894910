/*
 * Checks three SignalAnalysis subclasses against manufacturer timings loaded from irdata.xml. A
 * generated bitstream must analyse back to its code, start with a header and hold one ONE or ZERO
 * per code bit. Corrupted copies must fail with a matching error, and a JVC signal given a stop
 * pair must reject a wrong stop duration.
 */
package pb.ir.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;

import org.junit.Test;

import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.IRData;
import pb.ir.irdata.SignalParams;

public class SignalAnalysisTest {
	/**
	 * These are parallel arrays: index m picks a manufacturer, its analyser and the code generated
	 * with its timings.
	 */
	static final String[] MANUF = { "Sony", "JVC", "NEC" };
	static final SignalAnalysis[] ANALYSER = { new SignalAnalysisPulse1(),
		new SignalAnalysisSpace1(), new SignalAnalysisSpace2() };
	static final long[] CODE = { 0xa90L, 0xc50cL, 0x20df906fL };

	static IRData data() throws Exception {
		IRData data = new IRData();
		data.load(new FileInputStream("irdata.xml"));
		return data;
	}

	// The first len durations of bits, with the one at index at set to value
	static IRBitstream copy(IRBitstream bits, int len, int at, int value) {
		IRBitstream c = new IRBitstream();
		// With at = -1 no index matches, so the copy is unchanged; a len below the source size
		// truncates it.
		for (int i = 0; i < len; i++)
			c.addBitstream(i == at ? value : bits.getBitDuration(i));
		return c;
	}

	static void assertFails(SignalAnalysis a, SignalParams sp, IRBitstream bits, String error) {
		assertFalse(a.analyzeSignal(sp, bits));
		assertFalse(a.isValid());
		// The analyser's own error text is the assertion message, so a failure shows what it
		// actually reported.
		assertTrue(a.getError(), a.getError().indexOf(error) >= 0);
	}

	@Test
	public void generatedSignalsAnalyseBackToTheirCode() throws Exception {
		IRData data = data();
		for (int m = 0; m < MANUF.length; m++) {
			SignalParams sp = data.getSignal(MANUF[m]);
			SignalAnalysis a = ANALYSER[m];
			a.generateSignal(CODE[m], sp);
			assertTrue(a.isGenerated());
			IRBitstream bits = a.getIRBitstream();
			assertTrue(MANUF[m] + ": " + a.getError(), a.analyzeSignal(sp, bits));
			assertEquals(CODE[m], a.getCode());
			assertEquals(IRBitstream.SIG_HDR, bits.getBitType(0));
			assertEquals(sp.codeLen, countBits(bits));
		}
	}

	static int countBits(IRBitstream bits) {
		int n = 0;
		for (int i = 0; i < bits.getBitTypeSize(); i++)
			if (bits.getBitType(i) == IRBitstream.SIG_ONE || bits.getBitType(i) == IRBitstream.SIG_ZERO)
				n++;
		return n;
	}

	@Test
	public void badHeaderShortStreamAndUnknownBitFail() throws Exception {
		IRData data = data();
		for (int m = 0; m < MANUF.length; m++) {
			SignalParams sp = data.getSignal(MANUF[m]);
			SignalAnalysis a = ANALYSER[m];
			a.generateSignal(CODE[m], sp);
			IRBitstream bits = a.getIRBitstream();
			int size = bits.getBitstreamSize();
			// Doubling the header pulse, cutting the stream to ten durations and putting three
			// times oneS at index 3 should trip the header check, the length check and the bit
			// check in turn.
			assertFails(a, sp, copy(bits, size, 0, sp.headP * 2), "Header pulse not detected");
			assertFails(a, sp, copy(bits, 10, -1, 0), "Expected ");
			assertFails(a, sp, copy(bits, size, 3, sp.oneS * 3), "does not match One Signal");
		}
	}

	@Test
	public void space1RejectsAWrongStopPair() throws Exception {
		SignalParams sp = data().getSignal("JVC");
		sp.stopP = 2000;
		sp.stopS = 2000;
		SignalAnalysis a = new SignalAnalysisSpace1();
		a.generateSignal(0xc50cL, sp);
		// Two header durations plus two per code bit puts stop at the stop pair, so 500 at stop +
		// 1 clashes with the 2000 set above.
		int stop = 2 + 2 * sp.codeLen;
		IRBitstream bits = a.getIRBitstream();
		assertTrue(a.analyzeSignal(sp, copy(bits, bits.getBitstreamSize(), -1, 0)));
		assertFails(a, sp, copy(bits, bits.getBitstreamSize(), stop + 1, 500), "does not match Stop Signal");
	}

	@Test
	public void closeEnoughTakesPercentageOrFixedTolerance() {
		SignalAnalysis a = new SignalAnalysisBasic();
		// The pairs bracket the limits: a 14 % miss passes and 16 % fails, while 140 off 500 still
		// passes as a fixed margin and 160 off fails.
		assertTrue(a.closeEnough(10000, 11400));   // 14 %
		assertFalse(a.closeEnough(10000, 11600));  // 16 %, 1600 off
		assertTrue(a.closeEnough(500, 640));       // 28 %, but 140 off
		assertFalse(a.closeEnough(500, 660));      // 160 off
	}
}
