// Stand-in for the ksoap2 SOAP client library, which no registry reached here serves: only the
// members that this app calls. A SOAP element: named properties in order, each a String (an
// element with text) or a SoapObject (an element with children, or an empty one).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** Throws when there is no property of that name. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	/** Null when there is no property of that name. */
	public Object getPropertySafely(String name) {
		int index = names.indexOf(name);
		// ksoap2 returns a NullSoapObject here instead of null.
		return index < 0 ? null : values.get(index);
	}

	public String getPropertyAsString(String name) {
		return getProperty(name).toString();
	}

	/** Writes this object as the request element; .NET style puts its children in its namespace. */
	void write(StringBuilder out, boolean dotNet) {
		String tag = dotNet ? name : "n0:" + name;
		out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(namespace).append("\">");
		for (int i = 0; i < values.size(); i++) {
			// A SoapObject value is written as its toString text, not as nested elements as ksoap2
			// writes it.
			String text = values.get(i) == null ? "" : values.get(i).toString();
			out.append('<').append(names.get(i)).append('>')
					.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(names.get(i)).append('>');
		}
		out.append("</").append(tag).append('>');
	}

	/** name{property=value; ...}; an element read from a response is named anyType. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
