/*
 * Shows one calendar event built from its arguments bundle, which needs the keys title, loc, desc,
 * sdate, edate, st and et. Calendar_Fragment's click handler supplies these keys. The start and
 * end times are shown in 12-hour form. All seven raw values are also written to the default shared
 * preferences under matching sp-prefixed keys.
 */
package com.mitanex.policeappfragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitanex.ClareCountySheriffDepartment.R;

public class Calendar_Detail_Fragment extends Fragment {
	
	private static final String TAG_TITLE = "title";
	private static final String TAG_LOC = "loc";
	private static final String TAG_DESC = "desc";
	private static final String TAG_SDATE = "sdate";
	private static final String TAG_EDATE = "edate";
	private static final String TAG_STIME = "st";
	private static final String TAG_ETIME = "et";
	
	View inflatedView;
	TextView lblAlert;
	private TextView tvTitle;
	private TextView tvLoc;
	private TextView tvDesc;
	private TextView tvSDate;
	private TextView tvEDate;
	private TextView tvSTime;
	private TextView tvETime;

	private SharedPreferences mSomePref;
    
	@Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflatedView = inflater.inflate(R.layout.fragment_calendar_single_item, container, false);

        mSomePref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Expects arguments set before the fragment is shown. Calendar_Fragment sets them before
		// committing the transaction.
		Bundle extras = getArguments();
		String title = extras.getString(TAG_TITLE);		
		String loc = extras.getString(TAG_LOC);
		String desc = extras.getString(TAG_DESC);
		String sdate = extras.getString(TAG_SDATE);		
		String edate = extras.getString(TAG_EDATE);
		String stime = extras.getString(TAG_STIME);		
		String etime = extras.getString(TAG_ETIME);
		
		tvTitle = (TextView)inflatedView.findViewById(R.id.title);
		tvLoc = (TextView)inflatedView.findViewById(R.id.loc);
		tvDesc = (TextView)inflatedView.findViewById(R.id.desc);
		tvSDate = (TextView)inflatedView.findViewById(R.id.sdate);
		tvEDate = (TextView)inflatedView.findViewById(R.id.edate);
		tvSTime = (TextView)inflatedView.findViewById(R.id.stime);
		tvETime = (TextView)inflatedView.findViewById(R.id.etime);


		tvTitle.setText(title);
		tvLoc.setText(loc);
		tvDesc.setText(desc);
		tvSDate.setText(sdate);
		tvEDate.setText(edate);
		// The stored values keep the original 24-hour text. Only the displayed text is converted.
		tvSTime.setText(to12HourTime(stime));
		tvETime.setText(to12HourTime(etime));
		
		// Each call commits on its own, so there are seven synchronous writes to the preferences.
		setSharedPref("spTitle", title);
        setSharedPref("spLoc", loc);
        setSharedPref("spDesc", desc);
        setSharedPref("spSDate", sdate);
        setSharedPref("spEDate", edate);
        setSharedPref("spSTime", stime);
        setSharedPref("spETime", etime);
        
		return inflatedView;
        
    }
	
	/**
	 * Splits on ':' and uses the first token as the hour and the second as the minutes, unchanged.
	 * For example, "13:05" becomes "1:05 PM", "00:30" becomes "12:30 AM" and "09:15" stays "09:15
	 * AM". Any text after a second colon is dropped. An input with no colon throws
	 * ArrayIndexOutOfBoundsException, and an hour that isn't a number throws
	 * NumberFormatException.
	 */
	public String to12HourTime(String mTime) {
		String ampm = "PM";
		String[] tokens = mTime.split(":");
		    String h = tokens[0]; 
		    String m = tokens[1];
		    int hh = Integer.parseInt(h);
		    
		    // Hours 0 to 11 and 24 are AM. Every other hour, including anything above 24, stays
		    // PM.
		    if (hh < 12 || hh == 24){
		    	ampm = "AM";
		    }
		    
		    // 0, 12 and 24 become "12", and 13 to 23 lose 12. Any other hour keeps its original
		    // text, including a leading zero.
		    switch (hh) {
		    
		    case 0:
		        h = "12";
		        break;
		    case 12:
		        h = "12";
		        break;
		    case 13:
		        h = "1";
		        break;
		    case 14:
		        h = "2";
		        break;
		    case 15:
		        h = "3";
		        break;
		    case 16:
		        h = "4";
		        break;
		    case 17:
		        h = "5";
		        break;
		    case 18:
		        h = "6";
		        break;
		    case 19:
		        h = "7";
		        break;
		    case 20:
		        h = "8";
		        break;
		    case 21:
		        h = "9";
		        break;
		    case 22:
		        h = "10";
		        break;
		    case 23:
		        h = "11";
		        break;
		    case 24:
		        h = "12";
		        break;

		    }
		    
		    String time = h+":"+m+" "+ampm;
		    
		    return time;
		}

	private void setSharedPref(String key, String value){
        SharedPreferences.Editor editor = mSomePref.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
