package pb.ir.irdata;

/**
 * All fields start at 0 or null. A stopP or endP of 0 means that part is absent.
 */
public class SignalParams
	{
	public int freq;					// carrier frequency
	public int codeLen;					// # bits in the sequence (major "signal")
	/**
	 * Analysis treats any single duration longer than gap/2 as a break between sequences.
	 */
	public int gap;						// total length of one sequence including the trailing gap (microseconds)

	public int headP;					// length of 1st HI preface (microseconds)
	public int headS;					// length of 1st LO preface (microseconds)

	public int oneP;					// length of one HI bit (microseconds)
	public int oneS;					// length of one LO bit (microseconds)
	public int zeroP;					// length of zero HI bit (microseconds)
	public int zeroS;					// length of zero LO bit (microseconds)

	public int endP;					// HI signal length to end (microseconds)
	public int stopP;					// HI signal to indicate a "stop"
	public int stopS;					// LO signal after "stop" signal (us)
	public int endStopP;

	public String type;
	}
