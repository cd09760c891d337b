// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
// map with no tiles that draws its overlays. Only the members that this app calls.
package com.google.android.maps;

/** Holds what the map shows: its centre and the span from edge to edge, in microdegrees. */
public class MapController {

	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int latitudeSpanE6 = 1000000;
	int longitudeSpanE6 = 1000000;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Keeps the exact span, where the add-on moves to the nearest zoom level.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpanE6 = Math.max(1, latSpanE6);
		longitudeSpanE6 = Math.max(1, lonSpanE6);
		mapView.invalidate();
	}

	/**
	 * Moves at once, where the add-on animates the move.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}
}
