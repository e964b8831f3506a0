/*
 * Shows a welcome message in a WebView and asks first-time users about text notifications. When
 * the network is available, InitTaskWelcome fetches JSON from a resource URL with popoid appended
 * and, on the UI thread, loads the first value as HTML. If that value is missing, it hides the
 * WebView. Offline, a fixed HTML notice is shown instead. A "firstrun" flag in the "PREFERENCE"
 * shared preferences decides whether the notification dialog appears, and YES swaps in
 * Notifications_Fragment.
 */
package com.mitanex.policeappfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mitanex.ClareCountySheriffDepartment.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Fragment extends Fragment {
	/**
	 * Each names/values pair comes from one JSON object; only the welcome pair is filled here, by
	 * InitTaskWelcome.
	 */
	JSONArray nameArrayWelcome;
	JSONArray valArrayWelcome;
	JSONArray nameArrayTips;
	JSONArray valArrayTips;
	JSONArray nameArray;
	JSONArray valArray;
	JSONArray nameArray2;
	JSONArray valArray2;
	/**
	 * Shown in onPreExecute and dismissed in onPostExecute of the task.
	 */
	private ProgressDialog pd;

	/************** LOCAL VARIABLES **************/
	Context context = null;
	View inflatedView;
	WebView wv_Welcome_Message;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private WebView wv_WelcomeMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured here so the dialog's YES handler can start a transaction later.
		fragmentManager = getFragmentManager();

		// Detaches a view left over from an earlier call, since a view can have only one parent.
		if (inflatedView != null) {
			ViewGroup parent = (ViewGroup) inflatedView.getParent();
			if (parent != null)
				parent.removeView(inflatedView);
		}

		try {
			inflatedView = inflater.inflate(R.layout.fragment_home, container,
					false);
			this.context = getActivity().getApplicationContext();

			/*
			 * "firstrun" is the key, stored in the "PREFERENCE" shared
			 * preferences.
			 */
			boolean firstrun = getActivity().getSharedPreferences(
					"PREFERENCE", Context.MODE_PRIVATE).getBoolean("firstrun", true);

			wv_WelcomeMessage = (WebView) inflatedView
					.findViewById(R.id.wv_WelcomeMessage);

			// Single-column layout fits content to the view width, and zoom is enabled with
			// built-in controls.
			wv_WelcomeMessage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			wv_WelcomeMessage.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv_WelcomeMessage.getSettings().setSupportZoom(true);
			wv_WelcomeMessage.getSettings().setBuiltInZoomControls(true);
			wv_WelcomeMessage.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams iv_params_b = wv_WelcomeMessage
					.getLayoutParams();
			wv_WelcomeMessage.setLayoutParams(iv_params_b);

			// The network check decides between fetching the message and showing the offline
			// notice.
			if (Repeatables.isNetworkAvailable(context))
			{	new InitTaskWelcome().execute();

			}
			else
			{
				String summary = "<html><center><body><p>Your phone is currently not connected to an internet connection. Please check your phone settings and connect to the internet to ensure you will receive the most recent updates and to be able to submit a tip to your police department.</p</body></html>";
				wv_WelcomeMessage.loadData(summary, "text/html", "utf-8");
			}

			// getBoolean returns true when the key is absent, so the first launch sees the dialog.
			// The flag is committed synchronously before the dialog is shown, so the dialog
			// appears only once even if it is dismissed.
			if (firstrun) {
				getActivity()
						.getSharedPreferences("PREFERENCE",
								Context.MODE_PRIVATE).edit()
						.putBoolean("firstrun", false).commit();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Home_Fragment.this.getActivity());
				builder.setIcon(R.drawable.popo);
				builder.setTitle("Text Notifications");
				builder.setMessage("Do you want to receive text notifications?");
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Replaces whatever sits in the android.R.id.tabhost container;
								// the back stack entry lets Back return to this screen.
								fragmentTransaction = fragmentManager.beginTransaction();
								fragmentTransaction.replace(android.R.id.tabhost, new Notifications_Fragment());
								fragmentTransaction.addToBackStack(null);
								fragmentTransaction.commit();
							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining opens a second dialog that points to the Notifications
								// tab; its OK button just cancels it.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										Home_Fragment.this.getActivity());
								builder.setIcon(R.drawable.popo);
								builder.setTitle("NO?");
								builder.setMessage("When you're ready just visit the Notifications tab under More!");
								builder.setNegativeButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();

											}
										});
								builder.show();
							}
						});
				builder.show();
			}

		} catch (InflateException e1) {

		}
		return inflatedView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**************** ASYNC TASK *******************/
	protected class InitTaskWelcome extends AsyncTask<Context, Integer, String> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(inflatedView.getContext());
			pd.setTitle("Updating...");
			pd.setMessage("Please wait.");
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected String doInBackground(Context... params) {
			// The request URL is the url_welcome_message string with the popoid string appended
			// directly.
			String urlToUse = context.getString(
					R.string.url_welcome_message)
					+ context.getString(R.string.popoid);
			String resultWelcome = Repeatables.queryRESTurl(urlToUse);

			try {
				JSONObject jsonWelcome = new JSONObject(resultWelcome);
				// names() and toJSONArray keep the same order, so value i belongs to name i. For
				// an empty object names() is null and toJSONArray then returns null.
				nameArrayWelcome = jsonWelcome.names();
				valArrayWelcome = jsonWelcome.toJSONArray(nameArrayWelcome);

			} catch (JSONException e) {
				// A parse failure leaves valArrayWelcome as it was, which is null on a first run,
				// so onPostExecute hides the WebView.
				Log.e("JSON", "There was an error parsing the JSON", e);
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

			if (pd != null) {
				pd.dismiss();
			}

			if (valArrayWelcome != null) {
				try {
					// Takes the value of the first key that names() returned.
					String x = valArrayWelcome.getString(0);
					// A null base URL loads the HTML as about:blank. Unlike loadData,
					// loadDataWithBaseURL takes the markup as is, without encoding special
					// characters.
					wv_WelcomeMessage.loadDataWithBaseURL(null, x, "text/html",
							"utf-8", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Without data the WebView is hidden rather than left blank.
				wv_WelcomeMessage.setVisibility(View.GONE);
			}
		}
	}
}
