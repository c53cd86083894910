package pb.ir.analysis;

import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.SignalParams;

/*
** SignalAnalysisBasic
**
**
** Only marks the end of a signal set at every long duration.
*/
public class SignalAnalysisBasic extends SignalAnalysis {

	public void generateSignal(long code, SignalParams sp) {
		// Produces an empty stream, ignores code and sp, and leaves generated false.
		bits = new IRBitstream();
	}
	
	public boolean analyzeSignal(SignalParams sp, IRBitstream sig) {
		// Store the signal under analysis - you'll use it a lot
		bits = sig;

		for (int i=0; i<bits.getBitstreamSize(); i++) {
			// Every duration above 10000 marks the end of a signal set. Nothing is validated, so
			// this analysis always succeeds.
			if (bits.getBitDuration(i) > 10000) bits.setSignalSetEnd(i);
		}
		
		// Everything is ok, but we don't know what we did!
		return true;
	}    

}
