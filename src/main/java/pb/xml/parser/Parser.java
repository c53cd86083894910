/*
 * Relays start, text and end events unchanged to the Handler given at construction, which tracks
 * paths and dispatches them. Ends must match starts in nesting order, or the handler throws.
 */
package pb.xml.parser;

import java.io.InputStream;
import java.util.Hashtable;

public abstract class Parser {
    protected Handler h;

	public Parser(String path, Handler h) {
		this.h = h;
	}
	
	public Parser(InputStream stream, Handler h) {
		this.h = h;
	}
	
    public void _startElement(String name, Hashtable attributes)  {
        h._startElement(name, attributes);
    }
    public void _text(String txt)  {
        h._text(txt);
    }
    public void _endElement(String name)  {
        h._endElement(name);
    }
}
