/*
 * Shows a merchant's takeaway menu, with the merchant id taken from the "onlyid" extra. onCreate
 * calls getMerchantsGoods, which runs a blocking "GetMerchantsGoods" Soap request, and copies each
 * row's dishName and dishPrice into mechantsgoodslst. It then inflates one takeawayitem view per
 * dish into the itemBook container. No empty-state view is shown when the menu has no dishes.
 */
package com.qualavik.e99life.surrounding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.mainpage.TakeAwayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TakeAwayList extends Activity {

	/**
	 * Defaults to an empty string, so without extras the request is sent with an empty "onlyId".
	 */
	String onlyid="";
	List<Map<String, Object>> mechantsgoodslst = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.takeawaylist);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			onlyid = extras.getString("onlyid");
		}

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);	
		
		bartitle.setText("外卖菜单");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				TakeAwayList.this.finish();					
			}
		});
		
		List<Hashtable<String, String>> merchantsgoodsdata=getMerchantsGoods();
		
		for(Hashtable<String, String> merchantsgoodsitem : merchantsgoodsdata)
		{
			// toString is called straight on each lookup, so every returned row must carry both
			// dishName and dishPrice.
			String dishName=merchantsgoodsitem.get("dishName").toString();
			String dishPrice=merchantsgoodsitem.get("dishPrice").toString();
			
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("dishName", dishName);
			listItem.put("dishPrice", dishPrice);
			mechantsgoodslst.add(listItem);
		}		
		
        LinearLayout itemBook = (LinearLayout) findViewById(R.id.itemBook);
        		
		for(Map<String, Object> item : mechantsgoodslst)
		{
			TakeAwayItem spitem=new TakeAwayItem(this);
			View mec = spitem.inflate(this, R.layout.takeawayitem, null);

			TextView itemname = (TextView) mec.findViewById(R.id.itemname);
			TextView itemprice = (TextView) mec.findViewById(R.id.itemprice);
			
			itemname.setText(item.get("dishName").toString());
			// The price text is shown as received with "元" appended, so "12.5" displays as
			// "12.5元".
			itemprice.setText(item.get("dishPrice").toString()+"元");	

			itemBook.addView(mec);			
		}				
	}
		
	private List<Hashtable<String, String>> getMerchantsGoods() {
		// The Soap thread counts this latch down when its request ends, so awaiting it makes
		// getresult be read only after completion. An interrupt is printed and the result is read
		// regardless.
		final CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyid);
		Soap soapaction = new Soap(this, "GetMerchantsGoods",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Converts the raw Soap result into one Hashtable per row.
		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
	}	
	
}
