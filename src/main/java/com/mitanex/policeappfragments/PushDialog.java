/*
 * Uses the activity only as a host for an alert dialog showing the intent's "MESSAGE" extra; OK
 * finishes the activity.
 */
package com.mitanex.policeappfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mitanex.ClareCountySheriffDepartment.R;

/** Opened by the push notification: shows its message */
public class PushDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(R.drawable.popo);
		adb.setTitle(R.string.popo);
		adb.setMessage(getIntent().getStringExtra("MESSAGE"));
		// Back and outside taps cannot dismiss the dialog, which would leave the activity open
		// with nothing shown, so only OK closes both.
		adb.setCancelable(false);
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PushDialog.this.finish();
			}
		});
		adb.show();
	}
}
