package gd.xml;

import java.io.InputStream;
import java.util.Hashtable;

/** Interface to be implemented by a client of xml.XMLParser */
public interface XMLResponder
{
/**
 * Supplies the stream the document text is read from. It reports failure by throwing
 * ParseException, unlike the callbacks that only record data.
 */
public InputStream getDocumentStream() throws ParseException;

/** A newly started or continued Element */
public void recordElementStart(String elementName, Hashtable attrs) throws ParseException;

/** An Element has been closed (<name/> only calls recordElementStart */
public void recordElementEnd(String elementName) throws ParseException;

/** Plain CharData */
public void recordCharData(String chDat);

/** A comment, useful if a Comment node is to be kept */
public void recordComment(String comment);

/** <!ELEMENT>
	append: "|"
	#PCDATA: ""
	Element: type
	REP:     "*"
	OPT:     "?"
	PLUS:    "+"
	SEQ      ","
	AND:     "," (the order of the elements won't be interpreted)
*/
public void recordElementDeclaration(String ny, String model) throws ParseException;

/** <!ATTLIST ...> */
public void recordAttlistDeclaration(String element, String attName, 
			boolean required, String datatype, String defaultValue, 
			String attInfo) throws ParseException;
			

/** Generic Entity-declarations */
public void recordEntityDeclaration(String name, String value, String
	base, String systemId, String notationName)
	throws ParseException;

/** Externally referenced Entity */
public InputStream resolveExternalEntity(String name, String base, String systemId)
	throws ParseException;

/** Externally referenced Entity used witin DTD 
    @return InputStream (if exists) or null */
public InputStream resolveDTDEntity(String name, String base, String systemId)
	throws ParseException;

/** Document type decl */
public void recordDoctypeDeclaration(String rootTag, String base, String systemId) throws ParseException;

/** Notation decl */
public void recordNotationDeclaration(String name, String base, String systemID) throws ParseException;

/** Parsed processing instructions */
public void recordPI(String target, String instruction) throws ParseException;

/**
 * The start and end notifications carry no data and cannot throw ParseException. recordCharData
 * and recordComment cannot throw it either.
 */
public void recordDocStart();
public void recordDocEnd();

}
