/*
 * Loads calendar events from a web service into a list, and tapping a real event opens
 * Calendar_Detail_Fragment with its seven fields. The lifecycle matches the alerts list.
 * onCreateView sets the static v and URL, and onActivityCreated then starts InitTask, which shows
 * a dialog, fetches and parses the JSON array into calendarList, and binds it through
 * Calendar_List_Adapter if the fragment is still attached. An entry titled "No Events", in any
 * letter case, keeps only its id and title, and tapping its row does nothing.
 */
package com.mitanex.policeappfragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.ClareCountySheriffDepartment.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calendar_Fragment extends ListFragment{
	
	ListView lv;
	static View v;
	ArrayList<HashMap<String, String>> calendarList;
	JSONArray alerts = null;
	private ProgressDialog pd;
	/**
	 * Static, written in onCreateView and read by the worker thread in InitTask.
	 */
	private static String URL;
	
	// JSON Node names
	private static final String TAG_ID = "id";
	private static final String TAG_TITLE = "title";
	private static final String TAG_LOC = "loc";
	private static final String TAG_DESC = "desc";
	private static final String TAG_SDATE = "sdate";
	private static final String TAG_EDATE = "edate";
	private static final String TAG_STIME = "st";
	/**
	 * These JSON key names are also the bundle keys that Calendar_Detail_Fragment reads.
	 */
	private static final String TAG_ETIME = "et";
	
	ArrayList<String> alFName; 
	Context context;

    FragmentTransaction fragmentTransaction ;
    FragmentManager fragmentManager;
    Calendar_List_Adapter adapter;
    Calendar_Detail_Fragment detailFragment; 
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// Must run after onCreateView, because the task uses v and URL.
    	new InitTask().execute();
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Reset from the resource each time the view is created, so appending popoid below never
		// adds it twice.
		URL = getActivity().getString(R.string.url_calendar);
		detailFragment = new Calendar_Detail_Fragment();
    	v = inflater.inflate(R.layout.fragment_calendar, container, false);
    	context = getActivity().getApplicationContext();
		fragmentManager = getFragmentManager();
		
		String popoid = getActivity().getString(R.string.popoid);
		URL += popoid;

        return v;
    }
       
	/**
	 * Reads the event back from the tapped row's TextViews, which Calendar_List_Adapter filled in
	 * under these ids.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		String title = ((TextView) v.findViewById(R.id.title)).getText().toString();
		String loc = ((TextView) v.findViewById(R.id.loc)).getText().toString();
		String desc = ((TextView) v.findViewById(R.id.desc)).getText().toString();
		String sdate = ((TextView) v.findViewById(R.id.sdate)).getText().toString();
		String edate = ((TextView) v.findViewById(R.id.edate)).getText().toString();
		String stime = ((TextView) v.findViewById(R.id.stime)).getText().toString();
		String etime = ((TextView) v.findViewById(R.id.etime)).getText().toString();
		
		// Skips the placeholder row so it doesn't open an empty detail screen. "no events" and "NO
		// EVENTS" are skipped too.
		if (!title.equalsIgnoreCase("No Events")){
		Bundle arguments = new Bundle();		
		arguments.putString("title", title);
		arguments.putString("loc", loc);
		arguments.putString("desc", desc);
		arguments.putString("sdate", sdate);
		arguments.putString("edate", edate);
		// The times use the short keys "st" and "et" to match the detail fragment's constants.
		arguments.putString("st", stime);
		arguments.putString("et", etime);

    	Calendar_Detail_Fragment fragment = new Calendar_Detail_Fragment();
		fragment.setArguments(arguments);		        	
		fragmentTransaction =  fragmentManager.beginTransaction();
		// Putting the transaction on the back stack makes Back return to the event list.
		fragmentTransaction.addToBackStack("CAL_DETAIL_FRAGMENT");
		
   		fragmentTransaction.replace(android.R.id.tabhost, fragment);	        	
		fragmentTransaction.commit();
        return;
		}
	}
	
	public void onDestroy(){
		if (lv != null) {
			lv.setAdapter(null);
		}
		super.onDestroy();
		return;
	}
		
	protected class InitTask extends AsyncTask<Context, Integer, String> {
	String found = "null";
	@Override
	protected void onPreExecute() {
	// Uses the static v, which onCreateView has already set.
	pd = new ProgressDialog(v.getContext());
	pd.setTitle("Updating...");
	pd.setMessage("Please wait.");
	pd.setCancelable(false);
	pd.setIndeterminate(true);
	pd.show();
	}
	@Override
	protected String doInBackground(Context... params) {
		// Starts a new list so a repeated run doesn't keep the rows from an earlier run.
		calendarList = new ArrayList<HashMap<String, String>>();
		// Creating JSON Parser instance
		JSONParser jParser = new JSONParser();
        // getting JSON string from URL
		String json = jParser.getJSONFromUrl(URL);
		// A JSONException from bad JSON or a missing key ends parsing. Events read before it are
		// kept and still shown.
		try {
			JSONArray eventsJson = new JSONArray(json);
			
			// looping through All events
			for(int i = 0; i < eventsJson.length(); i++){
				JSONObject c = eventsJson.getJSONObject(i);
				
				HashMap<String, String> map = new HashMap<String, String>();
				             
				// Storing each json item in variable
				String id = c.getString(TAG_ID);
				String title = c.getString(TAG_TITLE);
				
				// The placeholder map gets no location, description, dates or times, so the
				// adapter's lookups of those keys return null.
				if (!title.equalsIgnoreCase("No Events")){

				String loc = c.getString(TAG_LOC);

				String desc = c.getString(TAG_DESC);
				String sdate = c.getString(TAG_SDATE);
				String edate = c.getString(TAG_EDATE);
				String st = c.getString(TAG_STIME);
				String et = c.getString(TAG_ETIME);

                // adding each child node to HashMap key => value
				map.put(TAG_LOC, loc);
                map.put(TAG_DESC, desc);
                map.put(TAG_SDATE, sdate);
                map.put(TAG_EDATE, edate);
                map.put(TAG_STIME, st);
                map.put(TAG_ETIME, et);
				}
				
				// Every entry gets its id and title, including the placeholder.
				map.put(TAG_ID, id);
				map.put(TAG_TITLE, title);
                
                // adding HashList to ArrayList
                calendarList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			return "COMPLETE!";
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
	super.onProgressUpdate(values);
	}
	@Override
	protected void onPostExecute(String result) {
	super.onPostExecute(result);
	if (pd!=null) {
	pd.dismiss();
	}

	// getListView needs the fragment's view. The fragment may have been detached during the
	// download.
	if (isAdded()){ //Fragment is attached do UI safe stuff
		lv = getListView();
		setListCalendar();
	}
	}
	}

	public void setListCalendar(){
		// The adapter is built from the list the task just filled, and it replaces any adapter
		// that was set before.
		adapter = new Calendar_List_Adapter(getActivity(), calendarList);
		getListView().setAdapter(adapter);

        return;
    }
}
