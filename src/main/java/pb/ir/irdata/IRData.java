/*
 * Loads, holds and saves a catalogue of IR remote data. Each manufacturer has one signal timing
 * description, an optional module name, and named devices that hold named function codes. load
 * runs the XML parser with an inner handler that builds Manuf, IRDevice and IRFunction objects as
 * tags open and close, using currentManuf, currentDevice and currentFunction to remember the
 * enclosing element. save writes the same tag layout back. The lookup methods go through the
 * manufacturer name and return null when that name is absent.
 */
package pb.ir.irdata;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import pb.util.OrdList;
import pb.xml.XMLEncode;
import pb.xml.parser.Handler;
import pb.xml.parser.tiny.TinyParser;

public class IRData
	{
	/**
	 * Manufacturers keyed by name; save writes them in the order values() yields.
	 */
	OrdList manufList;
	/**
	 * These three fields are set while the parser is inside the matching element and only have
	 * meaning during load.
	 */
	Manuf currentManuf;
	IRDevice currentDevice;
	IRFunction currentFunction;
	
	
	public IRData() {
		manufList = new OrdList();
	}
	
	/**
	 * Receives callbacks with the slash-separated path of the current element and dispatches on
	 * exact path strings; any start tag not listed falls through to the diagnostic print.
	 */
	class IRHandler extends Handler {
		IRHandler() {
			super("");
			}

		public void processStartTag(String path, String name, Hashtable attrs) {
			// A Manuf element creates a manufacturer and registers it under its name at once; its
			// signal, module and devices are then filled in place by later tags.
			if (path.equals("IRDoc/Manuf")) {
				String mName = (String) attrs.get("name");
				currentManuf = new Manuf();
				currentManuf.name = mName;
				manufList.put(mName, currentManuf);
				}
			else if (path.equals("IRDoc/Manuf/Signal"))  {
				// Each Signal attribute that is present is parsed into currentManuf.signal, and
				// absent ones keep their current value, which for a new Manuf is 0 or null.
				// Integer.parseInt throws NumberFormatException on non-numeric text, which ends
				// the load. This branch depends on an enclosing Manuf having set currentManuf.
				int val;
				String value, param;
				
				param="freq";
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.freq = val;
					}
				param="type";
				if ((value = (String) attrs.get(param)) != null) {
					currentManuf.signal.type = value;
					}
				param="length";
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.codeLen = val;
					}
				param="headP";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.headP = val;
					}
				param="headS";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.headS = val;
					}
				param="oneP";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.oneP = val;
					}
				param="oneS";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.oneS = val;
					}
				param="zeroP";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.zeroP = val;
					}
				param="zeroS";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.zeroS = val;
					}
				param="endP";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.endP = val;
					}
				param="stopP";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.stopP = val;
					}
				param="stopS";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.stopS = val;
					}
				param="endStopP";	
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.endStopP = val;
					}
				param="gap";
				if ((value = (String) attrs.get(param)) != null) {
					val = Integer.parseInt(value);
					currentManuf.signal.gap = val;
					}
				}
			else if (path.equals("IRDoc/Manuf/Device")) {
				String dName = (String) attrs.get("name");
				// The device is added to the current manufacturer immediately, keyed by its name
				// attribute.
				currentDevice = new IRDevice(dName);
				currentManuf.addDevice(currentDevice);
				}
			else if (path.equals("IRDoc/Manuf/Device/Function")) {
				// The code attribute is hex without a prefix, so 1f becomes 31, and a missing
				// attribute makes Long.parseLong throw NumberFormatException. The function is held
				// until its end tag because its name arrives later, through setValue.
				String fCode = (String) attrs.get("code");
				currentFunction = new IRFunction();
				currentFunction.code = Long.parseLong(fCode, 16);	// convert from Hex
				}
			else if (path.equals("IRDoc/Manuf/Module")) {
				String mName = (String) attrs.get("name");
				// A later Module element in the same Manuf overwrites the earlier name.
				currentManuf.module = mName;
				}
			else if (path.equals("IRDoc"))
				;
			else
				System.out.println ("S:" + path);
			}

		public void processEndTag(String path, String name, String value) {
			// Closing a Manuf calls build and clears currentManuf, so any later Signal, Device or
			// Module tag must sit inside a new Manuf.
			if (path.equals("IRDoc/Manuf")) {
				if (currentManuf != null) {
					currentManuf.build();
					currentManuf = null;
					}
				}
			else if (path.equals("IRDoc/Manuf/Device")) {
				currentDevice = null;
				}
			else if (path.equals("IRDoc/Manuf/Device/Function")) {
				// The function is added only at its end tag, after setValue has supplied its text
				// as the name, because IRDevice keys functions by name.
				currentDevice.addFunction(currentFunction);
				currentFunction = null;
				}
			}

		/**
		 * Element text arrives here by path; only the text of a function element is kept, as that
		 * function's name.
		 */
		public void setValue(String name, String value) {
			if (name.equals("/IRDoc/Manuf/Device/Function"))
				currentFunction.name = value;
			}

		}
	
	public void clear() {
		// Replaces the list with a new empty one; Manuf objects already handed out keep their
		// data.
		manufList = new OrdList();
		}
		
	public void load(InputStream is) throws Exception {
		// Because clearing comes first, a parse that fails partway leaves only the manufacturers
		// read before the error.
		clear();

		IRHandler h = new IRHandler();
		// Constructing TinyParser with the stream and the handler is the whole parse step here;
		// any exception is printed with its stack trace and rethrown to the caller.
		try { new TinyParser(is, h); }
		catch (Exception ex) { 
			System.out.println("Error:" + ex); 
			ex.printStackTrace();
			throw(ex);
			}
		}
		
	public void save(OutputStream os) throws Exception {
		// The writer is flushed at the end but not closed, so closing the stream stays with the
		// caller.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os));
		pw.println("<?xml version=\"1.0\"?>");
		pw.println();
		pw.println("<IRDoc>");

		Enumeration mit = getManufList();
		while (mit.hasMoreElements()) {
			Manuf m = (Manuf) mit.nextElement();
			// Names are escaped with XMLEncode, and numeric fields are written as decimal text
			// that load reads back with Integer.parseInt.
			pw.println("  <Manuf name=\"" + XMLEncode.xmlEncode(m.getName()) + "\">");
			if (m.module != null)
				pw.println("    <Module name=\"" + XMLEncode.xmlEncode(m.module) + "\"/>");
				
			// freq, type, length, gap and the header, one and zero timings are always written.
			// Stop, end and endStop attributes are written only when positive, so a zero value is
			// omitted and reloads as the default 0.
			pw.println("    <Signal freq=\"" + m.signal.freq + 
				"\" type=\"" + m.signal.type + 
				"\" length=\"" + m.signal.codeLen + 
				"\" gap=\"" + m.signal.gap + "\""); 
			pw.println("      headP=\"" + m.signal.headP + "\" headS=\"" + m.signal.headS + "\"");
			pw.println("      oneP=\"" + m.signal.oneP + "\" oneS=\"" + m.signal.oneS + "\"");
			pw.print("      zeroP=\"" + m.signal.zeroP + "\" zeroS=\"" + m.signal.zeroS + "\"");
			if (m.signal.stopP > 0) { 
				pw.println();
				pw.print("      stopP=\"" + m.signal.stopP + "\" stopS=\"" + m.signal.stopS + "\"");
				}
			if (m.signal.endP > 0) { 
				pw.println();
				pw.print("      endP=\"" + m.signal.endP + "\"");
				}
			if (m.signal.endStopP > 0) { 
				pw.println();
				pw.print("      endStopP=\"" + m.signal.endStopP + "\"");
				}
			pw.println("/>");
			
			Enumeration dit = m.getDeviceList();
			while (dit.hasMoreElements()) {
				IRDevice dev = (IRDevice) dit.nextElement();
				pw.println("    <Device name=\"" + XMLEncode.xmlEncode(dev.getName()) + "\">");
				Enumeration fit = dev.getFuncList();
				while(fit.hasMoreElements())
					{
					IRFunction func = (IRFunction) fit.nextElement();
					// Codes are written with Long.toHexString to match the radix-16 parse in the
					// handler, so 31 is written as 1f.
					pw.println("      <Function code=\"" + Long.toHexString(func.code) + "\">" +
						XMLEncode.xmlEncode(func.name) + "</Function>");
					}
				pw.println("    </Device>");
				}
		
			pw.println("  </Manuf>");
			}
		pw.println("</IRDoc>");
		pw.flush();
		}
		
	public Manuf getManuf (String manufName)
		{
		return (Manuf) manufList.get (manufName);
		}
	
	public Enumeration getManufList () { return (manufList.values()); }

	public String getModule (String manufName) {
		Manuf m = (Manuf) manufList.get (manufName);
		if (m == null)
			return (null);
		return (m.module);
		}
		
	public SignalParams getSignal (String manufName) {
		Manuf m = (Manuf) manufList.get (manufName);
		if (m == null)
			return (null);
		return (m.signal);
		}
		
	/**
	 * getFunc and getFuncList also return null for an unknown device, through Manuf.
	 */
	public IRFunction getFunc (String manufName, String deviceName, String funcName)
		{
		Manuf m = (Manuf) manufList.get (manufName);
		if (m == null)
			return (null);
		return (m.getFunc (deviceName, funcName));
		}
		
	public Enumeration getFuncList (String manufName, String deviceName)
		{
		Manuf m = (Manuf) manufList.get (manufName);
		if (m == null)
			return (null);
		return (m.getFuncList (deviceName));
		}
		
	public Enumeration getDeviceList (String manufName)
		{
		Manuf m = (Manuf) manufList.get (manufName);
		if (m == null)
			return (null);
		return (m.getDeviceList ());
		}
		
	}
