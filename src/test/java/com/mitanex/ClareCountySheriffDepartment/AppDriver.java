package com.mitanex.ClareCountySheriffDepartment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Runs the app as Android would under Robolectric: follows started activities and waits for network work */
public final class AppDriver {
	/**
	 * Upper bound for every wait, in milliseconds.
	 */
	static final long LIMIT_MS = 20000;

	/** Starts the backend stand-in on 8088 over a temporary copy of its data */
	public static BackendServer startBackend() throws IOException {
		// Works on a copy so tests that change the data leave the source files untouched.
		Path from = Paths.get("stubs/backend/data");
		Path to = Files.createTempDirectory("backend");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists each directory before its contents, so parents exist first. The
			// root maps onto the temporary directory itself.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return BackendServer.start(8088, to);
	}

	/** Idles the main looper until the condition holds, for at most LIMIT_MS */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + LIMIT_MS;
		while (true) {
			// Runs the work posted to the main thread, such as onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// Gives the background threads time to progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given one asked for, as Android would */
	public static Activity follow(Activity from) {
		// The given activity must have started one. Otherwise next is null.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's start: MainActivity, Splash_Activity, then what Splash opens; answers the last activity */
	public static Activity launch() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Activity splash = follow(main);
		// Splash either opens the next activity or shows an alert. The wait ends on whichever
		// comes first.
		waitFor("the status check", () -> shadowOf(splash).peekNextStartedActivity() != null || latestAlert() != null);
		if (shadowOf(splash).peekNextStartedActivity() == null) {
			return splash;
		}
		Activity tabs = follow(splash);
		idleUntilSettled();
		return tabs;
	}

	/** Lets the background work finish: the AsyncTasks queued so far, then until no progress dialog shows */
	public static void idleUntilSettled() {
		CountDownLatch queued = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this marker runs only after every task queued
		// with execute() before it.
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		waitFor("the background work", () -> queued.getCount() == 0);
		// Progress dialogs close in onPostExecute or in callbacks posted later, so the main looper
		// keeps idling.
		waitFor("the progress dialogs to close", () -> {
			shadowOf(Looper.getMainLooper()).idle();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** The latest alert dialog that shows and is no progress dialog */
	public static AlertDialog latestAlert() {
		AlertDialog latest = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it must be excluded by hand.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				// Dialogs are listed in the order shown, so the last match is the latest.
				latest = (AlertDialog) d;
			}
		}
		return latest;
	}

	/** What the screen shows: texts, web content and the dialog on top */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		describe(activity.getWindow().getDecorView(), sb);
		AlertDialog dialog = latestAlert();
		if (dialog != null) {
			sb.append("[dialog] ").append(shadowOf(dialog).getTitle()).append(": ")
					.append(shadowOf(dialog).getMessage()).append('\n');
		}
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		// Hidden views and everything under them are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			sb.append("[web] ").append(web.getLastLoadDataWithBaseURL() != null
					? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
