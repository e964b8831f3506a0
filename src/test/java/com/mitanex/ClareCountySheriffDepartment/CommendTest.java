/*
 * Checks the commendation form on tab 3: a filled form posts its five fields plus iappid and then
 * clears. Offline, nothing is posted. With the backend stopped, the form stays and the connection
 * toast shows.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommendTest extends RunningApp {

	/**
	 * Fills every field that the post test checks; each case starts from this same form.
	 */
	private View fillForm(TabsFragmentActivity tabs) {
		View form = openTab(tabs, 3).getView();
		type(form, R.id.etOfficersName, "Deputy Smith");
		type(form, R.id.etContactName, "Jane Doe");
		type(form, R.id.etPhone, "9895550199");
		type(form, R.id.etEmail, "jane@example.com");
		type(form, R.id.etReason, "Helped after the storm");
		return form;
	}

	@Test
	public void aCommendationReachesTheDepartmentAndTheFormClears() {
		View form = fillForm(startTabs());
		form.findViewById(R.id.btnSubmit).performClick();

		// Waits for the first post to the commend endpoint and reads its form fields; iappid is
		// the app's id, 101 here.
		Map<String, String> post = awaitPost("commend", 1);
		assertEquals("Deputy Smith", post.get("officersname"));
		assertEquals("Jane Doe", post.get("contactname"));
		assertEquals("9895550199", post.get("phone"));
		assertEquals("jane@example.com", post.get("email"));
		assertEquals("Helped after the storm", post.get("reason"));
		assertEquals("101", post.get("iappid"));
		AppDriver.idleUntilSettled();
		assertEquals("", text(form, R.id.etOfficersName));
		assertEquals("Thank you for your patronage.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineNothingIsPostedAndTheToastSaysSo() {
		View form = fillForm(startTabs());
		// Going offline after filling means the app's network check fails, so the toast shows and
		// the form keeps its text.
		offline();
		form.findViewById(R.id.btnSubmit).performClick();

		assertNothingPosted("commend");
		assertTrue(ShadowToast.showedToast("To submit please connect to a data plan or wi-fi signal."));
		assertEquals("Deputy Smith", text(form, R.id.etOfficersName));
	}

	@Test
	public void whenTheDepartmentCantBeReachedTheFormStays() {
		View form = fillForm(startTabs());
		// The network check still passes, so the post is tried and fails; the same toast as
		// offline is expected.
		backend.stop();
		form.findViewById(R.id.btnSubmit).performClick();

		AppDriver.idleUntilSettled();
		assertEquals("Deputy Smith", text(form, R.id.etOfficersName));
		assertEquals("To submit please connect to a data plan or wi-fi signal.", ShadowToast.getTextOfLatestToast());
	}
}
