// Stand-in for the ksoap2 SOAP client library, which no registry reached here serves: only the
// members that this app calls. Written for this project, SOAP 1.1 only.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in writes and reads. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
