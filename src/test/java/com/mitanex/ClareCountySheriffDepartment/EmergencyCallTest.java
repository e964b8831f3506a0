/*
 * Checks that the header's 911 button first asks for confirmation and, once confirmed, starts an
 * ACTION_CALL to tel:911.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mitanex.policeappfragments.TabsFragmentActivity;

import org.junit.Test;

public class EmergencyCallTest extends RunningApp {

	@Test
	public void the911ButtonAsksThenCalls() {
		TabsFragmentActivity tabs = startTabs();
		tabs.findViewById(R.id.btnCall).performClick();

		AlertDialog ask = AppDriver.latestAlert();
		assertEquals("Do you want to call 911?", shadowOf(ask).getMessage());
		// Confirming with the positive button is what starts the call; the intent is read after
		// the looper has settled.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntilSettled();
		Intent call = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:911", call.getDataString());
	}
}
