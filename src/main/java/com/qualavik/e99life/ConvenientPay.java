/*
 * Shows five payment types as a grid of icon cells; tapping a cell opens Ylpay with that item's
 * "args" code as the "paytype" extra. onCreate wires the title bar's back image, reads the screen
 * density, builds payLst in display order, and gives the same list to GridCellAdapter. The adapter
 * inflates one cell per item and sizes the cell and its icon from that density. Grid position is
 * used directly as the payLst index, so the list order decides both what is shown and which code
 * is sent.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvenientPay extends Activity {
	private GridView grid1;
	List<Map<String, Object>> payLst = new ArrayList<Map<String, Object>>();
	/**
	 * Screen density in dots per inch, read in onCreate before the adapter is set; the adapter
	 * divides it by 160 to turn dp into pixels.
	 */
	private int dpi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenientpay);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("便民支付");
		barback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConvenientPay.this.finish();
			}
		});
        
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        dpi = dm.densityDpi;
        
        // The order of the add calls sets grid order, not the codes: position 0 shows gas and
        // sends "5", and position 4 sends "1".
        Map<String, Object> item5 = new HashMap<String, Object>();
		item5.put("image", R.drawable.icon_gasfee_normal);
		item5.put("name", "燃气费");
		item5.put("args", "5");
		payLst.add(item5);
		
        Map<String, Object> item3 = new HashMap<String, Object>();
		item3.put("image", R.drawable.icon_waterfee_normal);
		item3.put("name", "水费");
		item3.put("args", "3");
		payLst.add(item3);
		
		Map<String, Object> item4 = new HashMap<String, Object>();
		item4.put("image", R.drawable.icon_electricityfee_normal);
		item4.put("name", "电费");
		item4.put("args", "4");
		payLst.add(item4);
		
        Map<String, Object> item2 = new HashMap<String, Object>();
		item2.put("image", R.drawable.icon_payments_normal);
		item2.put("name", "信用卡还款");
		item2.put("args", "2");
		payLst.add(item2);	
		
        Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("image", R.drawable.icon_paidphone_normal);
		item1.put("name", "话费充值");
		item1.put("args", "1");
		payLst.add(item1);
		
		
        grid1 = (GridView) findViewById(R.id.gridView1);	
	    // A transparent selector removes the grid's default highlight when a cell is pressed.
	    grid1.setSelector(new ColorDrawable(Color.TRANSPARENT));

		grid1.setAdapter(new GridCellAdapter(this, payLst));

        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ConvenientPay.this, Ylpay.class);
				// The position indexes the same payLst the adapter draws from, so the code sent
				// always matches the tapped cell.
				intent.putExtra("paytype", payLst.get(position).get("args").toString());
				startActivity(intent);				
			}
		}); 		
	}
	
	/**
	 * A non-static inner class, so getView can read the activity's dpi field.
	 */
	private class GridCellAdapter extends BaseAdapter
    {
          public List<Map<String, Object>> mListViews;
          LayoutInflater mInflater;
          public GridCellAdapter(Context context, List<Map<String, Object>> mListViews) {
              this.mListViews = mListViews;

              mInflater = LayoutInflater.from(context);
          }

          public int getCount() {
              return mListViews.size();
          } 

          public Object getItem(int position) {
              return mListViews.get(position);
          }
 
		  /**
		   * The item id is just the position, because the items have no ids of their own.
		   */
		  public long getItemId(int position) {
			return position;
		  }

		  public View getView(int position, View convertView, ViewGroup parent) {
			  // convertView is not used, so each call inflates a new cell.
			  RelativeLayout cell = (RelativeLayout) mInflater.inflate(R.layout.cell, null);
			  // The cell is 120 dp tall; at 240 dpi that is 120 × 1.5 + 0.5 = 180.5, which
			  // truncates to 180 px, and the added 0.5 rounds to the nearest pixel.
			  cell.setLayoutParams(new GridView.LayoutParams( 
					  GridView.LayoutParams.FILL_PARENT,
					  (int) (120 * ( Double.valueOf(dpi) / 160 ) + 0.5))); 
			
			  ImageView image = (ImageView) cell.findViewById(R.id.image1);
			  TextView text = (TextView) cell.findViewById(R.id.textView1);
			  
			  ViewGroup.LayoutParams sets = image.getLayoutParams();

			  // The icon is a 64 dp square; at 320 dpi that is 64 × 2 + 0.5 = 128.5, which gives
			  // 128 px.
			  sets.height = (int) (64 * ( Double.valueOf(dpi) / 160 ) + 0.5);
			  sets.width = (int) (64 * ( Double.valueOf(dpi) / 160 ) + 0.5); 

			  image.setLayoutParams(sets); 			
			  // The "image" value was stored as a drawable resource id, so its string form parses
			  // back to that id.
			  image.setBackgroundResource(Integer.parseInt(mListViews.get(position).get("image").toString()));
			  text.setText(mListViews.get(position).get("name").toString());
		      return cell;
		  }
   }

	
}
