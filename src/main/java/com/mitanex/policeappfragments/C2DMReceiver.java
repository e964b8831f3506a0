/*
 * Handles the two C2DM broadcasts. On a REGISTRATION broadcast that carries a registration id and
 * no error or unregistered flag, it saves the id in the "REGISTRATION_KEY" preferences and starts
 * InitTaskSubmit. That task POSTs the id, the popoid resource and gcm=1 to the url_droid_reg
 * endpoint. On a RECEIVE broadcast it posts a notification with the pushed message, and tapping
 * the notification opens PushDialog with that message. onReceive sets globalRegID, receiverContext
 * and popoid before starting the task, and the task reads them on a worker thread.
 */
package com.mitanex.policeappfragments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mitanex.ClareCountySheriffDepartment.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class C2DMReceiver extends BroadcastReceiver {
	
	public static final String REGISTRATION_KEY = "";
	public static final String ALLDONE = "";
	private SharedPreferences globalRegID;
	private Context receiverContext;
	private String popoid;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 // Read on every broadcast before the action is checked, so the field is set before any
		 // submission starts.
		 popoid = context.getResources().getString(R.string.popoid);

		receiverContext = context;
		if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			String registrationKey = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			// When there is an error or an unregistered flag, nothing is saved and no submission
			// starts.
			if(error != null)
			{
				String errorID = intent.getStringExtra("error");			
			}
			else
			{
				String unRegistered = intent.getStringExtra("unregistered");
				if(unRegistered != null){
				}
				else if(registrationKey != null){
					
					Log.d("c2dm","WOOT Yea baby!!!!!!!!!!!!!!!!!!");

					globalRegID = context.getSharedPreferences("REGISTRATION_KEY", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = globalRegID.edit();
					// commit writes synchronously, so the value is stored before InitTaskSubmit
					// reads it back.
					prefEditor.putString("Registration_Key", registrationKey);					
					prefEditor.commit();
					new InitTaskSubmit().execute();
				}
			}
		}
		else if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			String message = intent.getStringExtra("message");
			String title = context.getString(R.string.popo);
			
			long[] vibraPattern = {0, 500, 250, 500}; // Vibrator pattern {time to wait, vibrate, sleep, vibrate,...}
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context); 
		    Intent notifIntent = new Intent(context.getApplicationContext(), PushDialog.class);
		    // This flag is required to start an activity from a receiver's context, which is not
		    // an activity.
		    notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// pass the message on to the dialog
		    notifIntent.putExtra("MESSAGE", message);
		    mBuilder.setContentTitle(title);
		    mBuilder.setContentText(message);
		    mBuilder.setSmallIcon(R.drawable.ic_launcher); 
		    mBuilder.setDefaults(17);
		    mBuilder.setVibrate(vibraPattern);
		    mBuilder.setAutoCancel(true);
		    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		    // extras, so the dialog shows the newest message.
		    PendingIntent in = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    mBuilder.setContentIntent(in);		    
		    // Notification id 0 is fixed, so each new message replaces the previous notification
		    // instead of adding another.
		    notificationManager.notify(0, mBuilder.build());
			}
	}
	
	protected class InitTaskSubmit extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected String doInBackground(String... params) {

		// Falls back to "None" if no id has been saved.
		String regPrefString = globalRegID.getString("Registration_Key", "None"); //get saved regiid from prefs

		try {

		HttpClient hc=new DefaultHttpClient(); 
		String postURL = receiverContext.getResources().getString(R.string.url_droid_reg);
		HttpPost post = new HttpPost(postURL);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("registrationid", regPrefString));
		postParams.add(new BasicNameValuePair("iappid", popoid));
		postParams.add(new BasicNameValuePair("gcm", "1"));
		// The three fields are sent as a UTF-8 form-encoded body.
		UrlEncodedFormEntity ent=new UrlEncodedFormEntity(postParams,"UTF-8");
		post.setEntity(ent);
		HttpResponse responsePOST = hc.execute(post); 
		HttpEntity resEntity = responsePOST.getEntity();
		if (resEntity != null){
		Log.i("RESPONSE",EntityUtils.toString(resEntity)); 
		}
			// Runs once the POST returns a response, whatever its status code. It is skipped if
			// any exception is thrown before this point.
			receiverContext.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
			.edit().putBoolean("regSent", false).commit();
		} catch (Exception e) {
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
		}
	}

}
