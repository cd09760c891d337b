// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
// map with no tiles that draws its overlays. Only the members that this app calls.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	Point toPixels(GeoPoint in, Point out);
}
