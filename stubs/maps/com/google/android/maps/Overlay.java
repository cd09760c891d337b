// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
// map with no tiles that draws its overlays. Only the members that this app calls.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
