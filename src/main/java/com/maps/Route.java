/*
 * An ordered list of map points that a parser fills in place and RouteOverlay draws.
 */
package com.maps;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** The points of a route, from its start to its end. */
public class Route {

	public final List<GeoPoint> points = new ArrayList<GeoPoint>();
}
