/*
 * Checks how the app handles push broadcasts. A registration id is saved and sent to the
 * department. A message becomes a notification, and a tap on it opens PushDialog with the text.
 * push sends each broadcast to the app's own package and waits for the app to settle, so the
 * assertions that follow see the finished work.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mitanex.policeappfragments.PushDialog;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends RunningApp {

	/** Google's push service's part: a broadcast to the app */
	private static void push(String action, String extra, String value) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(extra, value));
		AppDriver.idleUntilSettled();
	}

	@Test
	public void aRegistrationIsKeptAndSentToTheDepartment() {
		push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "device-7");

		// Receiving the registration both posts the id and saves it under Registration_Key, the
		// key that weather registration reads later.
		Map<String, String> reg = awaitPost("droid_reg", 1);
		assertEquals("device-7", reg.get("registrationid"));
		assertEquals("101", reg.get("iappid"));
		assertEquals("1", reg.get("gcm"));
		assertEquals("device-7", RuntimeEnvironment.getApplication().getSharedPreferences("REGISTRATION_KEY", 0)
				.getString("Registration_Key", null));
	}

	@Test
	public void aMessageBecomesANotificationThatOpensPushDialog() {
		push("com.google.android.c2dm.intent.RECEIVE", "message", "M-61 is closed at Harrison");

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One message must give exactly one notification.
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(app.getString(R.string.popo), shadowOf(shown.get(0)).getContentTitle());
		// The notification's intent must name PushDialog; building the activity with that same
		// intent hands it the message text.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(PushDialog.class.getName(), open.getComponent().getClassName());

		Activity dialogActivity = Robolectric.buildActivity(PushDialog.class, open).setup().get();
		AlertDialog dialog = AppDriver.latestAlert();
		assertEquals(app.getString(R.string.popo), shadowOf(dialog).getTitle());
		assertEquals("M-61 is closed at Harrison", shadowOf(dialog).getMessage());
		// Pressing the positive button must finish the dialog's activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntilSettled();
		assertTrue(dialogActivity.isFinishing());
	}
}
