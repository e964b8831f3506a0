/*
 * Lets a user report an abandoned vehicle through a form with description, plate, when, where and
 * optional contact details, posted as form fields to the department's URL. Date and time start at
 * now and change through picker dialogs that call back into onDateSet and onTimeSet. The location
 * comes from typed text or a one-time MyLocation fix. Submit runs InitTaskSubmit, whose background
 * step submitReport posts the fields and answers whether the server said 200. Only on success is
 * the form cleared and thanked; otherwise a toast asks for a connection and the entries stay for
 * another try.
 */
package com.mitanex.policeappfragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mitanex.ClareCountySheriffDepartment.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Report_Abandoned_Fragment extends Fragment implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	/************** LOCAL VARIABLES **************/
	Context context = null;
	View inflatedView;
	private TextView mDateDisplay;
	private TextView mTimeDisplay;
	private TextView tvLocation;
	private View ll_ContactInfo;
	/**
	 * Shows while a report is sent; progressDialog below is a separate dialog, shown while
	 * locating.
	 */
	private ProgressDialog pd;
	private ProgressDialog progressDialog;
	private String popoid;
	/**
	 * The order matters: showLocationDialog treats index 0 as typed entry and 1 as GPS.
	 */
	private String[] locationOptions = { "Enter Location", "Find by GPS" };
	private int mYear, mMonth, mDay, mHour, mMinute;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.fragment_report_abandoned, container, false);
		context = getActivity().getApplicationContext();
		popoid = getActivity().getString(R.string.popoid);

		mDateDisplay = (TextView) inflatedView.findViewById(R.id.dateDisplay);
		mTimeDisplay = (TextView) inflatedView.findViewById(R.id.timeDisplay);
		tvLocation = (TextView) inflatedView.findViewById(R.id.tvLocation);
		ll_ContactInfo = inflatedView.findViewById(R.id.ll_ContactInfo);
		int[] buttons = { R.id.btnDate, R.id.btnTime, R.id.btnCurrent, R.id.tb_HideContactInfo,
				R.id.btnClear, R.id.btnSubmit };
		for (int id : buttons) {
			inflatedView.findViewById(id).setOnClickListener(this);
		}

		final Calendar c = Calendar.getInstance();
		// Calls the picker callbacks directly with the current date and time, so the displays and
		// the m* fields start at now; the null picker is never read.
		onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		onTimeSet(null, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		return inflatedView;
	}

	/**************** ONCLICK METHOD FOR THE FORM'S BUTTONS *****************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDate:
			new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay).show();
			break;
		case R.id.btnTime:
			// The false argument gives a 12-hour picker, yet onTimeSet still receives and shows
			// the 24-hour hour.
			new TimePickerDialog(getActivity(), this, mHour, mMinute, false).show();
			break;
		case R.id.btnCurrent:
			showLocationDialog();
			break;
		case R.id.tb_HideContactInfo:
			// A checked toggle hides the contact fields; submitReport still reads and posts them.
			ll_ContactInfo.setVisibility(((ToggleButton) v).isChecked() ? View.GONE : View.VISIBLE);
			break;
		case R.id.btnClear:
			Repeatables.clearForm((ViewGroup) inflatedView.findViewById(R.id.linearLayoutcr));
			break;
		case R.id.btnSubmit:
			new InitTaskSubmit().execute();
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		// Month is 0 based so add 1
		mDateDisplay.setText((mMonth + 1) + "-" + mDay + "-" + mYear);
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		mHour = hour;
		mMinute = minute;
		// Pads both parts to two digits: hour 9 and minute 5 show as 09:05, while hour 14 stays
		// 14.
		mTimeDisplay.setText(Repeatables.pad(hour) + ":" + Repeatables.pad(minute));
	}

	public void showLocationDialog() {
		new AlertDialog.Builder(getActivity()).setItems(locationOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							View textenter = LayoutInflater.from(getActivity()).inflate(
									R.layout.dialog_location, null);
							final EditText userinput = (EditText) textenter.findViewById(R.id.etLocation);
							new AlertDialog.Builder(getActivity()).setView(textenter)
									.setTitle("Enter Location or where abouts")
									.setPositiveButton("Set", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											tvLocation.setText(userinput.getText().toString());
										}
									}).setNegativeButton("Cancel", null).show();
						} else if (which == 1) {
							// getLocation only registers listeners and returns; the fix arrives
							// later on this main thread, so progressDialog is already assigned
							// when gotLocation dismisses it.
							boolean asked = new MyLocation().getLocation(context, new MyLocation.LocationResult() {
								public void gotLocation(Location location) {
									// Written as latitude,longitude, for example 12.5,-3.25; this
									// text is what gets posted as the location.
									tvLocation.setText(location.getLatitude() + "," + location.getLongitude());
									progressDialog.dismiss();
								}
							});
							if (asked) {
								progressDialog = ProgressDialog.show(getActivity(), "", "Locating...");
							} else {
								// Neither the GPS nor the network provider is on, so no fix will
								// come and no progress dialog is shown.
								Toast.makeText(context, "Please turn on location or enter the location.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).show();
	}

	private String text(int id) {
		// Works for labels and EditTexts alike, since both are TextViews; the date and time sent
		// are the displayed strings, such as 09:05.
		return ((TextView) inflatedView.findViewById(id)).getText().toString();
	}

	/** Posts the report; false when it was not sent, after a toast */
	private boolean submitReport() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every field is sent, even when empty; the values are read from the views at send time,
		// on the background thread.
		params.add(new BasicNameValuePair("description", text(R.id.etDescription)));
		params.add(new BasicNameValuePair("licenseplate", text(R.id.etLicPlateNo)));
		params.add(new BasicNameValuePair("date", text(R.id.dateDisplay)));
		params.add(new BasicNameValuePair("time", text(R.id.timeDisplay)));
		params.add(new BasicNameValuePair("location", text(R.id.tvLocation)));
		params.add(new BasicNameValuePair("name", text(R.id.etName)));
		params.add(new BasicNameValuePair("phone", text(R.id.etPhone)));
		params.add(new BasicNameValuePair("email", text(R.id.etEmail)));
		params.add(new BasicNameValuePair("notes", text(R.id.etNotes)));
		params.add(new BasicNameValuePair("iappid", popoid));

		// Offline, the post is skipped and the method falls through to the toast.
		if (Repeatables.isNetworkAvailable(context)) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(getActivity().getString(R.string.url_abandoned_vehicle));
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				if (resEntity != null) {
					Log.i("RESPONSE", EntityUtils.toString(resEntity));
				}
				// Only status 200 counts as sent; any other status or an exception falls through
				// to the toast and false.
				if (responsePOST.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// not sent; called from the background task, so show the toast on the UI thread
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(),
						"To submit please connect to a data plan or wi-fi signal.",
						Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}

	/**************** ASYNC TASK *******************/
	protected class InitTaskSubmit extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user can't dismiss it with back while the post runs.
			pd = ProgressDialog.show(inflatedView.getContext(), "Submitting...", "Please wait.", true, false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return submitReport();
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			pd.dismiss();
			// Unsent reports keep their entries; submitReport has already shown the toast.
			if (!sent) {
				return;
			}
			Repeatables.clearForm((ViewGroup) inflatedView.findViewById(R.id.linearLayoutcr));
			Toast.makeText(context, "Thank you for your report.", Toast.LENGTH_SHORT).show();
		}
	}
}
