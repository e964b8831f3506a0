/*
 * Shows a list menu whose labels and URLs arrive as the parallel argument arrays "CATS" and
 * "URLS". onCreate matches known labels to their URLs, and the adapter draws each row with an icon
 * chosen by label. A tap replaces the tabhost content with the fragment for that label through
 * addFragment, passing it a Bundle that usually carries a "URL".
 */
package com.mitanex.policeappfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.ClareCountySheriffDepartment.R;

public class More_Fragment extends ListFragment{
	private String[] values ;
	private String urlFacebook, urlTwitter, urlGooglePlus, urlWebsite, urlSexOffenders, urlExtra;
	/**
	 * popoid and finalURL are combined with fixed category ids to build the News, Wanted and
	 * Contact Us URLs.
	 */
	private String[] urls; private String popoid, finalURL; FragmentManager fragmentManager; FragmentTransaction fragmentTransaction;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popoid = getString(R.string.popoid); finalURL = getString(R.string.url_final); 
		// Requires arguments with "CATS" and "URLS" arrays, where urls[i] belongs to values[i];
		// urls must be at least as long as values.
		Bundle bundle = getArguments();
		values = bundle.getStringArray("CATS");
	    urls = bundle.getStringArray("URLS");
		
	    // Each known label stores its URL in its own field. Every other label overwrites urlExtra,
	    // so with two unknown labels only the later one's URL is kept.
	    for(int i =0; i < values.length;i++){
	    	if(values[i].equals("Facebook")){
	    		urlFacebook = urls[i];
	    	}else if(values[i].equals("Twitter")){
	    		urlTwitter = urls[i];
	    	}else if(values[i].equals("Google Plus")){
	    		urlGooglePlus = urls[i];
	    	}else if(values[i].equals("Website")){
	    		urlWebsite = urls[i];
	    	}else if(values[i].equals("Sex Offenders")){
	    		urlSexOffenders = urls[i];
	    	}else{
	    		urlExtra = urls[i];
	    	}
	    	
	    }
	    for(int j = 0; j < urls.length;j++){
	    	System.out.println("Facebook: " + urls[j]);
	    }

		// The adapter is built over values, and getView reads values directly by position.
		MyListAdapter myListAdapter = new MyListAdapter(getActivity(), R.layout.list_row_layout, values);        
	   
		setListAdapter(myListAdapter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		
		View v = inflater.inflate(R.layout.fragment_more, container, false);
		
		
		return v;
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		Bundle arguments = new Bundle();
		
		// Dispatch is by exact label text. A label that matches none of the branches opens
		// urlExtra in Final_Category_Fragment.
		String s = getListView().getItemAtPosition(position).toString();
		if(s.equals("News")){
			// The category id is appended as a query parameter after popoid.
			arguments.putString("URL", finalURL + popoid + "&category=334");
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);	
		}else if(s.equals("Wanted")){
			arguments.putString("URL", finalURL + popoid + "&category=4171");
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Notifications")){
			addFragment(new Notifications_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Calendar")){
			addFragment(new Calendar_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Report Abandoned Vehicle")){
			addFragment(new Report_Abandoned_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Submit a Tip")){
			addFragment(new Submit_A_Tip_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Commend")){
			addFragment(new Commend_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Facebook")){
			arguments.putString("URL", urlFacebook);
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Contact Us")){
			arguments.putString("URL", finalURL + popoid + "&category=10");
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Area Map")){
			addFragment(new Map_Locations_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if(s.equals("Home")){
			addFragment(new Home_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if (s.equals("Sex Offenders")){
			arguments.putString("URL", urlSexOffenders);
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if (s.equals("Twitter")){
			arguments.putString("URL", urlTwitter);
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if (s.equals("Google Plus")){
			arguments.putString("URL", urlGooglePlus);
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else if (s.equals("Website")){
			arguments.putString("URL", urlWebsite);
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}else{
			arguments.putString("URL", urlExtra);
			addFragment(new Final_Category_Fragment(),true,FragmentTransaction.TRANSIT_FRAGMENT_OPEN, arguments);
		}
	}
	
	/**
	 * Replaces whatever fragment sits in android.R.id.tabhost. The arguments must be set before
	 * commit. With addtostack true, Back returns to this menu; the commit itself is applied
	 * asynchronously.
	 */
	void addFragment(Fragment fragment, Boolean addtostack, int transition, Bundle arg){
		FragmentTransaction ft =  getFragmentManager().beginTransaction();
		fragment.setArguments(arg);
		ft.replace(android.R.id.tabhost, fragment);
		ft.setTransition(transition);
		if (addtostack){ft.addToBackStack(null);}
			ft.commit();
	}
	
	public class MyListAdapter extends ArrayAdapter<String>{
		Context myContext;
		public MyListAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			myContext = context;
		}
		
		/**
		 * Inflates a new row on every call rather than reusing convertView. The icon comes from
		 * the label, and any label not listed gets extradark.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
				LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View row = inflater.inflate(R.layout.list_row_layout, parent, false);
				TextView label = (TextView) row.findViewById(R.id.label);
				label.setText(values[position]);
				
				ImageView icon = (ImageView) row.findViewById(R.id.icon);
				String s = values[position];
				if (s.equals("News")) {
					icon.setImageResource(R.drawable.newsdark);
				}else if(s.equals("Wanted")){
					icon.setImageResource(R.drawable.wanteddark);
				}else if (s.equals("Notifications")) {
					icon.setImageResource(R.drawable.notedark);
				}else if (s.equals("Calendar")) {
					icon.setImageResource(R.drawable.calendardark);
				}else if (s.equals("Report Abandoned Vehicle")) {
					icon.setImageResource(R.drawable.cardark);
				}else if (s.equals("Submit a Tip")) {
					icon.setImageResource(R.drawable.submitdark);
				}else if (s.equals("Commend")) {
					icon.setImageResource(R.drawable.trophydark);
				}else if (s.equals("Facebook")) {
					icon.setImageResource(R.drawable.facebookdark);
				}else if (s.equals("Contact Us")) {
					icon.setImageResource(R.drawable.contactdark);
				}else if (s.equals("Area Map")) {
					icon.setImageResource(R.drawable.locationsdark);
				}else if (s.equals("Home")) {
					icon.setImageResource(R.drawable.homedark);
				}else if (s.equals("Sex Offenders")) {
					icon.setImageResource(R.drawable.pawdark);
				}else if (s.equals("Twitter")) {
					icon.setImageResource(R.drawable.twitterdark);
				}else if (s.equals("Google Plus")) {
					icon.setImageResource(R.drawable.plusdark);
				}else if (s.equals("Website")) {
					icon.setImageResource(R.drawable.websitedark);
				}else {
					icon.setImageResource(R.drawable.extradark);
				}
		return row;
		}
	}
}
