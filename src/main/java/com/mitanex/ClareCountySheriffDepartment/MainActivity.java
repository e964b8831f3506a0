/*
 * Activity whose creation only starts the splash screen activity, without setting any layout of
 * its own.
 */
package com.mitanex.ClareCountySheriffDepartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitanex.policeappfragments.Splash_Activity;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An explicit intent names the splash class directly.
		Intent splashIntent = new Intent(this, Splash_Activity.class);
		startActivity(splashIntent);
	}

}
