/*
 * Lists the signed-in customer's past repair requests. onCreate inflates the list layout into the
 * parent frame, wires the title bar and reads the stored customer id. Each onResume runs scan,
 * which sends a GetRepairInfoClient request with that id as Sponsor, waits for the reply and turns
 * each returned row into a list item. If there are no rows it shows the no-record image instead.
 * Tapping an item opens ChbRepairDetailActivity with that row's onlyid.
 */
package com.qualavik.e99life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

public class ChbRepairListActivity extends ListActivity {

	/**
	 * Filled in onCreate, which the lifecycle runs before onResume, so scan always sends the
	 * stored id rather than the empty default.
	 */
	String useronlyid = "";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		super.chaohbSetContentView(R.layout.activity_chb_repair_list);
		loadtitle();
		// Reads the value stored under the key "kehuid" and uses it as the Sponsor for every
		// request.
		useronlyid = new kehu_info(this).get_key("kehuid");
		
	}
	@Override
	protected void onResume(){

		// The request runs on every resume, so coming back from the detail screen rebuilds the
		// list with a new adapter.
		scan();
		
		super.onResume();
		
	}

	private void scan(){
		// A count of one means a single countDown by the request thread releases the await below.
		CountDownLatch latch = new CountDownLatch(1); 
		Hashtable<String,String> csvmap = new Hashtable<String,String>();
		csvmap.put("Sponsor", useronlyid);
		// The one-entry table becomes "Sponsor^" followed by the id, with any comma in the id
		// escaped as "\,".
		Soap soapaction = new Soap(this,"GetRepairInfoClient",CommonClass.soapStringFromHashTable(csvmap),latch);
		soapaction.start(); 
		try {
			// The calling thread stays blocked here until the latch reaches zero; if it is
			// interrupted, the trace is printed and the code goes on to read whatever result is
			// there.
			latch.await();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Each row comes back keyed by the header names from row 0, so the lookups below use the
		// server's column names.
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		if (getResults.size() > 0){
			for(int i=0;i<getResults.size();i++){
				Hashtable<String, String> row = getResults.get(i);
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("onlyid",row.get("Onlyid"));
				listItem.put("id",row.get("Number"));
				listItem.put("state",row.get("Processe"));
				listItem.put("datetime",row.get("ProcesseTime"));
				listItem.put("isread",row.get("IsRead"));
				// A 25-character Description is shown as its first 10 characters plus "...", 13 in
				// all; a text of exactly 10 characters is kept whole.
				if (row.get("Description").length()>10){
					listItem.put("title",row.get("Description").substring(0, 10)+"...");
				} else {
					listItem.put("title",row.get("Description"));
				}
				listItems.add(listItem);
			}
			
			// The key and id arrays pair by position: "onlyid" goes to R.id.onlyid, "isread" to
			// R.id.isread, "id" to R.id.NoId, and so on.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this,listItems,R.layout.listitem,
				new String[]{"onlyid", "isread", "id","state","datetime","title"}, 
				new int[]{R.id.onlyid,R.id.isread,R.id.NoId, R.id.state, R.id.datetime,R.id.title});   			
			ListView lst = (ListView) findViewById(R.id.listView1);
			//绑定适配器
			lst.setAdapter(simpleAdapter);
			//设定点击事件
			lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					//获取被选中的ID
					TextView onlyid = (TextView)view.findViewById(R.id.onlyid);
					// The onlyid text view of the tapped row carries the id the detail screen
					// receives under the extra "onlyid".
					String only_id = (String) onlyid.getText();
					Intent intent = new Intent();
					intent.setClass(ChbRepairListActivity.this, ChbRepairDetailActivity.class);
					intent.putExtra("onlyid", only_id);
					startActivity(intent);
					
				}
				
			});		
		    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {  
	             // Returning true tells SimpleAdapter this view is already bound; false lets the
	             // default text binding handle every other view.
	             public boolean setViewValue(View view, Object data, String textRepresentation) {  
	                 //判断是否为我们要处理的对象  
	                 if(view.getId() == R.id.isread){
	                	 TextView isread = (TextView) view;
	                	 // Relies on the row's root being the RelativeLayout that directly
	                	 // contains both isread and state.
	                	 RelativeLayout parentView = (RelativeLayout) view.getParent();
	                	 TextView state = (TextView) parentView.findViewById(R.id.state);
	                	 // An IsRead of "0" colors the row's state text orange (0xFFFF8300); any
	                	 // other value colors it black.
	                	 if(data.equals("0")){
	                		 isread.setText((String)data);
	                		 state.setTextColor(0xFFFF8300);	                    		  
	                	 }else{
	                		 isread.setText((String)data);
	                		 state.setTextColor(Color.BLACK);	                		 
	                	 }
	                	 return true;  
	                 }else{
	                	 return false;
	                 }
	             }  
	        });			
		} else {
			// With no rows, no adapter is attached and only the no-record image is made visible.
			ImageView norecoder = (ImageView) findViewById(R.id.norecoder);
			norecoder.setVisibility(RelativeLayout.VISIBLE);			
		}		
	
	}
	private void loadtitle(){
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("历史报修");
		barback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bar's back image just closes this screen.
				finish();
			}
		});
	}	

}
