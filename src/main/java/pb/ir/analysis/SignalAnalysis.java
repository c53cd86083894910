/*
 * Base for IR signal analysers: subclasses decode an IRBitstream into signalCode or build one from
 * a code, setting bits, valid, generated and error, which the getters here expose. closeEnough
 * supplies the timing tolerance they share.
 */
package pb.ir.analysis;

import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.Manuf;
import pb.ir.irdata.SignalParams;

/*
** SignalAnalysis
**
**
** This is the base class for all the signal analysis classes.
**
*/
public abstract class SignalAnalysis {
	protected double percentageError = 15.0;
	protected double fixedError = 150.0;
	protected Manuf manuf = null;
	protected IRBitstream bits;
	protected boolean generated = false;
	protected boolean valid = false;
    protected long signalCode = 0L;
    protected String error = "";

	public abstract void generateSignal(long code, SignalParams sp);
	
	public abstract boolean analyzeSignal(SignalParams sp, IRBitstream sig);    

	public void setManuf(Manuf m) {
		manuf = m;
	}

	public IRBitstream getIRBitstream() {
		return bits;
	}

	public String getError() {
		return error;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isGenerated() {
		return generated;
	}

    public long getCode() {
        return signalCode;
    }

	// Within the percentage tolerance or the fixed tolerance
	public boolean closeEnough(int sigTime, int actTime) {
        // Either tolerance is enough. For example, sigTime 500 and actTime 620 give a diff of 120,
        // which is 24% (over 15%) but under the fixed 150, so the result is true. If sigTime is 0,
        // the ratio never passes, leaving only the fixed test.
        double diff = Math.abs(1.0*sigTime - actTime);
        if ((diff/sigTime) < (percentageError/100)) return true;
        if (diff < fixedError) return true;
        return false;
    }

}
