/*
 * Base activity that supplies a title-less frame layout. Subclasses call chaohbSetContentView
 * after super.onCreate to inflate their own layout into its tabreapirdetail container.
 * chaohbIsReadyOnlyid switches an EditText by id between editable and read-only.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ChbRepairDetailFrameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//动态创建无 title 的窗口  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_repair_detail_frame);
	}
	
	public void chaohbSetContentView(int layoutResId) {
		LinearLayout Content = (LinearLayout) findViewById(R.id.tabreapirdetail);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout_* attributes. addView then gives
		// the root the container's default layout parameters.
		View v =inflater.inflate(layoutResId, null);
		Content.addView(v);
	} 
	
	public void chaohbIsReadyOnlyid(boolean state,int id){
		EditText edt = (EditText)findViewById(id);
		// false turns off the cursor and both focus modes, so the field cannot be edited. true
		// turns all three back on.
		if(state==false){ 
			edt.setCursorVisible(false);
			edt.setFocusable(false);
			edt.setFocusableInTouchMode(false);
		}
		else {
			edt.setCursorVisible(true);
			edt.setFocusable(true);
			edt.setFocusableInTouchMode(true);}
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
