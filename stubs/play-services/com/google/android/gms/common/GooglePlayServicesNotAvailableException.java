/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}
}
