/*
 * Stand-in for ksoap2-android (not served by any registry): the envelope whose body is a
 * SoapObject tree, written as elements in the order they were added, and whose reply body is read
 * back into nested SoapObjects. Leaves are written without xsi:type attributes whatever
 * implicitTypes, dotNet and adornments say: the stand-in server reads no types.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean implicitTypes;
	public boolean dotNet;
	private boolean addAdornments = true;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		if (bodyOut instanceof SoapObject) {
			((SoapObject) bodyOut).write(writer);
		}
	}

	@Override
	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return SoapObject.fromElement((Element) super.readBody(parser));
	}
}
