/*
 * Shows and changes the phone's alert subscriptions: texts to a phone number on a carrier, and
 * weather alerts. onCreateView restores the checkboxes from the private "PREFERENCE" store, wires
 * the listeners, then asks the server whether weather alerts are offered, which shows or hides
 * that row. Each change goes through post, which adds iappid and queues an InitTaskPost, while the
 * local store is written straight away on the UI thread. The Update button registers the number,
 * unchecking the text box unregisters it, and the weather box registers or unregisters the
 * device's registration key.
 */
package com.mitanex.policeappfragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.json.JSONObject;

/**
 * Serves as the listener for the Update button and both checkboxes; onCheckedChanged tells the two
 * boxes apart by identity.
 */
public class Notifications_Fragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/************** LOCAL VARIABLES **************/
	View inflatedView;
	private SharedPreferences prefs;
	private String popoid;
	private CheckBox chkText;
	private CheckBox chkWeather;
	private View llTN;
	private View llWeather;
	private EditText etPhone;
	private Spinner spCarrier;
	private TextView tvPhone;
	private TextView tvCarrier;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.fragment_notifications, container, false);
		prefs = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		popoid = getActivity().getString(R.string.popoid);

		chkText = (CheckBox) inflatedView.findViewById(R.id.chkText);
		chkWeather = (CheckBox) inflatedView.findViewById(R.id.chkWeather);
		llTN = inflatedView.findViewById(R.id.llTN);
		llWeather = inflatedView.findViewById(R.id.llWeather);
		etPhone = (EditText) inflatedView.findViewById(R.id.editText1);
		spCarrier = (Spinner) inflatedView.findViewById(R.id.spinner1);
		tvPhone = (TextView) inflatedView.findViewById(R.id.textViewPhoneNumber);
		tvCarrier = (TextView) inflatedView.findViewById(R.id.textViewCarrier);

		// show what is set before listening, so that nothing is posted again
		chkText.setChecked(prefs.getBoolean("textOn", false));
		llTN.setVisibility(chkText.isChecked() ? View.VISIBLE : View.GONE);
		chkWeather.setChecked(prefs.getBoolean("weatherOn", false));
		showTextSettings();

		chkText.setOnCheckedChangeListener(this);
		chkWeather.setOnCheckedChangeListener(this);
		inflatedView.findViewById(R.id.btnUpdate).setOnClickListener(this);

		// Runs in the background; until onPostExecute the weather row keeps the visibility it has
		// in the layout.
		new InitTaskWeather().execute(getActivity().getString(R.string.url_weather_onoff) + popoid);
		return inflatedView;
	}

	private void showTextSettings() {
		tvPhone.setText(prefs.getString("textPhone", "None"));
		tvCarrier.setText(prefs.getString("textCarrier", "None"));
	}

	/**
	 * Writes all three text settings in one commit and then refreshes the labels, so the stored
	 * and shown values stay equal.
	 */
	private void saveTextSettings(boolean on, String phone, String carrier) {
		prefs.edit().putBoolean("textOn", on).putString("textPhone", phone)
				.putString("textCarrier", carrier).commit();
		showTextSettings();
	}

	/**************** UPDATE: register the number and carrier for texts *****************/
	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString();
		String carrier = spCarrier.getSelectedItem().toString();
		// The settings are saved as soon as the post is queued; what the server answers never
		// changes them.
		post(R.string.url_text_reg, "phone", phone, "carrier", carrier);
		saveTextSettings(true, phone, carrier);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == chkText) {
			llTN.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			if (!isChecked) {
				// Reads the stored number before saveTextSettings overwrites it with "None", so
				// the server is told which number to drop; checking the box only reveals the row,
				// and registering waits for Update.
				post(R.string.url_text_unreg, "phone", prefs.getString("textPhone", "None"));
				saveTextSettings(false, "None", "None");
			}
		} else {
			// Any other button here is the weather box; the device key comes from the
			// "REGISTRATION_KEY" store, or "None" if it was never stored.
			String regId = getActivity().getSharedPreferences("REGISTRATION_KEY", Context.MODE_PRIVATE)
					.getString("Registration_Key", "None");
			post(isChecked ? R.string.url_weather_register : R.string.url_weather_unregister,
					"registrationid", regId);
			prefs.edit().putBoolean("weatherOn", isChecked).commit();
		}
	}

	/** Posts the name and value pairs with iappid to the url string */
	private void post(int urlId, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs come as name then value: ("phone", "555", "carrier", "X") gives phone=555 and
		// carrier=X; an odd count would index past the end of the array.
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		params.add(new BasicNameValuePair("iappid", popoid));
		new InitTaskPost(params).execute(getActivity().getString(urlId));
	}

	/**************** ASYNC TASKS *******************/
	protected class InitTaskPost extends AsyncTask<String, Integer, String> {
		List<NameValuePair> params;

		InitTaskPost(List<NameValuePair> params) {
			this.params = params;
		}

		@Override
		protected String doInBackground(String... url) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url[0]);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				if (resEntity != null) {
					Log.i("RESPONSE", EntityUtils.toString(resEntity));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Failures are only logged and the result is ignored, so nothing on screen reflects
			// whether the post went through.
			return "COMPLETE!";
		}
	}

	/** Whether the department sends weather alerts: {"onoff":"1"} */
	protected class InitTaskWeather extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... url) {
			try {
				// An unreachable URL answers an empty text, which JSONObject rejects, so it lands
				// in the catch as false; {"onoff":"0"} also gives false.
				return new JSONObject(Repeatables.queryRESTurl(url[0])).getString("onoff").equals("1");
			} catch (Exception e) {
				Log.e("JSON", "There was an error reading weather on/off", e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean on) {
			llWeather.setVisibility(on ? View.VISIBLE : View.GONE);
		}
	}
}
