/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
