/*
 * Stand-in for ksoap2-android (not served by any registry): a SOAP Fault reply, carrying its
 * faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public SoapFault(String faultString) {
		super(faultString);
	}
}
