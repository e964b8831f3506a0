/*
 * Displays one alert: the view is built from the single-item layout, then filled with a date and
 * an HTML link string taken from the fragment's arguments. The arguments bundle must be set before
 * the view is created.
 */
package com.mitanex.policeappfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitanex.ClareCountySheriffDepartment.R;

public class Alerts_Detail_Fragment extends Fragment {
	
	/**
	 * Keys the code creating this fragment must use when filling its arguments bundle.
	 */
	private static final String TAG_DATE = "date";
	private static final String TAG_LINK = "link";
	
	View inflatedView;
	TextView lblDate, lblAlert;
    
	@Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false so the view is not attached here, leaving the fragment system to add it to
		// the container.
		inflatedView = inflater.inflate(R.layout.fragment_alerts_single_item, container, false);
		
		Bundle extras = getArguments();
		String dateString = extras.getString(TAG_DATE);		
		String linkString = extras.getString(TAG_LINK);
		
		lblDate = (TextView)inflatedView.findViewById(R.id.date_label);
		lblAlert = (TextView)inflatedView.findViewById(R.id.alert_label);
		
		lblDate.setText(dateString);
		lblAlert.setText(Html.fromHtml(linkString));
		// Without this movement method, links parsed from the HTML would display but not respond
		// to taps.
		lblAlert.setMovementMethod(LinkMovementMethod.getInstance());
			
		return inflatedView;
        
    }

   @Override
   public void onActivityCreated (Bundle savedInstanceState){
   	super.onActivityCreated(savedInstanceState);
   }         

}
