package com.mitanex.policeappfragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Static helpers shared by the fragments.
 */
public class Repeatables {

	/** Answers the body of the given URL, or an empty text (no JSON) when it can't be read */
	public static String queryRESTurl(String url) {
		// Stays empty when there is no entity or any exception occurs, so callers must cope with
		// an empty, non-JSON text.
		String result = "";
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// UTF-8 is used only when the response names no charset.
				result = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Whether the active network is connected */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which counts as unavailable.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Empties every EditText under the group */
	public static void clearForm(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof EditText) {
				((EditText) view).setText("");
			} else if (view instanceof ViewGroup) {
				clearForm((ViewGroup) view);
			}
		}
	}

	/** Two digits: 7 gives "07" */
	public static String pad(int c) {
		// Picker values run 0 to 59: 12 stays "12" and 0 becomes "00".
		if (c >= 10) {
			return String.valueOf(c);
		}
		return "0" + String.valueOf(c);
	}
}
