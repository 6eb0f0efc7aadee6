/*
 * Shows one housing notice: the id comes from the launching intent's "onlyid" extra, a blocking
 * SOAP call fetches the detail rows, and the title, time, text and image strip are filled from
 * them. Images are queued on one LoadImage during the row loop and handed over with a single
 * doTask call at the end. The title bar only gets a back action, and the up and down buttons are
 * hidden.
 */
package com.qualavik.e99life.housing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ChbHousingNoticeDetail extends Activity {

	TextView n_title;
	TextView n_time;
	TextView n_text;
	LinearLayout silderlst;
	LoadImage loadimage=new LoadImage();
	/**
	 * Static, so it outlives this activity; if the intent has no "onlyid" extra, the id from the
	 * previous launch is used again.
	 */
	public static String only_id="";
	String httpadd;
	String useronlyid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_notice_detail);
		
		Bundle extras = getIntent().getExtras();
		silderlst=(LinearLayout)findViewById(R.id.notice_images);
		if (extras != null) {
			only_id= extras.getString("onlyid");
		}
		httpadd=getString(R.string.httpImageAddress);
		useronlyid= new kehu_info(this).get_key("kehuid");
		scan(only_id);		
		loadtitle();
		Button BtnUp=(Button)findViewById(R.id.btnup);
		Button BtnDown=(Button)findViewById(R.id.btndown);
		BtnUp.setVisibility(View.GONE);
		BtnDown.setVisibility(View.GONE);		
	}
	
	/**
	 * 资讯明细
	 */
	private void scan(String onlyid) 
	{
        n_title = (TextView)findViewById(R.id.n_title);
        n_time = (TextView)findViewById(R.id.n_time);
        n_text = (TextView)findViewById(R.id.n_text);
        silderlst=(LinearLayout)findViewById(R.id.notice_images);
        
        CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyid", onlyid);

		Soap soapaction = new Soap(ChbHousingNoticeDetail.this, "GetHousingNoticeInfoDetail",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			// Blocks the calling thread, here the UI thread inside onCreate, until the latch
			// handed to Soap reaches zero; after an interrupt the result is still read.
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction
				.getresult());
		
		// Every row overwrites the same three text views and clears the image strip, so with
		// several rows only the last one stays on screen.
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
			n_title.setText(row.get("Title"));	
			n_time.setText(row.get("IssuerTime"));
			n_text.setText(row.get("Text"));
			silderlst.removeAllViewsInLayout();
			if(row.get("Images").length()>0){
				// Images is a ';'-separated list whose entries hold a path before '#'; e.g.
				// "a.jpg#1;b.jpg#2" adds two views for httpadd+"a.jpg" and httpadd+"b.jpg".
				String[] imagelst =row.get("Images").split(";");
             	for (String imageinfo : imagelst) {
             		String[] imagei =imageinfo.split("#");
             		ImageView img = new ImageView(ChbHousingNoticeDetail.this);
             		img.setTag(httpadd + imagei[0]);
             		loadimage.addTask(httpadd +imagei[0], img);
             		silderlst.addView(img);
             	}
			}
		}
		// Called once, after all rows have queued their images.
		loadimage.doTask();
		
	}
	
	/**
	 * 加载标题
	 */
	private void loadtitle(){
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("资讯明细");
		barback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				finish();
			}
		});		
	}
	
}
