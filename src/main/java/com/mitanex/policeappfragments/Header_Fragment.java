package com.mitanex.policeappfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitanex.ClareCountySheriffDepartment.R;

/** The header above every tab: its alerts and 911 buttons reach TabsFragmentActivity.onClick through the layout */
public class Header_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_header, container, false);
	}
}
