/*
 * Shows the review history for one merchant, whose id arrives as the "onlyid" intent extra.
 * onCreate calls getData, which starts a "GetMerchantsReviews" Soap request and blocks on a latch
 * until it ends. It then copies each returned row into reviewData and inflates one reviewitem view
 * per entry into the reviewlst container. The norecoder image is shown only when no rows came
 * back.
 */
package com.qualavik.e99life.surrounding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.StarBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MerchantsReview extends Activity {

	LinearLayout reviewlst;
	/**
	 * Merchant id from the launching intent, sent as the "onlyId" request parameter. It stays null
	 * when the intent carries no extras.
	 */
	String onlyid;
	/**
	 * Read from kehu_info under "kehuid" in onCreate but not used elsewhere in this class.
	 */
	String useronlyid="";
	/**
	 * Rows keyed "name", "comment", "commentTime" and "score". The server's "nickname" field is
	 * stored under "name".
	 */
	private List<Map<String, Object>> reviewData = new ArrayList<Map<String, Object>>();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchantsreview);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			onlyid = extras.getString("onlyid");
		}

		kehu_info keuinfo=new kehu_info(this);
		useronlyid=keuinfo.get_key("kehuid");
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);	
		
		bartitle.setText("历史评论");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MerchantsReview.this.finish();					
			}
		});

		
        ImageView norecoder = (ImageView) findViewById(R.id.norecoder);

		// This runs before any row view is built, so the list is filled only after the request has
		// completed.
		List<Hashtable<String, String>> reviewlstdata=getData();

		if(reviewlstdata.size()>0)
			norecoder.setVisibility(View.GONE);
		else
			norecoder.setVisibility(View.VISIBLE);
		
		for(Hashtable<String, String> reviewitem : reviewlstdata)
		{
            String name = reviewitem.get("nickname");
            String comment = reviewitem.get("comment");
            String commentTime = reviewitem.get("commentTime");
            String score = reviewitem.get("score");
                           
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("name", name);
            listItem.put("comment", comment);
            listItem.put("commentTime", commentTime);
            listItem.put("score", score);
            reviewData.add(listItem);
		}

        reviewlst = (LinearLayout) findViewById(R.id.reviewlst);
		
		for(Map<String, Object> item : reviewData)
		{
			MerchantsItem spitem=new MerchantsItem(this);
			View mec = spitem.inflate(this, R.layout.reviewitem, null);

			TextView username = (TextView) mec.findViewById(R.id.username);
			TextView reviewtime = (TextView) mec.findViewById(R.id.reviewtime);
			TextView reviewContent = (TextView) mec.findViewById(R.id.reviewContent);
			StarBar starbar= (StarBar)mec.findViewById(R.id.starbar);	
			
			// Parses the score as a double and truncates toward zero, so "4.5" gives 4 stars and
			// "0.9" gives 0. Dividing by 1.00 leaves the value unchanged.
			int score=(int)(Double.valueOf(item.get("score").toString())/1.00d);
			starbar.setStarBar(score);
			username.setText(item.get("name").toString());
			reviewtime.setText(item.get("commentTime").toString());
			reviewContent.setText(item.get("comment").toString());	

			reviewlst.addView(mec);			
		}
	}
	
	private List<Hashtable<String, String>> getData() {
		
		// The Soap thread gets this latch and counts it down when it finishes, so getresult is
		// read only after the request ends. If the wait is interrupted, the exception is only
		// printed and the result is read anyway.
		final CountDownLatch latch=new CountDownLatch(1);
		   Hashtable<String, String> csvmap=new Hashtable<String, String>();	        
		   csvmap.put("onlyId", onlyid);	        
		   Soap soapaction = new Soap(this,"GetMerchantsReviews",CommonClass.soapStringFromHashTable(csvmap),latch);
		   soapaction.start();	        
	        try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		   List<Hashtable<String, String>>  getResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());
		   return getResults;		
    }	
}
