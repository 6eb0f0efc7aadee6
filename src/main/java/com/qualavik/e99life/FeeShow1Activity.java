/*
 * Shows a property-fee payment screen: after checking the stored login, it fetches the owner's
 * record, fills an address spinner with the owner's houses and, for the chosen house, an end-month
 * spinner that starts from the house's fee start month. Each server lookup (owner, houses, start
 * month, amount) starts a Soap call and then waits on a CountDownLatch, so every lookup holds the
 * UI thread until it returns. Choosing an end month fetches the amount due. The three quick
 * buttons set sp_tag before choosing a month, so the selection listener knows which button to
 * highlight. Paying passes the choices to FeeShow3Activity and, on a positive result, opens the
 * payment history.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FeeShow1Activity extends Activity {
	/**
	 * House ids in the same order as the address spinner entries, so a spinner position indexes
	 * this list directly; being static, it is shared by every instance of the screen.
	 */
	private static ArrayList<String> fee_ed2_id;//房屋ID
	/**
	 * First read from the stored login, then replaced by the onlyid column of the owner record
	 * returned by Get_kehuxx.
	 */
	private static String kehuid;
	/**
	 * Taken from the owner record and sent along with kehuid when the houses are looked up.
	 */
	private static String manger;
	/**
	 * Zero means no quick button is highlighted; the end-month listener reads it and then resets
	 * it to zero after every selection.
	 */
	private static int sp_tag;   // 快捷按钮选择的月数：12，6，3
	/**
	 * Request code 11 is the one run2click uses; on RESULT_OK the history screen opens and this
	 * one closes, and any other code or result is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
		case 11:
			if (resultCode == RESULT_OK) {
				runclick();
				finish();//跳转到新页面，将此页关闭
			}
			break;
		default:
			break;
		}
	}
	
	// 程序启动入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fee_show1);
		//隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		loadtitle();
		// The field is static, so it is reset here in case an earlier instance left a value
		// behind.
		sp_tag = 0;
		//设置边框
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, Color.BLACK);
		drawable.setCornerRadius(5);
		drawable.setColor(Color.WHITE);
		Button bt1 = (Button) findViewById(R.id.fee_bt3);
		bt1.setBackgroundDrawable(drawable);
		Button bt11 = (Button) findViewById(R.id.fee_bt4);
		bt11.setBackgroundDrawable(drawable);
		Button bt12 = (Button) findViewById(R.id.fee_bt5);
		bt12.setBackgroundDrawable(drawable);
		
		TextView et5 = (TextView)findViewById(R.id.fee_ed5);
		et5.setText("物业费（含运行能耗费等）"); 
		
		kehu_info ki= new kehu_info(FeeShow1Activity.this);
		kehuid = ki.get_key("kehuid");
		if (kehuid.length() <= 0)
		{
			Toast.makeText(getApplicationContext(), "请登录！", Toast.LENGTH_SHORT).show();//提示登录
			Intent intent = new Intent();
			intent.setClass(FeeShow1Activity.this, KehuloginActivity.class);
			startActivity(intent);
			finish();//跳转到新页面，将此页关闭	
		}else{
			String state= ki.get_key("state");//读取新状态
			// A stored visitor status also goes back to login; finish is called first, but the
			// toast and the new screen still follow.
			if ( state.equals("游客") ) {
				finish();//跳转到新页面，将此页关闭
				Toast.makeText(getApplicationContext(), "请登录！", Toast.LENGTH_SHORT).show();//提示登录
				Intent intent = new Intent();
				intent.setClass(FeeShow1Activity.this, KehuloginActivity.class);
				startActivity(intent);
			}else{
				fee_ed2_id = new ArrayList<String>();				
				//************************************* 得到业主信息
				CountDownLatch latch = new CountDownLatch(1);
				Hashtable<String, String> csvmap = new Hashtable<String, String>();
				csvmap.put("onlyid", kehuid);
				Soap soapaction = new Soap(FeeShow1Activity.this, "Get_kehuxx", CommonClass.soapStringFromHashTable(csvmap), latch);
				soapaction.start();
				try {
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
				// Only the first row is used; with no rows the name, address and month fields stay
				// empty.
				if (getResults.size() > 0) {
					Hashtable<String, String> row = getResults.get(0);	
					kehuid = row.get("onlyid");	
					manger = row.get("manger");
					//**********************set data
					TextView et1 = (TextView)findViewById(R.id.fee_ed1);
					et1.setText(row.get("name")); 				
					// This must run before full_feeyearmonth because it fills fee_ed2_id, which
					// supplies the house id.
					full_address();
					// The size check covers the case where full_address found no houses and has
					// already closed the screen.
					if (fee_ed2_id.size() > 0) {
						full_feeyearmonth(fee_ed2_id.get(0));
					}
				}
			}
		}			
	}

	//************************************************** 填入地址
	private void full_address() {
		//************************************* 得到房屋ID
		CountDownLatch latch1 = new CountDownLatch(1);
		// Looks up the owner's houses by kehuid and manger and builds the address list and the
		// matching id list from each row.
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("kehuid", kehuid);		
		csvmap1.put("manger", manger);		
		Soap soapaction1 = new Soap(FeeShow1Activity.this, "Get_Kehu_wuye", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> getResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		ArrayList<String> text = new ArrayList<String>();
		// Cleared so the ids stay aligned with the new address list instead of being appended to
		// old ones.
		fee_ed2_id.clear();
		if ( getResults1.size() > 0) {
			for (int j = 0; j < getResults1.size(); j++) {			
				Hashtable<String, String> row1 = getResults1.get(j);
				text.add(row1.get("address"));
				fee_ed2_id.add(row1.get("onlyid"));
			}
			if (getResults1.size() > 0) {
			    // 得到地址下拉列表控件
				Spinner spinner = (Spinner) findViewById(R.id.fee_ed2);
				//将可选内容与ArrayAdapter连接起来
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.yu_spinner_item, text.toArray(new String[text.size()]));
				//设置下拉列表的风格
				adapter.setDropDownViewResource(R.layout.yu_spinner_dropdown_item);
				//将adapter 添加到spinner中
				spinner.setAdapter(adapter);
		
				//添加事件Spinner事件监听 
				spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){  
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int ii, long id) {
						// Choosing an address reloads the start month and end-month list for that
						// house; the spinner also reports its first position once laid out, so the
						// first house is loaded here too.
						full_feeyearmonth(fee_ed2_id.get(ii));
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});			
			}
		}else{			
			// With no houses the user is told to add one and is sent to KehuShowActivity, and this
			// screen closes.
			Toast.makeText(getApplicationContext(), "您无当前小区物业请添加！", Toast.LENGTH_SHORT).show();
			//*********************************************************
			Intent intent = new Intent();
			intent.setClass(FeeShow1Activity.this, KehuShowActivity.class);
			startActivity(intent);
			finish();//跳转到新页面，将此页关闭
		}
	}
	
	//************************************************** 填入缴费年月
	private void full_feeyearmonth(String houseid) {
		//************************************* 得到起始年月
		CountDownLatch latch1 = new CountDownLatch(1);
		// Asks for the first unpaid month of the given house and rebuilds the end-month spinner
		// from it.
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("houseid", houseid);		
		Soap soapaction1 = new Soap(FeeShow1Activity.this, "Get_fee_date", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> getResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		ArrayList<String> text = new ArrayList<String>();
		TextView et1 = (TextView)findViewById(R.id.fee_ed3);
		if ( getResults1.size() > 0) {
			// With no rows, fee_ed3 keeps whatever text it held before, such as the start month of
			// a previously chosen house.
			et1.setText(getResults1.get(0).get("id"));//得到起始年月:yyyy.MM
		}
		// The start text must be seven characters (year, separator, month); otherwise
		// yearmonth_add returns an empty string for all 24 entries.
		String st1 = et1.getText().toString();
		//得到结束年月		
		for (int l=0; l<(12*2);l++)
		{
			// Entry p is the start month plus p months, so choosing position p covers p+1 months,
			// from one month up to 24.
			text.add(yearmonth_add(st1,l));
		}
		//得到费用月，联动			
		Spinner spinner = (Spinner) findViewById(R.id.fee_ed4);
		//将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.yu_spinner_item, text.toArray(new String[text.size()]));
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		//添加事件Spinner事件监听 
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){  
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int ii, long id) {
				// The amount is refreshed on every end-month selection, including the ones the
				// quick buttons make.
				run_get_fee(null);//得到总数
				//重新设定
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setColor(Color.WHITE);
				drawable.setCornerRadius(5);
				drawable.setStroke(2, Color.BLACK);
				Button bt1 = (Button) findViewById(R.id.fee_bt3);
				bt1.setBackgroundDrawable(drawable);
				bt1.setTextColor(Color.BLACK);
				Button bt11 = (Button) findViewById(R.id.fee_bt4);
				bt11.setBackgroundDrawable(drawable);
				bt11.setTextColor(Color.BLACK);
				Button bt12 = (Button) findViewById(R.id.fee_bt5);
				bt12.setBackgroundDrawable(drawable);
				bt12.setTextColor(Color.BLACK);
				
				drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setStroke(2, Color.rgb(255, 131, 0));
				drawable.setColor(Color.WHITE);
				drawable.setCornerRadius(5);
				
				if (sp_tag == 3)
				{
					Button bt = (Button) findViewById(R.id.fee_bt5);
					bt.setBackgroundDrawable(drawable);
					bt.setTextColor(Color.rgb(255, 131, 0));
				}
				if (sp_tag == 6)
				{
					Button bt = (Button) findViewById(R.id.fee_bt4);
					bt.setBackgroundDrawable(drawable);
					bt.setTextColor(Color.rgb(255, 131, 0));
				}
				if (sp_tag == 12)
				{
					Button bt = (Button) findViewById(R.id.fee_bt3);
					bt.setBackgroundDrawable(drawable);
					bt.setTextColor(Color.rgb(255, 131, 0));
				}	
				
				// Cleared so that a later manual selection in the spinner leaves every button
				// unhighlighted.
				sp_tag = 0;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		
	}
	
	//***********************************************************  时间加
	private String yearmonth_add(String s1, int cha)
	{
		// Adds cha months to a year-dot-month string: month 11 plus 3 gives 14, the loop takes 12
		// off once to get 2 and adds one to the year, and the month is padded to "02"; any other
		// length returns an empty string, and callers pass only 0 to 23.
		if( s1.length() == 7 )
		{
			Integer i1 = Integer.parseInt(s1.substring(0, 4));
			Integer i2 = Integer.parseInt(s1.substring(5, 7));
			i2 = i2 + cha;
	    	while(i2 > 12)
	    	{
	    		i2=i2-12;
	    		i1=i1+1;
	    	}
	    	String ss2= i2.toString(); 
	    	if (ss2.length() == 1) 
	    		ss2="0"+ss2;
	    	return i1.toString() + "." + ss2 ;
		}
		return "";
	}
	//****************************************************
	private void runclick()
	{
		// Opens the payment history with kehuid attached; it is used by the title-bar button and
		// after a successful payment.
		Intent intent = new Intent();
		intent.putExtra("kehuid", kehuid);	
		intent.setClass(FeeShow1Activity.this, FeeShow2Activity.class);
		startActivity(intent);
	}
	//***************************************************** 立即支付按键
	public void run2click(View view)
	{	
		Spinner  sp1 = (Spinner)findViewById(R.id.fee_ed2);//地址，selected
		// The address text and, by the same position, its house id from fee_ed2_id are both sent
		// on to the payment screen.
		String houseaddress=sp1.getSelectedItem().toString();
		
		String houseid=fee_ed2_id.get(sp1.getSelectedItemPosition());//房屋ID
		
		// et3和et4是一起的。bgndate、enddate
		TextView et3 = (TextView)findViewById(R.id.fee_ed3);
		String bgndate=et3.getText().toString();
		Spinner sp2 = (Spinner)findViewById(R.id.fee_ed4);
		String enddate=sp2.getSelectedItem().toString();
		
		TextView  et5 = (TextView)findViewById(R.id.fee_ed5);
		String feename=et5.getText().toString();
		
		TextView  et6 = (TextView)findViewById(R.id.fee_ed6);
		String je=et6.getText().toString();
		// The amount is the text run_get_fee last wrote; parseDouble needs it to be numeric, and
		// zero or less shows a toast instead of paying.
		if (Double.parseDouble(je) <= 0.0f)
		{
			Toast.makeText(getApplicationContext(), "您无费用支付！", Toast.LENGTH_SHORT).show();
		}else{
			//*******************************************************************************支付
			Intent intent = new Intent();
			intent.putExtra("kehuid", kehuid);	
			intent.putExtra("houseid", houseid);	
			intent.putExtra("houseaddress",houseaddress);	
			intent.putExtra("feename", feename);	
			intent.putExtra("bgndate", bgndate);	
			intent.putExtra("enddate", enddate);		
			intent.putExtra("je", je);	
			intent.setClass(FeeShow1Activity.this, FeeShow3Activity.class);
			// Request code 11 is matched in onActivityResult, which opens the history when payment
			// returns RESULT_OK.
			startActivityForResult(intent, 11);//有结果返回	
		}
	}
	
	//************************************************************ 取得金额
	public void run_get_fee(View view)
	{
		//**************************************住户id
		Spinner sp1 = (Spinner)findViewById(R.id.fee_ed2);//地址，selected
		// Called both from the end-month listener with a null view and directly as a click
		// handler; either way the house comes from the address spinner's current position.
		String houseid=fee_ed2_id.get(sp1.getSelectedItemPosition());//房屋ID
		
		TextView et1 = (TextView)findViewById(R.id.fee_ed3);
		String bgndate=et1.getText().toString();
		
		Spinner sp2 = (Spinner)findViewById(R.id.fee_ed4);
		String enddate=sp2.getSelectedItem().toString();
		
		//************************************* 得到费用金额
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("houseid", houseid);
		csvmap.put("bgndate", bgndate);
		csvmap.put("enddate", enddate);
		// The fee type is fixed, so only this one kind of fee is priced here.
		csvmap.put("feetype", "物业费");
		Soap soapaction = new Soap(FeeShow1Activity.this, "Get_fee_house", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		// The amount is the id column of the first row; with no rows the previously shown amount
		// stays on screen.
		if (getResults.size() > 0) {
			Hashtable<String, String> row = getResults.get(0);
			
			TextView et6 = (TextView)findViewById(R.id.fee_ed6);
			et6.setText(row.get("id")); 		
		}
	}
	
	public void run_get_fee0(View view)
	{
		/*************************************************
		* 发起银联支付
		************************************************/
		String tnx="";
				
		tnx="201408070727580039592";
		Class<?> demoClass=PayActivity.class;

		UPPayAssistEx.startPayByJAR(this, demoClass, null, null, tnx, "01");

		return;		
	}
	
    /**
     * Setting sp_tag before setSelection lets the spinner listener know that the three-month
     * button caused the change.
     */
    public void run_get_fee3(View view) {
    	sp_tag =3;
    	Spinner sp2 = (Spinner)findViewById(R.id.fee_ed4);
		// Position n-1 makes the end month start+n-1, so the range covers n months; for three
		// months that is offsets 0, 1 and 2. Selecting the position already chosen gives no
		// selection callback, so the highlight is not redrawn then and sp_tag is cleared here.
		if (sp2.getSelectedItemPosition() == 2) sp_tag = 0;
		sp2.setSelection(2);//三个月
    }

    /**
     * Position 5 means offsets 0 to 5, six months; the same reselect check as the three-month
     * button applies.
     */
    public void run_get_fee6(View view) {
    	sp_tag =6;
		Spinner sp2 = (Spinner)findViewById(R.id.fee_ed4);
		if (sp2.getSelectedItemPosition() == 5) sp_tag = 0;
		sp2.setSelection(5);//六个月  0~5
    }
    
    /**
     * Position 11 means offsets 0 to 11, twelve months.
     */
    public void run_get_fee12(View view) {
    	sp_tag =12;
		Spinner sp2 = (Spinner)findViewById(R.id.fee_ed4);
		if (sp2.getSelectedItemPosition() == 11) sp_tag = 0;
		sp2.setSelection(11);//十二个月
    }
    
	/**
	 * Sets up the title bar: the function button opens the payment history and the back image
	 * closes this screen.
	 */
	private void loadtitle()
	{
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
		Button  bt1 = (Button)titleBar.findViewById(R.id.funcbtn);
		bt1.setVisibility(View.VISIBLE);
		bt1.setText("付费记录");
		//******************************************************
		bt1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				runclick();
			}
		});	
			
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("物业付费");
		barback.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();//跳转到新页面，将此页关闭
			}
		});		
		
	}
}
