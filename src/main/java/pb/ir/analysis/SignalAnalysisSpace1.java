package pb.ir.analysis;

import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.SignalParams;

/*
** SignalAnalysisSpace1
**
**
** Analyse Space-1 type signals
**
** Header signal PHCL where p=header pulse, h=header space, c=Count Bit Pulse
** l=Count Bit Space, and g=Intercode gap
**
*/
public class SignalAnalysisSpace1 extends SignalAnalysis {

	// Analyse a Space-1 Signal
	public boolean analyzeSignal(SignalParams sp, IRBitstream sig) {
		// Cleared first so that any failed return leaves the result invalid.
		valid = false;
		
		// Store the signal under analysis - you'll use it a lot
		bits = sig;
		
		// Pointing to the signals in the bitstream
		int sigInx = 0;

		// Check the signal is the right length
		int expectedLen = sp.codeLen * 2 + 2 + (sp.stopP>0?2:0) + (sp.endP>0?1:0);
		if (bits.getBitstreamSize() < expectedLen) {
			error = "Expected " + expectedLen + " bits, got " + bits.getBitstreamSize();
			return false;
		}
		
		//   Check the header signal first        
		if (closeEnough(sp.headP, bits.getBitDuration(sigInx)) && 
			closeEnough(sp.headS, bits.getBitDuration(sigInx+1))) {
			bits.addBitType(IRBitstream.SIG_HDR,	// header
				bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));
			sigInx += 2;
            signalCode = 0;
		} else {
			// Make a note of the error
			error = "Header pulse not detected - expected "+
			sp.headP + "/" + sp.headS + ", got " +
			bits.getBitDuration(sigInx) + "/" + bits.getBitDuration(sigInx+1);
			return false;
		}
		
		// Check that the pulses are as expected. Not testing we got them all as yet.
		for (int i=0; i<sp.codeLen; i++) {
			if (closeEnough(sp.oneP, bits.getBitDuration(sigInx)) &&
				closeEnough(sp.oneS, bits.getBitDuration(sigInx+1))) {
				bits.addBitType(IRBitstream.SIG_ONE,	// one bit
					bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));
				sigInx += 2;
                signalCode *= 2;
                signalCode++;
				continue;
			}

			if (closeEnough(sp.zeroP, bits.getBitDuration(sigInx))&&
				closeEnough(sp.zeroS, bits.getBitDuration(sigInx+1))){
				bits.addBitType(IRBitstream.SIG_ZERO,	// zero bit
					bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));
				sigInx += 2;
                signalCode *= 2;
				continue;
			}

			// Make a note of the error
			error = "Signal of " +
			bits.getBitDuration(sigInx) + "/" + bits.getBitDuration(sigInx+1) +
			" does not match One Signal("+
			sp.oneP + "/" + sp.oneS +
			") or Zero Signal("+
			sp.zeroP + "/" + sp.zeroS +
			")";
			return false;				
		}
		
		// The stop pair is required only when stopP > 0, and a mismatch fails the whole analysis.
		if (sp.stopP > 0) {
			if (closeEnough(sp.stopP, bits.getBitDuration(sigInx))&&
				closeEnough(sp.stopS, bits.getBitDuration(sigInx+1))){
				bits.addBitType(IRBitstream.SIG_FTR,	// stop
					bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));
				sigInx += 2;
			}
			else {
				// Make a note of the error
				error = "Signal of " +
				bits.getBitDuration(sigInx) + "/" + bits.getBitDuration(sigInx+1) +
				" does not match Stop Signal("+
				sp.stopP + "/" + sp.stopS +
				")";
				return false;				
			}
		}
		
		// The end pulse is optional. If it doesn't match, nothing is recorded and sigInx stays
		// put.
		if (sp.endP > 0) {
			// There's an extra End Signal after the stop signal
			if (closeEnough(sp.endP, bits.getBitDuration(sigInx))) {
				bits.addBitType(IRBitstream.SIG_FTR,	// stop
					bits.getBitDuration(sigInx));
				sigInx += 1;
			}
		}

		// The duration right after the code is taken as dead space and closes the first set.
		bits.setSignalSetEnd(sigInx);
		bits.addBitType(IRBitstream.SIG_GAP,bits.getBitDuration(sigInx));	// dead space
		
		// Now, go back through the signal and find the signal and intercode gap
		int start = sigInx++;
		
		// Work through the rest of the signal building logical signals from it
		// Note that we missed the first one with sigInx++ above!
		while (sigInx < bits.getBitstreamSize()) {
			// Any duration longer than half the gap starts a new set. With gap 40000, that means
			// above 20000.
			if (bits.getBitDuration(sigInx)>sp.gap/2) {
				bits.setSignalSet(start, sigInx);
				start = sigInx;
			}
			sigInx++;
		}
		// Make sure we clean up the last signal set
		if (start < sigInx-1) bits.setSignalSet(start, sigInx);
		
		error = "So far, so good";
		valid = true;
		return true;
	}    

	/**
	 * Stop and end signals are added only when they are non-zero, and the gap is always added. For
	 * codeLen 8 with both, the stream has 2+16+2+1+1 = 22 durations.
	 */
	public void generateSignal(long sig, SignalParams sp) {
		bits = new IRBitstream();
		
		// Add the Header Signal
		bits.addBitstream(sp.headP);
		bits.addBitstream(sp.headS);
		
		for (int i=0; i<sp.codeLen; i++) {
			if ((sig & (1L << (sp.codeLen - i -1)))==0) {
				bits.addBitstream(sp.zeroP);
				bits.addBitstream(sp.zeroS);
			} else {
				bits.addBitstream(sp.oneP);
				bits.addBitstream(sp.oneS);
			}
		}		
		
		// Add the End(s) signals?
		if (sp.stopP != 0) {
			bits.addBitstream(sp.stopP);
			bits.addBitstream(sp.stopS);
		}
		if (sp.endP != 0) {
			bits.addBitstream(sp.endP);
		}
		
		bits.addBitstream(sp.gap);
		
		generated = true;
	}
}
