/*
 * Shows the description of the current community. onCreate reads the stored manger key through
 * kehu_info, calls Get_AreaInfo and waits on a CountDownLatch until the Soap call is done. It then
 * fills four text views and one image from the first row returned.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.mainpage.LoadImage;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KehuWuyeShowActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.kehu_wuye_show);
		loadtitle();
		kehu_info info=new kehu_info(this);
		CountDownLatch latchup = new CountDownLatch(1);
		Hashtable<String, String> csvmapUp = new Hashtable<String, String>();
		csvmapUp.put("manger", info.get_key("manger"));
		// Only the manger key is sent; the reply is read as a list of field tables.
		Soap soapactionUp=new Soap(KehuWuyeShowActivity.this,"Get_AreaInfo", CommonClass.soapStringFromHashTable(csvmapUp), latchup);
		soapactionUp.start();
        try {
        	latchup.await();
    	} catch (InterruptedException e) {
		e.printStackTrace();
		}
	    List<Hashtable<String, String>> getResultsUp = CommonClass.getRowsFromSparseArray(soapactionUp.getresult());
		// With no rows the views keep what the layout gives them; when several rows come back only
		// the first is used.
		if (getResultsUp.size()>0){
	    	Hashtable<String, String> row = getResultsUp.get(0);
	    	TextView ed1=(TextView)findViewById(R.id.kh_w_ed1);    //名称	
	    	ed1.setText(row.get("Name"));
	    	TextView ed11=(TextView)findViewById(R.id.kh_w_ed2);    //地址
	    	ed11.setText(row.get("Address"));
	    	TextView ed12=(TextView)findViewById(R.id.kh_w_ed3);    //描述
	    	ed12.setText(row.get("Description"));
	    	TextView ed13=(TextView)findViewById(R.id.kh_w_ed4);    //物业
	    	ed13.setText(row.get("wuyeDesc"));
	    	ImageView imv=(ImageView)findViewById(R.id.kh_w_im1);
	    	String im1=row.get("DescriptionImages");
	    	// DescriptionImages holds image paths joined by "#", and only the first is shown:
	    	// "a.jpg#b.jpg" loads httpImageAddress followed by "a.jpg". A value with no "#" is
	    	// taken whole.
	    	String[] imagei= im1.split("#");         //图片Split分开
			LoadImage loadimage = new LoadImage();
			String httpadd=this.getString(R.string.httpImageAddress);
			// The view's tag is set to the same URL that the load task is queued with.
			imv.setTag(httpadd+imagei[0]);
			loadimage.addTask(httpadd+imagei[0], imv);
			loadimage.doTask();
	    }
	}	
	
	/**
	 * The title bar's back image closes the screen.
	 */
	private void loadtitle(){
		RelativeLayout title=(RelativeLayout)this.findViewById(R.id.titlebar);
		TextView Title = (TextView)title.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)title.findViewById(R.id.barback);
		Title.setText("小区介绍");
		barback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
	}

	
	
	
}
