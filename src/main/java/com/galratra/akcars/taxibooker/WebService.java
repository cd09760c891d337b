/*
 * Sends one request to the booking service and hands back the response body, or null on any
 * failure.
 */
package com.galratra.akcars.taxibooker;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Makes one SOAP 1.1 call to the booking service and returns the response object from the body.
 * A failed call returns null.
 */
public class WebService {

	public SoapObject soap(SoapObject request, String endpoint, String soapAction) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// With dotNet the request element declares its namespace as the default, so its children
		// are qualified by it too.
		envelope.dotNet = true;
		envelope.setOutputObject(request);
		HttpTransportSE transport = new HttpTransportSE(endpoint);
		try
		{
			transport.call(soapAction, envelope);
			// A body that is not a SoapObject throws ClassCastException here, which the catch also
			// turns into null.
			return (SoapObject) envelope.bodyIn;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Callers get null for a network failure, an unreadable answer or a wrong type alike,
			// so they must check for null before reading.
			return null;
		}
	}
}
