/*
 * Runs a form screen for composing and sending a tip, with optional contact details, location,
 * date, time, state, tip types and one photo. Button clicks route through onClick into dialogs and
 * pickers, which write into shared fields such as listOfTipTypes, state, image_str, ampm and the
 * date and time fields. Photos come from the camera or gallery through onActivityResult, are
 * decoded at reduced size and passed to imageCam, which stores a Base64 JPEG for upload.
 * Submitting starts InitTaskSubmit, whose background step calls submitTheTip to POST the form and
 * read back a reward code. On success the form is cleared and codeDialog shows the code; on
 * failure the form is left as entered.
 */
package com.mitanex.policeappfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mitanex.ClareCountySheriffDepartment.R;

import net.iharder.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Submit_A_Tip_Fragment extends Fragment implements View.OnTouchListener,
		View.OnClickListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Passed as inSampleSize to every file decode, so each dimension is divided by four: a
	 * 4000x3000 photo decodes to about 1000x750, or one sixteenth of the pixels.
	 */
	private static final int SAMPLE_SIZE = 4;
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	static final int cameraData = 0;

	byte[] photoBytes;
	private TextView mDateDisplay;
	private Button btnPicture;
	private Button mPickDate;
	private Button btnClear;
	private Button btnCurrent;
	private Button btnSubmit;
	private TextView mTimeDisplay;
	private TextView tvLocation;
	private Button mPickTime;
	private EditText etName;
	private EditText etPhone;
	private EditText etEmail;
	private EditText etAddress;
	private EditText etCity;
	private EditText etTip;
	private EditText etZip;
	private Button btnTipType;
	/**
	 * Read from a string resource in onCreateView and sent as the iappid field; the value "0"
	 * blocks submission in onClick.
	 */
	private String popoid;
	private LinearLayout ll_ContactInfo;
	private ToggleButton hideContactInfo;
	private ProgressDialog pd;
	private ArrayList<String> mSelectedItems;
	/**
	 * Tip types joined with trailing underscores by the Done button of openTipTypeDialog; null
	 * until Done is pressed, and reset to null each time that dialog opens.
	 */
	private String listOfTipTypes;
	private Spinner spinner;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * After onTimeSet runs, mHour holds the 12-hour clock value (1 to 12), not the 24-hour value,
	 * and ampm holds the half of the day.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Text of the row last chosen in the state spinner; stays null until the spinner reports a
	 * selection.
	 */
	private String state;
	private ProgressDialog progressDialog;
	View inflatedView;
	/**
	 * Filesystem path of the newest MediaStore image found after a CAMERA_IMAGE_CAPTURE result;
	 * saved in onSaveInstanceState so the photo can be decoded again when the view is rebuilt.
	 */
	String largeImagePath = "";
	/**
	 * Request code for the gallery picker; its value 1 differs from both camera request codes, so
	 * onActivityResult can tell the three sources apart.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	ImageView iv;
	/**
	 * Request code used for the camera on Samsung devices; its result is read from the MediaStore
	 * instead of from the returned intent.
	 */
	private static final int CAMERA_IMAGE_CAPTURE = 0;
	Bitmap bitmap;
	Bitmap bitmapCopy;
	Context context = null;
	Bitmap thumbnail = null;
	Intent intent;
	String message = null;
	private String[] imageSourceOptions = { "Camera", "Gallery" };
	private String[] locationOptions = { "Enter Location", "Find by GPS" };
	Cursor myCursor;
	/**
	 * Half-of-day suffix written by onTimeSet and appended by updateDisplay; it is "AM" for hours
	 * 0 to 11 and "pm" for 12 to 23.
	 */
	private String ampm = "AM";

	private String tip;
	private String location;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String city;
	private String zip;
	private String date;
	private String time;
	InputStream inputStream;
	/**
	 * Base64 text of the photo at JPEG quality 50, sent as the image field; set to null when the
	 * form is cleared or a tip is sent.
	 */
	private String image_str;
	byte[] imageBytes;
	InputStream imageStream;

	Uri uri;
	Uri uriLargeImage;
	Uri uriThumbnailImage;
	/**
	 * Request code used for the camera on other makers' devices; the result bitmap is read from
	 * the "data" extra.
	 */
	int CAMERA_PIC_REQUEST = 1337;

	/**
	 * Created when the fragment object is built, so runnables posted to it run on that thread's
	 * looper.
	 */
	final Handler mHandler = new Handler();
	// clears the form on the screen
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			clearFormAndThank();
		}
	};

	/**
	 * Compresses the bitmap twice: at quality 70 into photoBytes and at quality 50 into the Base64
	 * string that submitTheTip uploads, then shows the bitmap in the preview. The caller must pass
	 * a non-null bitmap, since compress is called on it directly.
	 */
	public void imageCam(Bitmap thumbnail) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, bos);
		photoBytes = bos.toByteArray();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The lower quality keeps the Base64 text, and so the form POST body, smaller than the
		// quality-70 copy.
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stream);
		iv.setVisibility(View.VISIBLE);
		iv.setImageBitmap(thumbnail);
		byte[] ba = stream.toByteArray();
		image_str = Base64.encodeBytes(ba);
	}

	// Put Screen Elements into VIEW object
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vC = null;
		// Without a container there is nothing to attach to, so null is returned and no views are
		// set up.
		if (container != null) {
			// detach the previously inflated view from its parent
			if (inflatedView != null) {
				ViewGroup parent = (ViewGroup) inflatedView.getParent();
				if (parent != null)
					parent.removeView(inflatedView);
			}
			try {
				// attachToRoot is false because the fragment framework adds the returned view to
				// the container itself.
				inflatedView = inflater.inflate(R.layout.fragment_submit_a_tip, container,
						false);
				context = this.getActivity().getApplicationContext();
				// Must be read before any submit, since onClick compares it with "0" to decide
				// whether a local authority has been picked.
				popoid = getActivity().getString(R.string.popoid);
				setupViews();
				ArrayAdapter<CharSequence> adapter = ArrayAdapter
						.createFromResource(getActivity(), R.array.states_array,
								android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);

				// Seeds the date and time labels with the current moment, running the hour through
				// the same 12-hour conversion a user pick would get; for example 15:05 shows as
				// 03:05 pm, with padding from Repeatables.pad.
				onTimeSet(null, mHour, mMinute);

				// On recreation the saved largeImagePath is decoded again; an empty or unreadable
				// path gives a null bitmap, and the preview then stays unset.
				if (savedInstanceState != null) {
					String restoredPath = savedInstanceState.getString("message");

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = SAMPLE_SIZE;
					Bitmap restoredBitmap = BitmapFactory.decodeFile(restoredPath,
							options);
					System.gc();
					if (restoredBitmap != null) {
						imageCam(restoredBitmap);
					}
				}
			} catch (InflateException e) {
				/* the view is already there, just return it as it is */
			}
			// If inflation threw, the earlier inflatedView is returned unchanged, so the
			// previously built form is reused.
			vC = inflatedView;
		}
		return vC;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Camera Picture
	private void openImageSourceDialog() {
		// The chooser's index selects the source: 0 opens the camera and 1 opens the gallery
		// picker, each with its own request code so onActivityResult can route the result.
		new AlertDialog.Builder(getActivity()).setItems(imageSourceOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Samsung cameras are started with CAMERA_IMAGE_CAPTURE, whose result
							// handler reads the newest stored image; other makers use
							// CAMERA_PIC_REQUEST, which reads the returned thumbnail.
							if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
								Intent intent = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

								// fragment's start activity for result
								startActivityForResult(intent, CAMERA_IMAGE_CAPTURE);
							} else {
								Intent cameraIntent = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
							}
						} else if (which == 1) {
							// ACTION_PICK restricted to image MIME types; the chosen item's URI
							// comes back in the result intent's data.
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, RESULT_LOAD_IMAGE);
						}
					}
				}).show();
	}

	/**
	 * Reads every form field, POSTs them as UTF-8 form data to the URL from the url_submit_tip
	 * resource, and returns the response body as the reward code. It runs from
	 * InitTaskSubmit.doInBackground, so it is off the UI thread; null is returned when there is no
	 * network, the request throws, the body is missing, or the status is anything but 200.
	 */
	public String submitTheTip() {

		String code = null;
		// Always sent as an empty uid field.
		String uid = "";

		etTip = (EditText) inflatedView.findViewById(R.id.etDescription);
		etName = (EditText) inflatedView.findViewById(R.id.etName);
		etPhone = (EditText) inflatedView.findViewById(R.id.etPhone);
		etEmail = (EditText) inflatedView.findViewById(R.id.etEmail);
		etAddress = (EditText) inflatedView.findViewById(R.id.etAddress);
		etCity = (EditText) inflatedView.findViewById(R.id.etCity);
		etZip = (EditText) inflatedView.findViewById(R.id.etZip);
		tip = etTip.getText().toString();
		location = tvLocation.getText().toString();
		name = etName.getText().toString();
		phone = etPhone.getText().toString();
		email = etEmail.getText().toString();
		address = etAddress.getText().toString();
		city = etCity.getText().toString();
		zip = etZip.getText().toString();
		date = (String) mDateDisplay.getText();
		time = (String) mTimeDisplay.getText();

		Context context = this.getActivity().getApplicationContext();
		// When Repeatables reports no network, no request is made and code stays null, which leads
		// to the toast below.
		if (Repeatables.isNetworkAvailable(context)) {

			try {
				HttpClient client = new DefaultHttpClient();
				String postURL = getActivity().getString(R.string.url_submit_tip);

				HttpPost post = new HttpPost(postURL);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("tip", tip));
				params.add(new BasicNameValuePair("location", location));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("email", email));
				params.add(new BasicNameValuePair("phone", phone));
				params.add(new BasicNameValuePair("address", address));
				params.add(new BasicNameValuePair("city", city));
				params.add(new BasicNameValuePair("state", state));
				params.add(new BasicNameValuePair("zip", zip));
				params.add(new BasicNameValuePair("date", date));
				params.add(new BasicNameValuePair("time", time));
				params.add(new BasicNameValuePair("iappid", popoid));
				params.add(new BasicNameValuePair("tiptype", listOfTipTypes));
				params.add(new BasicNameValuePair("image", image_str));
				params.add(new BasicNameValuePair("uid", uid));

				// Every parameter, including the Base64 image, is URL-encoded into one form body;
				// a null value such as state or image_str before it is set still goes in the list.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();
				// Only a 200 reply with a body counts as success; any other status leaves code
				// null, which shows the same connect-to-network toast as a network failure.
				if (resEntity != null && responsePOST.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					code = EntityUtils.toString(resEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (code == null) {
			// not sent; called from the background task, so show the toast on the UI thread
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(),
							"To submit please connect to a data plan or wi-fi signal.",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		// InitTaskSubmit reads this value: null keeps the form, and any other value clears it and
		// opens codeDialog.
		return code;
	}

	/**
	 * Shows the reward code in an alert whose text view holds the code and instructions; Dismiss
	 * only cancels the dialog.
	 */
	public void codeDialog(String code) {
		final TextView message = new TextView(getActivity());

		final SpannableString s = new SpannableString(
				"Your Reward code for this tip is: "
						+ code
						+ ". Please write this code down and keep it for your records."
						+ " \nTip reward winners are announced often. Check out the list of winners on the REWARD WINNERS BUTTON."
						+ " \nClick here for information on how you win: tipinfo.example");
		// Turns web addresses in the text into URL spans.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		message.setText(s);
		// Without LinkMovementMethod the spans would be drawn but taps on them would not open the
		// link.
		message.setMovementMethod(LinkMovementMethod.getInstance());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(message);
		builder.setNegativeButton("Dismiss",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		builder.show();
	}

	/**
	 * Resets the button and listOfTipTypes before showing the list, so closing with Cancel leaves
	 * no tip type chosen even if one was set before.
	 */
	public void openTipTypeDialog() {
		btnTipType.setText("Press Here to Set Type of Tip");
		btnTipType.setBackgroundResource(R.drawable.green_button);
		// A fresh list per dialog means nothing checked in an earlier visit carries over, matching
		// the null checked-items array passed below.
		listOfTipTypes = null;
		mSelectedItems = new ArrayList<String>(); // Where we track the
													// selected items

		final String[] typesOfTips = { "ANIMAL CRUELTY", "ARSON", "ASSAULT",
				"BURGLARY", "CHILD ABUSE", "DOMESTIC VIOLENCE",
				"DRIVING UNDER INFLUENCE", "DRUG ACTIVITY", "HATE/BULLYING",
				"HEALTH AND WELFARE", "GENERAL INFO / OTHER", "MURDER", "RAPE",
				"ROBBERY", "MISSING PERSONS", "RUNAWAYS", "SEX OFFENDERS",
				"TRAFFIC", "THEFT", "WANTED PERSONS", "WEAPONS" };

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Pick Tip Types")
				.setMultiChoiceItems(typesOfTips, null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								// Items are kept in the order they were checked; unchecking
								// removes the first matching entry, and the list cannot hold a
								// duplicate because the item must be unchecked before it can be
								// checked again.
								if (isChecked) {
									// If the user checked the item, add it to
									// the selected items
									mSelectedItems.add(typesOfTips[which]);
								} else if (mSelectedItems.contains(typesOfTips[which])) {
									// Else, if the item is already in the array,
									// remove it
									mSelectedItems.remove(typesOfTips[which]);
								}
							}
						})
				// Set the action buttons
				.setPositiveButton("Done",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// User clicked OK, so join the selected
								// items into one string
								StringBuilder sb = new StringBuilder();
								// Each item is followed by an underscore, so checking ARSON then
								// THEFT gives "ARSON_THEFT_"; pressing Done with nothing checked
								// gives an empty string rather than null.
								for (String string : mSelectedItems) {
									sb.append(string).append("_");
								}
								listOfTipTypes = sb.toString();
								btnTipType.setText("Type of Tip SET");
								btnTipType.setBackgroundResource(R.drawable.grey_button);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// Does nothing because the reset at the top of openTipTypeDialog
							// already cleared the selection.
							@Override
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		builder.create().show();
	}

	// Get the images thumbnail
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are checked in three independent if blocks rather than an else chain, so
		// each block tests its own result code and intent.
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("Result code", String.valueOf(resultCode));

		// Samsung path: the result intent is not read; the newest MediaStore entries are queried
		// instead.
		if (requestCode == CAMERA_IMAGE_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {

				// Set up the projection (we only need the bitmap that gets
				// returned)
				String[] projection = new String[] {
						MediaStore.Images.Thumbnails._ID,
						MediaStore.Images.Thumbnails.IMAGE_ID,
						MediaStore.Images.Thumbnails.KIND,
						MediaStore.Images.Media.DATA };
				// Create the Cursor : Get all thumbnails, order them by ID
				String selection = MediaStore.Images.Thumbnails.KIND + "=" + MediaStore.Images.Thumbnails.MINI_KIND;
				// Sorting by _ID descending puts the most recently inserted thumbnail first, which
				// is the one taken as the new photo.
				String sort = MediaStore.Images.Thumbnails._ID + " DESC";
				myCursor = this.getActivity().getContentResolver().query(
						MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
						projection, selection, null, sort);
				// Initialize the image id
				long imageId = 0;
				long thumbnailImageId = 0;
				// With no rows, moveToFirst fails and getLong throws; the catch logs it and both
				// ids remain 0, while finally still closes the cursor.
				try {
					// Relocate the cursor to the first row
					myCursor.moveToFirst();

					// Retrieve the data of each thumnail image
					imageId = myCursor
							.getLong(myCursor
									.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
					thumbnailImageId = myCursor
							.getLong(myCursor
									.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));

					// Get the data of the thumnail image
					myCursor.getString(myCursor
							.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));

				} catch (Exception e) {
					Log.d("Cursor", e.toString());
				} finally {
					myCursor.close();
				}
				// Set up the projection (we only need the bitmap that gets
				// returned)
				String[] projectionLargeImage = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA };
				// Create the Cursor : Get all images, order them by ID
				String largeImageSort = MediaStore.Images.Media._ID + " DESC";
				myCursor = this.getActivity().getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projectionLargeImage, null, null, largeImageSort);
				// Cleared first so that a failed lookup leaves an empty path, which decodes to
				// null and leaves the preview unchanged.
				largeImagePath = "";
				try {
					// Relocate the cursor to the first row
					myCursor.moveToFirst();
					// Get the data of the large image
					largeImagePath = myCursor
							.getString(myCursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

				} catch (Exception e) {
					Log.d("Cursor", e.toString());
				} finally {
					myCursor.close();
				}
				// Build the URIs of the image and its thumbnail
				uriLargeImage = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(imageId));
				// These URIs are built from the ids found above; with an empty cursor they end in
				// 0.
				uriThumbnailImage = Uri.withAppendedPath(
						MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
						String.valueOf(thumbnailImageId));
				// If there is a large image path
				if (largeImagePath != null) {
					// Decode the file into a bitmap
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decoding at one quarter of each dimension keeps the bitmap small before it
					// is compressed and Base64-encoded.
					options.inSampleSize = SAMPLE_SIZE;
					thumbnail = BitmapFactory.decodeFile(largeImagePath, options);
					System.gc();
					if (thumbnail != null) {
						imageCam(thumbnail);
					}
				}
			}
		}

		// Non-Samsung camera path; data.getExtras() is dereferenced directly, so the result intent
		// must carry extras.
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			// Get bitmap
			if (extras.keySet().contains("data")) {

				// The "data" extra holds a small bitmap produced by the camera app, which goes
				// through imageCam like the other sources.
				thumbnail = (Bitmap) extras.get("data");

				if (thumbnail != null) {
					imageCam(thumbnail);
				}
			} else {
				// Without a "data" extra only the preview is set from the returned URI; image_str
				// is not updated here, so an earlier photo string, if any, is what gets sent.
				Uri imageURI = data.getData();

				ImageView imageview = (ImageView) inflatedView.findViewById(R.id.iv);
				imageview.setImageURI(imageURI);

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

		// Gallery path: the picked URI is resolved to a filesystem path through the DATA column
		// and the file is decoded from that path.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {

			// Get the Image from data

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Get the cursor
			Cursor cursor = this
					.getActivity()
					.getContentResolver()
					.query(selectedImage, filePathColumn, null, null, null);
			// Move to first row
			cursor.moveToFirst();

			// getColumnIndex returns -1 when the column is absent, and getString then fails, so
			// the provider must expose the DATA column.
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String imgDecodableString = cursor.getString(columnIndex);
			cursor.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = SAMPLE_SIZE;
			// A null path or an undecodable file gives a null bitmap, and the photo fields are
			// then left untouched.
			thumbnail = BitmapFactory.decodeFile(imgDecodableString, options);
			System.gc();
			if (thumbnail != null) {
				imageCam(thumbnail);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(thumbnail);
				byte[] ba = stream.toByteArray();
				image_str = Base64.encodeBytes(ba);
			}
		}

	}

	/**
	 * Resolves a content URI to the file path in its first row's DATA column through an
	 * activity-managed query; the URI must resolve to at least one row.
	 */
	public String getPath(Uri uri) {
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getActivity().managedQuery(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	/**
	 * Called directly from onClick rather than through the activity dialog mechanism, so it shows
	 * the dialog itself; the returned dialog is not used by that caller.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Log.e("this one", String.valueOf(id));
		final Calendar c = Calendar.getInstance();
		switch (id) {
		case DATE_DIALOG_ID:
			// Each opening resets the picker to today's date, not to the date last chosen.
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
					mDateSetListener, mYear, mMonth, mDay);
			dialog = dateDialog;
			dateDialog.show();
			// The negative button repaints the labels from the stored fields, so cancelling keeps
			// the previously shown date and time.
			dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							if (which == DialogInterface.BUTTON_NEGATIVE) {
								updateDisplay();
							}
						}
					});
			break;
		case TIME_DIALOG_ID:
			// The time picker also starts at the current time and honours the system 24-hour
			// setting; its result arrives in this fragment's onTimeSet.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			TimePickerDialog tpDialog = new TimePickerDialog(getActivity(), this,
					hour, minute,
					DateFormat.is24HourFormat(this.getActivity()));
			dialog = tpDialog;
			tpDialog.show();
			break;
		default:
			// Any other id returns the location progress dialog, which is null until a GPS lookup
			// has started.
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Writes the labels from the stored fields; the month is stored 0-based, so a stored month of
	 * 2 with day 7 shows as "3-7-" followed by the year and a trailing space.
	 */
	private void updateDisplay() {
		mDateDisplay.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(mMonth + 1).append("-").append(mDay).append("-")
				.append(mYear).append(" "));
		// Hour and minute are zero-padded through Repeatables.pad and followed by ampm.
		mTimeDisplay.setText(new StringBuilder()
				.append(Repeatables.pad(mHour)).append(":").append(Repeatables.pad(mMinute)).append(" ").append(ampm));
	}

	/**
	 * Stores the picked date into the shared fields and redraws both labels, so the time label is
	 * repainted too.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only the camera-path image location; photos from the gallery or the camera
		// thumbnail extra are not written to the bundle.
		outState.putString("message", largeImagePath);
	}

	// Asnc task to run in background to submit tip
	protected class InitTaskSubmit extends AsyncTask<String, Integer, String> {

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background step completes.
		 */
		String codeReturned;

		@Override
		protected void onPreExecute() {

			// Uses the form view's context so the dialog is shown over this screen.
			pd = new ProgressDialog(inflatedView.getContext());
			// what shows up in the ProgressDialog
			pd.setTitle("Submitting...");
			pd.setMessage("Please wait.");
			// Non-cancelable, so the user cannot dismiss it while the POST is in progress;
			// onPostExecute is the only place it is dismissed.
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// The actual network call; the reward code is passed through the field, not the task
			// result.
			codeReturned = submitTheTip();
			Log.e("CODE RETURNED", String.valueOf(codeReturned));
			// The returned string is a fixed marker and is not used to judge success.
			return "COMPLETE!";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (pd != null) {
				pd.dismiss();
			}
			// A null code means the tip was not accepted, and the toast from submitTheTip has
			// already explained it.
			if (codeReturned == null) {
				return; // not sent: the tip stays on the form
			}

			ViewGroup group = (ViewGroup) inflatedView
					.findViewById(R.id.linearLayoutcr);
			// On success the form, the stored photo string and the preview are all cleared before
			// the code is shown.
			Repeatables.clearForm(group);
			image_str = null;
			iv.setImageBitmap(null);
			iv.setVisibility(View.GONE);

			Log.e("CODE POST", String.valueOf(codeReturned));
			codeDialog(codeReturned);
		}
	}

	// Listen if any area selected on form
	// to enter data
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false lets touches pass through to the view's normal handling.
		return false;
	}

	/**
	 * Clears the form and the image preview and thanks the user; unlike the success path in
	 * InitTaskSubmit it leaves image_str as it is.
	 */
	private void clearFormAndThank() {

		ViewGroup group = (ViewGroup) inflatedView
				.findViewById(R.id.linearLayoutcr);
		Repeatables.clearForm(group);
		iv.setImageBitmap(null);
		iv.setVisibility(View.GONE);
		Toast.makeText(context, "Thank You! All Tips are taken seriously.",
				Toast.LENGTH_SHORT).show();
	}

	// #########Button Action Listeners to Initiate Actions
	@Override
	public void onClick(View v) {
		// Attach on the button submit a tip.
		// Allow the information to be sent to server
		switch (v.getId()) {
		case R.id.btnClear:

			// Clears every input under the form layout through Repeatables.clearForm, then drops
			// the stored photo string and hides the preview.
			ViewGroup group = (ViewGroup) inflatedView
					.findViewById(R.id.linearLayoutcr);
			Repeatables.clearForm(group);
			image_str = null;
			iv.setImageBitmap(null);
			iv.setVisibility(View.GONE);
			break;
		case R.id.btnSubmit:
			// The value "0" means no local authority is chosen, so instead of submitting, the user
			// is sent to the first tab with a centred message.
			if (!"0".equals(popoid)) {
				new InitTaskSubmit().execute();
			} else {
				// Looks up the hosting activity's standard tab host id, so the host layout must
				// contain one.
				TabHost tabs = (TabHost) getActivity().findViewById(android.R.id.tabhost);
				tabs.setCurrentTab(0);
				Toast toast = Toast.makeText(context, "You must pick a local Autority",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.btnDate:
			// Opens the date picker right away; the picked value comes back through
			// mDateSetListener.
			onCreateDialog(DATE_DIALOG_ID);
			break;
		case R.id.btnTime:
			onCreateDialog(TIME_DIALOG_ID);
			break;
		case R.id.btnCurrent:
			showLocationDialog();
			break;
		case R.id.tb_HideContactInfo:
			// Is the toggle on?
			boolean on = ((ToggleButton) v).isChecked();

			// Checked hides the contact section and unchecked shows it again; hiding does not
			// clear its fields, so their text is still sent.
			if (on) {
				// Hide the contact info
				ll_ContactInfo.setVisibility(View.GONE);
			} else {
				// Show the contact info
				ll_ContactInfo.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnPicture:
			openImageSourceDialog();
			break;

		case R.id.btnTipType:
			openTipTypeDialog();

		}
	}

	/**
	 * Offers two ways to fill the location label: typed text in a dialog, or coordinates from
	 * MyLocation written as "latitude,longitude".
	 */
	public void showLocationDialog() {
		new AlertDialog.Builder(getActivity()).setItems(locationOptions,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {

							LayoutInflater li = LayoutInflater
									.from(getActivity());
							View textenter = li.inflate(
									R.layout.dialog_location, null);
							final EditText userinput = (EditText) textenter
									.findViewById(R.id.etLocation);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setView(textenter).setTitle(
									"Enter Location or where abouts");
							builder.setPositiveButton("Set",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// If the input field was not found in the dialog
											// layout, the chooser is shown again instead of
											// setting the label.
											if (userinput != null) {
												tvLocation.setText(userinput
														.getText().toString());
												dialog.cancel();
											} else {
												dialog.cancel();
												showLocationDialog();
												Log.e("NULL", "Dismiss");
											}

										}
									});
							builder.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							builder.show();

						} else if (which == 1) {
							MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
								public void gotLocation(Location location) {

									// Coordinates are joined with a comma and no space, such as
									// "42.5,-84.7", and shown in the location label that
									// submitTheTip sends.
									String loc = String.valueOf(location
											.getLatitude())
											+ ","
											+ String.valueOf(location
													.getLongitude());
									tvLocation.setText(loc);
									progressDialog.dismiss();
								}
							};
							MyLocation myLocation = new MyLocation();
							// getLocation reports whether a lookup could start; only then is the
							// Locating progress dialog shown, and gotLocation later dismisses it.
							if (myLocation.getLocation(context, locationResult)) {
								progressDialog = ProgressDialog
										.show(getActivity(), "", "Locating...");
							} else {
								Toast.makeText(context, "Please turn on location or enter the location.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).show();
	}

	// Elements of the view screen
	private void setupViews() {
		// Caches every form view in fields and registers this fragment as the click listener for
		// all buttons and the toggle, so onClick switches on view ids; it must run after inflation
		// in onCreateView.
		mDateDisplay = (TextView) inflatedView.findViewById(R.id.dateDisplay);
		mPickDate = (Button) inflatedView.findViewById(R.id.btnDate);
		btnClear = (Button) inflatedView.findViewById(R.id.btnClear);
		btnSubmit = (Button) inflatedView.findViewById(R.id.btnSubmit);
		btnPicture = (Button) inflatedView.findViewById(R.id.btnPicture);
		btnCurrent = (Button) inflatedView.findViewById(R.id.btnCurrent);
		btnTipType = (Button) inflatedView.findViewById(R.id.btnTipType);
		mTimeDisplay = (TextView) inflatedView.findViewById(R.id.timeDisplay);
		mPickTime = (Button) inflatedView.findViewById(R.id.btnTime);
		tvLocation = (TextView) inflatedView.findViewById(R.id.tvLocation);
		iv = (ImageView) inflatedView.findViewById(R.id.iv);
		hideContactInfo = (ToggleButton) inflatedView.findViewById(R.id.tb_HideContactInfo);

		ll_ContactInfo = (LinearLayout) inflatedView.findViewById(R.id.ll_ContactInfo);
		spinner = (Spinner) inflatedView.findViewById(R.id.spinner);
		hideContactInfo.setOnClickListener(this);
		mPickDate.setOnClickListener(this);
		mPickTime.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCurrent.setOnClickListener(this);
		btnTipType.setOnClickListener(this);

	}

	/**
	 * Converts the 24-hour value to 12-hour form and stores it: hour 0 becomes 12 AM, 12 becomes
	 * 12 pm, 15 becomes 3 pm, and 1 to 11 keep their value with AM.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		Log.e("TIME", String.valueOf(hour));

		// convert the 24 hour value to a 12 hour value
		switch (hour) {
		// Midnight shows as 12, because a 12-hour clock has no hour 0.
		case 0:
			hour = 12;
			ampm = "AM";
			break;
		// Noon keeps 12 and switches to the afternoon suffix.
		case 12:
			hour = 12;
			ampm = "pm";
			break;
		case 13:
			hour = 1;
			ampm = "pm";
			break;
		case 14:
			hour = 2;
			ampm = "pm";
			break;
		case 15:
			hour = 3;
			ampm = "pm";
			break;
		case 16:
			hour = 4;
			ampm = "pm";
			break;
		case 17:
			hour = 5;
			ampm = "pm";
			break;
		case 18:
			hour = 6;
			ampm = "pm";
			break;
		case 19:
			hour = 7;
			ampm = "pm";
			break;
		case 20:
			hour = 8;
			ampm = "pm";
			break;
		case 21:
			hour = 9;
			ampm = "pm";
			break;
		case 22:
			hour = 10;
			ampm = "pm";
			break;
		case 23:
			hour = 11;
			ampm = "pm";
			break;
		// Hours 1 to 11 reach this branch and keep their number.
		default:
			ampm = "AM";
			break;
		}
		// The converted hour replaces the field, so mHour no longer holds the 24-hour value.
		mHour = hour;
		mMinute = minute;

		updateDisplay();
	}

	/**
	 * Keeps the state field in step with the spinner, which is filled from the states_array
	 * resource in onCreateView.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// The item's text, not its position, is what submitTheTip sends as the state field.
			state = parent.getItemAtPosition(pos).toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

}
