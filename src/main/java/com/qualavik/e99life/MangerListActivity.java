/*
 * Lets the user pick one entry from a server list and hands it back to the calling screen.
 * full_manger runs the Get_manger request with lat and lon both "0" and blocks on a latch until it
 * returns. It fills a spinner with the Manger column, while two static lists keep OnlyID and Name
 * at the same positions. on_ok returns the chosen text, id and name with RESULT_OK and closes.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MangerListActivity extends Activity {
	
	/**
	 * Static, so these lists are shared by every instance and replaced each time the screen is
	 * created.
	 */
	private static ArrayList<String> manger_id;
	private static ArrayList<String> manger_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manger_list);
		
		full_manger();
	}
	
	//确认输入，返回父界面处理
	public void on_ok(View view){
		Spinner spinner = (Spinner)findViewById(R.id.et1);
		//列表为空（网络错误或无资料）时没有可返回的管家
		if(spinner.getSelectedItem() == null){
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("manger", spinner.getSelectedItem().toString());
		// The lookup by position works because row i of the reply filled entry i of the spinner
		// list and of both static lists.
		bundle.putString("mangerid", manger_id.get(spinner.getSelectedItemPosition()));
		bundle.putString("mangername", manger_name.get(spinner.getSelectedItemPosition()));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	//加载管家资料
	private void full_manger(){
		manger_id = new ArrayList<String>();
		manger_name = new ArrayList<String>();
		CountDownLatch latch = new CountDownLatch(1);							
		Hashtable<String,String> Csvmap = new Hashtable<String,String>();
		Csvmap.put("lat", "0");
		Csvmap.put("lon", "0");
		Soap soapaction = new Soap(MangerListActivity.this,"Get_manger",CommonClass.soapStringFromHashTable(Csvmap),latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e3) {
			e3.printStackTrace();
		}
		// A failed request gives an empty SparseArray, which leaves the spinner empty, so on_ok
		// returns without a result.
		List<Hashtable<String, String>> getresults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		ArrayList<String> list = new ArrayList<String>();
		manger_id.clear();
		for(int i=0; i<getresults.size(); i++){
			final Hashtable<String, String> row = getresults.get(i);
			list.add(row.get("Manger"));
			manger_id.add(row.get("OnlyID"));
			manger_name.add(row.get("Name"));
		}
		Spinner spinner1 = (Spinner)findViewById(R.id.et1);
	    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
	    	             android.R.layout.simple_spinner_item,list.toArray(new String[list.size()]));
	    adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner1.setAdapter(adapter1);
	}
	
}
