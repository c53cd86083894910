/*
 * Tracks the current element path as start, text and end events arrive, and reports them to
 * subclasses with paths relative to the root tag given to the constructor. A subclass can call
 * setHandler to pass a subtree to a delegate. Events then go to the delegate until the element
 * that was open at that call closes, and after that this handler resumes.
 */
package pb.xml.parser;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Handler {
    protected Handler handler;
    protected String path = "";
    protected String handlerPath;
	protected String currentString = "";
	protected String currentTag = "";
	
	public Handler(String tag) {
		this.currentTag = tag;
	}
	
	public void setHandler(Handler h) {
        handler = h;
		handlerPath = path;
	}

	public void _startElement(String name, Hashtable attributes) {
		currentString = "";
		// The path grows before processStartTag runs, so a setHandler call made there records the
		// path of the element that is starting.
		path += "/" + name;
		if (handler == null) {
			// The substring strips the root tag, so "/order/item" with tag "order" is passed as
			// "/item".
			if (path.startsWith("/" + currentTag)) {
				processStartTag(path.substring(currentTag.length() + 1), name, attributes);
			} else {
				throw new RuntimeException("Expected path "+ path
					  + " to start with /" + name);
			}
			// Process attributes, if any
			String valPath = removePrefix(path);
			if (attributes != null) {
			    for (Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
				    String key = (String)e.nextElement();
					String val = (String)attributes.get(key);
					// Attributes become "@id" on the root element and "item/@id" on a child
					// "/order/item".
					if (valPath.length() == 0) {
						setValue("@" + key, val);
					} else {
						setValue(valPath + "/@" + key, val);
					}
				}
			}
		}
        // This is checked again rather than joined by else, so a delegate installed by
        // processStartTag also receives the start event of its own root element.
        if (handler != null) {
			handler._startElement(name, attributes);
        }
	}
	
	public void _text(String txt) {
		// currentString is cleared at every start and end, so only text after an element's last
		// child reaches its value.
		currentString = currentString + txt;
        if (handler != null) {
			handler._text(txt);
        }
	}

	public void _endElement(String name) {
		String oldPath = path;
		if (path.endsWith("/" + name)) {
			if (currentString.trim().length() > 0) {
				setValue(removePrefix(path), currentString.trim());
			}

			// Drops the last segment, so "/order/item" closing "item" leaves "/order".
			path = path.substring(0, path.length() - name.length() - 1);
			if (handler != null) {
				handler._endElement(name);
				// The delegate has already received this end event, and it is released once the
				// element where setHandler was called closes.
				if (handlerPath.equals(path + "/" + name)) {
					handler = null;
				}
				if (handler == null) {
					if (oldPath.startsWith("/" + currentTag)) {
						processEndTag(oldPath.substring(currentTag.length() + 1), name, currentString);
					} else {
						throw new RuntimeException("Expected path "+ oldPath
							  + " to start with /" + name);
					}
				}
			} else {
				if (oldPath.startsWith("/" + currentTag)) {
					processEndTag(oldPath.substring(currentTag.length() + 1), name, currentString);
				} else {
					throw new RuntimeException("Expected path "+ oldPath
						  + " to start with /" + name);
				}
			}
			currentString = "";
		} else {
			throw new RuntimeException("Expected path "+ path
				  + " to end with /" + name);
		}
	}
	
	/**
	 * "/order/item" gives "item" and "/order" gives "", and any other path is returned unchanged.
	 */
	protected String removePrefix(String s) {
		if (s.startsWith("/" + currentTag + "/")) {
			return s.substring(currentTag.length() + 2);
		} else if (s.equals("/" + currentTag)) {
			return "";
		} else {
			return s;
		}
	}

	public abstract void processStartTag(String path, String name, Hashtable attributes);
	public abstract void processEndTag(String path, String name, String text);
	public abstract void setValue(String path, String val);
}
