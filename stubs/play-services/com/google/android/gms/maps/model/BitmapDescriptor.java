/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.maps.model;

/** A marker's icon: a drawable resource, or the default marker of a hue */
public final class BitmapDescriptor {
	final int resourceId;
	final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}
}
