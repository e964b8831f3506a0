/*
 * Checks the notification settings screen: the question asked on the first start, registering and
 * unregistering a text number with its carrier, and turning weather pushes on and off. Each test
 * drives the screen through RunningApp's helpers. It then reads what reached department 101 in two
 * ways: as posted fields through awaitPost, and as the list the backend keeps through
 * backend.list. The weather test also shows that the weather row follows the weather_onoff data
 * read when the screen opens.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mitanex.policeappfragments.Notifications_Fragment;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NotificationsTest extends RunningApp {

	@Test
	public void theFirstStartAsksAndYesOpensNotificationsTheSecondDoesNot() {
		TabsFragmentActivity tabs = startTabs();
		// On the first start the question dialog is the latest alert; its Yes button puts the
		// notifications screen in the tab host.
		AlertDialog ask = AppDriver.latestAlert();
		assertEquals("Do you want to receive text notifications?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntilSettled();
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabhost) instanceof Notifications_Fragment);

		// A second start no longer counts as the first, so no dialog is waiting.
		startTabs();
		assertEquals(null, AppDriver.latestAlert());
	}

	@Test
	public void aNumberAndCarrierAreSetThenUnset() throws Exception {
		View screen = openFromMore(startTabs(), "Notifications").getView();
		CheckBox text = (CheckBox) screen.findViewById(R.id.chkText);
		text.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llTN).getVisibility());
		// Until a number is registered, the screen shows None.
		assertEquals("None", text(screen, R.id.textViewPhoneNumber));
		type(screen, R.id.editText1, "9895550123");
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
		screen.findViewById(R.id.btnUpdate).performClick();

		// The post carries the typed number, the carrier at spinner position 1 and the department
		// id; the backend then lists them as one comma-joined entry.
		Map<String, String> reg = awaitPost("text_reg", 1);
		assertEquals("9895550123", reg.get("phone"));
		assertEquals("Verizon", reg.get("carrier"));
		assertEquals("101", reg.get("iappid"));
		assertEquals(List.of("9895550123,Verizon"), backend.list("101", "text"));
		assertEquals("9895550123", text(screen, R.id.textViewPhoneNumber));
		assertEquals("Verizon", text(screen, R.id.textViewCarrier));

		// Unchecking posts the registered number to text_unreg, which empties the backend list and
		// resets the display to None.
		text.performClick();
		assertEquals("9895550123", awaitPost("text_unreg", 1).get("phone"));
		assertEquals(List.of(), backend.list("101", "text"));
		assertEquals("None", text(screen, R.id.textViewPhoneNumber));
	}

	@Test
	public void weatherPushesFollowTheDepartment() throws Exception {
		TabsFragmentActivity tabs = startTabs();
		// Weather registration posts the id saved in these preferences, so it must be stored
		// before the screen opens.
		tabs.getSharedPreferences("REGISTRATION_KEY", 0).edit().putString("Registration_Key", "device-42").commit();
		View screen = openFromMore(tabs, "Notifications").getView();
		// The weather row shows only after the screen has read the weather setting in the
		// background, which is why the test waits.
		AppDriver.waitFor("the weather setting", () -> screen.findViewById(R.id.llWeather).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.chkWeather).performClick();

		Map<String, String> reg = awaitPost("weather_register", 1);
		assertEquals("device-42", reg.get("registrationid"));
		assertEquals(List.of("device-42"), backend.list("101", "weather"));
		screen.findViewById(R.id.chkWeather).performClick();
		awaitPost("weather_unregister", 1);
		assertEquals(List.of(), backend.list("101", "weather"));

		// With the weather switch at 0, a reopened screen hides the weather row; onBackPressed
		// leaves the screen first so that openFromMore builds a fresh one.
		data("weather_onoff", "{\"onoff\":\"0\"}");
		tabs.onBackPressed();
		Fragment again = openFromMore(tabs, "Notifications");
		assertEquals(View.GONE, again.getView().findViewById(R.id.llWeather).getVisibility());
	}
}
