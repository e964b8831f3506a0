package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.mitanex.policeappfragments.More_Fragment;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app against the backend stand-in, started afresh on a copy of its data for each test */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
	/**
	 * A new server runs for each test and is stopped after it.
	 */
	protected BackendServer backend;

	@Before
	public void startBackend() throws IOException {
		backend = AppDriver.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Replaces a data file of department 101 */
	protected void data(String endpoint, String json) throws IOException {
		// For example, data("check", json) overwrites 101/check.json, which the app sees on its
		// next read.
		Files.writeString(backend.dataDir().resolve("101").resolve(endpoint + ".json"), json);
	}

	protected TabsFragmentActivity startTabs() {
		return (TabsFragmentActivity) AppDriver.launch();
	}

	protected static FragmentTabHost tabHost(Activity activity) {
		return (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
	}

	/** Switches to a tab and answers its fragment once its network work is done */
	protected static Fragment openTab(FragmentActivity activity, int index) {
		// Tab tags count from 1, so index 1 is "tab2".
		tabHost(activity).setCurrentTab(index);
		AppDriver.idleUntilSettled();
		return activity.getSupportFragmentManager().findFragmentByTag("tab" + (index + 1));
	}

	/** Opens the More row with the label, as a user would; answers the screen it opened */
	protected static Fragment openFromMore(FragmentActivity activity, String label) {
		// More is the fifth tab, index 4, tag "tab5".
		More_Fragment more = (More_Fragment) openTab(activity, 4);
		ListView list = more.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by their adapter item, which must equal the label exactly.
			if (label.equals(list.getItemAtPosition(i))) {
				// The row's real view, position and id are passed so the list's click listener
				// sees the row a tap would give.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppDriver.idleUntilSettled();
				// The opened screen takes the tabhost container, so it is found by id, not by tab
				// tag.
				return activity.getSupportFragmentManager().findFragmentById(android.R.id.tabhost);
			}
		}
		// An unknown label fails the test instead of answering null.
		throw new AssertionError("no More row " + label);
	}

	/** Clicks the row of a list, with the row's own view */
	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.idleUntilSettled();
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the app's connectivity check see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Waits for the nth post (1 for the first) that the stand-in received at the endpoint */
	protected Map<String, String> awaitPost(String endpoint, int nth) {
		// nth counts from 1, so nth 2 waits for at least two posts and answers index 1.
		AppDriver.waitFor(endpoint + " post " + nth, () -> posts(endpoint).size() >= nth);
		return posts(endpoint).get(nth - 1);
	}

	protected List<Map<String, String>> posts(String endpoint) {
		try {
			return backend.records("101", endpoint);
		} catch (IOException e) {
			// Rethrown unchecked so that the waitFor condition can call it.
			throw new AssertionError(e);
		}
	}

	/** Nothing reached the endpoint, after the app's background work is done */
	protected void assertNothingPosted(String endpoint) {
		// Settles first so that a post still under way would be counted.
		AppDriver.idleUntilSettled();
		assertTrue(posts(endpoint).isEmpty());
	}
}
