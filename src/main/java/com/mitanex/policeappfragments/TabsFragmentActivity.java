/*
 * Builds a five-tab screen from category settings kept in the "LayoutPref" preferences, and
 * handles the shared header buttons. onCreate reads fifteen category slots, sorts them by their
 * stored order, and keeps the ones switched on. The first three become tabs 2 to 4, after a fixed
 * Home tab. Tab 5 is either a More tab that receives every remaining category, or the fourth
 * category itself when exactly four are on. The three lookup methods turn a category label into a
 * fragment class and a dark or light icon. onTabChanged then repaints each tab using the icon
 * fields and title TextViews that onCreate stored.
 */
package com.mitanex.policeappfragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mitanex.ClareCountySheriffDepartment.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The activity is both the tab-change listener, registered at the end of onCreate, and the click
 * handler that onClick dispatches on the view id.
 */
public class TabsFragmentActivity extends FragmentActivity implements TabHost.OnTabChangeListener, View.OnClickListener {
	
	private FragmentTabHost mTabHost;
	String location_text;
	Header_Fragment header_frag;
	AlertsFragmentActivity alerts_frag;
	/**
	 * Starts true and is cleared in onCreate when fewer than five categories are on; it decides
	 * whether tab 5 is the More tab or a fourth category tab.
	 */
	private boolean isMore = true; //flag to consider if the more tab is needed
	/**
	 * Each tab has a pair of icons: the Dark one is shown while that tab is selected and the Light
	 * one otherwise.
	 */
	private Drawable tabIcon1Dark,tabIcon2Dark,tabIcon3Dark,tabIcon4Dark,tabIcon5Dark,tabIcon1Light,tabIcon2Light,
	tabIcon3Light, tabIcon4Light, tabIcon5Light;
	/**
	 * Default preferences; only onClick reads them, to fill a calendar event.
	 */
	private SharedPreferences mSomePref;
	/**
	 * Holds the category layout, read under keys ending in a slot index from 0 to 14.
	 */
	private SharedPreferences spLayout;
	/**
	 * Title views of tabs 0 to 4, stored so onTabChanged can recolour them without looking them up
	 * again.
	 */
	private TextView tv0,tv1,tv2,tv3,tv4;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	boolean blGPS = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the action of the launching intent with a marker string, so any later
		// getAction() on this intent returns the marker.
		getIntent().setAction("Already created");
		setContentView(R.layout.tabs_layout);
		
		mSomePref  = PreferenceManager.getDefaultSharedPreferences(this);
		spLayout = this.getSharedPreferences("LayoutPref", Context.MODE_PRIVATE);
		
        header_frag = new Header_Fragment();
        alerts_frag = new AlertsFragmentActivity();
        fragmentManager = getSupportFragmentManager();
        // The transaction is kept in a field and replaced by btnAlertsClick, because a committed
        // transaction cannot be reused.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.header,header_frag);
		fragmentTransaction.commit();
		
		// Fifteen fixed slots, each holding id, state, order and url at indexes 0 to 3.
		String[][] cat = new String[15][4];
		
		ArrayList<String> moreValues = new ArrayList<String>();
		ArrayList<String> moreURLS = new ArrayList<String>();
		ArrayList<String> tabValues = new ArrayList<String>();
		ArrayList<String> tabURLS = new ArrayList<String>();
		ArrayList<String> noCatsTurnedOn = new ArrayList<String>();
		
		//read id, state, order and url of every category from the layout prefs
		for (int i = 0;i<15;i++){
			
				// A slot with no stored values gets state "0", so the filter below drops it.
				cat[i][0] = spLayout.getString("spId" + i, "0");
				cat[i][1] = spLayout.getString("spCatState" + i, "0");
				cat[i][2] = spLayout.getString("spCatOrder" + i, "0");
				cat[i][3] = spLayout.getString("spCatUrl" + i, "http://www.vendor.example");
		}
		
		// Sorts by comparing the order strings as text, not as numbers: orders "2", "10" and "3"
		// end up as "10", "2", "3".
		Arrays.sort(cat, new Comparator<String[]>() {
			public int compare(String[] entry1, String[] entry2) {
		        final String e1 = entry1[2];
		        final String e2 = entry2[2];
		        return e1.compareTo(e2);
		    }
		});
		
		ArrayList<ArrayList<String>> arrTurnedOnCats = new ArrayList<ArrayList<String>>();
		
		for (String[] s: cat){
			
			// Only an exact state of "1" counts as on, and the sorted order of the categories is
			// kept.
			if (s[1].equals("1")){
				
				ArrayList<String> subArr = new ArrayList<String>();
				subArr.add(s[0]);
				subArr.add(s[1]);
				subArr.add(s[2]);
				subArr.add(s[3]);
				arrTurnedOnCats.add(subArr);
			}		
		}
		
		// Converts the kept rows back to arrays in the same [id, state, order, url] shape as cat.
		String[][] arrayFC = new String[arrTurnedOnCats.size()][];
		int counterArray = 0;
		
		for (int i = 0; i < arrTurnedOnCats.size(); i++){
			
			ArrayList<String> row = arrTurnedOnCats.get(i);
			arrayFC[i] = row.toArray(new String[row.size()]);
		}
		
		// The id, s[0], is used as the tab label and as the key for the class and icon lookups.
		// The first three categories go to the tab lists and the rest go to the more lists, so
		// with six on, categories 4 to 6 end up under More.
		for (String[] s: arrayFC){
			
			noCatsTurnedOn.add(s[0]);
			
			if (counterArray == 0){
				
				tabValues.add(s[0]);
				tabURLS.add(s[3]);
			}else if (counterArray == 1){
				
				tabValues.add(s[0]);
				tabURLS.add(s[3]);
			}else if (counterArray == 2){
				
				tabValues.add(s[0]);
				tabURLS.add(s[3]);
			}else{
				
				moreValues.add(s[0]);
				moreURLS.add(s[3]);
			}
			
			counterArray++;
		}
		
		// With exactly four categories on there is no More tab, and the fourth category becomes
		// tab 5. With five or more, tab 5 is More.
		if (noCatsTurnedOn.size() < 5){
			
			isMore = false;
		}

    	String[] valuesTab = tabValues.toArray(new String[tabValues.size()]);
    	String[] urlsToPassTab = tabURLS.toArray(new String[tabURLS.size()]);
        Bundle bTab = new Bundle();
        bTab.putStringArray("URLS", urlsToPassTab);
        
        // "CATS" and "URLS" are parallel arrays in sorted order, so index i of one belongs to
        // index i of the other.
        Bundle bMore = new Bundle();
        
        if (isMore){
        	if  (moreValues != null){
            	String[] valuesMore = moreValues.toArray(new String[moreValues.size()]);
                String[] urlsToPassMore = moreURLS.toArray(new String[moreURLS.size()]);
                bMore.putStringArray("CATS", valuesMore);
                bMore.putStringArray("URLS", urlsToPassMore);
        	}
            
        }
        
		Log.e("urlstopass: ",urlsToPassTab.toString());
		
		Bundle arguments0 = new Bundle();
		// Indexes 0 to 2 require at least three categories to be on. Each tab fragment reads its
		// address under the key "URL".
		arguments0.putString("URL", urlsToPassTab[0]);
		
		Bundle arguments1 = new Bundle();
		arguments1.putString("URL", urlsToPassTab[1]);
		
		Bundle arguments2 = new Bundle();
		arguments2.putString("URL", urlsToPassTab[2]);
		
		//without the more tab the fourth category sits first in the more lists
		Bundle arguments3 = new Bundle();
		// When isMore is false, moreURLS.get(0) requires a fourth category, so this branch needs
		// exactly four to be on.
		if (isMore == false)
			arguments3.putString("URL", moreURLS.get(0));
		
		//Initialize the tab icons and the tab indicators
				
	   	tabIcon1Dark = getResources().getDrawable(R.drawable.homedark);
	    tabIcon2Dark = setDarkTabIcon(valuesTab[0]);
	    tabIcon3Dark = setDarkTabIcon(valuesTab[1]);
	    tabIcon4Dark = setDarkTabIcon(valuesTab[2]);
	   
	    tabIcon1Light = getResources().getDrawable(R.drawable.homelight);
	    tabIcon2Light = setLightTabIcon(valuesTab[0]);
	    tabIcon3Light = setLightTabIcon(valuesTab[1]);
	    tabIcon4Light = setLightTabIcon(valuesTab[2]);
	    
	    // Tab 5 shows the More icons or the icons of the fourth category, matching the choice made
	    // in the addTab call further down.
	    if (isMore){
	    	tabIcon5Dark = getResources().getDrawable(R.drawable.moredark);
	    	tabIcon5Light = getResources().getDrawable(R.drawable.morelight);
	    }else{
	    	tabIcon5Dark = setDarkTabIcon(moreValues.get(0));
	    	tabIcon5Light = setLightTabIcon(moreValues.get(0));
	    }
	    
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; it binds the host to the support fragment manager
		// and to the tabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		
		// Tab tags "tab1" to "tab5" are the ids that onTabChanged checks, so renaming them here
		// means changing them there too.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getString(R.string.home),
				tabIcon1Dark), Home_Fragment.class, null);
		
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(valuesTab[0],
				tabIcon2Light), setTabClass(valuesTab[0]), arguments0);
		
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(valuesTab[1],
				tabIcon3Light), setTabClass(valuesTab[1]), arguments1);
		
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(valuesTab[2],
				tabIcon4Light), setTabClass(valuesTab[2]), arguments2);
		
		// More_Fragment gets the CATS/URLS bundle. Otherwise the fourth category's class is
		// resolved from its label and given its single URL.
		if (isMore){
			mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator(getString(R.string.more),
					tabIcon5Light), More_Fragment.class, bMore);
		}else{
			mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator(moreValues.get(0),
					tabIcon5Light), setTabClass(moreValues.get(0)), arguments3);
		}
		
		// getChildAt uses the order in which the tabs were added. android.R.id.title is the
		// TextView inside the default indicator that setIndicator fills.
		tv0 = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		tv0.setTextSize(12);
        
		tv1 = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv1.setTextSize(12);
        
        tv2 = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
        tv2.setTextSize(12); 
        
        tv3 = (TextView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
        tv3.setTextSize(12); 
        
        tv4 = (TextView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
        tv4.setTextSize(12); 
         
        // Matches the tab1 colours that onTabChanged applies, because the listener is only set at
        // the end of onCreate and is not called for the first selection.
        tv0.setTextColor(Color.BLACK);
        tv1.setTextColor(Color.WHITE);
        tv2.setTextColor(Color.WHITE);
        tv3.setTextColor(Color.WHITE);
        tv4.setTextColor(Color.WHITE);
        
        TabWidget mTabWidget = mTabHost.getTabWidget();
        mTabWidget.setStripEnabled(false);
        
	    // Gives every indicator the same selector background, replacing the strip that was turned
	    // off just above.
	    for (int ii = 0; ii < mTabWidget.getChildCount(); ii++) {
	        View v = mTabWidget.getChildAt(ii);
	        v.setBackgroundResource(R.drawable.tab_selector);
	    }

	    // Registered last, so the icon and text fields read by onTabChanged are already set.
	    mTabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Matches the label exactly and case-sensitively. Any label not listed, such as "News" or
	 * "Facebook", opens Final_Category_Fragment, which receives that category's URL argument.
	 */
	public Class<?> setTabClass (String s){
		
		Class<?> classOnTab;
		
		if (s.equals("Notifications")){
			classOnTab = Notifications_Fragment.class;
		}else if (s.equals("Calendar")){
			classOnTab = Calendar_Fragment.class;
		}else if (s.equals("Report Abandoned Vehicle")){
			classOnTab = Report_Abandoned_Fragment.class;
		}else if (s.equals("Submit a Tip")){
			classOnTab = Submit_A_Tip_Fragment.class;
		}else if (s.equals("Commend")){
			classOnTab = Commend_Fragment.class;
		}else if (s.equals("Area Map")){
			classOnTab = Map_Locations_Fragment.class;
		}else if (s.equals("Home")){
			classOnTab = Home_Fragment.class;
		}else if (s.equals("More")){
			classOnTab = More_Fragment.class;
		}else{
			classOnTab = Final_Category_Fragment.class;
		}
		
		return classOnTab;
			
		
	}
	
	/**
	 * Covers more labels than setTabClass, so a label can have its own icon while still opening
	 * the generic fragment. Any unknown label gets the extradark icon.
	 */
	public Drawable setDarkTabIcon(String i){
		
		Drawable iconToReturn;
		
		if (i.equals("News")){
			iconToReturn = getResources().getDrawable(R.drawable.newsdark);
		}else if (i.equals("Wanted")){
			iconToReturn = getResources().getDrawable(R.drawable.wanteddark);
		}else if (i.equals("Notifications")){
			iconToReturn = getResources().getDrawable(R.drawable.notedark);
		}else if (i.equals("Calendar")){
			iconToReturn = getResources().getDrawable(R.drawable.calendardark);
		}else if (i.equals("Report Abandoned Vehicle")){
			iconToReturn = getResources().getDrawable(R.drawable.cardark);
		}else if (i.equals("Submit a Tip")){
			iconToReturn = getResources().getDrawable(R.drawable.submitdark);
		}else if (i.equals("Commend")){
			iconToReturn = getResources().getDrawable(R.drawable.trophydark);
		}else if (i.equals("Facebook")){
			iconToReturn = getResources().getDrawable(R.drawable.facebookdark);
		}else if (i.equals("Contact Us")){
			iconToReturn = getResources().getDrawable(R.drawable.contactdark);
		}else if (i.equals("Area Map")){
			iconToReturn = getResources().getDrawable(R.drawable.locationsdark);
		}else if (i.equals("Home")){
			iconToReturn = getResources().getDrawable(R.drawable.homedark);
		}else if (i.equals("Sex Offenders")){
			iconToReturn = getResources().getDrawable(R.drawable.pawdark);
		}else if (i.equals("Twitter")){
			iconToReturn = getResources().getDrawable(R.drawable.twitterdark);
		}else if (i.equals("Google Plus")){
			iconToReturn = getResources().getDrawable(R.drawable.plusdark);
		}else if (i.equals("Website")){
			iconToReturn = getResources().getDrawable(R.drawable.websitedark);
		}else if (i.equals("More")){
			iconToReturn = getResources().getDrawable(R.drawable.moredark);
		}else{
			iconToReturn = getResources().getDrawable(R.drawable.extradark);
		}
		
		return iconToReturn;
		
	}
	
	/**
	 * Same labels and fallback as setDarkTabIcon, returning the light variants so the two stay
	 * paired for each tab.
	 */
	public Drawable setLightTabIcon(String i){
		
		Drawable iconToReturn;
		
		if (i.equals("News")){
			iconToReturn = getResources().getDrawable(R.drawable.newslight);
		}else if (i.equals("Wanted")){
			iconToReturn = getResources().getDrawable(R.drawable.wantedlight);
		}else if (i.equals("Notifications")){
			iconToReturn = getResources().getDrawable(R.drawable.notelight);
		}else if (i.equals("Calendar")){
			iconToReturn = getResources().getDrawable(R.drawable.calendarlight);
		}else if (i.equals("Report Abandoned Vehicle")){
			iconToReturn = getResources().getDrawable(R.drawable.carlight);
		}else if (i.equals("Submit a Tip")){
			iconToReturn = getResources().getDrawable(R.drawable.submitlight);
		}else if (i.equals("Commend")){
			iconToReturn = getResources().getDrawable(R.drawable.trophylight);
		}else if (i.equals("Facebook")){
			iconToReturn = getResources().getDrawable(R.drawable.facebooklight);
		}else if (i.equals("Contact Us")){
			iconToReturn = getResources().getDrawable(R.drawable.contactlight);
		}else if (i.equals("Area Map")){
			iconToReturn = getResources().getDrawable(R.drawable.locationslight);
		}else if (i.equals("Home")){
			iconToReturn = getResources().getDrawable(R.drawable.homelight);
		}else if (i.equals("Sex Offenders")){
			iconToReturn = getResources().getDrawable(R.drawable.pawlight);
		}else if (i.equals("Twitter")){
			iconToReturn = getResources().getDrawable(R.drawable.twitterlight);
		}else if (i.equals("Google Plus")){
			iconToReturn = getResources().getDrawable(R.drawable.pluslight);
		}else if (i.equals("Website")){
			iconToReturn = getResources().getDrawable(R.drawable.websitelight);
		}else if (i.equals("More")){
			iconToReturn = getResources().getDrawable(R.drawable.morelight);
		}else{
			iconToReturn = getResources().getDrawable(R.drawable.extralight);
		}
		
		return iconToReturn;
	}
	
	/**
	 * Each branch gives the selected tab its Dark icon and a black title, and gives the other four
	 * their Light icons and white titles. The final else handles "tab5" and any other tag.
	 */
	@Override
	public void onTabChanged(String tabId) {

		//puts the icons as black when selected
		if(tabId == "tab1") {
			
			// Indexes 0 to 4 follow the addTab order used in onCreate.
			ImageView iv0 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
			iv0.setImageDrawable(tabIcon1Dark);
			
			ImageView iv1 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
			iv1.setImageDrawable(tabIcon2Light);
			
			ImageView iv2 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
			iv2.setImageDrawable(tabIcon3Light); 
			
			ImageView iv3 = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
			iv3.setImageDrawable(tabIcon4Light); 
			
			ImageView iv4 = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
			iv4.setImageDrawable(tabIcon5Light);
			
			tv0.setTextColor(Color.BLACK);
	        tv1.setTextColor(Color.WHITE);
	        tv2.setTextColor(Color.WHITE);
	        tv3.setTextColor(Color.WHITE);
	        tv4.setTextColor(Color.WHITE);
			
		}else if(tabId == "tab2") {
			
			ImageView iv0 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
			iv0.setImageDrawable(tabIcon1Light);
			
			ImageView iv1 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
			iv1.setImageDrawable(tabIcon2Dark);
			
			ImageView iv2 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
			iv2.setImageDrawable(tabIcon3Light);
			
			ImageView iv3 = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
			iv3.setImageDrawable(tabIcon4Light);
			
			ImageView iv4 = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
			iv4.setImageDrawable(tabIcon5Light);
			
			tv0.setTextColor(Color.WHITE);
	        tv1.setTextColor(Color.BLACK);
	        tv2.setTextColor(Color.WHITE);
	        tv3.setTextColor(Color.WHITE);
	        tv4.setTextColor(Color.WHITE);
		}	else if(tabId.equals("tab3")) {
			
			ImageView iv0 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
			iv0.setImageDrawable(tabIcon1Light);
			
			ImageView iv1 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
			iv1.setImageDrawable(tabIcon2Light); 
			
			ImageView iv2 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
			iv2.setImageDrawable(tabIcon3Dark);
			
			ImageView iv3 = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
			iv3.setImageDrawable(tabIcon4Light); 
			
			ImageView iv4 = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
			iv4.setImageDrawable(tabIcon5Light);
			
			tv0.setTextColor(Color.WHITE);
	        tv1.setTextColor(Color.WHITE);
	        tv2.setTextColor(Color.BLACK);
	        tv3.setTextColor(Color.WHITE);
	        tv4.setTextColor(Color.WHITE);
		}	else if(tabId.equals("tab4")) {
			
			ImageView iv0 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
			iv0.setImageDrawable(tabIcon1Light);
			
			ImageView iv1 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
			iv1.setImageDrawable(tabIcon2Light); 
			
			ImageView iv2 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);  
			iv2.setImageDrawable(tabIcon3Light); 
			
			ImageView iv3 = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
			iv3.setImageDrawable(tabIcon4Dark); 
			
			ImageView iv4 = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
			iv4.setImageDrawable(tabIcon5Light);
			
			tv0.setTextColor(Color.WHITE);
	        tv1.setTextColor(Color.WHITE);
	        tv2.setTextColor(Color.WHITE);
	        tv3.setTextColor(Color.BLACK);
	        tv4.setTextColor(Color.WHITE);
		}else { 
			
			ImageView iv0 = (ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
			iv0.setImageDrawable(tabIcon1Light);
			
			ImageView iv1 = (ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
			iv1.setImageDrawable(tabIcon2Light);
			
			ImageView iv2 = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
			iv2.setImageDrawable(tabIcon3Light); 
			
			ImageView iv3 = (ImageView) mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
			iv3.setImageDrawable(tabIcon4Light); 
			
			ImageView iv4 = (ImageView) mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
			iv4.setImageDrawable(tabIcon5Dark);
			
			tv0.setTextColor(Color.WHITE);
	        tv1.setTextColor(Color.WHITE);
	        tv2.setTextColor(Color.WHITE);
	        tv3.setTextColor(Color.WHITE);
	        tv4.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Switches on the view id, so only views using the four header ids listed here do anything.
	 */
	@Override
	public void onClick(View v) {
			
		switch (v.getId()) {
		
		case R.id.btnHome:
			onBackPressed();
			break;
		case R.id.btnAdd:
			
			//get from sharedprefs
			String spTitle = mSomePref.getString("spTitle", "title");
			String spLoc = mSomePref.getString("spLoc", "location");
			String spDesc = mSomePref.getString("spDesc", "description");
			String spSDate = mSomePref.getString("spSDate", "start date");
			String spEDate = mSomePref.getString("spEDate", "end date");
			String spSTime = mSomePref.getString("spSTime", "start time");
			String spETime = mSomePref.getString("spETime", "end time");
			String spAllDay = "false";
			
			// Date and time are joined with one space; the result must read like "yyyy-mm-dd
			// hh:mm:ss" for Timestamp.valueOf to accept it.
			String sDateTime = spSDate+" "+spSTime;
			String eDateTime = spEDate+" "+spETime;
			
			addToCalendar(sDateTime,eDateTime, spAllDay, spTitle, spLoc, spDesc);
			
			break;
	 
		case R.id.btnAlerts:
			btnAlertsClick();
			break;

		case R.id.btnCall:
			//create pop up to confirm call to 911
			btnEmergencyClick();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
	}
	
	/**
	 * Timestamp.valueOf throws IllegalArgumentException on text that is not in JDBC timestamp
	 * format, and that exception is not caught here.
	 */
	public void addToCalendar (String startTime, String endTime, String allDay, 
			String title, String myLocation, String descript){
		
		Timestamp ts1 = Timestamp.valueOf(startTime); 
		Timestamp ts2 = Timestamp.valueOf(endTime);

		  // Milliseconds since the epoch, with the text read in the device's default time zone.
		  long tsTime1 = ts1.getTime();
		  long tsTime2 = ts2.getTime();
		 
		  // ACTION_EDIT with the event MIME type asks a calendar app to open its event editor
		  // filled in with these extras. The user still saves the event there.
		  Intent intent = new Intent(Intent.ACTION_EDIT);
		
		  intent.setType("vnd.android.cursor.item/event");
		  intent.putExtra("beginTime", tsTime1);
		  intent.putExtra("endTime", tsTime2);
		  // allDay is passed as the string taken from the caller, which onClick always sets to
		  // "false".
		  intent.putExtra("allDay", allDay);
		  intent.putExtra("rrule", "FREQ=YEARLY;COUNT=1"); // the event happens once
		  intent.putExtra("title", title);
		  intent.putExtra("eventLocation", myLocation);
		  intent.putExtra("description", descript);
		  startActivity(intent);
		}
	
	//launch alerts fragment
		public void btnAlertsClick(){
			
			fragmentTransaction = fragmentManager.beginTransaction();
			// Being on the back stack lets the back button reverse the replace and bring the tabs
			// back.
			fragmentTransaction.addToBackStack("ALERTS_FRAGMENT");
			// Replaces the contents of the whole tabhost view with the single alerts_frag instance
			// created in onCreate.
			fragmentTransaction.replace(android.R.id.tabhost,alerts_frag);
			fragmentTransaction.commit();
		}
		
		/**
		 * Asks for confirmation before dialling; only the YES button starts a call.
		 */
		public void btnEmergencyClick() {

			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setIcon(android.R.drawable.ic_delete);
			ad.setTitle("911");
			ad.setMessage("Do you want to call 911?");
			ad.setPositiveButton("YES",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// ACTION_CALL dials at once without opening the dialer first, and
							// needs the CALL_PHONE permission.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:911"));
							startActivity(callIntent);
						}
					});
			// The Cancel listener does nothing on purpose: the dialog closes itself when a button
			// is pressed.
			ad.setNegativeButton("Cancel",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
}
