/*
 * Shows a Google map of pins loaded from a REST endpoint and lets the user filter them by type,
 * switch the map style and dial a pin's phone number. onCreateView builds the request URL and
 * checks Google Play services. If the check succeeds, it gets the map and calls setUpMap, which
 * wires the radio groups and the popup, then starts MoveOutOfUIthread. That task parses the
 * response into valArray, and its onPostExecute calls whichPins(ALL), which redraws the markers
 * and fits the camera to them. The popup adapter records phoneNumber, which onInfoWindowClick
 * later reads.
 */
package com.mitanex.policeappfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mitanex.ClareCountySheriffDepartment.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map_Locations_Fragment extends Fragment implements LocationListener,LocationSource,GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener{
	private JSONObject json, json2;
	/**
	 * valArray holds one JSON-object string per pin. The background task fills it, and whichPins
	 * reads it on the UI thread after the task finishes.
	 */
	private JSONArray nameArray, nameArray2, valArray; private JSONArray valArray2 = null;
	GoogleMap mMap; MapView mapView; private RadioGroup rgTypes; private RadioButton rbCrime, rbStations, rbOther, rbAll;
	/**
	 * Filter chosen through rgTypes and passed to whichPins.
	 */
	private enum MarkerType{ALL,STATIONS,CRIME,OTHER}
	/**
	 * phoneNumber is overwritten each time a popup is rendered, so it always belongs to the most
	 * recently shown marker.
	 */
	private String phoneNumber;  private static String URL;  MarkerType markerType; Context context = null;
	View v = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		v = inflater.inflate(R.layout.fragment_map_locations, container, false);
		context = getActivity().getApplicationContext();
		// Assignment rather than append, so the URL is rebuilt from the two string resources on
		// every view creation instead of growing.
		URL = getActivity().getString(R.string.url_map);final String popoid = getActivity().getString(R.string.popoid);URL += popoid;
		// Initializes the Maps factories that whichPins needs for icons and camera updates. A
		// failure is only logged, and the availability check below decides what happens next.
		try {
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("Address Map", "Could not initialize google play", e);
			
		}
		// Only SUCCESS assigns mapView. In every other case it stays null, which is why the
		// lifecycle overrides below check it before forwarding.
		switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())) {
		case ConnectionResult.SUCCESS: 
			mapView = (MapView) v.findViewById(R.id.map);
			// MapView needs its lifecycle calls forwarded, and onCreate must run before getMap
			// returns a usable map.
			mapView.onCreate(savedInstanceState);
			if (mapView != null) {
				mMap = mapView.getMap();
				UiSettings settings = mMap.getUiSettings();
				settings.setMyLocationButtonEnabled(true);
				mMap.setMyLocationEnabled(true);
				setUpMap();
			}
			break;
		case ConnectionResult.SERVICE_MISSING:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setMessage("Please install Google Play services");
		    builder.setCancelable(false);
		    builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Calls the Play Store listener directly; that listener ignores its View
					// argument.
					getGoogleMapsListener().onClick(v);
				}
			});
		    AlertDialog dialog = builder.create();
		    dialog.show();
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			Toast.makeText(getActivity(), "GOOGLE MAPS UPDATE REQUIRED", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(getActivity(), String.valueOf(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())), Toast.LENGTH_SHORT).show();
			break;
		}
		return v;
	}

	
	/**
	 * Opens the Play Store entry for Google Play services through a market: URI.
	 */
	public View.OnClickListener getGoogleMapsListener(){
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
				startActivity(intent);
			}
		};
	}

	@Override
	public void onResume()
	{
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}
	
	/**
	 * Requires mMap to be non-null and v to be inflated, both of which onCreateView ensures before
	 * calling it.
	 */
	private void setUpMap(){
        mMap.setMyLocationEnabled(true);
		rgTypes = (RadioGroup)v.findViewById(R.id.rgTypes);
		rbCrime = (RadioButton)v.findViewById(R.id.rbCrime); rbStations = (RadioButton)v.findViewById(R.id.rbStations); rbOther = (RadioButton)v.findViewById(R.id.rbOther); rbAll = (RadioButton)v.findViewById(R.id.rbAll);
		// Each filter button clears and redraws all pins through whichPins.
		rgTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkId) {	
				if (checkId == R.id.rbCrime)
					whichPins(MarkerType.CRIME);
				else if(checkId == R.id.rbStations)
					whichPins(MarkerType.STATIONS);
				else if(checkId == R.id.rbOther)
					whichPins(MarkerType.OTHER);
				else if(checkId == R.id.rbAll)
					whichPins(MarkerType.ALL);
			}
		});
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		RadioGroup rgViews = (RadioGroup)v.findViewById(R.id.rg_views);
		// The filter labels turn white over satellite imagery so they stay readable, and black
		// over the lighter normal and terrain maps.
		rgViews.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rG, int checkID) {
				if (checkID == R.id.rb_normal){
					mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					rbCrime.setTextColor(Color.parseColor("black"));rbStations.setTextColor(Color.parseColor("black")); rbOther.setTextColor(Color.parseColor("black"));rbAll.setTextColor(Color.parseColor("black"));
					
				}
				else if (checkID == R.id.rb_satellite){
					mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					rbCrime.setTextColor(Color.parseColor("white"));rbStations.setTextColor(Color.parseColor("white")); rbOther.setTextColor(Color.parseColor("white"));rbAll.setTextColor(Color.parseColor("white"));
					
				}
				else if (checkID == R.id.rb_terrain){
					mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					rbCrime.setTextColor(Color.parseColor("black"));rbStations.setTextColor(Color.parseColor("black")); rbOther.setTextColor(Color.parseColor("black"));rbAll.setTextColor(Color.parseColor("black"));
				}
			}
		});
		
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default popup frame, so only getInfoContents supplies
				// the inner view.
				return null;
			}
			@Override
			public View getInfoContents(Marker marker) {
				View vPop = getLayoutInflater(getArguments()).inflate(R.layout.map_popup, null);
				TextView tvTitle = (TextView) vPop.findViewById(R.id.popTitle);
				TextView tvSnippet = (TextView) vPop.findViewById(R.id.popSnippet);
				// Snippet holds "address:phone"; a phone of "0" means there is none
				StringTokenizer tokens = new StringTokenizer(marker.getSnippet(),":");
				// For example, a snippet "Main St:5550100" gives the address "Main St" and sets
				// phoneNumber to "5550100", which onInfoWindowClick then dials.
				String address = tokens.nextToken(); phoneNumber = tokens.nextToken();
				if (phoneNumber.equals("0")){
					vPop.findViewById(R.id.btnCall).setVisibility(View.GONE);
				}else{
					vPop.findViewById(R.id.btnCall).setVisibility(View.VISIBLE);
				}
				tvTitle.setText(marker.getTitle());tvSnippet.setText(address);
				return vPop;
			}
			
		});
		// Fetches pins off the UI thread; the markers are drawn later in onPostExecute.
		new MoveOutOfUIthread().execute();
		// Popup taps go to onInfoWindowClick. The marker click listener is cleared, so
		// onMarkerClick is not registered here.
		mMap.setOnInfoWindowClickListener(this);mMap.setOnMarkerClickListener(null);
	}
	
	
	private class MoveOutOfUIthread extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed, which happens on the UI thread in setUpMap.
		 */
		ProgressDialog dialogLoadingPins = new ProgressDialog(getActivity());
		@Override
		public void onPreExecute(){
			dialogLoadingPins.setMessage("Loading Map Pins...");
			dialogLoadingPins.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			System.out.println(URL);
			String resultURL = Repeatables.queryRESTurl(URL);
			// Parse the pin list
			try {
				json = new JSONObject(resultURL);
				// names() gives the keys, and toJSONArray gives their values in the same order. On
				// a parse error valArray keeps its previous value, which is null on the first
				// load.
				nameArray = json.names();
				valArray = json.toJSONArray(nameArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (valArray != null) { // no pins when the list could not be read
				whichPins(MarkerType.ALL);
			}
			if (dialogLoadingPins.isShowing()) { dialogLoadingPins.dismiss(); } 
		}
	}
	

	
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
	 */
	public void onInfoWindowClick(Marker marker) {
		if (phoneNumber != null && !phoneNumber.equals("0")){
			Intent i = new Intent(Intent.ACTION_DIAL);
			String p = "tel:"+phoneNumber;
			i.setData(Uri.parse(p));
			startActivity(i);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.e("Marker", "Click");
			return false;
	}

	/**
	 * Clears every marker and rebuilds the set from valArray for filter t. It also records each
	 * pin's type in mt to decide which filter buttons to reveal.
	 */
	public void whichPins(MarkerType t){
		mMap.clear();
		mapView.invalidate();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		ArrayList<String> mt = new ArrayList<String>();
		
		try {
			// building pins
			for (int i = 0; i < valArray.length(); i++){
				json2 = new JSONObject(valArray.getString(i));
				nameArray2 = json2.names();
				// Fields are read by position in the value order returned by names(): 0 title, 1
				// and 2 coordinates, 3 type code, 4 snippet.
				valArray2 = json2.toJSONArray(nameArray2);
				String TITLE = valArray2.getString(0); String SNIPPET = valArray2.getString(4);
				// LatLng takes latitude first, so index 2 is used as latitude and index 1 as
				// longitude.
				LatLng newCords = new LatLng(valArray2.getDouble(2), valArray2.getDouble(1)); 
				String TYPE = valArray2.getString(3);
				mt.add(TYPE.equals("3") || TYPE.equals("4") ? "0" : TYPE); // fire and medical are stations too
				// STATIONS draws type codes 0, 3 and 4 with the popomap, firemap and doctormap
				// icons. CRIME draws only code 1, OTHER only code 2, and ALL draws every pin,
				// using azure for any code it does not list.
				if(t == MarkerType.STATIONS){
					if(TYPE.equals("0")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.popomap)));
					}else if(TYPE.equals("3")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.firemap)));
					}else if(TYPE.equals("4")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.doctormap)));
					}
				}else if(TYPE.equals("1") && t == MarkerType.CRIME){
					mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.robbery)));
				}else if(TYPE.equals("2") && t == MarkerType.OTHER){
					mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
				}else if(t == MarkerType.ALL){
					if(TYPE.equals("0")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.popomap)));
					}else if(TYPE.equals("1")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.robbery)));
					}else if(TYPE.equals("3")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.firemap)));
					}else if(TYPE.equals("4")){
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.fromResource(R.drawable.doctormap)));
					}else{
						mMap.addMarker(new MarkerOptions().position(newCords).title(TITLE).snippet(SNIPPET).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
					}
				}
				
				// Runs for every pin, including filtered-out ones, so the camera always frames the
				// full set whatever the filter.
				builder.include(newCords);
			}
			
			LatLngBounds bounds = builder.build();
			int padding = 30; // offset from edges of the map in pixels
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			mMap.moveCamera(cu);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mt uses "0" for all station types, so for example codes {3, 1} become {"0", "1"}. That
		// pair reveals rbAll, rbStations and rbCrime. A single type reveals nothing, and this
		// method never hides a button.
		Boolean off = true;
		// Show the filter options only when at least two pin types are present
		 if(mt.contains("0") && mt.contains("1")){
			rbAll.setVisibility(View.VISIBLE); off = false;
		}else if(mt.contains("0") && mt.contains("2")){
			rbAll.setVisibility(View.VISIBLE); off = false;
		}else if(mt.contains("1") && mt.contains("2")){
			rbAll.setVisibility(View.VISIBLE); off = false;
		}
		if (off == false){
			for(String item : mt){
				if(item.contains("0")){
					rbStations.setVisibility(View.VISIBLE);
				}
				if(item.contains("1")){
					rbCrime.setVisibility(View.VISIBLE);
				}
				if(item.contains("2")){
					rbOther.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		
	}


	@Override
	public void deactivate() {
		
	}


	@Override
	public void onLocationChanged(Location location) {
		
	}


	@Override
	public void onProviderDisabled(String provider) {
		
	}


	@Override
	public void onProviderEnabled(String provider) {
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
}
