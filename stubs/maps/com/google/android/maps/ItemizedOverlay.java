// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
// map with no tiles that draws its overlays. Only the members that this app calls.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Draws each item's marker with its bottom centre on the item's point. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items anew from createItem; call it after each change. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is ignored and bounds are set here; the add-on draws a shadow pass and
		// keeps the caller's marker bounds.
		int width = defaultMarker.getIntrinsicWidth();
		int height = defaultMarker.getIntrinsicHeight();
		for (Item item : items) {
			Point point = mapView.getProjection().toPixels(item.getPoint(), null);
			defaultMarker.setBounds(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
			defaultMarker.draw(canvas);
		}
	}
}
