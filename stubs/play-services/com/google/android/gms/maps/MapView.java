/* Stand-in for Google Play services (not served by any registry here): only what Map_Locations_Fragment calls. Nothing is drawn. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds its map; the info window a marker shows is its only child */
public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final GoogleMap getMap() {
		return map;
	}

	/**
	 * No-ops here; the real MapView acts on these.
	 */
	public final void onCreate(Bundle savedInstanceState) {
	}

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onDestroy() {
	}

	public final void onLowMemory() {
	}
}
