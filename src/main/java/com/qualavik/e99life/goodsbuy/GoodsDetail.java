/*
 * Shows one goods item, selected by the onlyid extra. onCreate blocks on two SOAP requests, first
 * the review count and then the goods rows, and builds the page from them: title, prices, a
 * swipeable image pager with dot indicators, a WebView story page and a countdown to the order
 * deadline. goodsCanBuy1 checks that the start time has passed and goodsCanBuy2 that the deadline
 * has not. Both checks run when the page is built and again on each buy-button click. The cart
 * button writes the item to two private SharedPreferences files: "shopping" keeps the '#'-joined
 * fields under the onlyid, and "trolleyLists" keeps the onlyid in numbered slots. The order button
 * passes row 0's fields to OrderDetail_make, or sends visitors to login.
 */
package com.qualavik.e99life.goodsbuy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.KehuloginActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.ActionLineBar;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.StarBar;
import com.qualavik.e99life.surrounding.MerchantsReview;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Serves as the click listener only for the pager dots, whose Integer tags are set in initPoint,
 * and as the pager's page-change listener; the other buttons use their own listeners.
 */
public class GoodsDetail extends Activity  implements OnClickListener, OnPageChangeListener{

	TextView GoodsStroyt;
	private ViewPagerAdapter vpAdapter;
	private ViewPager viewPager;
	private ArrayList<View> views;
	/**
	 * One dot per pager page; the dot at currentIndex is kept disabled to mark the page being
	 * shown.
	 */
	private ImageView[] points;
	private int currentIndex;		  //当前页的下标
	private int currentItem = 0;
	WebView webview;
	StarBar reviewstar;    //评论星值
	TextView sales;	       //团卖价格
	TextView markettv;	       //市场价格
	TextView resttime;     //剩余时间
	ActionLineBar previewactionbar;
	String goodsname;
	String useronlyid = "";
	LoadImage loadimage = new LoadImage();
	/**
	 * Filled from the goods row in onCreate and read by the cart button; imageView holds the full
	 * thumbnail URL, not a view.
	 */
	String onlyid,price,imageView;
	/**
	 * Both address fields are replaced from string resources in onCreate before any URL is built
	 * from them.
	 */
	String httpadd = "http://192.168.199.213/test/upfile/";
	String storyadd = "http://192.168.199.213/test/goods/";
	String market;
    /**
     * Compared with youke when an order is placed; onResume reads it again, so a login finished in
     * another screen takes effect when the user comes back.
     */
    String state = "";
    String youke = "游客";
    /**
     * Rows returned by GetGoodsOne; the buy buttons read only row 0 and return early when the list
     * is empty.
     */
    List<Hashtable<String, String>> getResults;
	Context mContext;
	/**
	 * Created only when the item is inside its sale window during onCreate; otherwise it stays
	 * null, which onDestroy checks.
	 */
	TimeCount timecount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodsdetail);
		httpadd = getResources().getString(R.string.httpImageAddress);
		storyadd = getResources().getString(R.string.GOODS_STORY);
		mContext = this;
		Bundle budleget= null;
		budleget = this.getIntent().getExtras();
		if(budleget != null){
			onlyid = budleget.getString("onlyid");
		}
		
        kehu_info keuinfo = new kehu_info(this);
        state = keuinfo.get_key("state");
        useronlyid = keuinfo.get_key("kehuid");
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		
		funcbtn.setText(" 购 物 车 ");
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsDetail.this, TrolleyLists.class);
				startActivity(intent);
			}
		});
		
		bartitle.setText("商品详情");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetail.this.finish();
			}
		});
		
		TextView GoodsName = (TextView) this.findViewById(R.id.goodsName);
		TextView GoodsComment = (TextView) this.findViewById(R.id.GoodsComment);
		LinearLayout lstview = (LinearLayout) this.findViewById(R.id.storyLinear);
		reviewstar = (StarBar) this.findViewById(R.id.reviewstar);
		sales = (TextView) this.findViewById(R.id.sales);
		markettv = (TextView) this.findViewById(R.id.market);
		resttime = (TextView) this.findViewById(R.id.resttime);
		previewactionbar = (ActionLineBar) this.findViewById(R.id.previewactionbar);
		TextView mapcontent = (TextView) previewactionbar.findViewById(R.id.actionbarcontent);
		ImageView mapimage = (ImageView) previewactionbar.findViewById(R.id.actionbarimage);
		GoodsStroyt = (TextView) this.findViewById(R.id.GoodsStroyt);
		mapimage.setBackgroundResource(R.drawable.icon_comment_normal);
		// Blocks the UI thread until the GetReviewCounts request finishes; the goods request below
		// also waits for its own result.
		Integer reviewcounts = getReviewCounts();
		mapcontent.setText("用户评论：(" + reviewcounts.toString() + ")");

		previewactionbar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsDetail.this,MerchantsReview.class);		
				intent.putExtra("onlyid", onlyid);
				startActivity(intent);
			}				
		});

		views = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.GoodsImage);
		vpAdapter = new ViewPagerAdapter();
		// Second blocking request; everything the loop below shows comes from these rows.
		getResults = getData();
		String goodsName = "";
		String salesPrice ="";
		String marketingPrice = "";
		String comment1 = "";
		String comment2 = "";
		String comment3 = "";
		String preview = "";
		String startTime = "";
		String orderDeadTime = "";
		String goodsId = "";
		
		// With several rows, each row adds its own images and its own WebView, while the name,
		// price and time fields end with the last row's values; with no rows nothing is filled and
		// the pager gets no pages.
		for (Hashtable<String, String> goodsitem : getResults) {
			goodsName = goodsitem.get("goodsName");
			salesPrice = goodsitem.get("salesPrice");
			marketingPrice = goodsitem.get("marketingPrice");
			comment1 = goodsitem.get("comment1");
			comment2 = goodsitem.get("comment2");
			comment3 = goodsitem.get("comment3");
			preview = goodsitem.get("preview");
			startTime = goodsitem.get("startTime");
			orderDeadTime = goodsitem.get("orderDeadTime");
			goodsId = goodsitem.get("goodsId");
			
			GoodsName.setText(goodsName);
			GoodsComment.setText(	comment1+"\r\n"
								   +comment2+"\r\n"
								   +comment3+"\r\n"
								   +"若有疑问，可拨打400客服热线:400-555-0100");
			// Full thumbnail URL, kept for the cart entry; the order button instead passes the raw
			// thumbnail value from the row.
			imageView = httpadd+goodsitem.get("thumbnail");
			goodsname = goodsName;
			price = salesPrice;
			market = marketingPrice;
			// The pattern keeps at least one integer digit and always two decimals, so "12.5"
			// shows as "12.50"; new BigDecimal throws if the price text is not numeric.
			DecimalFormat df = new DecimalFormat("######0.00"); 
			sales.setText("￥"+df.format(new BigDecimal(salesPrice)));         
			markettv.setText("￥"+df.format(new BigDecimal(marketingPrice)));
			markettv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			
			// preview holds entries separated by ';', each with a file name before an optional
			// '#'; "a.jpg#1;b.jpg#2" builds two pages, loaded from a.jpg and b.jpg.
			String[] imagelst = preview.split(";");
			
	        for(String imageinfo:imagelst){

	        	String[] imagei = imageinfo.split("#");
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);		       		        
			    ImageView iv  = new ImageView(this);  
		        iv.setLayoutParams(mParams);
		        // The tag carries the same URL that is handed to loadimage for this view.
		        iv.setTag(httpadd+imagei[0]);
		        loadimage.addTask(httpadd+imagei[0], iv);
		        views.add(iv);
	        }
	        
	        GoodsStroyt.setText("商品编号：" + goodsId);
	        
			webview = new WebView(this);
			webview.getSettings().setDefaultTextEncodingName("gb2312");
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true); // 启用内置缩放
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
			webview.loadUrl(storyadd+goodsId+".htm");
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			lstview.addView(webview);
	        // Starts the queued image tasks once all of this row's images have been added.
	        loadimage.doTask();
	        // The countdown runs only inside the sale window; its length is the milliseconds left
	        // until orderDeadTime, with one tick per second.
	        if(goodsCanBuy1(startTime) && goodsCanBuy2(orderDeadTime)){
	        	//                                           剩余时长(毫秒级)         间隔毫秒（不用动）	
	        	timecount = new TimeCount(dateToLong(orderDeadTime), 1000);
	        	timecount.setTextView(resttime);
	        	timecount.start();
	        }else{
	        	// Before the start time, the label shows the date and time parts of startTime
	        	// followed by 起售; a startTime without a space leaves the label unchanged.
	        	if(!goodsCanBuy1(startTime)){
		        	String[] gettime = startTime.split(" ");
		        	if(gettime.length > 1){
		        		resttime.setText(gettime[0] + " " + gettime[1] + "起售");
		        	}
	        	}else if(!goodsCanBuy2(orderDeadTime)){
	        		resttime.setText("销售已截止");
	        	}
	        }
		}
		
		// The adapter is attached after views is complete, so getCount sees every page.
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// Dots are built after all pages exist, one per page.
		initPoint();
		
		Button trolley = (Button) findViewById(R.id.Goodsbuy);
		trolley.setOnClickListener(new trolleyButtonClickListener());

		Button orderbuy = (Button) findViewById(R.id.orderbuy);
		orderbuy.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
		        // The open-window check runs again at click time, because the page may have stayed
		        // open past the start or the deadline. Without a goods row there is nothing to buy.
		        if (getResults.isEmpty())
		            return;
		        if (!goodsCanBuy1(getResults.get(0).get("startTime").toString())) {
		            Toast.makeText(GoodsDetail.this, "该商品还未开始销售！", Toast.LENGTH_SHORT).show();
		          } else if (!goodsCanBuy2(getResults.get(0).get("orderDeadTime").toString())) {
		            Toast.makeText(GoodsDetail.this, "该商品的销售已截止！", Toast.LENGTH_SHORT).show();
		            
		          }else{
						Intent intent = new Intent();
						// Visitors get a toast and are sent to login; logged-in users get an order
						// for one unit, with countprice equal to the sales price.
						if(youke.equals(state)){
							Toast.makeText(GoodsDetail.this, "下单前请先登录！", Toast.LENGTH_SHORT).show();
							intent.setClass(GoodsDetail.this, KehuloginActivity.class);
						}else{
							intent.setClass(GoodsDetail.this, OrderDetail_make.class);
							intent.putExtra("onlyid",getResults.get(0).get("onlyId"));
							intent.putExtra("imageView",getResults.get(0).get("thumbnail"));
							intent.putExtra("goodsname", getResults.get(0).get("goodsName"));
							intent.putExtra("price", getResults.get(0).get("salesPrice"));
							intent.putExtra("market", getResults.get(0).get("marketingPrice"));
							intent.putExtra("count", "1");
							intent.putExtra("countprice", getResults.get(0).get("salesPrice"));
						}
						startActivity(intent);		          				
		          }
			}
		});
		
	}
	
	private void initPoint(){
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.advLayout);
		// The dots are built from views.size(). With no images (no goods row) the array is empty
		// and no dot is marked.
		points = new ImageView[views.size()];
		
		for(int i = 0; i < views.size(); i ++){
			ImageView imageview = new ImageView(this);
			imageview.setBackgroundResource(R.drawable.point);
			// Each dot is 10 by 10 pixels with a 2 pixel right gap; its tag holds the page index
			// that onClick reads back.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(0, 0, 2, 0);
			imageview.setLayoutParams(params);
			linearLayout.addView(imageview);	
			points[i] =imageview;
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(Integer.valueOf(i));
		}
		
		currentIndex = 0;
		if (points.length > 0)
			points[currentIndex].setEnabled(false);
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the dot marker in step with swipes; currentItem records the page.
		setCurDot(position);
		currentItem = position;
	}
	@Override
	public void onClick(View v) {
		// Only the dots carry Integer tags here; setCurView and setCurDot each ignore positions
		// outside the page range.
		int position = (Integer)v.getTag();
		setCurView(position);
		setCurDot(position);
	}
	private void setCurView(int position){
		if(position < 0 || position >= views.size()){
			return;
		}
		viewPager.setCurrentItem(position);
	}
	
	private void setCurDot(int positon) {
		   // Ignores positions outside the page range and the dot that is already current, so
		   // selecting the current page again changes nothing.
		   if (positon < 0 || positon > views.size() - 1|| currentIndex == positon) {
		    return;
		   }
		   // The new dot is disabled and the old one re-enabled before currentIndex moves, because
		   // currentIndex still names the old dot at this point.
		   points[positon].setEnabled(false);
		   points[currentIndex].setEnabled(true);

		   currentIndex = positon;
		}
	
	class TimeCount extends CountDownTimer {
		TextView textview;
		/**
		 * millisInFuture comes from dateToLong, i.e. the time left until the deadline.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		public void setTextView(TextView tv){
			textview = tv;
		}
		@Override
		public void onFinish() {// 计时完毕时触发
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(textview != null)
				textview.setText("还剩" + secToTime(millisUntilFinished / 1000) + "秒");
		}

		/**
		 * Under one hour only minutes and seconds appear: 125 gives "02分05". From one hour up,
		 * days and hours are added: 3725 gives minute 62, then hour 1, minute 2, second
		 * 3725-3600-120=5 and day 0, so "00天 01时02分05". onTick appends 秒.
		 */
		private String secToTime(long time) {
			   String timeStr = "00时00分00秒";
			   long hour = 0;
			   long minute = 0;
			   long second = 0;
			   long day = 0;	
			   if (time <= 0)
			    return "00时00分00秒";
			   else {
			    minute = time / 60;
			    if (minute < 60) {
			     second = time % 60;
			     timeStr = unitFormat(minute) + "分" + unitFormat(second);
			    } else {
			     hour = minute / 60;
			     minute = minute % 60;
			     second = time - hour * 3600 - minute * 60;
			     day = hour /24;
			     hour = hour - day*24;
			     timeStr = unitFormat(day)+"天 " + unitFormat(hour) + "时" + unitFormat(minute) + "分"
			       + unitFormat(second);
			    }
			   }
			   return timeStr;
		}

		/**
		 * Pads 0 to 9 to two digits; 12 stays "12" and larger values keep all their digits.
		 */
		private String unitFormat(long i) {
			   String retStr = null;
			   if (i >= 0 && i < 10)
			    retStr = "0" + Long.toString(i);
			   else
			    retStr = "" + i;
			   return retStr;
		}		
	}

	/**
	 * Cart button: runs the same sale-window checks as the order button, then refuses an onlyid
	 * already listed in trolleyLists.
	 */
	class trolleyButtonClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
	        if (getResults.isEmpty())
	            return;
	        if (!goodsCanBuy1(getResults.get(0).get("startTime").toString())) {
	            Toast.makeText(GoodsDetail.this, "该商品还未开始销售！", Toast.LENGTH_SHORT).show();
	          } else if (!goodsCanBuy2(getResults.get(0).get("orderDeadTime").toString())) {
	            Toast.makeText(GoodsDetail.this, "该商品的销售已截止！", Toast.LENGTH_SHORT).show();
	            
	          }else if (dumponlyid(onlyid)) {
	            Toast.makeText(GoodsDetail.this, "商品"+ goodsname +"已经在购物车里了！", Toast.LENGTH_SHORT).show();
	         }else{
				//前五项为：唯一ID、商品图片地址、商品名称、单价、市场价
				  String[] strary = {onlyid,imageView,goodsname,price,market,"1",price,"1"};
				  setSharedPreference(onlyid,strary);
				  
				  // The confirmation dialog appears only when the slot write commits; the
				  // "shopping" entry has already been written either way.
				  if(SetOnlyid(onlyid)){			  
					  new MyDialog.Builder(GoodsDetail.this)
					  .setTitle("提示")
					  .setMessage(goodsname +"已成功加入购物车")
					  .setPositiveButton("去购物车", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(GoodsDetail.this, TrolleyLists.class);
							startActivity(intent);
					    }

					   })
					   .setNegativeButton("继续购物",   null).create().show(); 
				 }
	         }
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// One page per entry in views, so the page count follows the images built in onCreate.
			return  views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity comparison matches a
			// page to its object.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Only detaches the view from the pager; views keeps it, so instantiateItem can add
			// the same view again.
			view.removeView(views.get(position));
		}
	
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(views.get(position));
			return views.get(position);
		}
	}
	
	/**
	 * Scans slots onlyid0, onlyid1 and so on in trolleyLists; the first missing slot, read as the
	 * default "null", ends the list, so entries are taken to be contiguous from 0. Returns true at
	 * the first match, after checking at most 10000 slots.
	 */
	private  boolean dumponlyid(String onlyid){
		boolean returnflag = false;
		SharedPreferences sp = this.getSharedPreferences("trolleyLists",Context.MODE_PRIVATE);
		for(int i=0;i<10000;i++){		
			if(sp.getString("onlyid" + i, "null").equals("null"))
				break;
			else{
				if(sp.getString("onlyid" + i, "null").equals(onlyid)){
					returnflag = true;
					break;
				}
			}
		}
        return returnflag;	
	}
	  
	private List<Hashtable<String, String>> getData(){
		CountDownLatch latch = new CountDownLatch(1);
		//构造请求参数
		Hashtable<String, String> csvmap = new Hashtable<String,String>();		
		//调用SOAP请求方法,获得结果
		csvmap.put("onlyId", onlyid);
		// The latch is handed to the Soap thread; await below blocks the calling thread until the
		// latch is counted down once.
		Soap soapaction = new Soap(this,"GetGoodsOne",CommonClass.soapStringFromHashTable(csvmap),latch);
		soapaction.start();
		
		//等待线程结束，获取结果
		try {
			latch.await();
		} catch (InterruptedException e) {
			// An interrupt is only logged; the code then reads whatever result the Soap object
			// holds.
			e.printStackTrace();
		}
		// The result list can be empty, in which case onCreate's loop fills nothing and the buy
		// buttons do nothing.
		List<Hashtable<String, String>> getResults =  CommonClass.getRowsFromSparseArray(soapaction.getresult());
		
		return getResults;
	}
	
	  /**
	   * Writes onlyid into the first empty slot, which keeps the slots contiguous for dumponlyid's
	   * scan; returns whether the commit succeeded.
	   */
	  private boolean SetOnlyid( String onlyid){
	  	  int recoder = 0;
	      SharedPreferences sp = this.getSharedPreferences("trolleyLists",
	    	        Context.MODE_PRIVATE);
	      Editor editor = sp.edit();
			for(int i=0;i<10000;i++){		
				if(sp.getString("onlyid" + i, "null").equals("null")){
					recoder = i;
					break;
				}
			}
	      editor.putString("onlyid"+recoder, onlyid);
	      return editor.commit();
	  }
	  
	  /**
	   * Appends each element followed by '#', so {"a","b"} is stored as "a#b#" with a trailing
	   * '#', under key in the "shopping" file; nothing is written for a null or empty array.
	   */
	  private void setSharedPreference(String key,String[] values) {
			String regularEx = "#";
			String str = "";
			SharedPreferences sp = mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);			
			if (values != null && values.length > 0) {
			   for (String value : values) {
			    str += value;
			    str += regularEx;
			   }
			   Editor et = sp.edit();
			   et.putString(key, str);
			   et.commit();
			}
	  }	
    
	/**
	 * True when the current time is at or after startTime, parsed as "yyyy-MM-dd HH:mm:ss" in
	 * local time; a time that cannot be parsed leaves result at 0 and therefore counts as started.
	 */
	public boolean goodsCanBuy1(String startTime) {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = null;
	    try {
	    	date = format.parse(startTime);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    }
	    
	    Calendar now = Calendar.getInstance();
	    Calendar cal = Calendar.getInstance();
	    int result = 0;
	    if (date != null){
	      cal.setTime(date);
	      result = now.compareTo(cal);
	    } 
	    return result >= 0;
	  }
	
	/**
	 * True when the deadline is at or after the current time; a time that cannot be parsed leaves
	 * result at -1, so the item counts as not buyable.
	 */
	public boolean goodsCanBuy2(String orderDeadTime) {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = null;
	    try {
	      date = format.parse(orderDeadTime);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    } 
	    
	    Calendar now = Calendar.getInstance();
	    Calendar cal = Calendar.getInstance();
	    int result = -1;
	    if (date != null){
	      cal.setTime(date);
	      result = cal.compareTo(now);
	    } 
	    return result >= 0;
	 }
	
	/**
	 * Milliseconds from now until endTime: a deadline 90 seconds away gives 90000, a past one
	 * gives a negative value, and a time that cannot be parsed gives 0.
	 */
	public static long dateToLong(String endTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		long diff = 0;
		if (date != null) {
			cal.setTime(date);
			diff = cal.getTimeInMillis() - now.getTimeInMillis();
		}
		return diff;
	}

	/**
	 * Blocking GetReviewCounts request with reviewType "1". The count is taken from the last row's
	 * counts field, or 0 when there are no rows; Integer.valueOf throws on non-numeric text.
	 */
	private int getReviewCounts(){
		int counts = 0;
		CountDownLatch latch = new CountDownLatch(1);
		//构造请求参数
		Hashtable<String, String> csvmap = new Hashtable<String,String>();		
		//调用SOAP请求方法,获得结果
		csvmap.put("reviewType", "1");
		csvmap.put("onlyId", onlyid);
		
		Soap soapaction = new Soap(this,"GetReviewCounts",CommonClass.soapStringFromHashTable(csvmap),latch);
		soapaction.start();

		//等待线程结束，获取结果
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> getResults =  CommonClass.getRowsFromSparseArray(soapaction.getresult());
		
		for (Hashtable<String, String> hashtable : getResults) {
			counts = Integer.valueOf(hashtable.get("counts"));
		}

		return counts;
	}

	// The countdown would otherwise keep ticking on the finished page until the deadline.
	@Override
	protected void onDestroy() {
		if (timecount != null)
			timecount.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
			// Reads state again after returning from login, so the order button's visitor check
			// uses the current value.
			super.onResume();
	        kehu_info keuinfo = new kehu_info(this);
	        state = keuinfo.get_key("state");
	        useronlyid = keuinfo.get_key("kehuid");
	            
	}

}
