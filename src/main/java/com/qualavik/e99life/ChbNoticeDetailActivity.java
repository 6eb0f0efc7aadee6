/*
 * Shows one notice and steps to its neighbours. onCreate reads the "onlyid" extra into the static
 * only_id, loads the user's manger value and runs scan, which waits on GetNoticeInfoDetail and
 * fills the title, date, text and images. The up and down buttons wait on GetNoticeInfoDetailUp or
 * Down with the current only_id and manger, redraw the notice, and move only_id to the shown
 * notice so the next press continues from it. An empty reply shows a first-notice or last-notice
 * toast instead.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.LoadImage;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ChbNoticeDetailActivity extends Activity {

	/**
	 * Static and reassigned by each up or down press, so it always names the notice currently
	 * shown.
	 */
	public static String only_id = ""; //用来接收上个Activity传进的onlyid
	
	TextView n_title; //标题
    TextView n_time;  //时间
    TextView n_text; //公告内容
    TextView n_state; //状态
	LinearLayout silderlst; //图像
    /**
     * One loader is shared by scan and both buttons; images are queued with addTask and started
     * together by doTask.
     */
    LoadImage   loadimage  = new LoadImage();
    String      httpadd;
	String useronlyid = "";  //客户唯一编码
	/**
	 * Read from kehu_info's "manger" key and sent with every up and down request.
	 */
	String manger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_notice_detail);
		// Read only when extras exist; without them scan uses the previous only_id.
		Bundle extras = this.getIntent().getExtras();
		silderlst = (LinearLayout) findViewById(R.id.notice_images);
		if (extras != null ){
			only_id = extras.getString("onlyid");
	  	}
		httpadd = getString(R.string.httpImageAddress);
		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid");
		manger = keuinfo.get_key("manger");
		loadtitle();
		scan(only_id);
		
		//上一条公告信息
		final Button BtnUp = (Button) findViewById(R.id.btnup);
		BtnUp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    
				n_title = (TextView) findViewById(R.id.n_title); //标题
				n_time = (TextView) findViewById(R.id.n_time);  //时间
				n_text = (TextView) findViewById(R.id.n_text); //公告内容
				
				CountDownLatch latchup = new CountDownLatch(1);
				Hashtable<String, String> csvmapup = new Hashtable<String, String>();
				csvmapup.put("onlyid", only_id);
				csvmapup.put("manger", manger);
				// Blocks the UI thread until the request's latch reaches zero.
				Soap soapactionUp = new Soap(ChbNoticeDetailActivity.this, "GetNoticeInfoDetailUp", CommonClass.soapStringFromHashTable(csvmapup), latchup);
				soapactionUp.start();
				try {
					latchup.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				List<Hashtable<String, String>> getResultsUp = CommonClass.getRowsFromSparseArray(soapactionUp.getresult());
				// An empty reply means no earlier notice, so the screen is left unchanged and the
				// toast is shown.
				if (getResultsUp.size() != 0){
					for (int i = 0; i < getResultsUp.size(); i++) {
						Hashtable<String, String> row = getResultsUp.get(i);
				    	n_title.setText("【"+row.get("state")+"】"+row.get("Title"));
				    	// Keeps the first ten characters of IssuerTime; a shorter string throws
				    	// StringIndexOutOfBoundsException.
				    	n_time.setText(row.get("IssuerTime").substring(0, 10));
				    	// The stored text marks line breaks with "|".
				    	n_text.setText(row.get("Text").replace("|", "\n"));
				    	// Advancing the id here lets the next press ask for the notice before this
				    	// one.
				    	only_id = row.get("Onlyid");
				    	
				    	//加载公告图片
						silderlst.removeAllViews();
						if(row.get("Images").length()>0){
						    	String[] imagelst = row.get("Images").split(";");
						    	for (String imageinfo : imagelst) {
							    		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							    		String[] imagei = imageinfo.split("#");
							    		ImageView img = new ImageView(ChbNoticeDetailActivity.this); 
							    		img.setLayoutParams(mParams); 
							    		// The tag holds the same URL that is queued for this view.
							    		img.setTag(httpadd+imagei[0]);
							    		loadimage.addTask(httpadd+imagei[0], img);
							    		silderlst.addView(img);
						    	}
					}
				}
					// Called once, after every image of the shown notice has been queued.
					loadimage.doTask();
				} else {
					Toast.makeText(ChbNoticeDetailActivity.this, "已经是第一条！", Toast.LENGTH_SHORT).show();
				}
			}	   
		});
		
		//下条公告信息
		final Button BtnDown = (Button) findViewById(R.id.btndown);
		// Mirrors the up button, but asks for the following notice and gives the last-notice toast
		// on an empty reply.
		BtnDown.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    
				n_title = (TextView) findViewById(R.id.n_title); //标题
				n_time = (TextView) findViewById(R.id.n_time);  //时间
				n_text = (TextView) findViewById(R.id.n_text); //公告内容
				
				CountDownLatch latchdown = new CountDownLatch(1);
				Hashtable<String, String> csvmapdown = new Hashtable<String, String>();
				csvmapdown.put("onlyid", only_id);
				csvmapdown.put("manger", manger);
				Soap soapactiondown = new Soap(ChbNoticeDetailActivity.this, "GetNoticeInfoDetailDown", CommonClass.soapStringFromHashTable(csvmapdown), latchdown);
				soapactiondown.start();
				try {
					latchdown.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				List<Hashtable<String, String>> getResultsdown = CommonClass.getRowsFromSparseArray(soapactiondown.getresult());
				if (getResultsdown.size() != 0){
					for (int i = 0; i < getResultsdown.size(); i++) {
						Hashtable<String, String> row = getResultsdown.get(i);
				    	n_title.setText("【"+row.get("state")+"】"+row.get("Title"));
				    	n_time.setText(row.get("IssuerTime").substring(0, 10));
				    	n_text.setText(row.get("Text").replace("|", "\n"));
				    	only_id = row.get("Onlyid");
				    	
				    	//加载公告图片
						silderlst.removeAllViews();
						if(row.get("Images").length()>0){
						    	String[] imagelst = row.get("Images").split(";");
						    	for (String imageinfo : imagelst) {
							    		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							    		String[] imagei = imageinfo.split("#");
							    		ImageView img = new ImageView(ChbNoticeDetailActivity.this); 
							    		img.setLayoutParams(mParams); 
							    		img.setTag(httpadd+imagei[0]);
							    		loadimage.addTask(httpadd+imagei[0], img);
							    		silderlst.addView(img);
						    	}
							}
					}
						loadimage.doTask();
				} else {
					Toast.makeText(ChbNoticeDetailActivity.this, "已经是最后一条！", Toast.LENGTH_SHORT).show();
				}
			}	   
		});
	}
	

	//列表显示
    private void scan(String onlyid){
    	
		// Views are looked up again here, so scan works without onCreate having looked them up
		// first.
		n_title = (TextView) findViewById(R.id.n_title); //标题
		n_time = (TextView) findViewById(R.id.n_time);  //时间
		n_text = (TextView) findViewById(R.id.n_text); //公告内容
		silderlst = (LinearLayout) findViewById(R.id.notice_images);
		
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyid", onlyid);
		Soap soapaction = new Soap(this, "GetNoticeInfoDetail", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());

		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
	    	n_title.setText("【"+row.get("state")+"】"+row.get("Title"));
	    	n_time.setText(row.get("IssuerTime").substring(0, 10));
	    	n_text.setText(row.get("Text").replace("|", "\n"));
	    	
	    	// Clears old images without requesting a new layout pass, unlike the buttons'
	    	// removeAllViews.
	    	silderlst.removeAllViewsInLayout();
			if(row.get("Images").length()>0){
			    	String[] imagelst = row.get("Images").split(";");
			    	for (String imageinfo : imagelst) {
				    		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				    		String[] imagei = imageinfo.split("#");
				    		ImageView img = new ImageView(this); 
				    		img.setLayoutParams(mParams); 
				    		img.setTag(httpadd+imagei[0]);
				    		loadimage.addTask(httpadd+imagei[0], img);
				    		silderlst.addView(img);
			    	}
			}
		}
			// Runs even when no row came back, in which case nothing has been queued.
			loadimage.doTask();
    }
    
    
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, int dpValue) {
		// Rounds half up for positive values: at density 2.0, 10 dp gives 20.5 and then 20 px; at
		// density 1.5, 3 dp gives 5.0 and then 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	
	//标题栏
	private void loadtitle(){
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Title.setText("公告内容");
		// The back arrow only closes this screen.
		barback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
