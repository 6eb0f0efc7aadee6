/*
 * Shows an about screen where the back arrow closes it and a text view shows the version name
 * saved in the UserInfo preferences. A phone label and a phone icon both open a confirm dialog
 * that starts a direct call. The label and icon share one pressed look: touching either tints
 * both, and lifting the finger restores both to white.
 */
package com.qualavik.e99life.set;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.R;
import com.qualavik.e99life.mainpage.MyDialog;

public class phoneinfoActivity extends Activity implements OnClickListener {

	private ImageView phoneImageView;
	private TextView phoneTextView;
	private TextView versionTextView;
	Context mContext;
	private static String userinfosp = "UserInfo";
	private static String versionCode = "versionCode";
	private static String versionName = "versionName";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_layout);
		mContext=this;
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);  
	    TextView bartitle=(TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
	    bartitle.setText("关于");
	    OnClickListener ocl = new OnClickListener() {
	    	 public void onClick(View v) {
				
	    		finish();
	         }
	         };
		barback.setOnClickListener(ocl);
		versionTextView=(TextView) findViewById(R.id.ptextView1);
		SharedPreferences up;
		up = mContext.getSharedPreferences(userinfosp, Context.MODE_PRIVATE);
    	// If no versionName was stored, the empty default leaves only the label prefix on screen.
    	String verName = up.getString(versionName, "");
		versionTextView.setText("软件版本:  "+verName);
		phoneTextView=(TextView) findViewById(R.id.ptextView3);
		phoneTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is dialed until the positive button is pressed; the negative button is
				// given no listener.
				new MyDialog.Builder(phoneinfoActivity.this)
				.setTitle("是否拨打电话")
				.setMessage("    400-555-0100")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call at once instead of opening the dialer, so
						// this dialog is the only confirmation step; the tel: URI carries the
						// digits without dashes.
						Intent PhoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4005550100"));
						startActivity(PhoneIntent);
						
					}
				}).setNegativeButton("取消", null).create().show();
				
			}
		});
		// phoneImageView is assigned further down, but this listener only runs on a touch after
		// onCreate has returned, so the field is set by then.
		phoneTextView.setOnTouchListener(new OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
       
            	if(event.getAction()==MotionEvent.ACTION_DOWN){
            		v.setBackgroundColor(Color.parseColor("#f5f5f4"));
            		phoneImageView.setBackgroundColor(Color.parseColor("#f5f5f4"));		
            	}
            	else if(event.getAction()==MotionEvent.ACTION_UP){
            		phoneImageView.setBackgroundColor(Color.parseColor("#ffffff"));
            		v.setBackgroundColor(Color.parseColor("#ffffff"));
            	}
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires and opens the dialog.
                return false;
            }

        });
		
		phoneImageView=(ImageView)findViewById(R.id.imageView2);
		// Same dialog and call as the label's click listener, so tapping the icon or the text
		// behaves alike.
		phoneImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog.Builder(phoneinfoActivity.this)
				.setTitle("是否拨打电话")
				.setMessage("400-555-0100")
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent PhoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4005550100"));
						startActivity(PhoneIntent);
						
					}
				}).setNegativeButton("取消", null).create().show();
				
			}
		});
		// Mirrors the label's touch listener, tinting the icon and the label together so they look
		// like one pressed row.
		phoneImageView.setOnTouchListener(new OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
       
            	if(event.getAction()==MotionEvent.ACTION_DOWN){
            		v.setBackgroundColor(Color.parseColor("#f5f5f4"));
            		phoneTextView.setBackgroundColor(Color.parseColor("#f5f5f4"));		
            	}
            	else if(event.getAction()==MotionEvent.ACTION_UP){
            		phoneTextView.setBackgroundColor(Color.parseColor("#ffffff"));
            		v.setBackgroundColor(Color.parseColor("#ffffff"));
            	}
                return false;
            }

        });
	}

	@Override
	public void onClick(View v) {

	}

}
