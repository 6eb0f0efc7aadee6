/*
 * Lists collected shops in a ListView and opens MerchantsDetail for the tapped row. onCreate
 * builds ten rows locally and binds them to merchantsitemlst views through a SimpleAdapter. The
 * click listener reads the tapped row's onlyid view and passes that id on.
 */
package com.qualavik.e99life.surrounding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualavik.e99life.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurroundingCollection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionlst);
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Row i gets the id "onlyid"+i, and its name, address and phone labels end in the same
		// index, giving "onlyid0" through "onlyid9".
		for(int i=0;i<10;i++){
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("onlyid", "onlyid"+i);						
			listItem.put("imageView", R.drawable.ic_launcher);
			listItem.put("name", "商铺名称"+i);
			listItem.put("address", "商铺地址"+i);
			listItem.put("telNo", "商铺电话"+i);
			listItems.add(listItem);
		}		
		// The key array and the view-id array pair up by position, so both must keep the same
		// order and length.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.merchantsitemlst,
				new String[] {"onlyid", "imageView", "name", "address","telNo" },
				new int[] {R.id.onlyid, R.id.imageView, R.id.name,R.id.address,R.id.telNo});
		
		ListView lst = (ListView) findViewById(R.id.listView);
		lst.setAdapter(simpleAdapter);
		lst.setOnItemClickListener(new ViewItemClickListener());		
	}

	class ViewItemClickListener implements AdapterView.OnItemClickListener{  
	    @Override  
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	        System.out.println("您点击的是："+position);  
            // The id is read back from the row's bound onlyid TextView, not from listItems, so
            // merchantsitemlst must keep that view for clicks to pass an id.
            TextView onlyid = (TextView) view
					.findViewById(R.id.onlyid);
			String only_id = (String) onlyid.getText();
			
            Intent intent = new Intent();
		     intent.setClass(SurroundingCollection.this, MerchantsDetail.class); 
		     intent.putExtra("onlyid", only_id); 
	         startActivityForResult(intent, 0);  
	    }  
	}
	
}
