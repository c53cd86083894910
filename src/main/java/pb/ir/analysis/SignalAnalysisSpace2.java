/*
 * Decodes and encodes an IR code in which each bit is a pulse/space pair, checked against the
 * timings held in a SignalParams. analyzeSignal walks the IRBitstream from its first element. It
 * reads a header pair, then codeLen bit pairs folded into signalCode most significant bit first,
 * then a pulse and a long space that close the first sequence, then optional stop and end pulses.
 * It splits the rest of the stream into signal sets at long elements. As it goes it records each
 * recognized element with addBitType and leaves in error a message about the last check.
 * generateSignal does the reverse: it builds a fresh bitstream from a code and pads it with spaces
 * derived from params.gap minus the durations already written.
 */
package pb.ir.analysis;

import pb.ir.irdata.IRBitstream;
import pb.ir.irdata.SignalParams;

public class SignalAnalysisSpace2 extends SignalAnalysis
    {
    /**
      *  Takes the parameter file for the signal and the bitstream and
      *  returns true if the bitstream is of the given format.
      */
    public boolean analyzeSignal (SignalParams params, IRBitstream sig)
        {
        // valid is cleared first, so every early return reports failure through it as well as
        // through the return value.
        valid = false;
        bits = sig;
        int sigInx = 0;
        int runningTotal = 0;

        // The minimum is two elements for the header and two per code bit, so codeLen 32 needs 66
        // durations; the footer pulse and gap after the bits are not counted in this check.
        if (bits.getBitstreamSize() < params.codeLen * 2 + 2)
            {
            error = "Expected " + (params.codeLen * 2 + 2) +
                        " bits, got " + bits.getBitstreamSize();
            return false;
            }

        // check for the header pulse
        if (closeEnough (params.headP, bits.getBitDuration (sigInx)) &&
            closeEnough (params.headS, bits.getBitDuration (sigInx + 1)))
            {
            bits.addBitType (IRBitstream.SIG_HDR,
                             bits.getBitDuration (sigInx) +
                             bits.getBitDuration (sigInx + 1));
            sigInx += 2;

            // check for the 2-element zeros & ones
            signalCode = 0;
            // Each bit is one pulse/space pair, tried as a one first and then as a zero, so a pair
            // whose timings fit both is decoded as a one.
            for (int i = 0; i < params.codeLen; i++)
                {
                if (closeEnough (params.oneP, bits.getBitDuration (sigInx)) &&
                    closeEnough (params.oneS, bits.getBitDuration (sigInx + 1)))
                    {
                    bits.addBitType (IRBitstream.SIG_ONE,
                                 bits.getBitDuration (sigInx) +
                                 bits.getBitDuration (sigInx + 1));
                    // runningTotal sums only the code bit pairs, not the header, and feeds the
                    // end-of-sequence test below.
                    runningTotal += (bits.getBitDuration (sigInx) +
                                 bits.getBitDuration (sigInx + 1));
                    sigInx += 2;

                    // Shift left and set the low bit, building signalCode most significant bit
                    // first: bits 1, 0, 1 give 1, then 2, then 5.
                    signalCode *= 2;
                    signalCode += 1;
                    }
                else if (closeEnough (params.zeroP, bits.getBitDuration (sigInx)) &&
                         closeEnough (params.zeroS, bits.getBitDuration (sigInx + 1)))
                    {
                    bits.addBitType (IRBitstream.SIG_ZERO,
                                 bits.getBitDuration (sigInx) +
                                 bits.getBitDuration (sigInx + 1));
                    runningTotal += (bits.getBitDuration (sigInx) +
                                 bits.getBitDuration (sigInx + 1));
                    sigInx += 2;

                    // A zero only shifts, leaving the new low bit clear.
                    signalCode *= 2;
                    }
                else
                    {
                    // number doesn't match
                    error = "Signal of " + bits.getBitDuration (sigInx) +
                                "/" + bits.getBitDuration (sigInx + 1) +
                            " does not match One Signal(" +
                                params.oneP + "/" + params.oneS +
                            ") or Zero Signal(" +
                                params.zeroP + "/" + params.zeroS +
                            ")";
                    // The first pair that matches neither stops decoding; bit types already added
                    // stay recorded in the stream.
                    return false;
                    }
                }

            // we found the value bits.  Now, is this the end signal?
            // we are at the first signal of the end sequence, so it had
            // *better* match
            if (closeEnough (params.oneP, bits.getBitDuration (sigInx)) &&
                (bits.getBitDuration (sigInx + 1) + runningTotal > params.gap / 2))
                {
                // The sequence ends with a pulse matching the one-bit pulse, followed by a space
                // that, added to the code bits' total, exceeds half of params.gap. For example,
                // with gap 45000, bits totalling 20000 and a 15000 space, the sum is 35000, which
                // is more than 22500. The pulse is recorded as footer and the space as gap.
                bits.addBitType (IRBitstream.SIG_FTR, bits.getBitDuration (sigInx));
                bits.addBitType (IRBitstream.SIG_GAP, bits.getBitDuration (sigInx + 1));

                // the first signal set ends at the gap after the code bits
                bits.setSignalSetEnd(sigInx+1);
                sigInx += 2;
                // start points back at the gap element, so a set formed from the stop and end
                // elements begins there.
                int start = sigInx-1;

                // are there "stop" bits in this signal?
                if (params.stopP > 0)
                    {
                    // The stop pair is optional: if it does not match, nothing is recorded and
                    // analysis goes on at the same index.
                    if (closeEnough (params.stopP, bits.getBitDuration (sigInx)) &&
                        closeEnough (params.stopS, bits.getBitDuration (sigInx + 1)))
                        {
                        bits.addBitType (IRBitstream.SIG_FTR,
                                     bits.getBitDuration (sigInx) +
                                     bits.getBitDuration (sigInx + 1));
                        sigInx += 2;
                        }
                    }

                // is there an end pulse
				if (closeEnough (params.endP, bits.getBitDuration (sigInx)))
					{
					// This check runs whatever params.endP holds, and consumes one element when it
					// matches.
					bits.addBitType (IRBitstream.SIG_FTR, bits.getBitDuration (sigInx));
					sigInx ++;
					}
                
				// split the remaining signal sets at long gaps
				if (start < sigInx-1) {
					// A set is made here only if a stop or end element was consumed. With codeLen
					// 2 the gap is at 7 and start is 7; an end pulse at 8 moves sigInx to 9,
					// giving the set (7, 9).
					bits.setSignalSet(start, sigInx);	
				}
				start = sigInx;
				// Scanning begins one past start. Any element longer than half of params.gap,
				// whether pulse or space, closes the current set and starts the next one at that
				// element.
				for (sigInx=sigInx+1; sigInx<bits.getBitstreamSize(); sigInx++) {
					if (bits.getBitDuration(sigInx) > (params.gap/2)) {
						bits.setSignalSet(start, sigInx);
						start = sigInx;
					}
				}
				// After the loop sigInx equals the stream size, and the tail becomes a set only if
				// it spans more than one element past start.
				if (start < sigInx-1) {
					bits.setSignalSet(start, sigInx);	
				}
 
                // error holds a status message even on success, so valid and the return value are
                // what report the outcome.
                error = "So far, so good";

				valid = true;
				return true;
                }
            else
                {
                // Reached when all bits decoded but the footer failed; the second number shown is
                // the space plus runningTotal, which is the sum that was tested.
                error = "Signal of " + bits.getBitDuration (sigInx) +
                            "/" + (bits.getBitDuration (sigInx + 1) + runningTotal) +
                        " does not match End Signal(" +
                            params.oneP + "/" + params.gap + ")";
                }
            }
        else
            {
            // signalCode is cleared only after a header match, so on this path it keeps the value
            // from the previous call.
            error = "Header pulse not detected - expected " +
                params.headP + "/" + params.headS + ", got " +
                bits.getBitDuration (sigInx) + "/" + bits.getBitDuration (sigInx + 1);
            }


       return false;
       }


    /**
      *  Takes a code and generates an IRBitstream from it
      */
    public void generateSignal (long code, SignalParams params)
        {
        // Each call replaces bits with a new stream; runningTotal tracks the durations written so
        // that the padding spaces can be derived from params.gap.
        bits = new IRBitstream();
        int runningTotal = 0;

        bits.addBitstream (params.headP);
        bits.addBitstream (params.headS);
        runningTotal += (params.headP + params.headS);

        // highest bit is output first!
        for (int i = 0; i < params.codeLen; i++)
            {
            // The mask picks bit codeLen-1-i, so the highest of the codeLen bits goes out first:
            // codeLen 4 and code 0xA emit one, zero, one, zero. Using 1L keeps the shift in 64
            // bits when codeLen is above 31.
            if ((code & (1L << ((params.codeLen - i - 1)))) == 0)
                {
                bits.addBitstream (params.zeroP);
                bits.addBitstream (params.zeroS);
                runningTotal += (params.zeroP + params.zeroS);
                }
            else
                {
                bits.addBitstream (params.oneP);
                bits.addBitstream (params.oneS);
                runningTotal += (params.oneP + params.oneS);
                }
            }

		// end pulse and gap closing the code sequence
		if (params.endP != 0) {
			// With a nonzero endP, the first sequence is closed by the end pulse and a space of
			// params.gap minus everything written so far; with gap 45000 and 30000 written, that
			// space is 15000.
			bits.addBitstream (params.endP);
			runningTotal += params.endP;
			bits.addBitstream(params.gap-runningTotal);
		}
		
        if (params.stopP != 0)
            {
            bits.addBitstream (params.stopP);
            bits.addBitstream (params.stopS);
            // This is an assignment, not an addition. When a stop pair is present, the final space
            // becomes params.gap minus the stop pair and any end pulse that follows it.
            runningTotal = (params.stopP + params.stopS);
            }
		
		// generate end signal 
        if (params.endP != 0) {
            bits.addBitstream (params.endP);
            runningTotal += (params.endP);
		}
		
        // Without stop or end settings, the final space is params.gap minus the header and bits.
        // With endP alone, it also subtracts both end pulses but not the earlier padding space.
        bits.addBitstream (params.gap - runningTotal);


        generated = true;
        }
    }
