/*
 * Checks the tip form on the second tab. It covers a filled tip posted to the department and
 * answered with a reward code, and the offline and server-down cases that keep the form. It also
 * covers a GPS fix that fills the location, and pictures from the camera or gallery. fillTip types
 * the text fields, picks a state, ticks two tip types and enters a typed location. pick and
 * pressPositive click and then wait, so that each next dialog is the latest alert.
 * MediaStoreProvider answers media queries with rows the test sets, which decides what a picked
 * picture's lookup finds.
 */
package com.mitanex.ClareCountySheriffDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitanex.policeappfragments.TabsFragmentActivity;

import java.util.Map;

import net.iharder.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class SubmitTipTest extends RunningApp {

	/**
	 * Waiting after the press lets the dialog's action finish and any next dialog appear.
	 */
	private static void pressPositive(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idleUntilSettled();
	}

	/** Picks an item of the dialog that the button opens */
	private static void pick(View form, int button, int item) {
		form.findViewById(button).performClick();
		AppDriver.idleUntilSettled();
		// The list dialog opened by the button is the latest alert at this point.
		shadowOf(AppDriver.latestAlert()).clickOnItem(item);
		AppDriver.idleUntilSettled();
	}

	private static View fillTip(TabsFragmentActivity tabs) {
		View form = openTab(tabs, 1).getView();
		type(form, R.id.etDescription, "A car parked behind the school all night");
		type(form, R.id.etName, "John Roe");
		Spinner states = (Spinner) form.findViewById(R.id.spinner);
		@SuppressWarnings("unchecked")
		int michigan = ((ArrayAdapter<CharSequence>) states.getAdapter()).getPosition("Michigan");
		states.setSelection(michigan);

		form.findViewById(R.id.btnTipType).performClick();
		AlertDialog types = AppDriver.latestAlert();
		// Items 1 and 3 of the multi-choice list are ticked; the post below shows them as
		// ARSON_BURGLARY_, each chosen type followed by an underscore.
		shadowOf(types).clickOnItem(1);
		shadowOf(types).clickOnItem(3);
		pressPositive(types);

		// Item 0 of the location list leads to a dialog with a field for a typed location.
		pick(form, R.id.btnCurrent, 0);
		AlertDialog where = AppDriver.latestAlert();
		((TextView) where.findViewById(R.id.etLocation)).setText("Harrison High School");
		pressPositive(where);
		return form;
	}

	@Test
	public void aTipReachesTheDepartmentAndTheRewardCodeShows() {
		View form = fillTip(startTabs());
		form.findViewById(R.id.btnSubmit).performClick();

		Map<String, String> post = awaitPost("submit_tip", 1);
		assertEquals("A car parked behind the school all night", post.get("tip"));
		assertEquals("John Roe", post.get("name"));
		assertEquals("Michigan", post.get("state"));
		assertEquals("ARSON_BURGLARY_", post.get("tiptype"));
		assertEquals("Harrison High School", post.get("location"));
		assertEquals("101", post.get("iappid"));
		// The reward code arrives in a dialog whose view is a TextView once the reply is read;
		// waiting for that skips dialogs opened before it.
		AppDriver.waitFor("the reward code", () -> shadowOf(AppDriver.latestAlert()).getView() instanceof TextView);
		String shown = ((TextView) shadowOf(AppDriver.latestAlert()).getView()).getText().toString();
		assertTrue(shown, shown.contains("Your Reward code for this tip is: 101-0001."));
		// A sent tip clears the description.
		assertEquals("", text(form, R.id.etDescription));
	}

	@Test
	public void offlineNothingIsPostedAndTheToastSaysSo() {
		View form = fillTip(startTabs());
		offline();
		form.findViewById(R.id.btnSubmit).performClick();

		assertNothingPosted("submit_tip");
		// showedToast checks every toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("To submit please connect to a data plan or wi-fi signal."));
		assertEquals("A car parked behind the school all night", text(form, R.id.etDescription));
	}

	@Test
	public void whenTheDepartmentCantBeReachedTheTipStays() {
		View form = fillTip(startTabs());
		backend.stop();
		form.findViewById(R.id.btnSubmit).performClick();

		AppDriver.idleUntilSettled();
		assertEquals("To submit please connect to a data plan or wi-fi signal.", ShadowToast.getTextOfLatestToast());
		assertEquals("A car parked behind the school all night", text(form, R.id.etDescription));
	}

	@Test
	public void findByGpsPutsTheFixInTheLocation() {
		TabsFragmentActivity tabs = startTabs();
		View form = openTab(tabs, 1).getView();
		LocationManager lm = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the GPS choice shows a toast instead of waiting for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		form.findViewById(R.id.btnCurrent).performClick();
		shadowOf(AppDriver.latestAlert()).clickOnItem(1);
		AppDriver.idleUntilSettled();
		assertEquals("Please turn on location or enter the location.", ShadowToast.getTextOfLatestToast());

		// Only GPS is turned back on, which is enough for the second try to wait for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		form.findViewById(R.id.btnCurrent).performClick();
		shadowOf(AppDriver.latestAlert()).clickOnItem(1);
		// Running the main looper lets the app register its location listener before the simulated
		// fix is sent.
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.98);
		fix.setLongitude(-84.77);
		shadowOf(lm).simulateLocation(fix);

		// The fix is written as latitude,longitude, so 43.98 and -84.77 become 43.98,-84.77.
		AppDriver.waitFor("the fix", () -> text(form, R.id.tvLocation).equals("43.98,-84.77"));
		AppDriver.idleUntilSettled();
	}

	@Test
	public void aCameraPictureShowsAndGoesOutAsBase64() throws Exception {
		TabsFragmentActivity tabs = startTabs();
		View form = openTab(tabs, 1).getView();
		pick(form, R.id.btnPicture, 0);
		ShadowActivity.IntentForResult camera = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// A small bitmap returned in the camera result's data extra is what the form shows in iv.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(tabs).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv).getVisibility());

		form.findViewById(R.id.btnSubmit).performClick();
		// The image field is Base64 text; its first two decoded bytes are checked against a fixed
		// pair, so an encoded picture was sent and not just an empty field.
		byte[] image = Base64.decode(awaitPost("submit_tip", 1).get("image"));
		assertEquals((byte) 0xFF, image[0]);
		assertEquals((byte) 0xD8, image[1]);

		AppDriver.idleUntilSettled();
		// After a tip is sent the picture is dropped, so a second submit posts an empty image
		// field.
		form.findViewById(R.id.btnSubmit).performClick();
		assertEquals("", awaitPost("submit_tip", 2).get("image"));
	}

	@Test
	public void aPictureThatCantBeReadIsNotAttached() {
		TabsFragmentActivity tabs = startTabs();
		View form = openTab(tabs, 1).getView();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as the phone: what is no picture decodes to nothing
		// Registered under the media authority, the provider answers the lookups the form makes
		// for a picked or captured picture.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		media.rows = new Object[][] { { null } }; // the picked picture has no file
		pick(form, R.id.btnPicture, 1);
		ShadowActivity.IntentForResult gallery = shadowOf(tabs).getNextStartedActivityForResult();
		shadowOf(tabs).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(View.GONE, form.findViewById(R.id.iv).getVisibility());

		// With a set manufacturer and an empty media store, a camera result with no data extra
		// still leaves no picture shown.
		ShadowBuild.setManufacturer("samsung");
		media.rows = new Object[0][]; // the camera stored nothing
		pick(form, R.id.btnPicture, 0);
		ShadowActivity.IntentForResult camera = shadowOf(tabs).getNextStartedActivityForResult();
		shadowOf(tabs).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, form.findViewById(R.id.iv).getVisibility());
	}

	/** The phone's media store: every query answers the rows set here */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Rows that each query returns; tests set them before picking a picture.
		 */
		Object[][] rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the caller's projection, so each row must give one value per
			// requested column; the single-null row gives one null value.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
