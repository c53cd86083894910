/*
 * Holds one IR stream as a growable list of durations, alongside two annotations that an analyzer
 * fills in. One is a typed list of recognized elements (header, one, zero, footer, gap) with their
 * durations. The other is a list of index ranges that split the stream into signal sets. Each list
 * grows in steps of chunkSize by copying into a larger array and keeps its own count, separate
 * from the array capacity.
 */
package pb.ir.irdata;

public class IRBitstream
    {
    // A bitstream is an array of durations in microseconds.  Elements at
    // even indices are HIGH (pulse) times, elements at odd indices are
    // LOW (space) times.  A long LOW element separates repeated sequences.
    protected int[] bitstreamTiming;
	protected int bitstreamSize;
	/**
	 * Running sum of every duration added, which is the total time the stream covers.
	 */
	protected int bitstreamSpan;
	
	/**
	 * bitType and bitTypeDuration are parallel arrays that share the count bitTypeSize.
	 */
	protected int[] bitType;					// the type
	protected int[] bitTypeDuration;			// the duration
	protected int bitTypeSize;
	/**
	 * signalSetFrom and signalSetTo are parallel arrays of timing-array indices, used from 0 to
	 * signalSetSize-1.
	 */
	protected int[] signalSetFrom;
	protected int[] signalSetTo;
	protected int signalSetSize;
	
	/**
	 * Growth step for every array; it is static and therefore shared by all instances.
	 */
	static int chunkSize = 100;
	
    /**
     * Element type codes passed to addBitType.
     */
    public static final int SIG_NONE		= 0;
    public static final int SIG_HDR     	= 1;
    public static final int SIG_ONE       	= 2;
    public static final int SIG_ZERO    	= 3;
    public static final int SIG_FTR 		= 4;
	public static final int SIG_GAP			= 5;

	public IRBitstream() {
		bitstreamTiming = new int[chunkSize];
		bitstreamSize = 0;
		bitstreamSpan = 0;
		
		bitType = new int[chunkSize];
		bitTypeDuration = new int[chunkSize];
		bitTypeSize = 0;
		
		signalSetFrom = new int[chunkSize];
		signalSetTo = new int[chunkSize];
		signalSetSize = 0;
	}
	
	public void addBitstream(int duration) {
		// The array grows by chunkSize when full, so the 101st duration reallocates it to 200
		// slots.
		if (bitstreamSize+1 > bitstreamTiming.length) {
			int[] temp = bitstreamTiming;
			bitstreamTiming = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, bitstreamTiming, 0, temp.length);
		}
		bitstreamTiming[bitstreamSize++] = duration;
		bitstreamSpan += duration;
	}
	
	public int getBitstreamSpan() {
		return bitstreamSpan;
	}
	
	public int getBitstreamSize() {
		return bitstreamSize;
	}
	
    /**
     * Callers bound indices by the matching size getter, because the backing arrays are usually
     * longer than the used part.
     */
    public int getBitDuration(int inx) { return bitstreamTiming[inx]; }
    public int getBitTypeSize() { return bitTypeSize; }
    public int getBitType(int inx) { return bitType[inx]; }
    public int getBitTypeDuration(int inx) { return bitTypeDuration[inx]; }

    public int getSignalSetSize() { return signalSetSize; }
    public int getSignalSetFrom(int inx) { return signalSetFrom[inx]; }
    public int getSignalSetTo(int inx) { return signalSetTo[inx]; }
 
	public void setSignalSet(int start, int end) {
		// Both arrays are grown together so they stay parallel.
		if (signalSetSize+1 > signalSetFrom.length) {
			int[] temp = signalSetFrom;
			signalSetFrom = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, signalSetFrom, 0, temp.length);
			temp = signalSetTo;
			signalSetTo = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, signalSetTo, 0, temp.length);
		}
		signalSetFrom[signalSetSize] = start;
		signalSetTo[signalSetSize] = end;
		 
		signalSetSize++;
    }

	 
	/**
	 * Appends a set ending at inx whose start follows from the previous set. The first set starts
	 * at 0; a later one starts one past the last end, moved up to an odd index, so after a set
	 * ending at 7 the next starts at 9.
	 */
	public void setSignalSetEnd(int inx) {
		if (signalSetSize+1 > signalSetFrom.length) {
			int[] temp = signalSetFrom;
			signalSetFrom = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, signalSetFrom, 0, temp.length);
			temp = signalSetTo;
			signalSetTo = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, signalSetTo, 0, temp.length);
		}
		if (signalSetSize == 0) {
			signalSetFrom[signalSetSize] = 0;
		} else {
			signalSetFrom[signalSetSize] = signalSetTo[signalSetSize-1]+1;
			// Odd indices hold spaces, so a set started here begins on a space element.
			if (signalSetFrom[signalSetSize]%2==0) signalSetFrom[signalSetSize]++;
		}
		signalSetTo[signalSetSize] = inx;
		 
		signalSetSize++;
    }

		
	/**
	 * Appends one recognized element; the duration passed in may be the sum of a pulse and its
	 * space.
	 */
	public void addBitType(int type, int duration) {
		if (bitTypeSize+1 > bitType.length) {
			int[] temp = bitType;
			bitType = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, bitType, 0, temp.length);
			temp = bitTypeDuration;
			bitTypeDuration = new int[temp.length+chunkSize];
			System.arraycopy(temp, 0, bitTypeDuration, 0, temp.length);
		}
		bitType[bitTypeSize] = type;
		bitTypeDuration[bitTypeSize++] = duration;
	}

    }
