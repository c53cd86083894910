/*
 * Connects a gd.xml XMLParser to the pb.xml.parser Parser base by acting as its XMLResponder. The
 * whole parse runs inside the constructor, so every handler callback has happened by the time
 * construction returns. Element starts, element ends and character data go to the base class's
 * _startElement, _endElement and _text. Comments, declarations, processing instructions and
 * document start and end are ignored, and external and DTD entities resolve to null.
 */
package pb.xml.parser.tiny;

import gd.xml.ParseException;
import gd.xml.XMLParser;
import gd.xml.XMLResponder;

import java.io.InputStream;
import java.util.Hashtable;

import pb.xml.parser.Handler;
import pb.xml.parser.Parser;

/**
 * Runs the gd.xml parser over a stream and passes its element and text events to the handler.
 */
public class TinyParser extends Parser implements XMLResponder {
	private InputStream stream;

	public TinyParser(InputStream stream, Handler h) throws ParseException {
		super(stream, h);
		// The field is set before parseXML runs because parseXML receives only this, so it can
		// reach the document only through getDocumentStream. Parse errors leave the constructor as
		// ParseException.
		this.stream = stream;
		new XMLParser().parseXML(this);
	}

	public InputStream getDocumentStream() { return stream; }

	public void recordElementStart(String elementName, Hashtable attrs) {
		_startElement(elementName, attrs);
	}

	public void recordElementEnd(String elementName) {
		_endElement(elementName);
	}

	public void recordCharData(String chDat) {
		_text(chDat);
	}

	public void recordComment(String comment) {}
	public void recordElementDeclaration(String ny, String model) {}
	public void recordAttlistDeclaration(String element, String attName, boolean required,
		String datatype, String defaultValue, String attInfo) {}
	public void recordEntityDeclaration(String name, String value, String base, String systemId,
		String notationName) {}
	public InputStream resolveExternalEntity(String name, String base, String systemId) { return null; }
	public InputStream resolveDTDEntity(String name, String base, String systemId) { return null; }
	public void recordDoctypeDeclaration(String rootTag, String base, String systemId) {}
	public void recordNotationDeclaration(String name, String base, String systemID) {}
	public void recordPI(String target, String instruction) {}
	public void recordDocStart() {}
	public void recordDocEnd() {}
}
