/*
 * Checks the events tab: the list comes from the backend, a row opens Calendar_Detail_Fragment,
 * and its Add button hands the event to a calendar app as an ACTION_EDIT intent. Further cases
 * switch tabs before the events arrive and give the backend an empty list.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.mitanex.policeappfragments.Calendar_Detail_Fragment;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.sql.Timestamp;

import org.junit.Test;

public class CalendarTest extends RunningApp {

	/**
	 * Opens tab 2 and waits until the background load has set the adapter.
	 */
	private static ListView events(TabsFragmentActivity tabs) {
		ListView list = ((ListFragment) openTab(tabs, 2)).getListView();
		AppDriver.waitFor("the events", () -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void anEventOpensItsDetailAndAddSendsItToTheCalendar() {
		TabsFragmentActivity tabs = startTabs();
		ListView list = events(tabs);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Neighborhood Watch Meeting", text(list.getAdapter().getView(1, null, list), R.id.title));

		clickRow(list, 0);
		Fragment detail = tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabhost);
		assertTrue(detail instanceof Calendar_Detail_Fragment);
		View v = detail.getView();
		assertEquals("Holiday Food Drive", text(v, R.id.title));
		assertEquals("6:00 PM", text(v, R.id.stime));
		assertEquals("8:30 PM", text(v, R.id.etime));

		v.findViewById(R.id.btnAdd).performClick();
		Intent add = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, add.getAction());
		assertEquals("Holiday Food Drive", add.getStringExtra("title"));
		String rrule = add.getStringExtra("rrule");
		// A repeat rule, if sent, must limit the event to one occurrence.
		assertTrue(rrule, rrule == null || rrule.contains("COUNT=1"));
		// Begin and end are epoch milliseconds from Timestamp.valueOf in the default time zone,
		// matching the 6:00 PM and 8:30 PM shown in the detail.
		assertEquals(Timestamp.valueOf("2026-12-24 18:00:00").getTime(), add.getLongExtra("beginTime", 0));
		assertEquals(Timestamp.valueOf("2026-12-24 20:30:00").getTime(), add.getLongExtra("endTime", 0));
	}

	@Test
	public void leavingTheTabBeforeTheEventsArriveIsNoCrash() {
		TabsFragmentActivity tabs = startTabs();
		// Switches to the events tab and back before its load finishes; the load must complete
		// without a crash, and the tab must still list both events when reopened.
		tabHost(tabs).setCurrentTab(2);
		tabs.getSupportFragmentManager().executePendingTransactions();
		tabHost(tabs).setCurrentTab(0);
		AppDriver.idleUntilSettled();

		assertEquals(2, events(tabs).getAdapter().getCount());
	}

	@Test
	public void withoutEventsOneNoEventsRowThatOpensNothing() throws Exception {
		// With an empty JSON array as the calendar data, the list shows one placeholder row whose
		// more arrow is hidden and whose click opens no detail.
		data("calendar", "[]");
		TabsFragmentActivity tabs = startTabs();
		ListView list = events(tabs);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("No Events", text(row, R.id.title));
		assertEquals(View.GONE, row.findViewById(R.id.ivMore).getVisibility());

		clickRow(list, 0);
		assertEquals(null, tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabhost));
	}
}
