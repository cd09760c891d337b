/*
 * Joins each point of the route to the next one with a four-pixel stroke in the colour given.
 */
package com.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/** Draws a route on the map as a line through its points. */
public class RouteOverlay extends Overlay {

	private final Route route;
	private final Paint paint = new Paint();

	public RouteOverlay(Route route, int color) {
		this.route = route;
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The first point only sets the start, so a route with fewer than two points draws
		// nothing.
		Point from = null;
		for (GeoPoint point : route.points) {
			// Projected again on every draw, so the line follows the map's current centre and
			// span.
			Point to = mapView.getProjection().toPixels(point, null);
			if (from != null) {
				canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			}
			from = to;
		}
	}
}
