/*
 * Base activity for the complaint detail screen. onCreate removes the title bar and sets a frame
 * layout, and chaohbSetContentView inflates any layout into the frame's tabcomplaindetail
 * container, so it works only after onCreate.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class ChbComplainDetailFrameActivity  extends Activity {
	 @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        setContentView(R.layout.activity_chb_complain_detail_frame);  
	    }  

	    public void chaohbSetContentView(int layoutResID) {  
	    	
	    	LinearLayout Content = (LinearLayout) findViewById(R.id.tabcomplaindetail);

	        // Inflating with a null parent ignores the layout_ attributes on the inflated root.
	        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);
	        Content.addView(v);  
	    }  
}
