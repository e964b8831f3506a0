/*
 * Checks the abandoned-vehicle report form reached through More. It covers a filled report posted
 * to the department, and the form kept with a toast when offline or when the server is stopped. It
 * also covers the GPS option with location turned off. fillReport opens the form and types the
 * fields. It then picks the first item of the location dialog, enters a location in the dialog
 * that follows and returns the form, so that each test can submit it in its own way.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mitanex.policeappfragments.Report_Abandoned_Fragment;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportAbandonedTest extends RunningApp {

	private View fillReport() {
		// assertTrue catches a More row that opened some other screen, before the lookups that
		// follow.
		Fragment report = openFromMore(startTabs(), "Report Abandoned Vehicle");
		assertTrue(report instanceof Report_Abandoned_Fragment);
		View form = report.getView();
		type(form, R.id.etDescription, "Blue pickup, no wheels");
		type(form, R.id.etLicPlateNo, "CLR 1234");
		type(form, R.id.etNotes, "There for two weeks");
		form.findViewById(R.id.btnCurrent).performClick();
		// In the location button's list, item 0 leads to a second dialog with a text field; item 1
		// is the GPS choice used in the last test.
		shadowOf(AppDriver.latestAlert()).clickOnItem(0);
		AppDriver.idleUntilSettled();
		AlertDialog where = AppDriver.latestAlert();
		((TextView) where.findViewById(R.id.etLocation)).setText("Old 27 at Mannsiding Rd");
		where.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntilSettled();
		return form;
	}

	@Test
	public void aReportReachesTheDepartmentAndTheFormClears() {
		View form = fillReport();
		// The date shown on the form is read before submitting, since the post must carry that
		// same text.
		String date = text(form, R.id.dateDisplay);
		form.findViewById(R.id.btnSubmit).performClick();

		Map<String, String> post = awaitPost("abandoned_vehicle", 1);
		assertEquals("Blue pickup, no wheels", post.get("description"));
		assertEquals("CLR 1234", post.get("licenseplate"));
		assertEquals("There for two weeks", post.get("notes"));
		assertEquals("Old 27 at Mannsiding Rd", post.get("location"));
		assertEquals(date, post.get("date"));
		assertEquals("101", post.get("iappid"));
		// The toast and the cleared form come after the post has arrived, so the test waits again
		// before checking them.
		AppDriver.idleUntilSettled();
		assertEquals("", text(form, R.id.etLicPlateNo));
		assertEquals("Thank you for your report.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineNothingIsPostedAndTheToastSaysSo() {
		View form = fillReport();
		// offline clears the active network, so the app must refuse before sending anything.
		offline();
		form.findViewById(R.id.btnSubmit).performClick();

		assertNothingPosted("abandoned_vehicle");
		assertEquals("To submit please connect to a data plan or wi-fi signal.", ShadowToast.getTextOfLatestToast());
		// The typed plate stays, so the user loses nothing.
		assertEquals("CLR 1234", text(form, R.id.etLicPlateNo));
	}

	@Test
	public void whenTheDepartmentCantBeReachedTheFormStays() {
		View form = fillReport();
		// Here the phone is online but the server is down; the app gives the same toast as offline
		// and keeps the form.
		backend.stop();
		form.findViewById(R.id.btnSubmit).performClick();

		AppDriver.idleUntilSettled();
		assertEquals("To submit please connect to a data plan or wi-fi signal.", ShadowToast.getTextOfLatestToast());
		assertEquals("CLR 1234", text(form, R.id.etLicPlateNo));
	}

	@Test
	public void findByGpsWithLocationOffLeavesNoDialogWaiting() {
		TabsFragmentActivity tabs = startTabs();
		LocationManager lm = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the GPS choice must end in a toast instead of a dialog left
		// waiting for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		View form = openFromMore(tabs, "Report Abandoned Vehicle").getView();
		form.findViewById(R.id.btnCurrent).performClick();
		shadowOf(AppDriver.latestAlert()).clickOnItem(1);

		AppDriver.idleUntilSettled();
		assertEquals("Please turn on location or enter the location.", ShadowToast.getTextOfLatestToast());
	}
}
