/*
 * Shows a commendation form and posts its fields to a server URL held in resources. onCreateView
 * inflates the form and setupViews binds the fields and both buttons to onClick. Submit starts
 * InitTaskSubmit: it shows a modal progress dialog, runs submitOfficer off the UI thread and, once
 * the dialog is dismissed, clears the form and thanks the user only when the post got HTTP 200.
 * Clear empties the form through Repeatables.clearForm.
 */
package com.mitanex.policeappfragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitanex.ClareCountySheriffDepartment.R;

import java.util.ArrayList;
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

public class Commend_Fragment extends Fragment implements View.OnClickListener {
	/************** LOCAL VARIABLES **************/
	Context context = null;
	/**
	 * Kept across onCreateView calls so a previous view can be detached before a new one is
	 * inflated.
	 */
	View inflatedView;
	/**
	 * Form container emptied by the Clear button; set in setupViews.
	 */
	ViewGroup group;

	private EditText etOfficersName;
	private EditText etContactName;
	private EditText etPhone;
	private EditText etEmail;
	private EditText etReason;
	private TextView tvOfficersName;

	private String officersName = "";
	private String contactName = "";
	private String phone = "";
	private String email = "";
	private String reason = "";
	private Button btnSubmit;
	private Button btnClear;
	/**
	 * Read from a string resource and sent with every post as "iappid".
	 */
	private String popoid;

	/************** PROGRESS DIALOG FOR SUBMITTING **************/
	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is nowhere to show the form, so no view is built.
		if (container == null) {
			return null;
		}

		// A view can have only one parent, so any earlier view is removed from its old parent
		// first.
		if (inflatedView != null) {
			ViewGroup parent = (ViewGroup) inflatedView.getParent();
			if (parent != null)
				parent.removeView(inflatedView);
		}

		try {
			// Passing false lets the container supply layout params while the fragment manager
			// does the attaching.
			inflatedView = inflater.inflate(R.layout.fragment_commend,
					container, false);
			// The application context is used for the network check and the thank-you toast.
			this.context = getActivity().getApplicationContext();
			popoid = getActivity().getString(R.string.popoid);

			String type = "Officer's Name";
			setupViews(type);

		} catch (InflateException e) {
			/* inflation failed, return the previous view as it is */
		}

		return inflatedView;
	}

	/**************** ONCLICK METHOD FOR SUBMIT/CLEAR BUTTONS *****************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// A fresh task per click is needed because an AsyncTask instance can execute only
			// once.
			new InitTaskSubmit().execute();
			break;
		case R.id.btnClear:
			Repeatables.clearForm(group);
			break;
		}
	}

	/**************** HELPER METHODS *******************/
	private void setupViews(String type) {
		etOfficersName = (EditText) inflatedView
				.findViewById(R.id.etOfficersName);
		etContactName = (EditText) inflatedView.findViewById(R.id.etContactName);
		etPhone = (EditText) inflatedView.findViewById(R.id.etPhone);
		etEmail = (EditText) inflatedView.findViewById(R.id.etEmail);
		etReason = (EditText) inflatedView.findViewById(R.id.etReason);
		group = (ViewGroup) inflatedView.findViewById(R.id.linearLayoutcr);
		btnSubmit = (Button) inflatedView.findViewById(R.id.btnSubmit);
		btnClear = (Button) inflatedView.findViewById(R.id.btnClear);
		tvOfficersName = (TextView) inflatedView
				.findViewById(R.id.tvOfficersName);
		tvOfficersName.setText(type);
		btnClear.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * Looks the container up again rather than using the group field; both resolve
	 * R.id.linearLayoutcr.
	 */
	private void clearFormAndThank() {
		ViewGroup group = (ViewGroup) inflatedView
				.findViewById(R.id.linearLayoutcr);
		Repeatables.clearForm(group);

		Toast.makeText(context, "Thank you for your patronage.",
				Toast.LENGTH_SHORT).show();
	}

	/** Posts the commendation; false when it was not sent, after a toast */
	private boolean submitOfficer() {
		// Becomes true only when the network check passes and the server replies HTTP 200.
		boolean sent = false;
		// The form values are copied into the fields before any network check, so they are read
		// even when nothing is sent.
		officersName = etOfficersName.getText().toString();
		contactName = etContactName.getText().toString();
		phone = etPhone.getText().toString();
		email = etEmail.getText().toString();
		reason = etReason.getText().toString();

		if (Repeatables.isNetworkAvailable(context)) {

			try {

				// A new client is built for each submission.
				HttpClient client = new DefaultHttpClient();
				String postURL = getActivity().getString(R.string.url_commend);
				HttpPost post = new HttpPost(postURL);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("officersname", officersName));
				params.add(new BasicNameValuePair("contactname", contactName));
				params.add(new BasicNameValuePair("phone", phone));
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("reason", reason));
				params.add(new BasicNameValuePair("iappid", popoid));

				// Sends the six pairs as a form-encoded body in UTF-8.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
						"UTF-8");
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				// Any status other than 200, for example 500, leaves sent false even when a body
				// comes back.
				sent = responsePOST.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
				HttpEntity resEntity = responsePOST.getEntity();
				if (resEntity != null) {
					// The response body is only logged; its content does not affect the result.
					Log.i("RESPONSE", EntityUtils.toString(resEntity));

				}
			} catch (Exception e) {
				// Any failure during the request leaves sent false, so the connection toast below
				// is shown.
				e.printStackTrace();
			}

		}
		if (!sent) {
			// not sent; called from the background task, so show the toast on the UI thread
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							"To submit please connect to a data plan or wi-fi signal.",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		return sent;
	}

	/**************** ASYNC TASK *******************/
	protected class InitTaskSubmit extends AsyncTask<String, Integer, String> {
		String codeReturned;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible on the UI thread.
		 */
		boolean sent;

		@Override
		protected void onPreExecute() {
			// Uses the view's context for the dialog rather than the stored application context.
			pd = new ProgressDialog(inflatedView.getContext());
			pd.setTitle("Submitting...");
			pd.setMessage("Please wait.");
			// The dialog cannot be cancelled by the user, so it stays up until onPostExecute
			// dismisses it.
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			sent = submitOfficer();
			// The returned string is not inspected; the outcome travels through sent.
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
			// On failure the form keeps its text, because submitOfficer has already shown its own
			// toast.
			if (sent) {
				clearFormAndThank();
			}
		}

	}
}
