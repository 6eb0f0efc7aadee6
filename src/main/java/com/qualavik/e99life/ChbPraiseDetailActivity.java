/*
 * Shows one praise record. It reads the onlyid extra, fetches the record with GetCompInfoDetail,
 * fills the text views, builds a row of tappable thumbnails and then sends UpdateIsRead for table
 * Complaint_Info. The fetch runs in onResume through scan, so each return to the screen requests
 * and redraws everything again. onCreate only loads the user id, the image base address and the
 * title bar. Each thumbnail keeps its Bitmap as the view tag, so the click handler can send it to
 * ZoomImage as JPEG bytes.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.ZoomImage;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("deprecation")
public class ChbPraiseDetailActivity extends Activity {
	
	TextView Noid,describe,pd_onlyid,Retime,onlyid;
	ImageView Image;
	String useronlyid="";
	/**
	 * Static, so the id outlives this activity instance; when the intent carries no extras, scan
	 * reuses whatever id was stored last.
	 */
	public static String only_id = "";
	String httpadd;
	boolean num=false;
	LinearLayout lliamge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//动态创建无 title 的窗口  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_praise_detail);
		
		kehu_info keuinfo=new kehu_info(this);
		useronlyid=keuinfo.get_key("kehuid");
		// Base address that is put in front of every image path taken from the reply.
		httpadd=getString(R.string.httpImageAddress);
		loadtitle();
	}
	
//------标题栏
	 private void loadtitle(){ 
	  	RelativeLayout titleBar =(RelativeLayout)findViewById(R.id.layouttitle);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("表扬明细");
		barback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();}});  
	  }
	
	protected void onResume() {
		// scan runs before super.onResume on every resume, so the record is fetched again each
		// time the screen comes back.
		scan();
		super.onResume();
	}
	
	Bitmap bp=null;
	private void scan(){
		LoadImage loadimage=new LoadImage();
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{only_id = extras.getString("onlyid");}
		pd_onlyid=(TextView)findViewById(R.id.pd_txt_Onlyid);
		Noid=(TextView)findViewById(R.id.pd_txt_Noid);
		describe=(TextView)findViewById(R.id.pd_txt_describe);
		Image=(ImageView)findViewById(R.id.imageView1);
		Retime=(TextView)findViewById(R.id.pd_txt_repraise);
		lliamge=(LinearLayout)findViewById(R.id.llimage);
		CountDownLatch latch = new CountDownLatch(1);	
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyid",only_id);
	    Soap soapaction =new Soap(ChbPraiseDetailActivity.this, "GetCompInfoDetail",CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		// Blocks the calling thread until the latch given to Soap is released. On interrupt, the
		// result is read anyway.
		try {latch.await();
		} catch (InterruptedException e) {e.printStackTrace();}
		List<Hashtable<String, String>> getResults =CommonClass.getRowsFromSparseArray(soapaction.getresult());
		for (int i = 0; i < getResults.size(); i++) {				
			Hashtable<String, String> row = getResults.get(i);	
			pd_onlyid.setText(row.get("Onlyid"));
			Noid.setText("表扬单号:"+row.get("Number"));
			describe.setText(row.get("Description"));
			Retime.setText("提交时间:"+row.get("SponsorTime"));
			if(row.get("Images").length()>0){
				// Clearing the container first stops repeated resumes from stacking duplicate
				// thumbnails.
				lliamge.removeAllViews();
				// Images holds entries split by ";", and each entry is split again by "#" with
				// only the first part used as a path. For example, "a.jpg#x;b.jpg#y" loads
				// httpadd+"a.jpg" and then httpadd+"b.jpg".
				String[] imagelst=row.get("Images").split(";");
				for(String imageinfo: imagelst) {
					LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// A 40-pixel left margin spaces each thumbnail from the one before it.
					mParams.setMargins(40, 0, 0, 0);
					String[] imagei=imageinfo.split("#");
					ImageView  iv=new ImageView (this);
					Bitmap btp=loadimage.getBitmap(httpadd+imagei[0]);
					iv.setImageBitmap(btp);
					// The tag carries the bitmap to the click handler, which receives only the
					// view.
					iv.setTag(btp);
					iv.setLayoutParams(mParams);
					lliamge.addView(iv);
					iv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(ChbPraiseDetailActivity.this, ZoomImage.class);
							Bitmap bitmap =(Bitmap) v.getTag();
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The bitmap is re-encoded as JPEG at quality 100, and the bytes
							// become the "imageAddress" extra that ZoomImage receives.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							byte[] bitmapary = baos.toByteArray();
							intent.putExtra("imageAddress", bitmapary);
							startActivity(intent);
						}});
				}
			}
			// The read flag is updated once per returned row, after that row is displayed, using
			// table Complaint_Info; nothing reads the reply, so the screen does not wait for it.
			Hashtable<String, String> csvmapread = new Hashtable<String, String>();
			csvmapread.put("TableName","Complaint_Info");
			csvmapread.put("Onlyid",only_id);
			Soap soapactionread =new Soap(ChbPraiseDetailActivity.this, "UpdateIsRead",CommonClass.soapStringFromHashTable(csvmapread));
			soapactionread.start();
			}
	}
}
