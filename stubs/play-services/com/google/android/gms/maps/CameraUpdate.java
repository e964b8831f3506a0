/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLngBounds bounds, int padding) {
		this.bounds = bounds;
		this.padding = padding;
	}
}
