/*
 * Fetches a directions JSON document and flattens it into a Route of map points. The fetch runs on
 * the calling thread, so Android callers have to keep parse off the main thread. Points are added
 * as they are read, so an error partway through leaves the points read up to then.
 */
package com.maps;

import com.google.android.maps.GeoPoint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a route from a directions JSON URL: the start of the first route's first step, then the
 * end of each step. A failed fetch or an answer with no route gives a route with no points.
 */
public class GoogleParser implements Parser {

	private final String feedUrl;

	public GoogleParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public Route parse() {
		Route route = new Route();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
			String json;
			try (InputStream in = connection.getInputStream()) {
				// The \A delimiter makes the whole stream a single token; an empty body throws
				// here and ends in the catch.
				json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			}
			// Only the first route is read, and a missing or empty routes array throws and leaves
			// no points.
			JSONArray legs = new JSONObject(json).getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
			for (int i = 0; i < legs.length(); i++) {
				JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
				for (int j = 0; j < steps.length(); j++) {
					// The start is added only once, because each step starts where the one before
					// ended: steps A to B and B to C give A, B, C.
					if (route.points.isEmpty()) {
						route.points.add(point(steps.getJSONObject(j).getJSONObject("start_location")));
					}
					route.points.add(point(steps.getJSONObject(j).getJSONObject("end_location")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return route;
	}

	private static GeoPoint point(JSONObject location) throws JSONException {
		// Degrees are turned into microdegrees, and the cast truncates toward zero, so a latitude
		// of 51.3889 becomes about 51388900.
		return new GeoPoint((int) (location.getDouble("lat") * 1E6), (int) (location.getDouble("lng") * 1E6));
	}
}
