/*
 * Checks the app's start: the push registration request, the five tabs and their title colours,
 * the home page online and offline, and More rows that open web pages. It also checks each kind of
 * status reply: off, a newer version, unreachable and unreadable. Each test launches through
 * AppDriver, often after changing department 101's check or layout data with data. The check reply
 * decides whether the splash shows a dialog or opens the tabs. onoff 0 gives Sorry, a higher
 * vupdate offers the store, and a new vlayout makes the app read the layout.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mitanex.policeappfragments.Final_Category_Fragment;
import com.mitanex.policeappfragments.Home_Fragment;
import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends RunningApp {

	/**
	 * Each tab's title is the framework title view inside the tab, so both helpers read the same
	 * view.
	 */
	private static String tabTitle(TabWidget tabs, int i) {
		return ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString();
	}

	private static int tabColor(TabWidget tabs, int i) {
		return ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getCurrentTextColor();
	}

	@Test
	public void statusOnOpensTheTabsThatTheLayoutNames() {
		TabsFragmentActivity tabs = startTabs();

		// Starting the tabs asks for push registration, with the sender taken from the
		// project_number string.
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(tabs.getString(R.string.project_number), register.getStringExtra("sender"));
		TabWidget widget = tabHost(tabs).getTabWidget();
		assertEquals(5, widget.getTabCount());
		String[] expected = { "Home", "Submit a Tip", "Calendar", "Commend", "More" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], tabTitle(widget, i));
		}
		// The selected tab's title is black; switching to tab 2 turns its title black and tab 0's
		// title white.
		assertEquals(Color.BLACK, tabColor(widget, 0));

		tabHost(tabs).setCurrentTab(2);
		assertEquals(Color.BLACK, tabColor(widget, 2));
		assertEquals(Color.WHITE, tabColor(widget, 0));
	}

	@Test
	public void statusOffShowsSorryAndOkCloses() throws Exception {
		data("check", "[{\"id\":\"101\",\"vlayout\":\"1\",\"vupdate\":\"1.0\",\"onoff\":\"0\"}]");

		Activity splash = AppDriver.launch();

		AlertDialog sorry = AppDriver.latestAlert();
		assertEquals("Sorry", shadowOf(sorry).getTitle());
		sorry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idleUntilSettled();
		assertTrue(splash.isFinishing());
		// Closing Sorry finishes the splash without starting the tabs or any other activity.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aNewVersionAfterTheFirstRunOffersTheStore() throws Exception {
		// The first start makes the next launch a later run, which is when a higher vupdate offers
		// the store.
		startTabs();
		data("check", "[{\"id\":\"101\",\"vlayout\":\"2026-12-01 09:00:00\",\"vupdate\":\"2.0\",\"onoff\":\"1\"}]");

		Activity splash = AppDriver.launch();

		AlertDialog update = AppDriver.latestAlert();
		assertEquals("There is a new version on the app store!", shadowOf(update).getMessage());
		// The negative button opens the store, and the offered version is saved under
		// updateVersion.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idleUntilSettled();
		Intent market = shadowOf(splash).getNextStartedActivity();
		assertEquals("market://details?id=com.mitanex.ClareCountySheriffDepartment", market.getDataString());
		assertEquals("2.0", splash.getSharedPreferences("LayoutPref", Context.MODE_PRIVATE).getString("updateVersion", ""));
	}

	@Test
	public void withoutTheStatusOnTheFirstRunTheSplashAsksForAConnection() {
		// With the server down and no earlier run, the splash has no saved status to fall back on.
		backend.stop();

		Activity splash = AppDriver.launch();

		AlertDialog sorry = AppDriver.latestAlert();
		assertEquals("We could not reach the department. \nPlease check your connection and try again.",
				shadowOf(sorry).getMessage());
		sorry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idleUntilSettled();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anUnreadableStatusOrLayoutKeepsTheSavedLayoutUntilANewOneIsRead() throws Exception {
		startTabs();
		AppDriver.latestAlert().dismiss(); // the first run's question, so that each start waits for its own check
		// A copy of the saved layout with one order changed from 01 to 16; once read, it moves the
		// second tab's title from Submit a Tip to Calendar.
		String moved = Files.readString(backend.dataDir().resolve("101/layout.json"))
				.replace("\"order\": \"01\"", "\"order\": \"16\"");
		data("check", "[{\"id\":\"101\",\"vlayout\":\"2026-12-11 09:00:00\",\"vupdate\":\"1.0\",\"onoff\":\"1\"}]");
		// The changed vlayout makes the app fetch the layout, and unreadable layout data keeps the
		// tabs it had.
		data("layout", "Service Unavailable");
		assertEquals("Submit a Tip", tabTitle(tabHost(startTabs()).getTabWidget(), 1));

		// The same check with readable layout data applies the moved order.
		data("layout", moved);
		assertEquals("Calendar", tabTitle(tabHost(startTabs()).getTabWidget(), 1));

		// An unreadable check keeps the layout read last instead of going back to the earlier one.
		data("check", "Service Unavailable");
		assertEquals("Calendar", tabTitle(tabHost(startTabs()).getTabWidget(), 1));
	}

	@Test
	public void homeShowsTheWelcomeMessageOrTheOfflineText() {
		TabsFragmentActivity tabs = startTabs();
		Fragment home = tabs.getSupportFragmentManager().findFragmentByTag("tab1");
		WebView web = (WebView) home.getView().findViewById(R.id.wv_WelcomeMessage);
		// Online, home loads the welcome HTML with a base URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Welcome to the Clare County Sheriff"));

		offline();
		// A tabs activity built directly after going offline shows the offline text through plain
		// loadData.
		TabsFragmentActivity again = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		AppDriver.idleUntilSettled();
		home = again.getSupportFragmentManager().findFragmentByTag("tab1");
		assertTrue(home instanceof Home_Fragment);
		web = (WebView) home.getView().findViewById(R.id.wv_WelcomeMessage);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("not connected to an internet connection"));
	}

	@Test
	public void moreRowsOfWebCategoriesOpenTheirPage() {
		TabsFragmentActivity tabs = startTabs();

		Fragment news = openFromMore(tabs, "News");
		assertTrue(news instanceof Final_Category_Fragment);
		WebView web = (WebView) news.getView().findViewById(R.id.web_view);
		// A web category row loads the department page from the local server on port 8088, with
		// the department id and the category in the query.
		assertEquals("http://localhost:8088/final?iappid=101&category=334", shadowOf(web).getLastLoadedUrl());

		// Back returns to More so that the next row can be opened.
		tabs.onBackPressed();
		Fragment facebook = openFromMore(tabs, "Facebook");
		web = (WebView) facebook.getView().findViewById(R.id.web_view);
		// A row with a full outside address loads that address as given.
		assertEquals("https://www.facebook.com/ClareCountySheriff", shadowOf(web).getLastLoadedUrl());
	}
}
