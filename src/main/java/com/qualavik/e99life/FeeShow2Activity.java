/*
 * Lists the customer's payments from eleven months before the current month through the current
 * month, twelve months in all. After checking for visitor status, it reads kehuid from the stored
 * login, queries Get_kehu_jfjr while waiting on a CountDownLatch, and turns each returned row into
 * a map whose keys a1 to a9 are bound to the views of the fee_list row layout.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FeeShow2Activity extends Activity  {
    /**
     * Read from the stored login info, not from the intent that opened this screen.
     */
    private String kehuid;
	// 程序启动入口
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fee_show2);
		//隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//************************************************************* 
		kehu_info ki= new kehu_info(FeeShow2Activity.this);
		kehuid = ki.get_key("kehuid");
		String state= ki.get_key("state");//读取新状态
		// Only visitor status sends the user back to login here; any other status goes on to the
		// query.
		if ( "游客".equals(state) ) {
			finish();//跳转到新页面，将此页关闭
			Intent intent = new Intent();
			intent.setClass(FeeShow2Activity.this, KehuloginActivity.class);
			startActivity(intent);
			Toast.makeText(getApplicationContext(), "请登录！", Toast.LENGTH_LONG).show();//提示登录		
		}else{		
			loadtitle();
			//**********************************************
			scanclick();
		}
	}
	
	//****************************************** 扫描缴费记录
	private void scanclick() {	
		Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at zero, so one is added to get 1 to 12 before the arithmetic.
        int month = c.get(Calendar.MONTH)+1; //0 - 11
        // With the current month 3, subtracting 11 gives -8, and one pass of the loop adds 12 to
        // get month 4 of the previous year.
        String bgndate = yearmonth_add(year, month, 11);
        String enddate = yearmonth_add(year, month, 0);		
		//****************************************
		CountDownLatch latch1 = new CountDownLatch(1);
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("kehuid", kehuid);
		csvmap1.put("bgndate", bgndate);
		csvmap1.put("enddate", enddate);
		Soap soapaction1 = new Soap(FeeShow2Activity.this, "Get_kehu_jfjr", CommonClass.soapStringFromHashTable(csvmap1), latch1);
		soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}				
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		List<Hashtable<String, String>> getResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		for (int i = 0; i < getResults1.size(); i++) {			
			Hashtable<String, String> row1 = getResults1.get(i);				
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("a1", "物业付费"); //物业付费
			// jfrq must be at least 16 characters: a2 takes characters 2 to 9 and a3 takes
			// characters 11 to 15.
			listItem.put("a2", row1.get("jfrq").substring(2,10));
			listItem.put("a3", row1.get("jfrq").substring(11,16));
			listItem.put("a4", "付费期间：" + row1.get("feedate") );
			listItem.put("a5", "物业地址：" + row1.get("Address") );
			listItem.put("a6", "费用合计：￥" + row1.get("je") );
			// a7 and a9 stay empty and a8 holds the same fixed text for every row.
			listItem.put("a7", "" );
			listItem.put("a8", "完成" );
			listItem.put("a9", "" );
			listItems.add(listItem);
		}
		// The title layout is hidden only when records came back; an empty result leaves it
		// visible above an empty list.
		if (getResults1.size() > 0)
		{
			LinearLayout ll1 = (LinearLayout) findViewById(R.id.title);
			ll1.setVisibility(View.GONE);               //表达隐藏			
		}		
		//*************************************************
		//String 与 int 对应
		SimpleAdapter sa = new SimpleAdapter(this, listItems,
				R.layout.fee_list,   //listItem的ID
				new String[] {"a1","a2","a3","a4","a5","a6","a7","a8","a9"},   // List中的对应字段
				new int[] { R.id.a1, R.id.a2, R.id.a3, R.id.a4, R.id.a5, R.id.a6, R.id.a7, R.id.a8, R.id.a9 } //对应上两个属性的id    
		);		
		//添加并显示		
		ListView list = (ListView) findViewById(R.id.fee_View21);
		list.setAdapter(sa);
	}	

	//******************************************************** 时间计算
	private String yearmonth_add(int year, int mouth, int benyueqian) {
    	// Subtracts benyueqian months from year and month; the loop borrows a year for each month
    	// count at or below zero, and callers pass only 0 and 11.
    	Integer i1=year;
    	Integer i2=mouth-benyueqian;
    	while(i2 <= 0)
    	{
    		i1=i1-1;
    		i2=i2+12;
    	}
    	String ss2= i2.toString(); 
    	if (ss2.length() == 1) 
    		ss2="0"+ss2;
		return i1.toString() + "." + ss2 ;
	}
	
	/**
	 * Sets the title text; the back image closes this screen.
	 */
	private void loadtitle()
	{
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("付费记录");
		barback.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});		
		
	}
}
