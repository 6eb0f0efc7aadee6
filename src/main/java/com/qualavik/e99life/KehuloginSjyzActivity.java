/*
 * Verifies a phone number with a code sent by the server before moving on to the next screen. The
 * "tag" extra picks the mode, "1" by default or "2", and the mode changes the request fields, the
 * refusal toast and the target screen. get_kehu_yz sends the number on a Soap thread and blocks on
 * a latch until the reply arrives. It then keeps the returned "pass" value and the time in static
 * fields and starts a 60-second button countdown. put_kehu_yz compares the typed code with that
 * value within 70 seconds and forwards the phone number. onCreate resets the static fields, so
 * every instance of this screen shares them.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class KehuloginSjyzActivity extends Activity {

	Button kh_s_bt1;
	private static String tag;
	private static String check_kehu;
	/**
	 * Millisecond time of the last accepted request, where 0 means none. A value of 0 lets the
	 * first request pass the one-minute check and makes put_kehu_yz treat any code as expired.
	 */
	private static long check_date;
	private static String check_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehulogin_sjyz);
		
		loadtitle();
		
		check_kehu = "";
		check_phone = "";
		check_date = 0;
		// Mode "1" is used when the launching intent has no extras.
		tag = "1";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			tag = bundle.getString("tag");
		}
		// Opens the soft keyboard on the phone field about one second after creation, and the
		// timer fires only once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
            public void run() {
                EditText inputName = (EditText)KehuloginSjyzActivity.this.findViewById(R.id.kh_s_ed1);
                InputMethodManager inputManager = (InputMethodManager) inputName.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputName, 0);         
                timer.cancel();      //只用一次，结束计时线程
            } 
		}, 998);
	}

	
	/**
	 * Requests a code. The number must be exactly 11 characters, and a repeat within 60 000 ms of
	 * check_date is rejected. It then waits for the SendCheck reply. A "pass" of "0" means
	 * refusal: the button is reset and check_date goes back to 0 so the user can retry at once.
	 * Any other value is kept as the expected code.
	 */
	public void get_kehu_yz(View view){
		EditText eth = (EditText)findViewById(R.id.kh_s_ed1);
		String sjh = eth.getText().toString();
		if(sjh.length() != 11){
			Toast.makeText(getApplicationContext(), "请正确填写手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		long toda = System.currentTimeMillis();
		long lon1minute = 60 * 1000l;
		// Example: with check_date 100 000 and now 130 000, the gap of 30 000 is under 60 000, so
		// the request is refused.
		if((toda - check_date) < lon1minute){
			Toast.makeText(getApplicationContext(), "请不要1分钟内反复获取验证码！", Toast.LENGTH_SHORT).show();
			return;
		}
		kh_s_bt1 = (Button)findViewById(R.id.kh_s_bt1);
		check_kehu = "";
		// Set before the request is sent, so an empty or failed reply still blocks another request
		// for a minute.
		check_date = System.currentTimeMillis();
		check_phone = sjh;
		CountDownLatch latch = new CountDownLatch(1);						
		Hashtable<String,String> Csvmap = new Hashtable<String,String>();
		// In mode "2" the mobile field carries a fixed marker and the number goes in check_phone.
		// In mode "1" the number itself is sent as mobile.
		if(tag.equals("2")){
			Csvmap.put("mobile", "check_kehu");
			Csvmap.put("check_phone", sjh);
		} else {
			Csvmap.put("mobile", sjh);					
		}
		Soap soapaction = new Soap(KehuloginSjyzActivity.this,"SendCheck",CommonClass.soapStringFromHashTable(Csvmap),latch);
		soapaction.start();
		try {
			// Blocks this thread until the Soap thread counts down, which it does in a finally
			// block after both success and failure.
			latch.await();
		} catch (InterruptedException e3) {
			e3.printStackTrace();
		}
		List<Hashtable<String, String>> getresults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		// An empty reply starts no countdown and leaves check_date set, so a new request must
		// still wait a minute.
		if(getresults.size()>0){
			check_kehu = getresults.get(0).get("pass");
			if(check_kehu.equals("0")){
				kh_s_bt1.setText("获取验证码 ");
				kh_s_bt1.setEnabled(true);
				kh_s_bt1.setBackgroundColor(0xffff8300);
				if(tag.equals("2")){
					Toast.makeText(getApplicationContext(), "该手机没有被注册！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "该手机已被注册！", Toast.LENGTH_SHORT).show();
				}
				check_kehu = "";
				check_date = 0;
				return;
			}
			// Restarts the window at reply time, so the 70-second validity in put_kehu_yz counts
			// from when the code was accepted.
			check_date = System.currentTimeMillis();
		   	kh_s_bt1.setEnabled(false);
		   	kh_s_bt1.setBackgroundColor(0xffb15421);
		   	//按钮文字倒数开始
			new TimeCount(60000l, 1000l).start();
		}
	}
	//验证码返回跳转
	public void put_kehu_yz(View view){
		long toda = System.currentTimeMillis();
		long lon70second = 70 * 1000l;
		// A code counts as expired more than 70 000 ms after the last request, which is 10 s
		// longer than the button countdown.
		if((toda - check_date) > lon70second){
			Toast.makeText(getApplicationContext(), "验证码已超时，请重新获取！", Toast.LENGTH_SHORT).show();
			check_kehu = "";
			check_date = 0;
		} else {
			EditText eth = (EditText)findViewById(R.id.kh_s_ed2);
			String yzm = eth.getText().toString();
			// An empty stored code always fails, so a refused or missing reply can never be
			// matched, not even by empty input.
			if(check_kehu.length() == 0 || !check_kehu.equals(yzm)){
				Toast.makeText(getApplicationContext(), "验证码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
				eth.setText("");
				eth.setFocusable(true);
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("phone",check_phone);
				intent.putExtras(bundle);
				// This screen is not finished, so it stays underneath the next one and the user
				// can come back to it.
				if(tag.equals("1")){
					intent.setClass(KehuloginSjyzActivity.this, KehuloginZcActivity.class);
				}
				if(tag.equals("2")){
					intent.setClass(KehuloginSjyzActivity.this, KehuPassJyActivity.class);
				}
				startActivity(intent);
			}
		}
	}
	
	
	//加载标题、按钮及其标题
	private void loadtitle(){
		// Sets the text of the shared title bar and makes its back image close this screen.
		RelativeLayout titbar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titbar.findViewById(R.id.bartitle);
		ImageView back = (ImageView) titbar.findViewById(R.id.barback);
		Title.setText("手机认证");
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				KehuloginSjyzActivity.this.finish();
			}
		});
	}
	
	//时间倒数类	 		
     class TimeCount extends CountDownTimer { 
            public TimeCount(long millisInFuture, long countDownInterval) { 
                super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
            }
            @Override 
            public void onFinish() {
            	//计时完毕时触发 
                kh_s_bt1.setText("获取验证码 ");
                // Re-enabling here lets the user request a new code once the minute is over.
                kh_s_bt1.setEnabled(true);
			   	kh_s_bt1.setBackgroundColor(0xffff8300);
            } 
            @Override 
            public void onTick(long millisUntilFinished){ 
                //计时过程显示 
            	if(kh_s_bt1!=null){
            		// Example: 42 500 ms left gives 42 and shows （42秒）, and 5 000 ms left shows
            		// （05秒）.
            		kh_s_bt1.setText("获取验证码 "+ secToTime(millisUntilFinished/1000)); 
            	}
            }
		    /**
		     * Formats only values up to 60 and returns null above that. The 60 000 ms countdown
		     * never produces more than 60.
		     */
		    private String secToTime(long time) {
		        String timeStr = null;
		        if(time <= 60)
		            timeStr = unitFormat(time);
		        return timeStr;
		    }   
		    /**  
		     * 时间格式化辅助函数
		     */  
		    private String unitFormat(long i) { 
		        String retStr = null;  
		        if (i >= 0 && i < 10)
		        	retStr = "（0" + Long.toString(i) + "秒）";  
		        else
		        	retStr = "（" + i +"秒）";  
		        return retStr; 
		    }	 
     }	
}
