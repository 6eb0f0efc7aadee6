/*
 * Shows one repair order inside the frame supplied by ChbRepairDetailFrameActivity. scan reads the
 * onlyid extra, fetches the order with GetRepairInfoDetail, sets a stage image and the text
 * fields, and builds tappable thumbnails. It then loads the step history with GetRepairInfoProcess
 * and finally sends UpdateIsRead for Repair_Info. onResume calls scan and then Appraise, so each
 * resume refetches everything and rebinds the review button. Which of tableRow4 and tableRow6 is
 * visible depends on the order's Processe and IsAppraise values. Posting a review calls
 * PostRepairReview and closes the screen when the service accepts it.
 */
package com.qualavik.e99life;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.StarBar;
import com.qualavik.e99life.mainpage.ZoomImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

@SuppressWarnings("deprecation")
public class ChbRepairDetailActivity extends ChbRepairDetailFrameActivity {
	
	TextView Noid,describe,booktime,state,rd_onlyid,onlyid;
	ImageView Image,ImageState;
	RatingBar ratingBar;
	EditText liuyan;
	Button btn_post;
	LinearLayout Appraise;
	RelativeLayout Appraiseres;
	String useronlyid="";
	/**
	 * Static, so it survives between instances. scan overwrites it only when the intent has
	 * extras, and both the review post and the read flag send this value.
	 */
	public static String only_id = "";
	LinearLayout lliamge;
	String httpadd;
	float scaleWidth, scaleHeight;
	boolean num=false; 
	TableRow tr4,tr6;
	Bitmap bp=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detail layout is added into the frame's container instead of replacing the frame,
		// because super.onCreate has already set the frame layout.
		chaohbSetContentView(R.layout.activity_chb_repair_detail);
		kehu_info keuinfo=new kehu_info(this);
		useronlyid=keuinfo.get_key("kehuid");
		httpadd=getString(R.string.httpImageAddress);
		loadtitle();
	}
	
	/**
	 * Binds the review post button. It re-reads the review field on each press, so the text is
	 * checked and sent as it is at that moment.
	 */
	private void Appraise(){
		Appraise = (LinearLayout) findViewById(R.id.rd_appraise);
		Appraiseres=(RelativeLayout)findViewById(R.id.rd_appraiseres);
		ratingBar=(RatingBar)Appraise.findViewById(R.id.ratingBar);
		btn_post=(Button)Appraise.findViewById(R.id.reviewcommit);
		btn_post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				liuyan = (EditText) findViewById(R.id.reviewedit);
				// The length check is inclusive: 2 to 80 characters pass. A count of 1 or 81 only
				// shows a toast, and no request is sent.
				if(liuyan.getText().length()<2){
					Toast.makeText(ChbRepairDetailActivity.this,"您发表的评论内容少于2个字", Toast.LENGTH_SHORT).show();
				}else if(liuyan.getText().length()>80){
					Toast.makeText(ChbRepairDetailActivity.this,"您输入的文字过多，最多可输入80个字", Toast.LENGTH_SHORT).show();		
				}else{
			CountDownLatch latch = new CountDownLatch(1);	
 		   	Hashtable<String, String> csvmap = new Hashtable<String, String>();
 		   	// A new random UUID on every press gives each posted review its own id.
 		   	csvmap.put("onlyid", UUID.randomUUID().toString());
 		   	csvmap.put("comment",liuyan.getText().toString());
 		   	csvmap.put("reviewOnlyid",only_id);
 		   	csvmap.put("userOnlyid",useronlyid);
 		   	// The review is sent with type "3" and the Processe value fixed to "已评论".
 		   	csvmap.put("reviewType","3");
 		   	// getRating returns a float, so a four-star rating is sent as "4.0".
 		   	csvmap.put("score",String.valueOf(ratingBar.getRating()));
 		   	csvmap.put("Processe","已评论");
 		   	Soap soapaction =new Soap(ChbRepairDetailActivity.this, "PostRepairReview",CommonClass.soapStringFromHashTable(csvmap),latch);	
 		   	soapaction.start();
 		   	// Success is reported only when the service answers status 1; a refused or failed
 		   	// post, or an interrupt, shows the failure toast and keeps the screen open.
 		   	try {latch.await();
 		   		if(!"1".equals(CommonClass.getErrFromSparseArray(soapaction.getresult()).get("status"))){
 		   			Toast.makeText(getApplicationContext(),"发送失败", Toast.LENGTH_SHORT).show();
 		   			return;}
 		   		Toast.makeText(getApplicationContext(),"评论成功", Toast.LENGTH_SHORT).show();
 		   		finish();
			} catch (InterruptedException e) {
				Toast.makeText(getApplicationContext(),"发送失败" + e, Toast.LENGTH_SHORT).show();
				e.printStackTrace();}
				}
 		   }});
	}
	
//------标题栏
	 private void loadtitle(){ 
	  	RelativeLayout titleBar =(RelativeLayout)findViewById(R.id.layouttitle);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("报修明细");
		barback.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();}});  
	  }
	
	protected void onResume() {
		// scan must run first because it sets only_id, which the review post sends as
		// reviewOnlyid.
		scan();
		Appraise();
		super.onResume();
	}
	
	private void scan(){
		LoadImage loadimage=new LoadImage();
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{only_id = extras.getString("onlyid");}
		rd_onlyid=(TextView)findViewById(R.id.rd_txt_Onlyid);
		Noid=(TextView)findViewById(R.id.rd_txt_Noid);
		describe=(TextView)findViewById(R.id.rd_txt_describe);
		booktime=(TextView)findViewById(R.id.rd_txt_booktime);
		state=(TextView)findViewById(R.id.rd_txt_state);
		Image=(ImageView)findViewById(R.id.imageView1);
		ImageState = (ImageView) findViewById(R.id.rd_imagestate); 
		lliamge=(LinearLayout)findViewById(R.id.llimage);
		CountDownLatch latch = new CountDownLatch(1);	
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyid",only_id);
	    Soap soapaction =new Soap(ChbRepairDetailActivity.this, "GetRepairInfoDetail",CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		// Waits for the detail reply. On interrupt it continues with whatever Soap holds.
		try {latch.await();
		} catch (InterruptedException e) {e.printStackTrace();}
		List<Hashtable<String, String>> getResults =CommonClass.getRowsFromSparseArray(soapaction.getresult());
		for (int i = 0; i < getResults.size(); i++) {				
			Hashtable<String, String> row = getResults.get(i);	
			// Each known Processe string picks one of three stage drawables. Any value not listed
			// leaves the image as it was.
			if(row.get("Processe").equals("用户提交")){
				ImageState.setImageResource(R.drawable.nav_repair1_normal);}
			if(row.get("Processe").equals("已派工")){
				ImageState.setImageResource(R.drawable.nav_repair2_normal);}
			if(row.get("Processe").equals("已完工")||row.get("Processe").equals("已撤单")||row.get("Processe").equals("完工待确认")||row.get("Processe").equals("已评论")||row.get("Processe").equals("已回访")){
				ImageState.setImageResource(R.drawable.nav_repair3_normal);}
			
			Appraise = (LinearLayout) findViewById(R.id.rd_appraise);
			Appraiseres=(RelativeLayout)findViewById(R.id.rd_appraiseres);
			tr4=(TableRow)findViewById(R.id.tableRow4);
			tr6=(TableRow)findViewById(R.id.tableRow6);
			// The single | and & evaluate both sides but give the same truth as || and &&.
			// tableRow4 shows only when Processe is "已完工" or "已回访" and IsAppraise is "0".
			if((row.get("Processe").equals("已完工")|row.get("Processe").equals("已回访"))&"0".equals(row.get("IsAppraise"))){
				tr4.setVisibility(View.VISIBLE);
			}else{tr4.setVisibility(View.GONE);}
			// tableRow6 shows the stored comment and score only when IsAppraise is "1"; for any
			// other value it is hidden.
			if("1".equals(row.get("IsAppraise"))){
				tr6.setVisibility(View.VISIBLE);
				TextView tb=(TextView)Appraiseres.findViewById(R.id.pinglun);
	            StarBar Sb=(StarBar)Appraiseres.findViewById(R.id.pingfen);
	            tb.setText(row.get("comment"));
	            // The score is parsed as a double and cast to int, which truncates, so "4.5" shows
	            // 4 stars.
	            Sb.setStarBar((int)(Double.valueOf(row.get("score"))/1));
			}else{tr6.setVisibility(View.GONE);}
			
			
			rd_onlyid.setText(row.get("Onlyid"));//报修唯一标识
			state.setText("当前状态:"+row.get("Processe"));
			Noid.setText("报修单号:"+row.get("Number"));
			describe.setText(row.get("Description"));
			// BookTime and Noon are joined with one space into the single booking field.
			booktime.setText(row.get("BookTime")+" "+row.get("Noon"));
			if(row.get("Images").length()>0){
				// Clearing first keeps thumbnails from piling up across resumes. The paths use the
				// same ";" and "#" scheme as the praise screen, and only the part before "#" is
				// loaded.
				lliamge.removeAllViews();
				String[] imagelst=row.get("Images").split(";");
				for(String imageinfo: imagelst) {
					LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			    mParams.setMargins(40, 0, 0, 0);
					String[] imagei=imageinfo.split("#");
					ImageView  iv=new ImageView (this);
					Bitmap btp=loadimage.getBitmap(httpadd+imagei[0]);
					iv.setImageBitmap(btp);
					// The tag hands the bitmap to the click handler, which encodes it as
					// quality-100 JPEG bytes for ZoomImage.
					iv.setTag(btp);
					iv.setLayoutParams(mParams);
					lliamge.addView(iv);
					iv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(ChbRepairDetailActivity.this, ZoomImage.class);
							Bitmap bitmap =(Bitmap) v.getTag();
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							byte[] bitmapary = baos.toByteArray();
							intent.putExtra("imageAddress", bitmapary);
							startActivity(intent);	
						}});
				}
			}
			// A second blocking call for each order row fetches that row's step history. It is
			// keyed by the row's Onlyid, not by only_id.
			CountDownLatch latchSeq = new CountDownLatch(1);	
			Hashtable<String, String> csvmapSeq = new Hashtable<String, String>();
			csvmapSeq.put("InfoOnlyid",row.get("Onlyid"));
			Soap soapactionSeq =new Soap(ChbRepairDetailActivity.this, "GetRepairInfoProcess",CommonClass.soapStringFromHashTable(csvmapSeq), latchSeq);
			soapactionSeq.start();
			try {latchSeq.await();
			} catch (InterruptedException e) {e.printStackTrace();}
			List<Map<String, Object>> listItemsPro = new ArrayList<Map<String, Object>>();
			List<Hashtable<String, String>> getResultsSeq =CommonClass.getRowsFromSparseArray(soapactionSeq.getresult());
			for (int i1 = 0; i1 < getResultsSeq.size(); i1++) {				
				Hashtable<String, String> rowpro = getResultsSeq.get(i1);	
				Map<String, Object> listItemPro = new HashMap<String, Object>();
				listItemPro.put("Processe", rowpro.get("Processe"));
				listItemPro.put("ProcesseTime", rowpro.get("ProcesseTime"));
				listItemPro.put("Remark", rowpro.get("Remark"));
				listItemsPro.add(listItemPro);
			}
			
			// Each step fills the processename, processetime and remark views. The adapter is
			// replaced on every pass, so with several order rows the list ends up holding the last
			// row's steps.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, 
			listItemsPro, //数据源 
			R.layout.processlistitem, //ListItem的XML布局实现
			new String[] {"Processe", "ProcesseTime","Remark"}, 
			new int[] {R.id.processename, R.id.processetime,R.id.remark});
			ListView lst = (ListView) findViewById(R.id.listprocess);
			lst.setAdapter(simpleAdapter);//为ListView绑定适配器
		}
		// Marks Repair_Info read once, after all rows, even when no row came back; nothing reads
		// the reply, so the screen does not wait for it.
		Hashtable<String, String> csvmapread = new Hashtable<String, String>();
		csvmapread.put("TableName","Repair_Info");
		csvmapread.put("Onlyid",only_id);
		Soap soapactionread =new Soap(ChbRepairDetailActivity.this, "UpdateIsRead",CommonClass.soapStringFromHashTable(csvmapread));
		soapactionread.start();
		
	}

}
