/*
 * Tab-based base activity for the complaint screen; TabActivity is deprecated, hence the
 * suppression. onCreate sets a titleless frame, and chaohbSetContentView afterwards appends an
 * inflated layout into its tabcomplain container.
 */
package com.qualavik.e99life;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

@SuppressWarnings("deprecation")
public class ChbComplainFrameActivity  extends TabActivity {
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        setContentView(R.layout.activity_chb_complain_frame);  
	    }  

	    public void chaohbSetContentView(int layoutResID) {  
	        LinearLayout Content = (LinearLayout) findViewById(R.id.tabcomplain);
	        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);
	        Content.addView(v);  
	    }  
}
