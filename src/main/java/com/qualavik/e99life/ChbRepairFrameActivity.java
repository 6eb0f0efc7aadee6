/*
 * A base screen that draws a frame layout without a window title and gives subclasses helpers to
 * act on it. Subclasses inflate their own layout into the frame's table container, then use the
 * helpers to show or hide the left and right bar buttons, set the bar title, and switch an
 * EditText between editable and read-only. Every helper looks its view up by id in the current
 * content view, so it only works after onCreate has set the frame layout.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

public class ChbRepairFrameActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because the platform
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
		setContentView(R.layout.activity_chb_repair_frame);
   
    }
	/**
	 * Requires the frame layout from onCreate to already be set, so that tabreapir resolves to the
	 * table that receives the inflated view.
	 */
	public void chaohbSetContentView(int layoutResID) {

		TableLayout Content = (TableLayout) findViewById(R.id.tabreapir);
		LayoutInflater layoutInflater = (LayoutInflater) ChbRepairFrameActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with a null root means the layout's own root layout attributes are not
		// applied, and addView gives it the table's default parameters instead.
		View v = layoutInflater.inflate(layoutResID, null);

		Content.addView(v);
		
	}
	public void chaohbHideButtonLeft(boolean bSetHide) {

		Button bt = chaohbGetButtonLeft();
		
		if (bt != null) {
			
			if (bSetHide) {
				// INVISIBLE keeps the button's space, so the rest of the bar does not shift when
				// it is hidden.
				bt.setVisibility(View.INVISIBLE);
			} else {
				bt.setVisibility(View.VISIBLE);
			}
		}
	}
	public void chaohbHideButtonRight(boolean bSetHide) {

		Button bt = chaohbGetButtonRight();
		
		if (bt != null) {
			
			if (bSetHide) {
				bt.setVisibility(View.INVISIBLE);
			} else {
				bt.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Returns null when the current layout has no such id, which is why both hide helpers check
	 * for null.
	 */
	public Button chaohbGetButtonLeft() {
		
		Button bt = (Button) findViewById(R.id.back);		

		return bt;
	}
	public Button chaohbGetButtonRight() {
		
		Button bt = (Button) findViewById(R.id.refresh);		

		return bt;
	}
	/**
	 * Returns true only when a title view was found and its text set.
	 */
	public boolean chaohbSetBarTitleText(String titleText) {
		
		TextView tv = (TextView) findViewById(R.id.title);
		boolean bRet = false;
		
		if (tv != null) {
			tv.setText(titleText);
			bRet = true;
		}

		return bRet;
	}
    /**
     * A state of false makes the field read-only (no cursor, no focus), and true makes it editable
     * again; the id must name an EditText in the current layout.
     */
    public void chaohbIsReadyOnlyid(boolean state, int id) {
        EditText edt = (EditText)findViewById(id);
        if (state == false) {
            edt.setCursorVisible(false); // 设置输入框中的光标不可见
            edt.setFocusable(false);
            edt.setFocusableInTouchMode(false);
        } else {
        	edt.setCursorVisible(true); // 设置输入框中的光标可见
            edt.setFocusable(true);
            edt.setFocusableInTouchMode(true);
        }
     }
}
