/*
 * Splash activity that sets up a full-screen window, starts the push SDK, and resets stored
 * start-up data when the installed version code differs from the stored one. It then stores the
 * current version and, 500 ms later, opens the first-start guide, the community search screen or
 * the login screen, and finishes itself.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.qualavik.e99life.R;
import com.qualavik.e99life.kehu_info;

public class SplashScreen extends Activity {
	
	private ProgressDialog dialog;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// The no-title feature must be requested before setContentView, which is why it comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);
		
		//初始化个推
		 PushManager.getInstance().initialize(this.getApplicationContext());
		 //判断版本，重新下载欢迎向导

		 int versionCd = Integer.parseInt(SystemCommon.checkVersion(this).get("currentVersionCode").toString());
		 // versionCd is the stored code from the UserInfo preferences, not the server value, and
		 // is 0 when none is stored: on a fresh install with code 5, 5 != 0, so the first-run flag
		 // is set and the kehu_info preferences are cleared.
		 if(SystemCommon.getVersionCode(this)!=versionCd){
			 SharedPreferences sp = this.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
			 SharedPreferences.Editor editor = sp.edit();
			 editor.putBoolean("FirstRun", true);
			 editor.commit();
			 
			 sp = this.getSharedPreferences("kehu_info", Activity.MODE_PRIVATE);
			 // The whole kehu_info file is emptied, not just single keys.
			 sp.edit().clear().commit();
		 };

		 
		 // Storing the current version only after the comparison means the next launch matches and
		 // skips the reset.
		 SystemCommon.setVersion(this);

		SysApplication.getInstance().addActivity(this);

       new Handler().postDelayed(new Runnable(){
            public void run() {               
              	// True when the flag has never been written or was set back to true above.
              	if(SystemCommon.isFirstRun(SplashScreen.this)){
            		Intent mainIntent = new Intent(SplashScreen.this,FirstStart.class);   
            		SplashScreen.this.startActivity(mainIntent);   
            		SplashScreen.this.finish();
            	}else{
            		kehu_info kh = new kehu_info(SplashScreen.this);
            		// An empty kehuid sends the user to CommunitySearch; otherwise the login
            		// screen opens.
            		if(kh.get_key("kehuid").length()==0){
            			Intent mainIntent = new Intent(SplashScreen.this,CommunitySearch.class);   
                		SplashScreen.this.startActivity(mainIntent);   
                		SplashScreen.this.finish();
            		}else{
            			// Like the other two branches, this one finishes the splash screen, which
            			// takes no keys and so could not be left by back.
            			Intent mainIntent = new Intent(SplashScreen.this,LoginMain.class);   
                		SplashScreen.this.startActivity(mainIntent); 
                		SplashScreen.this.finish();
            		}
            	}
            }
       }, 500);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
