// Stand-in for the ksoap2 SOAP client library, which no registry reached here serves: only the
// members that this app calls. Writes the request envelope and reads the response body.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	/** The response: the first element in the body. */
	public Object bodyIn;

	private SoapObject bodyOut;

	/** Only {@link SoapEnvelope#VER11} is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	public String toXml() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		bodyOut.write(out, dotNet);
		return out.append("</v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
			bodyIn = read(firstElement(body));
		} catch (Exception e) {
			throw new IOException("unreadable SOAP response", e);
		}
	}

	/** An element with children is a SoapObject, one with text that text, an empty one a SoapObject with no properties. */
	private static Object read(Element element) {
		if (firstElement(element) == null && !element.getTextContent().isEmpty()) {
			// Text comes back as a String here; ksoap2 gives a SoapPrimitive whose toString is the
			// same text.
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), "anyType");
		for (Element child = firstElement(element); child != null; child = nextElement(child)) {
			object.addProperty(child.getLocalName(), read(child));
		}
		return object;
	}

	private static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		return node == null || node instanceof Element ? (Element) node : nextElement(node);
	}

	private static Element nextElement(Node node) {
		do {
			node = node.getNextSibling();
		} while (node != null && !(node instanceof Element));
		return (Element) node;
	}
}
