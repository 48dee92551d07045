/*
 * Stand-in for ksoap2-android (not served by any registry): a SOAP 1.1 envelope that writes its
 * header elements and body with an XmlSerializer and reads a reply's body with an XmlPullParser.
 * Only the members the app calls.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Header elements written before the body. */
	public Element[] headerOut;
	/** What the body holds: the request when writing, the reply's first body element when read. */
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element header : headerOut) {
				header.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** Reads a reply envelope; a Fault in its body is thrown as a SoapFault. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (parser.getName().equals("Header")) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("Fault")) {
				Element fault = new Element();
				fault.parse(parser);
				Element faultString = fault.getElement(null, "faultstring");
				throw new SoapFault(faultString == null ? "SOAP fault" : faultString.getText(0));
			}
			bodyIn = readBody(parser);
		}
	}

	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		Element body = new Element();
		body.parse(parser);
		return body;
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
