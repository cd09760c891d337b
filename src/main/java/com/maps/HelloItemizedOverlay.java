/*
 * Keeps the marker items in a list and has the overlay read them again after every change, all
 * drawn with the marker passed in.
 */
package com.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/** Map markers that all show the same drawable. */
public class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate reads every item again through size and createItem; without it the new item
		// would not be shown.
		populate();
	}

	public void clear() {
		mOverlays.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
