// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
// map with no tiles that draws its overlays. Only the members that this app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** The controller's span fills the view, its centre at the view's centre; north is up. */
	public Projection getProjection() {
		return (in, out) -> {
			Point point = out == null ? new Point() : out;
			long lon = in.getLongitudeE6() - controller.center.getLongitudeE6();
			long lat = in.getLatitudeE6() - controller.center.getLatitudeE6();
			// A straight linear scale over the span, where the add-on's MapView projects with
			// Mercator.
			point.x = getWidth() / 2 + (int) (lon * getWidth() / controller.longitudeSpanE6);
			point.y = getHeight() / 2 - (int) (lat * getHeight() / controller.latitudeSpanE6);
			return point;
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			// Only the shadow-false pass runs; the add-on first calls every overlay with shadow
			// true, then again with false.
			overlay.draw(canvas, this, false);
		}
	}
}
