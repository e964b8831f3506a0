package com.mitanex.policeappfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mitanex.ClareCountySheriffDepartment.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Activity extends Activity {
	
	Context context;
	
	private static String URL_check;
	private static String URL_layout;
	
	// JSON Node names
	private static final String TAG_ID = "id";
	private static final String TAG_VLAYOUT = "vlayout";
	private static final String TAG_VUPDATE = "vupdate";
	private static final String TAG_ONOFF = "onoff";
	
	private JSONArray valArray2 = null;
	
	private JSONObject jsonLayout;
	private JSONObject jsonLayout2;
	private JSONArray valArray;
	private JSONArray nameArray;
	private JSONArray nameArray2;

	private SharedPreferences spLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_);
		
		context = getApplicationContext();
        
		// Getting the query URL
		URL_check = getResources().getString(R.string.url_check);
		URL_layout = getResources().getString(R.string.url_layout);
		  
		// Setting police station id
		String popoid = getResources().getString(R.string.popoid);
		// The station id is appended as-is, so both URL strings must end exactly where the id
		// belongs.
		URL_check += popoid;
		URL_layout += popoid;
		
		// Shared Preference for storing all layout values
		spLayout = this.getSharedPreferences("LayoutPref", Context.MODE_PRIVATE);
		
		/* Push messages */
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// This registers with the C2DM push service. The sender value is the project number from
		// resources.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", context.getResources().getString(R.string.project_number));
		startService(registrationIntent);

		// Check the app status and versions
		new InitTaskCheck().execute();
		
		
	} // Ends OnCreate
	
	
	private void setSharedPref(String key, String value) {
	    // Saving a layout value
	    SharedPreferences.Editor ed = spLayout.edit();
	    ed.putString(key, value);
	    // commit() writes synchronously, once per value.
	    ed.commit();
	}
	
	/** Opens the tabs with the layout saved before; without one, asks for a connection */
	private void openSavedLayout() {
		// "1234" is the default for both stamps and stands for "nothing saved yet". Without a
		// saved layout the tabs have nothing to show, so the app closes after the message.
		if (spLayout.getString("layoutVersion", "1234").equals("1234")) {
			AlertDialog.Builder adb = new AlertDialog.Builder(Splash_Activity.this);
			adb.setIcon(R.drawable.ic_launcher);
			adb.setTitle("Sorry");
			adb.setMessage("We could not reach the department. \nPlease check your connection and try again.");
			adb.setNegativeButton("OK", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Splash_Activity.this.finish();
				}});
			adb.create().show();
		} else {
			startActivity(new Intent(Splash_Activity.this, TabsFragmentActivity.class));
		}
	}
	
	/** Background Async Task to check the app status and versions */
	protected class InitTaskCheck extends AsyncTask<String, Integer, String> {
		   	
		   	String id;
			String vLayout;
			String vUpdate;
			String onoff;
 	
	        @Override
	        protected void onPreExecute() {
	        }

	    	protected String doInBackground(final String... args) {
	    	    	
	    	    	JSONParser jParser = new JSONParser();

	    	    	// Each row overwrites the four fields, so only the last row of the array
	    	    	// counts.
	    	    	String json = jParser.getJSONFromUrl(URL_check);
	    	    	
	    		try {
	    			JSONArray jArray = new JSONArray(json);
	    			
	    			for(int i=0;i<jArray.length();i++){
	    			    	    	    
	    			    JSONObject jObject = jArray.getJSONObject(i);

	    			    	id = jObject.getString(TAG_ID);
	    			    	vLayout = jObject.getString(TAG_VLAYOUT);
	    			    	vUpdate = jObject.getString(TAG_VUPDATE);
	    			    	onoff = jObject.getString(TAG_ONOFF);
	    			}		        
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
					       
	        return "COMPLETE!";

	      }

	        protected void onProgressUpdate(Integer... progress) {
	          super.onProgressUpdate(progress);
	        }
	        
	        protected void onPostExecute(String result) {
		      super.onPostExecute(result);
	         
		      AlertDialog.Builder adb = new AlertDialog.Builder(Splash_Activity.this);
		        adb.setIcon(R.drawable.ic_launcher);
		      // onoff is read after the other three fields in the same row. If it is non-null,
		      // vLayout and vUpdate were read too. It stays null when the fetch or parse failed.
		      if(onoff == null){
		    	  // The status could not be read: go on with the layout saved before
		    	  openSavedLayout();
		      }
		      else if(onoff.equals("0")){
		    	 adb.setTitle("Sorry");
		         adb.setMessage("We are no longer supporting this app. \nFeel free to contact us.");
		         adb.setNegativeButton("OK", new AlertDialog.OnClickListener() {
		         	public void onClick(DialogInterface dialog, int which) {
		         		Splash_Activity.this.finish();
		         	}});
		         AlertDialog adialog = adb.create();
		         adialog.show();
		      }
		      else { 
		    	 // Check if it is the first time for the user to view the app
			  boolean firstrun = (getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true));
		    	  
		      // Checking if there is an update set saved in the app
		      String updateVersion = spLayout.getString("updateVersion", "1234");
		      
		      // Checking there is a new version in the app store and that there is an update saved
		      if(!vUpdate.equals(updateVersion) && !vUpdate.equals("1234") && !firstrun){
		    	  
		         adb.setMessage("There is a new version on the app store!");
		         adb.setNegativeButton("Get It Now", new AlertDialog.OnClickListener() {
		        	 public void onClick(DialogInterface dialog, int which) {
		        		 // Storing the version here keeps the same version from prompting again on
		        		 // later launches.
		        		 setSharedPref("updateVersion", vUpdate);
		        		 Intent intent = new Intent(Intent.ACTION_VIEW, 
		        				 Uri.parse("market://details?id=" + getApplicationContext().getPackageName())); 
		        		 startActivity(intent); 
		        	 }});
		         AlertDialog adialog = adb.create();
		         adialog.show();
		      }
		      else{
			      // Without a prompt, the current version is recorded as seen.
			      setSharedPref("updateVersion", vUpdate);
		      	
		      String layoutVersion = spLayout.getString("layoutVersion", "1234");
		      
		      System.out.println("The time  stamp is: " + vLayout);
		      System.out.println("The saved stamp is: " + layoutVersion);
		      
		      // Check if a new layout has been created
		      if(vLayout.equals(layoutVersion)){
		    	  
		    		  Intent tabsIntent = new Intent(Splash_Activity.this,
		    				  TabsFragmentActivity.class);
		                  startActivity(tabsIntent);
		      }
		      else{
		    	  
		    	  // The layout stamp is saved with the layout
		    	  new InitTaskLayout().execute(vLayout);
		      }
		     
		        
		      }
		      }
	   }
	} // end inner class- InitTaskCheck
	
	/** Background Async Task to get the complete JSON layout */
	protected class InitTaskLayout extends AsyncTask<String, Integer, String> {
		String layoutStamp;

	        @Override
	        protected void onPreExecute() {
	        }

	    	protected String doInBackground(final String... args) {
		            layoutStamp = args[0];
		            
		            // getting JSON string from URL
		            String resultURL = Repeatables.queryRESTurl(URL_layout);
		            
		            try {
		            	
		            		jsonLayout = new JSONObject(resultURL);
		            		nameArray = jsonLayout.names();
		            		// An empty object gives null names and a null array. That is treated
		            		// the same as a failed parse in onPostExecute.
		            		valArray = jsonLayout.toJSONArray(nameArray);
	    			
		            		
		            } catch(JSONException e) {
	                e.printStackTrace();
		            }
	    		
	    		return "COMPLETE!";
	    	}
	        
	        protected void onProgressUpdate(Integer... progress) {
		          super.onProgressUpdate(progress);
		        }

	        protected void onPostExecute(String result) {
	        	super.onPostExecute(result);
	        	// valArray stays null when the download or parse failed.
	        	if (valArray == null) {
	        		// The layout could not be read: go on with the layout saved before
	        		openSavedLayout();
	        		return;
	        	}
	    		try {
				
				for (int i = 0; i < valArray.length(); i++) {

					jsonLayout2 = new JSONObject(valArray.getString(i));
				    nameArray2 = jsonLayout2.names();
				    valArray2 = jsonLayout2.toJSONArray(nameArray2);

					// The four values are taken by position from each category object, in the
					// order its names() returns.
					String id = valArray2.getString(0);
					String catState = valArray2.getString(1);
					String catOrder = valArray2.getString(2);
					String catUrl = valArray2.getString(3);
					
					// Populating LayoutPref
					// Putting found values into the shared preference
					setSharedPref("spId" + i, id);
					setSharedPref("spCatState" + i, catState);
					setSharedPref("spCatOrder" + i, catOrder);
					setSharedPref("spCatUrl" + i, catUrl);
				}
				
				// Saving layout stamp
				setSharedPref("layoutVersion", layoutStamp);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    		
	    		Intent tabsIntent = new Intent(Splash_Activity.this,
	    				  TabsFragmentActivity.class);
	                  startActivity(tabsIntent);
	        						
	        } // end post execute
	 } // end async class

} // Ends Main Class
