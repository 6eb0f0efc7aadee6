/*
 * Shows a list of notices fetched from the SOAP method GetNoticeInfoAll, filtered by the stored
 * manger value, and opens ChbNoticeDetailActivity for a tapped row. onCreate reads the stored keys
 * first. scanNotice then makes the blocking call, binds a SimpleAdapter and sets the click
 * handler. loadtitle wires the title bar last. The request and list fill run once per activity
 * creation.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("deprecation")
public class ChbNoticeListActivity extends Activity {

	String useronlyid="";
	String manger="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//动态创建无 title 的窗口  
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_notice_list);
		kehu_info keuinfo=new kehu_info(this);
		useronlyid=keuinfo.get_key("kehuid");
		// manger must be read before scanNotice runs, because it is the only parameter sent with
		// the request.
		manger=keuinfo.get_key("manger");
		scanNotice();
		loadtitle();
	}
	
	private void scanNotice(){
		ImageView norecoder=(ImageView)findViewById(R.id.norecoder);
		CountDownLatch latch = new CountDownLatch(1);	
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("manger",manger);
		Soap soapaction =new Soap(ChbNoticeListActivity.this, "GetNoticeInfoAll",CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		// The main thread waits here until the latch handed to Soap is released. If the wait is
		// interrupted, the code still goes on and reads whatever result Soap holds.
		try {latch.await();
		} catch (InterruptedException e) {e.printStackTrace();}
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		List<Hashtable<String, String>> getResults =CommonClass.getRowsFromSparseArray(soapaction.getresult());
		// The placeholder image shows only when the reply has no rows, and the list is then empty.
		if(getResults.size()>0){
			norecoder.setVisibility(View.GONE);	
		}else{
			norecoder.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < getResults.size(); i++) {				
			Hashtable<String, String> row = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("onlyid",row.get("Onlyid"));	
			listItem.put("title",row.get("Title"));
			// The state text is wrapped in 【】 brackets before display.
			listItem.put("state","【"+row.get("state")+"】");
			// Keeps the first ten characters of IssuerTime, so a 19-character timestamp shows only
			// its first 10. A value shorter than ten characters throws
			// StringIndexOutOfBoundsException.
			listItem.put("datetime", row.get("IssuerTime").substring(0,10));
			listItems.add(listItem);
		}
		
		  SimpleAdapter simpleAdapter = new SimpleAdapter(this, 
			listItems, //数据源 
			R.layout.noticelist, //ListItem的XML布局实现
			new String[] {"onlyid","title", "state","datetime"},
			new int[] {R.id.notice_onlyid,R.id.notice_title,R.id.notice_state,R.id.notice_time});
		
		ListView lst = (ListView) findViewById(R.id.listView2);
		lst.setAdapter(simpleAdapter);//为ListView绑定适配器
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				TextView onlyid=(TextView)view.findViewById(R.id.notice_onlyid);
				// The id is read back from the row's notice_onlyid view, which the adapter filled
				// from the "onlyid" key. It is passed on as the "onlyid" extra that the detail
				// screen reads.
				String only_id=(String) onlyid.getText();
				Intent intent = new Intent();
				intent.setClass(ChbNoticeListActivity.this, ChbNoticeDetailActivity.class);
				intent.putExtra("onlyid", only_id);
				startActivity(intent);
			}});
		
	}
	
//------标题栏
   private void loadtitle(){ 
   	RelativeLayout titleBar =(RelativeLayout)findViewById(R.id.titlebar);
   	TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
   	ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
   	Title.setText("社区公告");
   	barback.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			finish();}});
   }
}
