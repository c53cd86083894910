/*
 * Parses small documents through TinyParser into a Handler subclass that logs each setValue call.
 * It also calls _startElement and _endElement directly to check that a mismatched end tag throws.
 */
package pb.xml.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.Test;

import pb.xml.parser.tiny.TinyParser;

public class HandlerTest {

	// Records each setValue as "path=value;"
	static class Recorder extends Handler {
		String values = "";

		Recorder(String tag) { super(tag); }

		public void processStartTag(String path, String name, Hashtable attributes) {}
		public void processEndTag(String path, String name, String text) {}
		public void setValue(String path, String val) { values += path + "=" + val + ";"; }
	}

	static Recorder parse(String tag, String xml) throws Exception {
		Recorder r = new Recorder(tag);
		new TinyParser(new ByteArrayInputStream(xml.getBytes()), r);
		return r;
	}

	@Test
	public void attributesAndTextAreKeyedByPath() throws Exception {
		// With root tag doc, attribute paths are relative to it and marked with @. With an empty
		// tag, text is keyed by its absolute path, trimmed, with &amp; decoded.
		assertEquals("@a=1;item/@b=2;",
			parse("doc", "<doc a=\"1\"><item b=\"2\"/></doc>").values);
		assertEquals("/IRDoc/Manuf=x & y;",
			parse("", "<IRDoc><Manuf> x &amp; y </Manuf></IRDoc>").values);
	}

	@Test(expected = RuntimeException.class)
	public void mismatchedEndTagThrows() {
		Recorder r = new Recorder("doc");
		r._startElement("doc", new Hashtable());
		r._startElement("item", new Hashtable());
		r._endElement("doc");
	}
}
