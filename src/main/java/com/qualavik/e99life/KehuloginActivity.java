/*
 * Signs a customer in and stores the profile through kehu_info. login_kehu sends phone and
 * password to Login_kehuxx, and save_info copies the first returned row. login_youke lets a
 * visitor pick a community in MangerListActivity; its result reaches save_youke, which registers
 * with Login_youke using a device-derived id and the phone number, then opens LoginMain. Each
 * service call waits on a CountDownLatch until its Soap request is done. Registration and password
 * reset both open KehuloginSjyzActivity.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.LoginMain;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class KehuloginActivity  extends Activity{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Request code 10 is the one login_youke uses; this screen finishes whether or not
		 // save_youke succeeded, so its error toast appears as the screen closes.
		 if ((requestCode==10) && (resultCode==RESULT_OK)){
	         Bundle bd=data.getExtras();
	         if (bd!=null){
	        	 String manger=bd.getString("manger");
	        	 String mangerId=bd.getString("mangerid");
	        	 // The community name comes from the picker's extras, not from the service.
	        	 save_youke(manger,mangerId,bd.getString("mangername"));
	        	 finish();
	         }    
		 }
		 if ((requestCode==5) && (resultCode==RESULT_OK)){
			 finish();
		 }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehulogin);
		loadtitle();  
		// Declared final so its own task can cancel it.
		final Timer timer = new Timer();
		// Shows the keyboard on the phone-number field after about one second, once the layout is
		// on screen; the timer's thread then ends.
		timer.schedule(new TimerTask() {
          @Override
          public void run() {
        	  EditText et =(EditText)findViewById(R.id.kh_l_ed1);
        	  InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
        	  inputManager.showSoftInput(et,0);
        	  timer.cancel();
            }
          }, 998);	
	}
	
	public void go_newkehu(View v) {
		Intent intent=new Intent();   
		intent.putExtra("tag","1");              //标志是注册客户还是修改密码 
        intent.setClass(KehuloginActivity.this, KehuloginSjyzActivity.class);       
        startActivity(intent);		
	}	
	
	public void go_kehumm(View v) {
		Intent intent=new Intent();   
		intent.putExtra("tag","2");              //标志是注册客户还是修改密码 
        intent.setClass(KehuloginActivity.this, KehuloginSjyzActivity.class);       
        startActivity(intent);		
	}	
	
	public void clear_kehu(View v) {
		kehu_info info=new kehu_info(this);
		info.clear_all();
	}		
	
	public void login_kehu(View v) {
		EditText et1=(EditText)findViewById(R.id.kh_l_ed1);
		// length()<=0 means an empty field; nothing is trimmed, so a field of spaces passes.
		if (et1.getText().toString().length()<=0){
			Toast.makeText(getApplicationContext(),"请填写手机号！",Toast.LENGTH_SHORT).show();
			return;
		}
		EditText et2=(EditText)findViewById(R.id.kh_l_ed2);
		if (et2.getText().toString().length()<=0){
			Toast.makeText(getApplicationContext(),"请填写密码！",Toast.LENGTH_SHORT).show();
			return;
		}
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		// Both fields go to Login_kehuxx as entered; any returned row counts as a match and only
		// the first is used.
		csvmap.put("cellphone", et1.getText().toString());
		csvmap.put("pass", et2.getText().toString());	
		Soap soapaction=new Soap(KehuloginActivity.this,"Login_kehuxx", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}	
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());   
		if (getResults.size()>0){
			save_info(this, getResults.get(0));
			finish();
		}else{
			// Zero rows means no match for the phone and password, and the screen stays open.
			Toast.makeText(getApplicationContext(),"手机号或密码错误！",Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * Static and package-visible, so it can be called with any activity of this package. It copies
	 * ten fields into kehu_info; the service key onlyid is stored as kehuid and State as state,
	 * while the rest keep their names.
	 */
	static void save_info(Activity a, Hashtable<String, String> row){
		kehu_info info=new kehu_info(a);
		info.set_key("kehuid", row.get("onlyid"));
		info.set_key("manger", row.get("manger"));
		info.set_key("mangerid", row.get("mangerid"));				
		info.set_key("mangername", row.get("mangername"));
		info.set_key("state", row.get("State"));
		info.set_key("name", row.get("name"));
		info.set_key("nickname", row.get("nickname"));
		info.set_key("cellphone", row.get("cellphone"));
		info.set_key("gender", row.get("gender"));
		info.set_key("Birthday", row.get("Birthday"));
	}
	
	public void login_youke(View v){
		Intent intent=new Intent();
		intent.setClass(KehuloginActivity.this,MangerListActivity.class);
		// Request code 10 routes the picked community back to onActivityResult.
		startActivityForResult(intent,10);
	}
	
	private void save_youke(String m,String m_id,String m_name){
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("manger", m);
		csvmap.put("mangerid", m_id);
		// Null identifiers are sent as empty strings rather than left out of the request.
		String check=this.getMyUUID();
		if (check==null) {check="";}
		csvmap.put("check1", check);
		check=this.getMyPhone();
		if (check==null){check="";}
		csvmap.put("check2", check);
		Soap soapaction=new Soap(KehuloginActivity.this,"Login_youke", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}	
		kehu_info info=new kehu_info(this);
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());   
		if (getResults.size()>0){
			// A visitor gets only five keys, and mangername is the picker's name rather than a
			// field of the row.
			Hashtable<String, String> row = getResults.get(0);
			info.set_key("kehuid", row.get("onlyid"));
			info.set_key("manger", row.get("manger"));
			info.set_key("mangerid", row.get("mangerid"));
			info.set_key("mangername", m_name);
			info.set_key("state", row.get("State"));
			Intent mainIntent = new Intent(KehuloginActivity.this,
					LoginMain.class);
			// On success LoginMain opens and this screen closes; on an empty result only the toast
			// appears.
			startActivity(mainIntent);
			finish();
		}else{
			Toast.makeText(getApplicationContext(),"网络错误！",Toast.LENGTH_SHORT).show();
		}
	}
	
    private String getMyUUID() {
 
         TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
         // "" + value turns a null identifier into the text "null", so the hashCode calls below
         // never get null.
         String tmDevice = "" + tm.getDeviceId();
         String tmSerial = "" + tm.getSimSerialNumber();
         String androidId = "" +  Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
         tm.getLine1Number();     //手机号
         // Most significant bits come from the ANDROID_ID hash. Least significant bits are the
         // device-id hash shifted into the upper 32 bits, OR'd with the SIM serial hash kept to
         // the lower 32 bits.
         UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));         
         // In the UUID built above, device hash 1 and serial hash -1 give least significant bits
         // 0x00000001FFFFFFFF; without the 0xffffffffL mask the sign-extended -1 would set all 64
         // bits and hide the device hash. The ANDROID_ID hash is sign-extended too, so a negative
         // one fills the top 32 bits with ones.
         String uniqueId = deviceUuid.toString();
         return uniqueId;
    }
    
    /**
     * Returns whatever the telephony service reports as the line number, which can be null;
     * save_youke sends a null as an empty string.
     */
    private String getMyPhone(){
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmPhone = tm.getLine1Number();     //手机号
        return tmPhone;
    }	
	
	/**
	 * The title bar's back image closes the login screen without starting anything else.
	 */
	private void loadtitle(){
		RelativeLayout title=(RelativeLayout)this.findViewById(R.id.titlebar);
		TextView Title = (TextView)title.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)title.findViewById(R.id.barback);
		Title.setText("登录");
		barback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});			
	}
	
}
