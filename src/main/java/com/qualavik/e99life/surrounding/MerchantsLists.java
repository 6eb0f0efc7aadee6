/*
 * Shows merchant lists for one category kind chosen by the "typeid" extra, with one ListView page
 * per merchant type in a ViewPager and a strip of radio-button tabs above it. onCreate fetches the
 * type names with a blocking SOAP call, then builds the tabs and pages and starts a Baidu location
 * client. After each restart of that client, the first location fix calls DataBind, which fetches
 * merchants for the current merchantsTypeId and refills mData; every page's adapter reads that one
 * list. Tab checks and page swipes keep each other in step, and each page change re-arms location
 * so the list reloads. Row taps open MerchantsDetail, and the call button reports the dial over
 * SOAP before placing the call.
 */
package com.qualavik.e99life.surrounding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.StarBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MerchantsLists extends Activity{
	/**
	 * Rows for the currently selected type, rebuilt by DataBind. Every MyAdapter reads this one
	 * list, so each page shows the same rows.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	LoadImage loadimage;
	String httpadd ="http://192.168.199.248/test/upfile/";
	String useronlyid="";
	String depaid="";
	String merchantsTypeId="";
	String typeid="";//类型标示  周边：01 生活：02 外卖：03
	LocationClient mLocationClient;
	/**
	 * Set from each accepted location fix. DataBind checks it only to decide whether a row's
	 * distance is parsed. Being static, it outlives this activity instance.
	 */
	static GeoPoint localpoint;
	//缓慢加载进度
	private AlertDialog dialog;
	/**
	 * Gate for reloading: while true, the next location callback rebuilds the list and then clears
	 * it. Later fixes only dismiss the wait dialog. onResume and onPageSelected set it back to
	 * true.
	 */
	private boolean bmyLocal = true;

	/**
	 * Maps a tab index as a string ("0", "1", ...) to that type's onlyId. It is filled in server
	 * order by getmerchantstype, so key i matches RadioButton id i and pager page i.
	 */
	Map<String,String> merchantstyes =new HashMap<String,String>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉标题条
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.merchantslist);
        
        // The resource address replaces the field's initial value. Thumbnail URLs are this prefix
        // plus the file name the server returns.
        httpadd = getResources().getString(R.string.httpImageAddress);
        loadimage = new LoadImage();
        //得到类型标示
		Bundle extras = getIntent().getExtras();   
		if(extras != null){       
			// typeid can become null when the extra is missing. Every check is written as
			// "01".equals(typeid), so a null value just matches no branch.
			typeid = extras.getString("typeid");
		} 
		
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		View divider = findViewById(R.id.divider);
		leftimg = (ImageView) findViewById(R.id.leftimg);
		rightimg = (ImageView) findViewById(R.id.rightimg);
		// The title follows typeid. For "03" the tab strip, the divider and both arrows are
		// removed from layout.
		if("01".equals(typeid)){
			bartitle.setText("周边商户");
		}else if("02".equals(typeid)){
			bartitle.setText("生活服务");
		}else if("03".equals(typeid)){
			bartitle.setText("外卖服务");
			//外卖服务不显示类型选项
			mHorizontalScrollView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			leftimg.setVisibility(View.GONE);
			rightimg.setVisibility(View.GONE);
		}
		//返回
		barback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// useronlyid is later sent with the AppDial report, and depaid is sent with every merchant
		// query.
		kehu_info keuinfo = new kehu_info(MerchantsLists.this);
		useronlyid = keuinfo.get_key("kehuid");
		depaid = keuinfo.get_key("mangerid");

		// The wait dialog stays up until the first non-null location callback dismisses it in
		// Dispose.
		if(dialog == null){
			createwaitbar();
		}
		//获取当前位置
   		getLocalpoint();
   		
   		//获取类型
   		String[] mItems=getmerchantstype();
    //标题选项点击事件
		if(!"03".equals(typeid)){
			// For the other types the arrows start hidden, and changeTextSwicher shows them once
			// the strip can scroll further. For "03" they are already GONE.
			leftimg.setVisibility(View.INVISIBLE);
			rightimg.setVisibility(View.INVISIBLE);
		}
    	// On finger release the arrows are updated at once and again 200 ms later, because a fling
    	// keeps scrolling after ACTION_UP. Returning false leaves scrolling to the view itself.
    	mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() { 
            @Override 
            public boolean onTouch(View v, MotionEvent event) { 
                final int action = event.getAction(); 
                switch (action) { 
                case MotionEvent.ACTION_UP:
                	scrollX = mHorizontalScrollView.getScrollX();
                	changeTextSwicher(v,scrollX);
                	//会在200毫秒后获取
                	detectScrollX(v);
                    break;
                default:
                	break;
                }
                    return false; 
            }
        });
	   	// The density scale turns the 45 dp tab height into pixels; at density 2.0 a tab is 90 px
	   	// tall.
	   	final float scale = getResources().getDisplayMetrics().density;
    	radioGroup = (RadioGroup)findViewById(R.id.radioGroup );
    	
    	// Each tab is a quarter of the display width, so four tabs fill the screen and a fifth
    	// makes the strip scroll. A 1080 px wide display gives 270 px tabs.
    	int widesp = this.getWindowManager().getDefaultDisplay().getWidth()/4;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(widesp,(int) (45 * scale));
        params.setMargins(0, 0, 0, 0);
        for(int i = 0;i < mItems.length;i++)
      {
    	  
    	// The id is set to the loop index, so checkedId in the listener is both the page index and
    	// the key into merchantstyes.
    	RadioButton rb =(RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);
        
        rb.setText(mItems[i]);
        rb.setGravity(Gravity.CENTER);
        rb.setId(i);
        rb.setButtonDrawable(android.R.color.transparent);
        // Only the first tab gets the selected look, matching pager page 0 and merchantsTypeId "0"
        // set at the end of onCreate.
        if(i == 0){
        	rb.setTextColor(Color.rgb(255, 131, 0));
        	rb.setBackgroundResource(R.drawable.tab_underline_normal);
        }else{
        	rb.setTextColor(Color.rgb(102, 102, 102));
        	rb.setBackgroundResource(android.R.color.transparent);;
        }
        radioGroup.addView(rb,params);
      }
       
       radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
       {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tap path: the type id is looked up, every tab is restyled, and the pager is
				// moved. Moving the pager fires onPageSelected, which reloads the data.
				merchantsTypeId=merchantstyes.get(String.valueOf(checkedId));
				for(int i=0;i<radioGroup.getChildCount();i++){
					RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
					if(checkedId == i){
						rb.setTextColor(Color.rgb(255, 131, 0));
						rb.setBackgroundResource(R.drawable.tab_underline_normal);	
					}else{
						rb.setTextColor(Color.rgb(102, 102, 102));
			        	rb.setBackgroundResource(android.R.color.transparent);;
			        }
				}
		        
				mPager.setCurrentItem(checkedId);
			}
    	   
       });
       
       //初始化文字选择
       InitViewPager(mItems.length);
	 //初始化列表
       for (int i = 0; i < listViews.size(); i++) {   
    	   // Each page gets its own adapter over the shared mData. The adapters are kept in
    	   // listAdapter so DataBind can notify all of them. This loop needs listViews, which
    	   // InitViewPager has just created.
    	   MyAdapter adapter = new MyAdapter(this);
    	   listAdapter.add(adapter);
    	   listViews.get(i).setAdapter(adapter);  
    	   listViews.get(i).setOnItemClickListener(new ViewItemClickListener()); 
       }
       
       // Index 0 is the initial type. If the server returned no types, merchantsTypeId stays ""
       // and getData sends an empty id.
       if(merchantstyes.size()>0){
   		merchantsTypeId=merchantstyes.get("0");
   	   }
    }


	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen re-arms the gate and restarts location, so the list reloads once
		// a new fix arrives. onCreate has already called getLocalpoint, and this call replaces
		// that client.
		bmyLocal = true;
		//获取当前位置
   		getLocalpoint();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops locating while the screen is hidden; onResume starts a new client.
		mLocationClient.stop();
	}


	/**
	 * Builds one empty ListView per merchant type and hands them to the pager. Page i therefore
	 * lines up with tab id i.
	 */
	private void InitViewPager(int count) {
		mPager = (ViewPager) findViewById(R.id.vPager);   
        listViews = new ArrayList<ListView>();   
        for (int i = 0; i < count; i++) {   
        	ListView lv = new ListView(this);   
        	listViews.add(lv);   
        } 
        mPager.setAdapter(new MyPagerAdapter(listViews));   
        mPager.setCurrentItem(0);   
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	//滑动停止后再次检查滚动位置
	public void detectScrollX(final View v){
		// The Handler posts to the calling thread's looper. After 200 ms it compares the scroll
		// offset with the value saved on ACTION_UP and redraws the arrows only if the strip has
		// kept moving.
		Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
           public void run(){ 
        	   int tempScrollX = mHorizontalScrollView.getScrollX(); 
        	   if(tempScrollX != scrollX){ 
        		   scrollX = tempScrollX; 
        		   changeTextSwicher(v,tempScrollX); 
        	   } 
        	   } 
        }, 200);
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {   
        @Override   
        public void onPageSelected(int arg0) {   
        	
			// Swipe path: it sets the type, checks the matching tab (which also triggers
			// onCheckedChanged), restyles the tabs, and then re-arms location.
			merchantsTypeId=merchantstyes.get(String.valueOf(arg0));
			radioGroup.check(arg0);

			for(int i=0;i<radioGroup.getChildCount();i++){
				RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
				if(arg0 == i){
					rb.setTextColor(Color.rgb(255, 131, 0));
					rb.setBackgroundResource(R.drawable.tab_underline_normal);	
				}else{
					rb.setTextColor(Color.rgb(102, 102, 102));
		        	rb.setBackgroundResource(android.R.color.transparent);;
		        }
			}
			// The list is not fetched here. It reloads when the restarted client delivers its next
			// fix to Dispose.
			bmyLocal = true;
			getLocalpoint();
        }   
        @Override   
        public void onPageScrolled(int arg0, float arg1, int arg2) {   
        }   
         
        @Override   
        public void onPageScrollStateChanged(int arg0) {   
             
        }   
    } 
	
	//页卡适配器  
     public class MyPagerAdapter extends PagerAdapter {   
        /**
         * The pager adapter uses each ListView itself as the page key, so isViewFromObject is an
         * identity check.
         */
        public List<ListView> mListViews;   
         
        public MyPagerAdapter(List<ListView> mListViews) {   
            this.mListViews = mListViews;
        }   
  
        @Override   
        public void destroyItem(View arg0, int arg1, Object arg2) {   
            ((ViewPager) arg0).removeView(mListViews.get(arg1));   
        }   
  
        @Override   
        public void finishUpdate(View container) {   
        }   
  
        @Override   
        public int getCount() {   
            return mListViews.size();  
        }   
  
        @Override   
        public Object instantiateItem(View arg0, int arg1) {   
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);   
            return mListViews.get(arg1);   
        }   
        @Override   
        public boolean isViewFromObject(View arg0, Object arg1) {   
            return arg0 == arg1;   
        }   
        @Override   
        public void restoreState(Parcelable arg0, ClassLoader arg1) {   
              
        }   
        @Override   
        public Parcelable saveState() {   
            return null;   
        }   
        @Override   
        public void startUpdate(View container) {   
              
        }   
    } 
    
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Last horizontal offset of the tab strip, recorded on ACTION_UP and refreshed by
	 * detectScrollX.
	 */
	int scrollX;
	ImageView leftimg;
	ImageView rightimg;
	
	ViewPager mPager;
	List<ListView> listViews;   
	RadioGroup radioGroup;
	ArrayAdapter<String> spinnerAdapter;
	List<MyAdapter> listAdapter = new ArrayList<MyAdapter>();
	List<String> container = new ArrayList<String>();  
	
    //根据滚动位置显示或隐藏左右箭头
    public void changeTextSwicher(View v,int scrollX){
    	
    	// allwidth is the unconstrained measured width of v, y its on-screen width and x the
    	// scroll offset. Each arrow hides within 25 px of its edge. With allwidth 1200, y 1080 and
    	// x 100, the left arrow shows (100 > 25) and the right one hides (1200 - 100 - 1080 = 20 ≤
    	// 25).
    	int allwidth=getwidth(v);
    	int y=v.getWidth();
    	float x=mHorizontalScrollView.getScrollX();
    	if(x <= 25){
    		leftimg.setVisibility(View.INVISIBLE);
    	}else{
    		leftimg.setVisibility(View.VISIBLE);
    	}
    	if((allwidth-x-y) <= 25){
    		rightimg.setVisibility(View.INVISIBLE);
    	}else{
    		rightimg.setVisibility(View.VISIBLE);
    	}
    }
    
    public static int getwidth(View view) {
    	 // UNSPECIFIED lets the view report the full width it wants instead of what its parent
    	 // allows. Calling measure also replaces the view's measured size until the next layout
    	 // pass.
    	 final int expandSpec = View.MeasureSpec.makeMeasureSpec(0,
    	         View.MeasureSpec.UNSPECIFIED);
    	     view.measure(expandSpec, expandSpec);
    	     return view.getMeasuredWidth();
    }
    
    //数据动态绑定
  	private void DataBind(){
  		
  			// Called from the location callback. The rows are cleared and then refetched with a
  			// blocking call, so the list is empty while getData waits.
  			mData.clear();
  			ImageView norecoder = (ImageView)findViewById(R.id.norecoder);
  			List<Hashtable<String,String>> getResults = new ArrayList<Hashtable<String,String>>();
  			getResults = getData();
  			
  			// The norecoder image is shown only when the server returned no rows.
  			if(getResults.size()>0){
  				norecoder.setVisibility(View.GONE);
  			}else{
  				norecoder.setVisibility(View.VISIBLE);
  			}
  			
  			for(Hashtable<String,String> goodsitem:getResults){
  				
  				String onlyid = goodsitem.get("onlyId");
  				String name = goodsitem.get("name");
  				String address = goodsitem.get("address");
  				String showaddress = goodsitem.get("showAddress");
  				String city = goodsitem.get("city");
  				String telno = goodsitem.get("telNo");
  				String dailcount = goodsitem.get("dailCount");
  				String thumbnail = httpadd+goodsitem.get("thumbnail");
  				String orderby = goodsitem.get("orderby");
  				double distance = 0.0;
  				// Distance is parsed only when a location is known and the field is non-empty;
  				// otherwise it stays 0.0. getView treats the value as kilometres.
  				if(localpoint!=null&&!goodsitem.get("distance").isEmpty()){
  					distance = Double.valueOf(goodsitem.get("distance"));
  				}
  				int score = 0;
  				if(!goodsitem.get("scoreavg").isEmpty()){
  					// The cast truncates the average, and dividing by 1 changes nothing: "3.7"
  					// becomes 3 stars.
  					score = (int) (Double.valueOf(goodsitem.get("scoreavg"))/1);
  				}

  				Map<String, Object> listitem = new HashMap<String, Object>();          
  	            listitem.put("onlyId", onlyid);          
  	            listitem.put("name", name); 
  	            listitem.put("address", address);
  	          	// The display address is padded with trailing spaces to at least 52 characters.
  	          	showaddress=padRight(showaddress,52);
  	            listitem.put("showAddress", showaddress);
  	            listitem.put("city", city);
  	            listitem.put("telNo", telno);
  	            listitem.put("dailCount", dailcount);
  	            listitem.put("thumbnail", thumbnail);
  	            listitem.put("orderby", orderby);
  	            listitem.put("distance", distance);
  	            listitem.put("score", score);
  	          

  	            mData.add(listitem);
  			}
  			
  			// Every page's adapter is notified because all of them read mData.
  			for(MyAdapter adapter:listAdapter){
  				adapter.notifyDataSetChanged();
  			}
  	}
  	
  	/**
  	 * Each call builds a fresh client with GPS on, bd09ll coordinates and caching disabled, and
  	 * registers a listener that sends both location and POI callbacks to Dispose.
  	 */
  	private void getLocalpoint(){
  		
  		//百度地图定位
  		// The previous client is stopped first, so resumes and page changes leave one running.
  		if(mLocationClient != null){
  			mLocationClient.stop();
  		}
  		mLocationClient = new LocationClient(MerchantsLists.this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		option.disableCache(true);//禁止启用缓存定位
		option.setPoiNumber(5);    //最多返回POI个数   
		option.setPoiDistance(1000); //poi查询距离        
		option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息   
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				Dispose(arg0);
			}
			@Override
			public void onReceivePoi(BDLocation arg0) {
				Dispose(arg0);
			}
			private void Dispose(BDLocation location) {
				// Null results are ignored, and they also leave the wait dialog showing.
				if (location == null)return;
				
				if(bmyLocal)
				{
					//定位结果
					double lat = location.getLatitude();
					double lon = location.getLongitude();
					// Degrees become integer microdegrees, as GeoPoint takes them: a latitude of
					// 31.234567 becomes 31234567.
					localpoint = new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
					DataBind();
					bmyLocal = false;
				}
					// Any non-null callback dismisses the dialog, even when no reload happens.
					// Setting the field to null lets later callbacks skip this step.
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
						dialog = null;
					}
			}
		});
		
  		
		// The client was just created, so it is normally not started yet. A location request is
		// queued and the client is then started.
		if(mLocationClient != null && !mLocationClient.isStarted()){
			mLocationClient.requestLocation();
			mLocationClient.start();
		}
  	}
  	/**
  	 * Blocks until the latch given to the Soap request is counted down, then builds the
  	 * index-to-id map and the name array in the same row order. Rows {onlyId A, cateName X} and
  	 * {onlyId B, cateName Y} give "0"→A, "1"→B and the names [X, Y].
  	 */
  	private String[] getmerchantstype(){
  		List<String> merchants = new ArrayList<String>();
  		CountDownLatch latch = new CountDownLatch (1);
  		Hashtable<String, String> csvmap = new Hashtable<String, String>();
  		csvmap.put("TypeId", typeid);
    	Soap soapaction = new Soap(MerchantsLists.this, "GetMerchantsTypes", CommonClass.soapStringFromHashTable(csvmap), latch);
    	soapaction.start();
		try {
			// If the wait is interrupted, the stack trace is printed and the result is read
			// anyway.
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String,String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		Integer i=0;
		for(Hashtable<String,String> item:getResults){
			merchantstyes.put(i.toString(), item.get("onlyId").toString());
			merchants.add(item.get("cateName").toString());
			i++;
		}
		String [] merchantslastr = new String [merchants.size()]; 
		return merchants.toArray(merchantslastr);
  	}
	//得到商户信息
	private List<Hashtable<String,String>> getData() {
		// Blocks the caller until the latch is counted down, and queries merchants by depaid and
		// the currently selected merchantsTypeId.
		CountDownLatch latch = new CountDownLatch (1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("depaid", depaid);
		csvmap.put("merchantsTypeId", merchantsTypeId);
    	Soap soapaction = new Soap(MerchantsLists.this, "GetMerchantsforTypeid", CommonClass.soapStringFromHashTable(csvmap), latch);
    	soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String,String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
	}
	//拨打电话次数
  	/**
  	 * Starts the count update without waiting for it; the rows returned are whatever reply has
  	 * arrived by then (usually none), and the caller ignores them.
  	 */
  	private List<Hashtable<String,String>> dailcount(String onlyid){
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyid);
    	Soap soapaction = new Soap(MerchantsLists.this, "DailCount", CommonClass.soapStringFromHashTable(csvmap));
    	soapaction.start();
		List<Hashtable<String,String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
  	}
  	
    /**
     * Appends spaces until the character count reaches len; longer strings are returned unchanged.
     * For example, "abc" with len 5 becomes "abc  ". oriStr must not be null.
     */
    public String padRight(String oriStr, int len) {
    	String str = "";
    	//字符数
    	int strlen = oriStr.toCharArray().length;
    	if(strlen < len){
    		for (int i = 0; i < (len - strlen); i++) {
    			str  = str + " ";
    		}
    	}
    	
    	return oriStr+str;
    }
    class MyAdapter extends BaseAdapter {
    	LayoutInflater mInflater;
    	        
        public MyAdapter(Context context) { 
            mInflater = LayoutInflater.from(context);             
            
        } 
        
    	
        public int getCount() {                    
            return mData.size();
        }
         
        public Object getItem(int position) {                    
            // getItem and getItemId return placeholders. The item click listener reads the
            // merchant id from the row's onlyid TextView instead.
            return null;
        }
         
        public long getItemId(int position) {                    
            return 0;
        }
        
        /**
         * Rows are recycled through the ViewHolder stored as the convertView tag, so the layout is
         * inflated and its views are looked up only once per row view.
         */
        public View getView(final int position, View convertView, ViewGroup parent) { 
        	//convertView为null的时候初始化convertView。 
        	ViewHolder holder=null;
        	if (convertView == null) { 
                //初始化布局
        		holder=new ViewHolder(); 
                convertView = mInflater.inflate(R.layout.merchantsitemlst, null); 
                holder.imageView=(ImageView)convertView.findViewById(R.id.imageView);
                holder.onlyid = (TextView)convertView.findViewById(R.id.onlyid);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.address = (TextView)convertView.findViewById(R.id.address);
                holder.telNo = (TextView)convertView.findViewById(R.id.telNo);
                holder.dailCount = (TextView)convertView.findViewById(R.id.dailcount);
                holder.btcall =(Button)convertView.findViewById(R.id.btcall);
                holder.distance =(TextView)convertView.findViewById(R.id.distance);
                holder.starbar = (StarBar)convertView.findViewById(R.id.starbar);
                convertView.setTag(holder);                           
            }else {     
            	holder = (ViewHolder) convertView.getTag();   
            }  
        	
        	// The thumbnail URL is stored as the ImageView's tag and queued with loadimage.
        	// loadimage.doTask() is called at the end of getView.
        	holder.imageView.setTag(mData.get(position).get("thumbnail").toString()); 
        	loadimage.addTask(mData.get(position).get("thumbnail").toString(), holder.imageView);
        	holder.onlyid.setText(mData.get(position).get("onlyId").toString());
        	holder.name.setText(mData.get(position).get("name").toString());
        	holder.address.setText(mData.get(position).get("showAddress").toString());
        	holder.telNo.setText(mData.get(position).get("telNo").toString());
        	holder.dailCount.setText(mData.get(position).get("dailCount").toString());
        	// Distances above 1 are shown in km, and the rest in metres with two decimals: 2.5
        	// shows "2.50km" and 0.35 shows "350.00m".
        	DecimalFormat df = new DecimalFormat("######0.00");
        	Double distance = Double.valueOf(mData.get(position).get("distance").toString());
        	if(distance >1){
        		holder.distance.setText("距离："+df.format(distance).toString()+"km");
        	}else{
        		holder.distance.setText("距离："+df.format(distance*1000).toString()+"m");
        	}
        	holder.starbar.setStarBar(Integer.valueOf(mData.get(position).get("score").toString()));
        	holder.btcall.setTag(position);
        	holder.btcall.setOnClickListener(new View.OnClickListener(){  

                public void onClick(View v) {  
   				 	// The confirm dialog opens only when the phone number is not blank after
   				 	// trimming.
   				 	if(mData.get(position).get("telNo").toString().trim().length()>0){
		 				final String inputStr = String.valueOf(mData.get(position).get("telNo"));
		 				new MyDialog.Builder(MerchantsLists.this).setTitle("是否拨打电话").setMessage(inputStr)
							.setPositiveButton("确认",new DialogInterface.OnClickListener(){
		
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The count update and the AppDial log below are started
									// without waiting, and then the call is placed.
									dailcount(String.valueOf(mData.get(position).get("onlyId")));
		 							Intent phoneIntent = new Intent(
		 							Intent.ACTION_CALL, Uri.parse("tel:"
		 									+ inputStr));
		 							
		 							CountDownLatch latch = new CountDownLatch (1);
		 							Hashtable<String, String> csvmap = new Hashtable<String, String>();
		 							// DialType is added only for the three known typeid values;
		 							// any other value leaves the key out of the request.
		 							String dialtype = "";
		 							csvmap.put("UserOnlyid", useronlyid);
		 							if("01".equals(typeid)){
		 								dialtype="周边商户";
		 								csvmap.put("DialType", dialtype);
		 							}else if("02".equals(typeid)){
		 								dialtype="生活服务";
		 								csvmap.put("DialType", dialtype);
		 							}else if("03".equals(typeid)){
		 								dialtype="外卖服务";
		 								csvmap.put("DialType", dialtype);
		 							}
		 							
		 							csvmap.put("DialOnlyid", String.valueOf(mData.get(position).get("onlyId")));
		 							csvmap.put("DialName", String.valueOf(mData.get(position).get("name")));
		 							csvmap.put("DialPhone", String.valueOf(mData.get(position).get("telNo")));
		 							
		 					    	Soap soapaction = new Soap(MerchantsLists.this, "AppDial", CommonClass.soapStringFromHashTable(csvmap), latch);
		 					    	soapaction.start();
		 							// ACTION_CALL dials straight away rather than opening the
		 							// dialer, and it runs right after the AppDial request is
		 							// started.
		 							startActivity(phoneIntent);
		 						}
		
								})
								.setNegativeButton("取消",null).create().show();
   				 	}
                }
        		});
        	loadimage.doTask(); 
        	return convertView;
        }
    }
	
	/**
	 * Holds the row's child views so getView can rebind a recycled row without calling
	 * findViewById again.
	 */
	static class ViewHolder
	{
		public ImageView imageView;
		public TextView onlyid;
		public TextView name;
		public TextView address;
		public TextView telNo;
		public TextView dailCount;
		public Button btcall;
		public TextView distance;
		public StarBar starbar;
		
	}
	
	class ViewItemClickListener implements AdapterView.OnItemClickListener
    {   

		@Override   
        public void onItemClick(AdapterView<?> parent, View view,   
                int position, long id) 
        {
			// The id comes from the row's onlyid TextView, which getView filled from mData at that
			// position.
			TextView onlyid = (TextView)view.findViewById(R.id.onlyid);
	
	    	 String   only_id = (String)onlyid.getText()    ;  
			Intent intent = new Intent();
			intent.setClass(MerchantsLists.this, MerchantsDetail.class);
			intent.putExtra("onlyid", only_id);
			intent.putExtra("typeid", typeid);
			// The detail screen receives the merchant id and the category typeid, and it is
			// started with request code 0.
			startActivityForResult(intent, 0);
    	 

        }
    
    }
		
		//创建等待框
  private void createwaitbar(){
		// The dialog is created and shown before its window content is replaced with the inflated
		// progress layout; setContentView here depends on the window that show() creates.
		LayoutInflater inflater = getLayoutInflater();   
		View layout = inflater.inflate(R.layout.waitprogress,null); //获取自定义布局   
		TextView textview = (TextView)layout.findViewById(R.id.textview);
		textview.setText("加载中...");
		AlertDialog.Builder builder = new AlertDialog.Builder(MerchantsLists.this); 
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	
}
