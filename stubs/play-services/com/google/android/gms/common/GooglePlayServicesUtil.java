/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	/** Play services are present on this stand-in device */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
