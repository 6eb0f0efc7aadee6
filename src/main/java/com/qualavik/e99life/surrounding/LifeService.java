/*
 * Lists the categories for the typeid passed in the intent, fetched synchronously by a SOAP
 * request during onCreate. Each category gets a tab in a horizontally scrolling RadioGroup and a
 * WebView page in a ViewPager. mItems, listphone, listViews and merchantsTypes are all indexed by
 * tab position, so getmerchantstype must run before the tabs and pages are built. Tapping a tab
 * and swiping a page keep each other in step, and both update currentindex and the shown phone
 * number. The call button asks for confirmation, records the dial with an AppDial request, then
 * starts the call.
 */
package com.qualavik.e99life.surrounding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LifeService extends Activity {
	ViewPager mPager;//就是content页面
	List<WebView> listViews = new ArrayList<WebView>(); // Tab页面列表
	private ImageView leftimg,rightimg;
	private HorizontalScrollView mHorizontalScrollView;
	private int scrollX;
	private RadioGroup radioGroup;
	int currentindex;
	/**
	 * One row per category in server order: [0] tab name, [1] page URL, [2] phone number.
	 */
	String [][]mItems;
	TextView phoneNo;
	Button phonecall;
	String merchantsTypeId = "";
	String typeid="";
	/**
	 * Maps a tab position as a decimal string, such as "0", to that category's onlyId from the
	 * server.
	 */
	Map<String,String> merchantsTypes = new HashMap<String,String>();
	private String useronlyid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lifeservice);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// typeid picks the title below and is also sent as TypeId when categories are fetched,
			// so it must be read before getmerchantstype.
			typeid = extras.getString("typeid");
		}
		useronlyid= new kehu_info(LifeService.this).get_key("kehuid");
		// Blocks until the category request finishes; the tabs and pages below are all built from
		// mItems.
		mItems = getmerchantstype();
		phonecall=(Button)findViewById(R.id.phoneCall1);
		phoneNo=(TextView)findViewById(R.id.phoneNo);
		leftimg=(ImageView)findViewById(R.id.leftimg);
		rightimg=(ImageView)findViewById(R.id.rightimg);
		leftimg.setVisibility(View.INVISIBLE);
		rightimg.setVisibility(View.INVISIBLE);
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);  
	    TextView bartitle=(TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
		if("01".equals(typeid)){
    		   bartitle.setText("周边商户"); 
    	   }
    	   else if("02".equals(typeid)){
    		   bartitle.setText("生活服务");
    	   }
    	   else if("03".equals(typeid)){
    		   bartitle.setText("外卖服务");
    	   }
	    OnClickListener ocl = new OnClickListener() {
	    	 public void onClick(View v) {
				
	    		finish();
	         }
	         };
	         barback.setOnClickListener(ocl);
	         mHorizontalScrollView=(HorizontalScrollView) findViewById(R.id.horizontalScrollView);
	         mHorizontalScrollView.setOnTouchListener(new OnTouchListener() {
	        		
	 			@Override
	 			public boolean onTouch(View v, MotionEvent event) {
	 				switch (event.getAction()) {
	 				case MotionEvent.ACTION_UP:
	 					// The offset is read when the finger lifts, and detectScrollX reads it
	 					// again 200 ms later in case the strip kept moving.
	 					scrollX = mHorizontalScrollView.getScrollX();
	 					changeTextSwicher(v, scrollX);
	 					detectScrollX(v);
	 					break;
	 				default:
	 					break;
	 				}
	 				return false;
	 			}
	 		});
	         float density = getResources().getDisplayMetrics().density;  
	         radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
	        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
	        // Each tab is a fixed 1/4.5 of the screen width, so about four and a half tabs fit
	        // across; on a 1080-pixel screen that is 240 pixels. The height is 45 dp scaled by the
	        // display density.
	        double widesp=getWindowManager().getDefaultDisplay().getWidth()/4.5;
		        LayoutParams params = new LayoutParams(
		                (int)widesp,
		                (int)(45 * density));  
		        params.setMargins(0, 0, 0, 0);  
		
		        for (int i = 0; i < mItems.length; i++) {  
		            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);  
		            rb.setText(mItems[i][0]);  
		            rb.setGravity(Gravity.CENTER);  
		            // The view id equals the position, and the check listener relies on this by
		            // using checkedId directly as an index into merchantsTypes, listphone and the
		            // pager.
		            rb.setId(i);  
		            rb.setButtonDrawable(android.R.color.transparent);
		            // The first tab starts styled as selected to match page 0. No button is
		            // checked here, so the check listener has not run yet.
		            if (i == 0) {  
		                rb.setTextColor(Color.rgb(255, 131, 0)); 
		                rb.setBackgroundResource(R.drawable.tab_underline_normal);
		            } else {  
		                rb.setTextColor(Color.rgb(102, 102, 102));
		                rb.setBackgroundResource(android.R.color.transparent);
		            }  
		            radioGroup.addView(rb, params);  
		        }   	
	         // 标题（RadioGroup）添加点击事件监听器  
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
	            public void onCheckedChanged(RadioGroup group, int checkedId) {  
	            	merchantsTypeId=merchantsTypes.get(String.valueOf(checkedId));
	            	for(int i=0;i<radioGroup.getChildCount();i++){
	            		RadioButton rb = (RadioButton) radioGroup.getChildAt(i);  
	            		if(checkedId==i){
	            			rb.setTextColor(Color.rgb(255, 131, 0));
                    		rb.setBackgroundResource(R.drawable.tab_underline_normal);
	            		}
	            		else{
	            			rb.setTextColor(Color.rgb(102, 102, 102));
	                		rb.setBackgroundResource(android.R.color.transparent);
	            		}
	            	} 
	            	currentindex=checkedId;
	            	// listphone is filled by InitViewPager, which runs before any tab can be
	            	// tapped, so this index lines up with the page.
	            	phoneNo.setText(listphone.get(checkedId));
	                mPager.setCurrentItem(checkedId);  
	            }  
	        });  
	
		InitViewPager(mItems.length);
		phonecall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String inputStr=phoneNo.getText().toString();
				// A blank number, such as a category with no phone, does nothing.
				if(inputStr.trim().length()==0)
					return;
				new MyDialog.Builder(LifeService.this)
				.setTitle("是否拨打电话")
				.setMessage(inputStr)
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent PhoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+inputStr));
						// The latch is handed to the request but never awaited, so recording the
						// dial runs in the background and does not hold up the call.
						CountDownLatch latch = new CountDownLatch(1);  
						Hashtable<String, String> csvmap = new Hashtable<String, String>();
						csvmap.put("UserOnlyid", useronlyid);
						csvmap.put("DialType", "生活服务");
						csvmap.put("DialOnlyid", "");
						csvmap.put("DialName", mItems[currentindex][0]);
						csvmap.put("DialPhone", inputStr);
						Soap soapaction = new Soap(LifeService.this,"AppDial", CommonClass.soapStringFromHashTable(csvmap), latch);		
        		  	    soapaction.start();
        		  	    	
						startActivity(PhoneIntent);
						
					}
				}).setNegativeButton("取消", null).create().show();
				
			}
		});
		
		currentindex=0;
		// With no categories there is no number to show, and the phone field stays blank.
		if(listphone.size()>0)
			phoneNo.setText(listphone.get(currentindex));  

	}
	List<String> listphone = new ArrayList<String>();
	/**
	 * Each call appends one page and its phone number at the same position, keeping listphone,
	 * listViews and mItems aligned by index.
	 */
	private void addView(List<WebView> viewList, String url, String phoneno) {  
		WebView webView = new WebView(LifeService.this); 
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存 
        webView.loadUrl(url);
        // Loading the link in this same view and returning true keeps navigation inside the page.
        webView.setWebViewClient(new WebViewClient() {
        	 public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 view.loadUrl(url);
                 return true;
             }
        });
      listphone.add(phoneno);
      listViews.add(webView);
	} 
	
		 private void InitViewPager(int mItemscounts) {  
	        mPager = (ViewPager) findViewById(R.id.vPager);  
	        // A fresh list replaces the field before addView fills it. listphone is not cleared
	        // here, so the indices stay aligned only if this runs once.
	        listViews = new ArrayList<WebView>(); 
	        for(int i=0;i<mItems.length;i++)
	        	addView(listViews,mItems[i][1],mItems[i][2]);
	        mPager.setAdapter(new MyPagerAdapter(listViews));  
	        mPager.setCurrentItem(0);  
	        mPager.setOnPageChangeListener(new MyOnPageChangeListener());  
	    }  
	    //继承PagerAdapter适配器
    public class MyPagerAdapter extends PagerAdapter {  
	  
	        public List<WebView> mListViews;  
	  
	        public MyPagerAdapter(List<WebView> mListViews) {  
	            this.mListViews = mListViews;  
	        }  
	  
	        //从ViewPager中删除集合中对应索引的View对象  
	        @Override  
	        public void destroyItem(View arg0, int arg1, Object arg2) {  
	            ((ViewPager) arg0).removeView(mListViews.get(arg1));  
	        }  
	        public void finishUpdate(View arg0) {  
	        }  
	  
	        @Override  
	        public int getCount() {  
	        	return mListViews.size();  
	        }  
	  
	        //初始化指定位置的页卡对象，将其添加到ViewPager中  
	        @Override  
	        public Object instantiateItem(View arg0, int arg1) {  
	            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);  
	            // The returned object is the WebView itself, added at child index 0;
	            // isViewFromObject matches a view to its page by that identity.
	            return mListViews.get(arg1);  
	        }  
	        @Override  
	        public boolean isViewFromObject(View arg0, Object arg1) {  
	            return arg0==arg1;  
	        }  
	        @Override  
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {  
	        }  
	 
	        @Override  
	        public Parcelable saveState() {  
	            return null;  
	        }  
	        @Override  
	        public void startUpdate(View arg0) {  
	        }  
	    }  
		//页卡切换时同步标题栏和电话号码
	    public class MyOnPageChangeListener implements OnPageChangeListener {  
	  
	        /**
	         * Runs when a page is selected. It restyles the tabs, scrolls the strip, then checks
	         * the matching radio button so both controls agree.
	         */
	        public void onPageSelected(int arg0) { 
	        	merchantsTypeId=merchantsTypes.get(String.valueOf(arg0));
            	for(int i=0;i<radioGroup.getChildCount();i++){
            		RadioButton rb = (RadioButton) radioGroup.getChildAt(i);  
            		if(arg0==i){
            			rb.setTextColor(Color.rgb(255, 131, 0));
                		rb.setBackgroundResource(R.drawable.tab_underline_normal);
            		}
            		else{
            			rb.setTextColor(Color.rgb(102, 102, 102));
                		rb.setBackgroundResource(android.R.color.transparent);
            		}
            	} 
            	// Called before currentindex is updated because it needs the previous position to
            	// tell which way the user moved.
            	showTabByIndex(currentindex,arg0);
	            currentindex=arg0;
	        	// Checking the button may run the check listener, which sets the same page again
	        	// and repeats the phone update.
	        	radioGroup.check(arg0);
	        	phoneNo.setText(listphone.get(arg0));
	    	    	
	        }  
	  
	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	  
	        }  
	  
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {  
	  
	        }  
	  
	    }  

		public void detectScrollX(final View v) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// If a fling moved the strip since the finger lifted, the stored scrollX and
					// the edge check are refreshed.
					int tempScrollX = mHorizontalScrollView.getScrollX();
					if (tempScrollX != scrollX) {
						scrollX = tempScrollX;
						changeTextSwicher(v, scrollX);
					}

				}
			}, 200);
		}
	public void changeTextSwicher(View v, int scroll){
		// allwidth is the full content width, y the visible width and x the scroll offset, so
		// allwidth - x - y is how far content runs past the right edge: 900 - 500 - 400 = 0 at the
		// end of the strip.
		int allwidth = getwidth(v);
		int y = v.getWidth();
		float x = mHorizontalScrollView.getScrollX();
		if (x <= 25)
			leftimg.setVisibility(View.INVISIBLE);
		else
			leftimg.setVisibility(View.INVISIBLE);
		if ((allwidth - x - y) <= 25) {
			rightimg.setVisibility(View.INVISIBLE);
			}
		else
			rightimg.setVisibility(View.INVISIBLE);	
	}
	public static int getwidth(View view) {
		// UNSPECIFIED specs let the view report its full desired width instead of its laid-out
		// width; measure also overwrites the view's measured size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int width = view.getMeasuredWidth();
		return width;
	}
	private String[][] getmerchantstype(){
		// The request runs on its own thread while this thread waits on the latch, and because
		// onCreate calls this, the UI thread is held until the latch is released.
		CountDownLatch latch = new CountDownLatch(1);  
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("TypeId", typeid);
		Soap soapaction = new Soap(LifeService.this, "GetMerchantsTypes",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SparseArray<String[]> getResults = soapaction.getresult();
		List<Hashtable<String, String>> getrows = CommonClass.getRowsFromSparseArray(getResults);
		int i=0;
		// Rows are copied in server order; with zero rows the array is empty and no tabs or pages
		// are built.
		String[][] merchants=new String[getrows.size()][3];
		for(Hashtable<String,String> getrow : getrows){
			merchantsTypes.put(Integer.valueOf(i).toString(), getrow.get("onlyId").toString());
			merchants[i][0]=getrow.get("cateName").toString();
			merchants[i][1]=getrow.get("url").toString();
			merchants[i][2]=getrow.get("telNo").toString();
			i=i+1;
		}
		return merchants;
	}
	private void showTabByIndex(int ind1,int ind2) {
		int allwidth = getWindowManager().getDefaultDisplay().getWidth();
		double widesp = getWindowManager().getDefaultDisplay().getWidth() / 4.5d;
		float x = mHorizontalScrollView.getScrollX();
	
		if (ind2 > ind1) {
			// This is the scroll that brings the new tab's right edge to the screen's right edge.
			// On a 1080-pixel screen with 240-pixel tabs, tab 5 gives 6*240-1080 = 360, applied
			// only if the strip is scrolled less than that.
			double showx = (ind2 + 1) * widesp - allwidth;
			if (showx - x > 0)
				if (ind2 == 4){
					// Tab 4 gets one extra tab width: 5*240-1080+240 = 360 on that screen.
					mHorizontalScrollView.setScrollX((int) (showx + widesp));
				}
				else{
					mHorizontalScrollView.setScrollX((int) showx);
				}
		} else if (ind2 < ind1) {
			// Moving left, the target is the new tab's left edge, for example 480 for tab 2. The
			// strip scrolls back only if it is past that point, and tab 1 jumps to the start.
			double showx = ind2 * widesp;
			if (x - showx > 0)
				if (ind2 == 1){
					mHorizontalScrollView.setScrollX(0);
				}
				else{
					mHorizontalScrollView.setScrollX((int) showx);
				}
		}
	}
}
