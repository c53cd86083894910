/*
 * Stand-in for the gd.xml parser library's XMLParser, which no registry serves: it hands the
 * document to the JDK's SAX parser and reports to the XMLResponder. The end of every element is
 * reported, an empty <x/> included.
 */
package gd.xml;

import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser
	{
	static class ResponderHandler extends DefaultHandler
		{
		XMLResponder responder;

		ResponderHandler(XMLResponder responder)
			{
			this.responder = responder;
			}

		public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
			{
			Hashtable attrs = new Hashtable();
			for (int i = 0; i < attributes.getLength(); i++)
				attrs.put(attributes.getQName(i), attributes.getValue(i));
			try
				{
				responder.recordElementStart(qName, attrs);
				}
			catch (ParseException e)
				{
				throw new SAXException(e);
				}
			}

		public void endElement(String uri, String localName, String qName) throws SAXException
			{
			try
				{
				responder.recordElementEnd(qName);
				}
			catch (ParseException e)
				{
				throw new SAXException(e);
				}
			}

		public void characters(char[] ch, int start, int length)
			{
			responder.recordCharData(new String(ch, start, length));
			}
		}

	public void parseXML(XMLResponder responder) throws ParseException
		{
		try
			{
			responder.recordDocStart();
			SAXParserFactory.newInstance().newSAXParser().parse(responder.getDocumentStream(),
				new ResponderHandler(responder));
			responder.recordDocEnd();
			}
		catch (ParserConfigurationException e)
			{
			throw new ParseException(e.toString());
			}
		catch (SAXException e)
			{
			throw new ParseException(e.getMessage());
			}
		catch (IOException e)
			{
			throw new ParseException(e.toString());
			}
		}
	}
