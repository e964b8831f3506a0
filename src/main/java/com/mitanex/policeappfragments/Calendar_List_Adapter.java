/*
 * Adapts a list of event maps for a ListView, with one row per map. The constructor copies each
 * map's title into one list and the other event fields into parallel lists, and it also keeps the
 * titles as an array whose length sets the row count. getView inflates or reuses a row and fills
 * its text views from those lists at the same position. A title of "No Events" marks a placeholder
 * row that shows only its title.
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

public class Calendar_List_Adapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Holds the titles copied from alTitle; its length is the count getCount reports.
	 */
	private String[] calendarArr;

	/**
	 * Gets one entry per map, placeholders included, while the lists below get entries only for
	 * maps whose title is not "No Events".
	 */
	private ArrayList<String> alTitle = new ArrayList<String>();
	private ArrayList<String> alLoc = new ArrayList<String>();
	private ArrayList<String> alDesc = new ArrayList<String>();
	private ArrayList<String> alSDate = new ArrayList<String>();
	private ArrayList<String> alEDate = new ArrayList<String>();
	private ArrayList<String> alSTime = new ArrayList<String>();
	private ArrayList<String> alETime = new ArrayList<String>();
	private LayoutInflater inflater = null;

	public Calendar_List_Adapter(Activity activity,
			ArrayList<HashMap<String, String>> calendarList) {
		/***********
		 * Take passed values
		 *************/

		for (HashMap<String, String> map : calendarList) {
			alTitle.add(map.get("title"));
			
			// Each map must carry a "title" key: a null title would make equalsIgnoreCase throw a
			// NullPointerException. The match ignores case, so "no events" also counts as a
			// placeholder.
			if (!map.get("title").equalsIgnoreCase("No Events")) {
				alLoc.add(map.get("loc"));
				alDesc.add(map.get("desc"));
				alSDate.add(map.get("sdate"));
				alEDate.add(map.get("edate"));
				alSTime.add(map.get("st"));
				alETime.add(map.get("et"));
			}
		}
		// An array sized exactly to the list is filled and returned by toArray itself, so no
		// second array is built.
		calendarArr = new String[alTitle.size()];
		calendarArr = alTitle.toArray(calendarArr);

		this.activity = activity;

		/***********
		 * Layout inflater for the row layout
		 *************/
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return calendarArr.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than event data, so callers of getItem only get the
		// index back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		/***** Inflate calendar_list_row_layout.xml for each row *******/
		if (convertView == null) {
			// Inflating only when no recycled row is offered lets the ListView reuse rows. A null
			// root means the row's own root layout params are not resolved against the list.
			vi = inflater.inflate(R.layout.calendar_list_row_layout, null);
		}

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView loc = (TextView) vi.findViewById(R.id.loc); // location
		TextView desc = (TextView) vi.findViewById(R.id.desc); // description
		TextView sdate = (TextView) vi.findViewById(R.id.sdate); // start date
		TextView edate = (TextView) vi.findViewById(R.id.edate); // end date
		TextView stime = (TextView) vi.findViewById(R.id.stime); // start time
		TextView etime = (TextView) vi.findViewById(R.id.etime); // end time

		TextView lblSDate = (TextView) vi.findViewById(R.id.lblSDate); // label
																		// start
																		// date
		TextView lblEDate = (TextView) vi.findViewById(R.id.lblEDate); // label
																		// end
																		// date
		ImageView ivMore = (ImageView) vi.findViewById(R.id.ivMore); // icon
																		// more

		/************ Set values in row views ***********/
		title.setText(alTitle.get(position));
		// A placeholder hides both date labels and the more icon and leaves the other text views
		// as they are.
		if (alTitle.get(position).equalsIgnoreCase("No Events")) {
			lblSDate.setVisibility(View.GONE);
			lblEDate.setVisibility(View.GONE);
			ivMore.setVisibility(View.GONE);
		} else {
			// Ordinary rows read every parallel list at the same position as the title.
			loc.setText(alLoc.get(position));
			desc.setText(alDesc.get(position));
			sdate.setText(alSDate.get(position));
			edate.setText(alEDate.get(position));
			stime.setText(alSTime.get(position));
			etime.setText(alETime.get(position));
		}
		return vi;
	}

}
