/*
 * Checks the area map screen reached through the More list: the pins read from department 101's
 * map data, the filter buttons that narrow them by kind, each pin's info window with its call
 * button, and the buttons that change the map type. Each test starts the app afresh, opens the map
 * with openFromMore and reads its MapView. One helper collects marker titles so that a filter's
 * result is compared as one ordered list. The other clicks a view and waits for the app's pending
 * work.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MapTest extends RunningApp {

	/**
	 * Titles come back in the map's marker order, so the list asserts check both which pins remain
	 * and their order.
	 */
	private static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}

	private static void click(View screen, int id) {
		screen.findViewById(id).performClick();
		// Waiting after the click lets the filter or map-type change finish before the caller
		// reads the map.
		AppDriver.idleUntilSettled();
	}

	@Test
	public void thePinsTheirFiltersInfoWindowsAndMapTypes() {
		TabsFragmentActivity tabs = startTabs();
		View screen = openFromMore(tabs, "Area Map").getView();
		MapView mapView = (MapView) screen.findViewById(R.id.map);
		GoogleMap map = mapView.getMap();

		assertEquals(5, map.getMarkers().size());
		assertEquals("Clare County Sheriff's Office", map.getMarkers().get(0).getTitle());
		// The snippet joins the place text and a phone number with a colon; the part after the
		// colon is what the call button dials later, as the tel: check below shows.
		assertEquals("255 W Main St, Harrison:9895550101", map.getMarkers().get(0).getSnippet());
		assertEquals(44.0195, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(43.8190, map.getCameraBounds().southwest.latitude, 1e-9);
		// With pins of several kinds in the data, all four filter buttons show.
		for (int id : new int[] { R.id.rbAll, R.id.rbStations, R.id.rbCrime, R.id.rbOther }) {
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		}

		click(screen, R.id.rbCrime);
		assertEquals(List.of("Break-in reported"), titles(map));
		map.getMarkers().get(0).showInfoWindow();
		assertEquals("Maple Ave, Clare", text(mapView, R.id.popSnippet));
		// This pin's window hides the call button, unlike the station pin's window below.
		assertEquals(View.GONE, mapView.findViewById(R.id.btnCall).getVisibility());

		click(screen, R.id.rbStations);
		assertEquals(List.of("Clare County Sheriff's Office", "Harrison Fire Department", "MidMichigan Medical Center"),
				titles(map));
		map.getMarkers().get(0).showInfoWindow();
		assertEquals("Clare County Sheriff's Office", text(mapView, R.id.popTitle));
		assertEquals(View.VISIBLE, mapView.findViewById(R.id.btnCall).getVisibility());
		// The info window is the MapView's first child, and clicking it starts the dial intent
		// that the next lines read.
		mapView.getChildAt(0).performClick();
		Intent dial = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9895550101", dial.getDataString());

		click(screen, R.id.rb_satellite);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(screen, R.id.rb_terrain);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
	}

	@Test
	public void unreadablePinsLeaveTheMapEmpty() throws Exception {
		// Map data that cannot be parsed leaves the map with no pins instead of failing the
		// screen.
		data("map", "Service Unavailable");
		View screen = openFromMore(startTabs(), "Area Map").getView();

		assertEquals(0, ((MapView) screen.findViewById(R.id.map)).getMap().getMarkers().size());
	}

	@Test
	public void onlyStationPinsShowNoFilters() throws Exception {
		// When the data holds only these two pins, both show while every filter button stays
		// hidden.
		data("map", "{\"1\":{\"title\":\"Office\",\"lng\":\"-84.80\",\"lat\":\"44.01\",\"type\":\"0\",\"snippet\":\"Main St:0\"},"
				+ "\"2\":{\"title\":\"Fire\",\"lng\":\"-84.79\",\"lat\":\"44.02\",\"type\":\"3\",\"snippet\":\"2nd St:0\"}}");
		View screen = openFromMore(startTabs(), "Area Map").getView();

		assertEquals(2, ((MapView) screen.findViewById(R.id.map)).getMap().getMarkers().size());
		for (int id : new int[] { R.id.rbAll, R.id.rbStations, R.id.rbCrime, R.id.rbOther }) {
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		}
	}
}
