package pb.ir.analysis;

import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.SignalParams;

/*
** SignalAnalysisPulse1
**
**
** Analyse Pulse-1 type signals
**
** Header signal PHCL where p=header pulse, h=header space, c=Count Bit Pulse
** l=Count Bit Space, and g=Intercode gap
**
**
*/
public class SignalAnalysisPulse1 extends SignalAnalysis {

 
	// Generate a Pulse-1 Signal
	public void generateSignal(long sig, SignalParams sp) {
		bits = new IRBitstream();
		
		// Add the Header Signal
		bits.addBitstream(sp.headP);
		bits.addBitstream(sp.headS);
		
		for (int i=0; i<sp.codeLen; i++) {
			// Bits go out MSB first. With codeLen 4 and sig 0b1010, the order is 1,0,1,0. Shift
			// counts wrap modulo 64.
			if ((sig & (1L << (sp.codeLen - i -1)))==0) {
				// The last bit's space is replaced by the gap, so the output is 2 + 2*codeLen
				// durations.
				if (i==sp.codeLen - 1) { 
					// LSB - Add the Zero Signal plus the gap
					bits.addBitstream(sp.zeroP);
					bits.addBitstream(sp.gap);
				}
				else {
					// Not the LSB - Don't add any gap
					bits.addBitstream(sp.zeroP);
					bits.addBitstream(sp.zeroS);
				}
			} else {
				if (i==sp.codeLen - 1) { 
					// LSB - Add the One Signal plus the gap
					bits.addBitstream(sp.oneP);
					bits.addBitstream(sp.gap);
				}
				else {
					// Not the LSB - Don't add any gap
					bits.addBitstream(sp.oneP);
					bits.addBitstream(sp.oneS);
				}
			}
		}		
		
		generated = true;
	}
	
	/**
	 * Classifies durations in the caller's stream in place through addBitType, and builds
	 * signalCode while doing so.
	 */
	public boolean analyzeSignal(SignalParams sp, IRBitstream sig){
		// Store the signal under analysis - you'll use it a lot
		bits = sig;

        // Only used for the timing stats printed at the end
		int maxOneP = 0;    // Get duration of a 1 pulse
		int maxZeroP = 0;   // Get duration of a 0 pulse
		// The minima start at 2000, so longer pulses never lower them. These values only feed the
		// printed statistics.
		int minOneP = 2000;    // Get duration of a 1 pulse
		int minZeroP = 2000;   // Get duration of a 0 pulse
		int maxSpace = 0;   // Longest space
		int minSpace = 2000;   // Shortest space

        // Reset everything (if it's actually ever been set!)
		valid = false;
		int sigInx = 0;
		
		// Check that the signal is the right size
		int expectedLen = sp.codeLen * 2 + 2 + (sp.stopP>0?2:0) + (sp.endP>0?1:0);
		if (bits.getBitstreamSize() < expectedLen) {
			error = "Expected " + expectedLen + " bits, got " + bits.getBitstreamSize();
			return false;
		}
		
		//   Check the header signal first        
		if (closeEnough(sp.headP, bits.getBitDuration(sigInx)) && 
		                closeEnough(sp.headS, bits.getBitDuration(sigInx+1))) {
			bits.addBitType(IRBitstream.SIG_HDR, bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));	// header
			sigInx += 2;
			// signalCode is reset only once the header matches. A header failure leaves the
			// previous code in place.
			signalCode = 0;
		}
		else {
			// Make a note of the error
			error = "Header pulse not detected - expected "+
			sp.headP + "/" + sp.headS + ", got " +
			bits.getBitDuration(sigInx) + "/" + bits.getBitDuration(sigInx+1);
			return false;
		}
		
		// Check that the pulses are as expected. Not testing we got them all as yet.
		for (int i=0; i<sp.codeLen-1; i++) {
			if (closeEnough(sp.oneP, bits.getBitDuration(sigInx)) &&
				closeEnough(sp.oneS, bits.getBitDuration(sigInx+1))) {
				
				if (bits.getBitDuration(sigInx)>maxOneP) maxOneP = bits.getBitDuration(sigInx);	// Get duration of a 1 pulse
				if (bits.getBitDuration(sigInx)<minOneP) minOneP = bits.getBitDuration(sigInx);    // Get duration of a 1 pulse
				
				if (bits.getBitDuration(sigInx+1)>maxSpace) maxSpace = bits.getBitDuration(sigInx+1);   // Longest space
				if (bits.getBitDuration(sigInx+1)<minSpace) minSpace = bits.getBitDuration(sigInx+1);   // Shortest space
				bits.addBitType(IRBitstream.SIG_ONE, bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));	// one bit
				sigInx += 2;
                // Shift left and append the bit, MSB first. For bits 1,0,1 the code goes 1, 2, 5.
                signalCode *= 2;
                signalCode++;
				continue;
			}

			if (closeEnough(sp.zeroP, bits.getBitDuration(sigInx)) && 
				closeEnough(sp.zeroS, bits.getBitDuration(sigInx+1))){
				
				if (bits.getBitDuration(sigInx)>maxZeroP) maxZeroP = bits.getBitDuration(sigInx);   // Get duration of a 0 pulse
				if (bits.getBitDuration(sigInx)<minZeroP) minZeroP = bits.getBitDuration(sigInx);   // Get duration of a 0 pulse

				if (bits.getBitDuration(sigInx+1)>maxSpace) maxSpace = bits.getBitDuration(sigInx+1);   // Longest space
				if (bits.getBitDuration(sigInx+1)<minSpace) minSpace = bits.getBitDuration(sigInx+1);   // Shortest space

				bits.addBitType(IRBitstream.SIG_ZERO, bits.getBitDuration(sigInx)+bits.getBitDuration(sigInx+1));	// zero bit
				sigInx += 2;
                signalCode *= 2;
				continue;
			}

			// Make a note of the error
			error = "Bit " + i + " of " +
			bits.getBitDuration(sigInx) + "/" + bits.getBitDuration(sigInx+1) +
			" does not match One Signal("+
			sp.oneP + "/" + sp.oneS +
			") or Zero Signal("+
			sp.zeroP + "/" + sp.zeroS +
			")";
			return false;				
		}
		
		// The last pulse-space pair
		int i = sp.codeLen-1;
		if (closeEnough(sp.oneP, bits.getBitDuration(sigInx)) &&
			closeEnough(sp.gap, bits.getBitDuration(sigInx+1))) {
			
			if (bits.getBitDuration(sigInx)>maxOneP) maxOneP = bits.getBitDuration(sigInx);	// Get duration of a 1 pulse
			if (bits.getBitDuration(sigInx)<minOneP) minOneP = bits.getBitDuration(sigInx);    // Get duration of a 1 pulse
			
			// The last bit is recorded as its pulse plus the nominal space, and the rest of the
			// gap becomes dead space. For pulse 600, oneS 1700 and gap 20000, that gives 2300 and
			// 18300.
			bits.addBitType(IRBitstream.SIG_ONE, bits.getBitDuration(sigInx)+sp.oneS);	// one bit
			bits.addBitType(IRBitstream.SIG_GAP, bits.getBitDuration(sigInx+1)-sp.oneS);	// dead space
			sigInx += 2;
            signalCode *= 2;
            signalCode++;
		}
		else if (closeEnough(sp.zeroP, bits.getBitDuration(sigInx)) && 
				 closeEnough(sp.gap, bits.getBitDuration(sigInx+1))){
			
			if (bits.getBitDuration(sigInx)>maxZeroP) maxZeroP = bits.getBitDuration(sigInx);   // Get duration of a 0 pulse
			if (bits.getBitDuration(sigInx)<minZeroP) minZeroP = bits.getBitDuration(sigInx);   // Get duration of a 0 pulse
			bits.addBitType(IRBitstream.SIG_ZERO, bits.getBitDuration(sigInx)+sp.zeroS);	// zero bit
			bits.addBitType(IRBitstream.SIG_GAP, bits.getBitDuration(sigInx+1)-sp.zeroS);	// dead space
			sigInx += 2;
            signalCode *= 2;
		}
		else {
			// Make a note of the error
			error = "Bit " + i + " of " +
			bits.getBitDuration(sigInx) + "/" + bits.getBitDuration(sigInx+1) +
			" does not match One Signal("+
			sp.oneP + "/" + sp.gap +
			") or Zero Signal("+
			sp.zeroP + "/" + sp.gap +
			")";				
			return false;
		}
		
		// The set ends at the gap's index.
		bits.setSignalSetEnd(sigInx-1);
		
		// valid becomes true only here. Every early return leaves it false.
		error = "So far, so good";
		valid = true;
		System.out.println("Bit timing stats: One="+minOneP+"/"+maxOneP+
						   ", Zero="+minZeroP+"/"+maxZeroP+
						   ", Space="+minSpace+"/"+maxSpace);
		return true;
	}    
}
