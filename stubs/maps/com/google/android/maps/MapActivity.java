// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
// map with no tiles that draws its overlays. Only the members that this app calls.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
