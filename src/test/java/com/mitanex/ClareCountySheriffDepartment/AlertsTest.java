/*
 * Checks the alerts screen end to end: the header button opens the alerts list from the test
 * backend, and a row opens its detail with a link. Back and then home leave the tab host empty. A
 * second case leaves before the list arrives and expects no crash.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.policeappfragments.AlertsFragmentActivity;
import com.mitanex.policeappfragments.Alerts_Detail_Fragment;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import org.junit.Test;

public class AlertsTest extends RunningApp {

	@Test
	public void theHeaderOpensTheAlertsAndARowItsDetail() {
		TabsFragmentActivity tabs = startTabs();
		tabs.findViewById(R.id.btnAlerts).performClick();
		AppDriver.idleUntilSettled();

		AlertsFragmentActivity alerts = (AlertsFragmentActivity) tabs.getSupportFragmentManager()
				.findFragmentById(android.R.id.tabhost);
		ListView list = alerts.getListView();
		// The list is filled by background work, so the adapter appears only after the looper has
		// run it.
		AppDriver.waitFor("the alerts", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is built fresh from the adapter to read its date and text labels.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2026-12-05", text(row, R.id.date));
		assertEquals("The road work on M-115 is finished.", text(row, R.id.alert));

		clickRow(list, 0);
		Fragment detail = tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabhost);
		assertTrue(detail instanceof Alerts_Detail_Fragment);
		assertEquals("2026-12-09", text(detail.getView(), R.id.date_label));
		CharSequence message = ((TextView) detail.getView().findViewById(R.id.alert_label)).getText();
		assertTrue(message.toString().startsWith("Winter storm warning tonight."));
		// The message must carry URLSpans, so its link is tappable; the first span's URL is
		// checked.
		URLSpan[] links = ((Spanned) message).getSpans(0, message.length(), URLSpan.class);
		assertEquals("https://www.michigan.gov/mdot", links[0].getURL());

		tabs.onBackPressed();
		AppDriver.idleUntilSettled();
		// Back returns to the list; its home button must then clear the tab host.
		alerts.getView().findViewById(R.id.btnHome).performClick();
		AppDriver.idleUntilSettled();
		assertEquals(null, tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabhost));
	}

	@Test
	public void leavingBeforeTheAlertsArriveIsNoCrash() {
		TabsFragmentActivity tabs = startTabs();
		tabs.findViewById(R.id.btnAlerts).performClick();
		// Attaches the alerts fragment so its load starts, then leaves at once; the load finishes
		// after the fragment is gone.
		tabs.getSupportFragmentManager().executePendingTransactions();
		tabs.onBackPressed();

		AppDriver.idleUntilSettled();
		assertEquals(null, tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabhost));
	}
}
