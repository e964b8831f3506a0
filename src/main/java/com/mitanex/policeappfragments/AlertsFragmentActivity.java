/*
 * Loads a list of alerts from a web service and shows them, and a tapped row opens
 * Alerts_Detail_Fragment with that row's date and link. onCreateView inflates the layout into the
 * static v and builds the static URL. onActivityCreated then starts InitTask. Its onPreExecute
 * needs v for the progress dialog, and its doInBackground fetches the JSON array from URL and
 * fills alertsList. onPostExecute dismisses the dialog and, if the fragment is still attached,
 * binds alertsList through Alerts_List_Adapter. So the task only works after onCreateView has run.
 * Because v and URL are static, they hold the values from the most recently created instance.
 */
package com.mitanex.policeappfragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.Spanned;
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

public class AlertsFragmentActivity extends ListFragment{
	
	ListView lv;
	static View v;
	ArrayList<HashMap<String, String>> alertsList;
	JSONArray alerts = null;
	private ProgressDialog pd;
	/**
	 * Written in onCreateView on the main thread and read by InitTask.doInBackground on a worker
	 * thread.
	 */
	private static String URL;
	
	// JSON Node names
	private static final String TAG_ID = "id";
	private static final String TAG_DATE = "date";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_ICON = "icon";
	/**
	 * Not read from the JSON; it is only a map key, and it holds the message with its HTML markup
	 * still in it.
	 */
	private static final String TAG_LINK = "link";
	
	ArrayList<String> alFName; 
	Context context;

    FragmentTransaction fragmentTransaction ;
    FragmentManager fragmentManager;
    Alerts_List_Adapter adapter;
    Alerts_Detail_Fragment detailFragment; 
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = new Alerts_Detail_Fragment();
    }
    
    @Override
    public void onActivityCreated (Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// Started here rather than in onCreate, because onPreExecute uses v and doInBackground
    	// uses URL, and onCreateView sets both before this callback.
    	new InitTask().execute();
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	v = inflater.inflate(R.layout.fragment_alerts, container, false);
    	context = getActivity().getApplicationContext();
		fragmentManager = getFragmentManager();
		// The alerts endpoint with the popoid resource appended directly, with no separator added.
		URL = getActivity().getString(R.string.url_alerts)+getActivity().getString(R.string.popoid);

		return v;
    }
       
	/**
	 * Reads the data back from the tapped row's TextViews, which Alerts_List_Adapter filled in.
	 * R.id.link holds the raw HTML message, so the detail fragment gets the markup and not the
	 * stripped text.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		String date = ((TextView) v.findViewById(R.id.date)).getText().toString();
		String link = ((TextView) v.findViewById(R.id.link)).getText().toString();
		
		Bundle arguments = new Bundle();		
		arguments.putString("date", date);
		arguments.putString("link", link);

    	Alerts_Detail_Fragment fragment = new Alerts_Detail_Fragment();
		fragment.setArguments(arguments);		        	
		fragmentTransaction =  fragmentManager.beginTransaction();
		// Putting the transaction on the back stack makes Back return to this list instead of
		// leaving the tab.
		fragmentTransaction.addToBackStack("DETAIL_FRAGMENT");
		
   		fragmentTransaction.replace(android.R.id.tabhost, fragment);	        	
		fragmentTransaction.commit();
        return;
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
	// Uses the static v for its context, so onCreateView must already have run.
	pd = new ProgressDialog(v.getContext());
	pd.setTitle("Updating...");
	pd.setMessage("Please wait.");
	// The dialog can't be cancelled, so it blocks input until onPostExecute dismisses it.
	pd.setCancelable(false);
	pd.setIndeterminate(true);
	pd.show();
	}
	@Override
	protected String doInBackground(Context... params) {
		// A new list on every run, so a second execution doesn't add duplicate rows to the first
		// run's rows.
		alertsList = new ArrayList<HashMap<String, String>>();
		// Creating JSON Parser instance
		JSONParser jParser = new JSONParser();
        // getting JSON string from URL
		String json = jParser.getJSONFromUrl(URL);
		// A JSONException ends the loop, whether it comes from bad JSON or from an entry missing
		// one of the four keys. Entries added before it stay in alertsList, and the task still
		// finishes normally.
		try {
			JSONArray alertsJson = new JSONArray(json);
			// looping through All alerts
			for(int i = 0; i < alertsJson.length(); i++){
				JSONObject c = alertsJson.getJSONObject(i);
				
				// Storing each json item in variable
				String id = c.getString(TAG_ID);
				String date = c.getString(TAG_DATE);
				String message = c.getString(TAG_MESSAGE);
				String icon = c.getString(TAG_ICON);
								
				// Strips the markup for display. For example, "<b>Road closed</b>" is stored as
				// "Road closed" under message, and the original string is stored under link.
				Spanned x = Html.fromHtml(message);
				
				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();
				
                // adding each child node to HashMap key => value
                map.put(TAG_ID, id);
                map.put(TAG_DATE, date);
                map.put(TAG_MESSAGE, x.toString());
                map.put(TAG_ICON, icon);
                map.put(TAG_LINK, message);
                
                // adding HashList to ArrayList
                alertsList.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
			// The same string is returned whether parsing succeeded or not.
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

	// getListView needs the fragment's view. The fragment may have been detached while the
	// download ran.
	if (isAdded()){ //Fragment is attached do UI safe stuff
		lv = getListView();
		setListAlerts();
	}
	}
	}

	public void setListAlerts(){
		// The adapter copies the map values into its own lists when it is built. Changing
		// alertsList afterwards doesn't update the rows.
		adapter = new Alerts_List_Adapter(getActivity(), alertsList);
		getListView().setAdapter(adapter);

        return;
    }	
}
