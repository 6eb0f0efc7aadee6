/*
 * Shows one complaint's detail and lets the user rate and review it. onResume runs scan, which
 * waits on a GetCompInfoDetail request for the id in the intent's "onlyid" extra, kept in the
 * static only_id. scan then fills the status icon, texts, attachment thumbnails and review rows,
 * and for each row waits on a GetCompInfoProcess request to fill the progress list. It ends by
 * sending UpdateIsRead without waiting. Appraise then wires the post button, which waits on
 * PostComplainReview using the same only_id and the user id read in onCreate.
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

public class ChbComplainDetailActivity extends ChbComplainDetailFrameActivity {
	
	/**
	 * Static, so one value is shared by every instance of this class; scan overwrites it from the
	 * intent on each resume, and both the review post and the read update send it.
	 */
	public static String only_id = ""; //用来接收上个Activity传进的onlyid
	
	TextView	cd_onlyid; 		//唯一编码
 	TextView 	Noid;			//投诉单号
 	TextView 	describe;		//描述
 	TextView 	state;			//当前状态
 	ImageView 	Image;
 	ImageView   ImageState;
 	EditText 	liuyan;
 	RatingBar 	ratingBar;
 	Button		btn_post;
 	String		httpadd;
	/**
	 * Filled in onCreate from kehu_info's "kehuid" key and sent as userOnlyid with each review.
	 */
	String		useronlyid = ""; //客户唯一编码
    LinearLayout Appraise;		//评论
    LinearLayout lliamge;       //附件
    RelativeLayout Appraiseres;	//查看评论
    TableRow tr4;
    TableRow tr6;
	boolean num=false;
	
	Bitmap bp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must follow super.onCreate, which sets the frame layout that holds the container this
		// call inflates the detail layout into.
		chaohbSetContentView(R.layout.activity_chb_complain_detail);
		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid");
		
		// Prefix joined to each attachment path before loading, e.g. httpadd + "a.jpg".
		httpadd = getString(R.string.httpImageAddress);
		loadtitle();
		
	}
	
	//评论
	private void Appraise(){
		// Looks up the review views and attaches a fresh click listener; onResume calls this after
		// each scan, so the listener is rebound on every resume.
		Appraise =(LinearLayout) findViewById(R.id.cd_appraise);
		Appraiseres =(RelativeLayout) findViewById(R.id.cd_appraiseres);
		ratingBar = (RatingBar) Appraise.findViewById(R.id.ratingBar);
		btn_post = (Button) Appraise.findViewById(R.id.reviewcommit);
		
		btn_post.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				liuyan = (EditText) findViewById(R.id.reviewedit);
				
				// Accepts 2 to 80 characters inclusive: 1 character gets the too-short toast, 81
				// the too-long toast, and only lengths in between are sent.
				if(liuyan.getText().length() < 2){
					Toast.makeText(ChbComplainDetailActivity.this, "您发表的评论内容少于2个字", Toast.LENGTH_SHORT).show();
				} else if(liuyan.getText().length() > 80){
					Toast.makeText(ChbComplainDetailActivity.this, "您输入的文字过多，最多可输入80个字", Toast.LENGTH_SHORT).show();				
				} else {
					//获得评论内容
					CountDownLatch latch = new CountDownLatch(1);
					Hashtable<String, String> csvmap = new Hashtable<String, String>();
					// Each post gets a new random UUID as its own record id; reviewType is fixed
					// at "4" and Processe at the reviewed state, while score is the rating as
					// text, so 3.5 stars sends "3.5".
					csvmap.put("onlyid", UUID.randomUUID().toString());
					csvmap.put("comment", liuyan.getText().toString());
					csvmap.put("reviewOnlyid", only_id);
					csvmap.put("userOnlyid", useronlyid);
					csvmap.put("reviewType", "4");
					csvmap.put("score", String.valueOf(ratingBar.getRating()));
					csvmap.put("Processe","已评论");
					Soap soapaction = new Soap(ChbComplainDetailActivity.this, "PostComplainReview", CommonClass.soapStringFromHashTable( csvmap), latch);
					soapaction.start();
					try {
						// Blocks the UI thread until the request thread counts down; the screen
						// closes with the success toast only when the service answers status 1, and
						// stays open with the failure toast otherwise.
						latch.await();
						if (!"1".equals(CommonClass.getErrFromSparseArray(soapaction.getresult()).get("status"))) {
							Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
						finish();
					} catch (InterruptedException e) {
						// If the wait is interrupted, the exception text is appended to the
						// failure toast and the screen stays open.
						Toast.makeText(getApplicationContext(), "发送失败"+e, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}});
	}
	
	


	//标题栏
	private void loadtitle(){
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.layouttitle);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("投诉明细");
		barback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	@Override
	protected void onResume() {
		// Runs before super.onResume so each return to this screen fetches the complaint again and
		// rebinds the review button.
		scan();
		Appraise();
		
		super.onResume();
	
	}

	private void scan(){
    	
    	LoadImage loadimage  = new LoadImage();	
    	
		// The id is read only when the intent has extras; otherwise only_id keeps whatever value
		// it last held.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null ){
			only_id = extras.getString("onlyid");
			
		}
	  	
	  	cd_onlyid =(TextView) findViewById(R.id.cd_txt_Onlyid);
	  	Noid =(TextView) findViewById(R.id.cd_txt_Noid);
	    describe =(TextView) findViewById(R.id.cd_txt_describe);
	    state =(TextView) findViewById(R.id.cd_txt_state);
	    Image =(ImageView) findViewById(R.id.imageView1);
	    ImageState =(ImageView)findViewById(R.id.cd_imagestate);
	    lliamge    =(LinearLayout)findViewById(R.id.llimage);
	    
		// The UI thread blocks here until the latch handed to the Soap request is counted down.
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyid", only_id);
		Soap soapaction = new Soap(this, "GetCompInfoDetail", CommonClass.soapStringFromHashTable( csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Every row rewrites the same views, so with several rows the last one is what stays
		// shown; with no rows the views keep their layout defaults and no progress list is loaded.
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		
		for (int i = 0; i < getResults.size(); i++) {
			// Picks the status icon: "用户提交" gives icon 1, "已派单" icon 2, "受理中" icon 3, and any of
			// the four closed states icon 4; any other status leaves the icon unchanged.
			Hashtable<String, String> row = getResults.get(i);
			
			//投诉状态图标
			if ( row.get("Processe").equals("用户提交")){ImageState.setImageResource(R.drawable.nav_complain1_normal);}
			if ( row.get("Processe").equals("已派单")){ImageState.setImageResource(R.drawable.nav_complain2_normal);}
			if ( row.get("Processe").equals("受理中")){ImageState.setImageResource(R.drawable.nav_complain3_normal);}
			if ( row.get("Processe").equals("已办结") 
					|| row.get("Processe").equals("已撤单") 
					|| row.get("Processe").equals("已评论")
					||  row.get("Processe").equals("已回访")){ImageState.setImageResource(R.drawable.nav_complain4_normal);}
			
			//评论控制
			Appraise     = (LinearLayout) findViewById(R.id.cd_appraise);  //评论
			Appraiseres  = (RelativeLayout) findViewById(R.id.cd_appraiseres); //查看评论
			tr4			 = (TableRow) findViewById(R.id.tableRow4);  //评论
			tr6			 = (TableRow) findViewById(R.id.tableRow6);  //查看评论
			
			
			//“已办结”或“已回访”状态且尚未评论时才可以进行评论
			//判断是否已进行评论处理
			boolean isEvo =false;
			isEvo = row.get("Processe").equals("已办结"); 
			
			// The review row shows only when the status is "已回访" or "已办结" and IsAppraise is "0";
			// for example, "已办结" with IsAppraise "1" hides it and shows the past review instead.
			if(( row.get("Processe").equals("已回访") | isEvo ) & "0".equals(row.get("IsAppraise")) ){
				tr4.setVisibility(View.VISIBLE);
			} else {
				tr4.setVisibility(View.GONE);
			};
			
			// A stored review is shown when IsAppraise is "1", with its text and score.
			if ("1".equals(row.get("IsAppraise"))){
				tr6.setVisibility(View.VISIBLE);
				TextView tb = (TextView)Appraiseres.findViewById(R.id.pinglun);
				StarBar Sb  = (StarBar)Appraiseres.findViewById(R.id.pingfen);
				tb.setText(row.get("comment"));
				// Dividing by 1 leaves the value unchanged; the cast truncates it, so a score of
				// "4.5" gives 4 stars and "3.9" gives 3.
				Sb.setStarBar((int)(Double.valueOf(row.get("score"))/1)); 
			} else {
				tr6.setVisibility(View.GONE);
			};

			cd_onlyid.setText(row.get("Onlyid")); 
	    	state.setText("当前状态:"+row.get("Processe"));
	    	Noid.setText("投诉单号:"+row.get("Number"));
	    	describe.setText(row.get("Description"));
	    	
	    	

	    	// The container is cleared and refilled only when Images is non-empty; an empty value
	    	// leaves it as it was.
	    	if(row.get("Images").length()>0){
	    		
	    		// Clearing first stops repeated resumes from stacking duplicate thumbnails.
	    		lliamge.removeAllViews();
	    		// Images is ";"-separated, and only the part before "#" in each entry is used, so
	    		// "a.jpg#x;b.jpg#y" yields two thumbnails for "a.jpg" and "b.jpg".
	    		String[] imagelst = row.get("Images").split(";");
	    		for (String imageinfo : imagelst) {
		    		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		    		// LayoutParams margins are pixels, so each thumbnail sits 40 px to the right
		    		// of the one before.
		    		mParams.setMargins(40, 0, 0, 0);
		    		final String[] imagei = imageinfo.split("#");
		    		ImageView iv = new ImageView(this);
		    		Bitmap btp = loadimage.getBitmap(httpadd + imagei[0]);
		    		iv.setImageBitmap(btp); 
		    		// The bitmap is kept as the view's tag so the click handler can read it back.
		    		iv.setTag(btp);
		    		iv.setLayoutParams(mParams); 
		    		lliamge.addView(iv);
		    		
		    		//添加事件
		    		iv.setOnClickListener(new View.OnClickListener(){
	
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();   
					    			 intent.setClass(ChbComplainDetailActivity.this, ZoomImage.class);   
					    			 Bitmap bitmap = (Bitmap)v.getTag();
					    			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
					    			 // The bitmap is re-encoded as JPEG at quality 100 and passed
					    			 // as bytes under the "imageAddress" extra.
					    			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					    			 byte[] bitmapary=baos.toByteArray();
					    			 intent.putExtra("imageAddress", bitmapary);
					    			 ChbComplainDetailActivity.this.startActivity(intent);
								}
		    	    	});
	    		}
	    	}
	    	
		
			//获取进度
			CountDownLatch latchSeq = new CountDownLatch(1);
			Hashtable<String, String> csvmapSeq = new Hashtable<String, String>();
			// The progress query is keyed by the row's Onlyid, not by only_id from the intent.
			csvmapSeq.put("InfoOnlyid", row.get("Onlyid"));
			Soap soapactionSeq = new Soap(this, "GetCompInfoProcess", CommonClass.soapStringFromHashTable(csvmapSeq), latchSeq);
			soapactionSeq.start();
			try {
				latchSeq.await();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
	         // Index 1 marks the newest step and index 0 the rest.
	         int[] imageids = new int[2];
	         imageids[0] = android.R.drawable.star_big_off;
	         imageids[1] = android.R.drawable.star_big_on;

	        List<Map<String,Object>> listItemsPro =new ArrayList<Map<String,Object>>();
	        	  
			List<Hashtable<String, String>> getResultsSeq = CommonClass.getRowsFromSparseArray(soapactionSeq.getresult());

			for (int i1 = 0; i1 < getResultsSeq.size(); i1++) {
				Hashtable<String, String> rowpro = getResultsSeq.get(i1);
	        	Map<String,Object> listItemPro =new HashMap<String,Object>();
	        	listItemPro.put("Processe", rowpro.get("Processe"));
	        	listItemPro.put("ProcesseTime", rowpro.get("ProcesseTime"));
	        	// Only the first progress row gets the lit star; three rows show on, off, off.
	        	if (i1 == 0){listItemPro.put("image", imageids[1]);} else {listItemPro.put("image", imageids[0]);};
	        	listItemPro.put("Remark", rowpro.get("Remark"));
	        	listItemsPro.add(listItemPro); 
			}
		
			// The key array and the view-id array pair up by position, so "Processe" binds to
			// processename and "image" to imageView1.
			SimpleAdapter simpleAdapter=new SimpleAdapter(this, listItemsPro,
					R.layout.processlistitem,	
		                new String[]{"Processe", "ProcesseTime", "image", "Remark"},
		            new int[]{R.id.processename, R.id.processetime, R.id.imageView1, R.id.remark});
			  ListView lst = (ListView) findViewById(R.id.listprocess);
			  lst.setAdapter(simpleAdapter);
			 
		};
		
		//更新状态
		Hashtable<String, String> csvmapread = new Hashtable<String, String>();
		// Marks this complaint read in table Complaint_Info, using the id from the intent, after
		// the details are shown. Nothing reads the reply, so the screen does not wait for it.
		csvmapread.put("TableName", "Complaint_Info");
		csvmapread.put("Onlyid", only_id);
		// This constructor takes no latch, so the UI thread does not wait for this call.
		Soap soapactionread = new Soap(this, "UpdateIsRead", CommonClass.soapStringFromHashTable(csvmapread));
		soapactionread.start();

	}
	

}
