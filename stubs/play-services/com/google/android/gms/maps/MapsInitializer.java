/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
	/**
	 * Empty; never throws here.
	 */
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
