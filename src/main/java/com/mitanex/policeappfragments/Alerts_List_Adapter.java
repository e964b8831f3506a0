/*
 * Adapts the alert maps from AlertsFragmentActivity into list rows. The constructor copies the
 * date, message, icon and link of each map into four parallel lists that share the same index.
 * getView then fills a row from the entries at its position and picks the icon from the icon code.
 */
package com.mitanex.policeappfragments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.ClareCountySheriffDepartment.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Alerts_List_Adapter extends BaseAdapter{
	
	private Activity activity;
	private LayoutInflater inflater=null;
	private ArrayList<String> alDate = new ArrayList<String>();
	private ArrayList<String> alMessage = new ArrayList<String>();
	private ArrayList<String> alIcon = new ArrayList<String>();
	private ArrayList<String> alLink = new ArrayList<String>();
	/**
	 * Built only to supply the count. Its length equals the number of maps passed in.
	 */
	private String[] alertsArr;

	public Alerts_List_Adapter(Activity a, ArrayList<HashMap<String, String>> alertsList) {
		// HashMap.get returns null for a key a map lacks, so a null entry keeps each list aligned
		// with the others.
		for (HashMap<String,String> map : alertsList) {
			  alDate.add(map.get("date"));
			  alMessage.add(map.get("message"));
			  alIcon.add(map.get("icon"));
			  alLink.add(map.get("link"));
		}
		alertsArr =  new String[ alDate.size() ];
		alertsArr = alDate.toArray( alertsArr );
		activity = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {		
		return alertsArr.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, and not the alert data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
        // Reuses a recycled row when one is given. Otherwise it inflates a new row with no parent,
        // so the layout parameters of the row's root are not applied.
        if(convertView==null)
            vi = inflater.inflate(R.layout.alerts_list_row_layout, null);        
      
        // Get a reference to views in the row
        TextView tvDate = (TextView)vi.findViewById(R.id.date);
        TextView tvAlert = (TextView)vi.findViewById(R.id.alert);
        TextView tvLink =  (TextView)vi.findViewById(R.id.link);
        ImageView icon = (ImageView) vi.findViewById(R.id.alertIcon);

         
        // Update your views accordingly
        tvDate.setText(alDate.get(position));  
        tvAlert.setText(alMessage.get(position));
        // Callers read this view back on click to pass the raw HTML message on to the detail
        // screen.
        tvLink.setText(alLink.get(position));
        
        String s = alIcon.get(position);
        
			// "1" shows ic_launcher and "0" shows fair. Any other code leaves the ImageView's
			// current image as it is.
			if (s.equals("1")){	
	        	icon.setImageResource(R.drawable.ic_launcher);
	        }else if (s.equals("0")){
	        	icon.setImageResource(R.drawable.fair);
	        }
              
        return vi;

    }
    
}
