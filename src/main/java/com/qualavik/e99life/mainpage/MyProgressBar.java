package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.qualavik.e99life.R;

/**
 * A progress popup anchored to a view given by the caller; onStart must run before onStop, because
 * popupWindow is only created there.
 */
public class MyProgressBar extends FrameLayout {

	private Context mcontext;
	private View thisView;
	ProgressBar processBar;
	PopupWindow popupWindow;

	public MyProgressBar(Context context,View viw) {
		super(context);
		mcontext = context;
		thisView = viw;
	}
	
	public MyProgressBar(Context context, AttributeSet attrs, View viw) {
		super(context, attrs);
		mcontext = context;
		thisView = viw;
	}
	
	@Override
    protected void onFinishInflate() { 
		super.onFinishInflate();
	    LayoutInflater.from(getContext()).inflate(R.layout.myprogressbar, this);
	}
	
	public void onStart(){
	 // This inflates into this FrameLayout itself and returns it, so the popup's content view is
	 // this layout. Both are made on the first call only; later calls show the same popup again.
	 if (popupWindow == null) {
	 View popuplayout = LayoutInflater.from(getContext()).inflate(R.layout.myprogressbar, this);
		processBar = (ProgressBar) popuplayout.findViewById(R.id.processBar); 
		
	 processBar.setMax(100);  
	 
	 processBar.setProgress(50);  
	
	 // The popup is a fixed 300 by 350 pixels and is placed 10 pixels in from the bottom-right
	 // corner of the anchor's window.
	 popupWindow = new PopupWindow(popuplayout, 300, 350);
	 popupWindow.setFocusable(true);
	 popupWindow.setOutsideTouchable(false);
	 }

	 popupWindow.showAtLocation(thisView, Gravity.BOTTOM|Gravity.RIGHT, 10, 10);
	}

	public void onStop(){
		popupWindow.dismiss();
	}
}
