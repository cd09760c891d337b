// Stand-in for the booking service, which can't be had here: a small SOAP 1.1 server over a plain
// data file, read anew on each request, that also answers the directions URL that RouteMap
// fetches. Needs only the JDK. Start it with
//   java stubs/service/bookingservice/BookingService.java <data file> [port, 8089]
// Data lines, fields split by |, # starts a comment:
//   address|text|postcode|lat|lon
//   booking|jobID|jobStatus|pickupAddress|pickupLat|pickupLon|destLat|destLon|driverLat|driverLon|displayMinutesAway|displayMilesAway
//   via|jobID|viaAddress|lat|lon
// A booking with no via line is answered with no viaList element.
package bookingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BookingService {

	/** A line a request ("operation arguments"), as printed, for the tests to read. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws IOException {
		start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
	}

	public static HttpServer start(Path data, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				if (exchange.getRequestURI().getPath().equals("/maps/api/directions/json")) {
					respond(exchange, "application/json", directions(exchange.getRequestURI().getQuery()));
				} else {
					respond(exchange, "text/xml; charset=utf-8", soap(exchange, Files.readAllLines(data)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("booking service on port " + port + ", data " + data);
		return server;
	}

	private static void respond(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void record(String call) {
		System.out.println(call);
		calls.add(call);
	}

	/** A route from origin to destination: along the origin's latitude, then along the destination's longitude. */
	private static String directions(String query) {
		Map<String, String> parameters = new HashMap<>();
		for (String parameter : query.split("&")) {
			parameters.put(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
		}
		// Origin and destination must be lat,lng pairs; the Google Directions API also takes
		// addresses or place IDs.
		String[] from = parameters.get("origin").split(",");
		String[] to = parameters.get("destination").split(",");
		record("directions " + parameters.get("origin") + " " + parameters.get("destination"));
		// The status is always OK, with one route of two straight steps that give only start and
		// end locations; the Google Directions API also gives distances, durations and polylines,
		// and other statuses when it finds no route.
		return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":["
				+ step(from[0], from[1], from[0], to[1]) + "," + step(from[0], to[1], to[0], to[1]) + "]}]}]}";
	}

	private static String step(String fromLat, String fromLon, String toLat, String toLon) {
		return "{\"start_location\":{\"lat\":" + fromLat + ",\"lng\":" + fromLon + "},"
				+ "\"end_location\":{\"lat\":" + toLat + ",\"lng\":" + toLon + "}}";
	}

	private static String soap(HttpExchange exchange, List<String> data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		// The operation is taken from the first element inside Body; the SOAPAction header that
		// SOAP 1.1 requests carry is never read.
		Element operation = firstElement(body);
		Map<String, String> arguments = new HashMap<>();
		for (Element argument = firstElement(operation); argument != null; argument = nextElement(argument)) {
			arguments.put(argument.getLocalName(), escape(argument.getTextContent()));
		}
		String name = operation.getLocalName();
		String result;
		if (name.equals("getAddressListforText")) {
			record(name + " " + arguments.get("searchAddressLine"));
			result = addresses(data, address -> address[1].toLowerCase().contains(arguments.get("searchAddressLine").toLowerCase()));
		} else if (name.equals("getAddressListforPostCode")) {
			record(name + " " + arguments.get("postCode"));
			result = addresses(data, address -> address[2].equalsIgnoreCase(arguments.get("postCode")));
			// no match is a single row whose address is -2
			result = result.isEmpty() ? address("-2", "", "") : result;
		} else if (name.equals("showExistingBookingByJobID")) {
			record(name + " " + arguments.get("jobID"));
			result = "";
			for (String[] booking : rows(data, "booking")) {
				if (booking[1].equals(arguments.get("jobID"))) {
					StringBuilder vias = new StringBuilder();
					for (String[] via : rows(data, "via")) {
						if (via[1].equals(booking[1])) {
							vias.append(element("viaResult", element("viaAddress", via[2]) + latLon("viaLatLon", via[3], via[4])));
						}
					}
					result = element("bookingResult", element("pickupAddress", booking[3])
							+ latLon("pickupLatLon", booking[4], booking[5]) + latLon("destLatLon", booking[6], booking[7])
							+ latLon("driverLatLon", booking[8], booking[9]) + element("displayMinutesAway", booking[10])
							+ element("displayMilesAway", booking[11])
							+ (vias.length() == 0 ? "" : element("viaList", vias.toString()))
							+ element("jobStatus", booking[2]));
				}
			}
		} else if (name.equals("driverMapLocationShown")) {
			record(name + " " + arguments.get("jobID") + " " + arguments.get("minsAway"));
			result = "true";
		} else {
			// An unknown operation reaches the catch in start and gets a bare 500 with no body,
			// where SOAP 1.1 sends a soap:Fault element in its 500 answer.
			throw new IllegalArgumentException("no operation " + name);
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + name + "Response xmlns=\"" + operation.getNamespaceURI() + "\">"
				+ element(name + "Result", result) + "</" + name + "Response></soap:Body></soap:Envelope>";
	}

	private static List<String[]> rows(List<String> data, String kind) {
		List<String[]> rows = new ArrayList<>();
		for (String line : data) {
			if (line.startsWith(kind + "|")) {
				rows.add(escape(line).split("\\|", -1));
			}
		}
		return rows;
	}

	/** The rows of the addresses that match. */
	private static String addresses(List<String> data, Predicate<String[]> matches) {
		StringBuilder rows = new StringBuilder();
		for (String[] address : rows(data, "address")) {
			if (matches.test(address)) {
				rows.append(address(address[1], address[3], address[4]));
			}
		}
		return rows.toString();
	}

	/** Data and arguments are compared, and written into the answer, as XML text. */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String address(String address, String lat, String lon) {
		return element("AddressResult", element("strAddress", address) + element("strLat", lat) + element("strLon", lon));
	}

	private static String latLon(String name, String lat, String lon) {
		return element(name, element("lat", lat) + element("lon", lon));
	}

	private static String element(String name, String content) {
		return "<" + name + ">" + content + "</" + name + ">";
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
