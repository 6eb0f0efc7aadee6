/*
 * Shows one rental listing: a blocking SOAP call keyed by the "onlyid" extra returns listing rows,
 * and each row fills a swipeable photo pager with a dot indicator, the price and room fields,
 * label icons, a call-the-agent button and the manager card. Photo and manager images are queued
 * on one LoadImage and handed over by a single doTask after the loop. Dots and pager stay in step
 * through currentIndex: selecting a page or tapping a dot disables the new page's dot and
 * re-enables the old one. A wait dialog covers the whole of onCreate.
 */
package com.qualavik.e99life.housing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ChbHousingRentalDetail extends Activity implements OnClickListener, OnPageChangeListener{

	public static String only_id="";	
	
	/**
	 * ViewPager
	 */
	private ArrayList<View> views;
	/**
	 * Index of the dot currently disabled to mark the shown page; initPoint resets it to 0 when
	 * there is at least one page.
	 */
	private int currentIndex;
    private ViewPager viewPager;
    private ViewPagerAdapter vpAdapter;
    List<Map<String, Object>> AdvLst = new ArrayList<Map<String, Object>>();

    
    /**
     * 小圆点
     */
    private ImageView[] points;
    LoadImage loadimage=new LoadImage();
    TextView Title;
    TextView SendTime;
    TextView Price;
    TextView Floor;
    TextView HouseType;
    TextView Orient;
    TextView Room;
    TextView Decorate;
    TextView Area;
    TextView BuildYear;
	Button rentalPhone;
	ImageView Image1;
	ImageView Image2;
    String httpadd;
    TextView MangerName;
    TextView MangerAddress;
    TextView MangerDes;
    ImageView MangerImage;
    private AlertDialog dialog;
    Context mContext = null;
    private int currentItem = 0;
    LinearLayout silderlst;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_housing_rentaldetail);
		
	    // dialog starts out null, so the wait dialog is created here each time; it is dismissed at
	    // the end of onCreate once initData's blocking load has returned.
	    if (dialog == null){
			createwaitbar();
		}
		mContext=this;
		httpadd=getString(R.string.httpImageAddress);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// only_id is static, so without the extra the previous launch's id is kept; initData
			// may then overwrite it with the row's Onlyid.
			only_id = extras.getString("onlyid");
		}
		initView();
		initData();
		loadtitle();

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	private void initView(){

	}
	
	/**
	 * 加载房源明细
	 */
	private void initData()
	{
        CountDownLatch latchup = new CountDownLatch(1);
		Hashtable<String, String> csvmapup = new Hashtable<String, String>();
		csvmapup.put("onlyid", only_id);
		Soap soapactionUp = new Soap(ChbHousingRentalDetail.this, "GetHousingrentalDetail",
				CommonClass.soapStringFromHashTable(csvmapup), latchup);
		soapactionUp.start();
		try {
			// Waits on the UI thread until the latch given to Soap reaches zero; an interrupt is
			// only logged and the result is read anyway.
			latchup.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> getResultsUp = CommonClass.getRowsFromSparseArray(soapactionUp
				.getresult());
		// Each row replaces the page list, adapter, dots and every text field, so with several
		// rows only the last one stays on screen.
		for (int i = 0; i < getResultsUp.size(); i++) {
			final Hashtable<String, String> row = getResultsUp.get(i);
			only_id = row.get("Onlyid");
			
			views = new ArrayList<View>();
	        
	        viewPager = (ViewPager)findViewById(R.id.rentalviewpager);
	        vpAdapter = new ViewPagerAdapter();
	        if(row.get("Images").length()>0){
	        	// Each ';'-separated entry keeps the part before '#' as a path; "a.jpg#x;b.jpg#y"
	        	// gives two full-size pages loading httpadd+"a.jpg" and httpadd+"b.jpg".
	        	String[] imagelst = row.get("Images").split(";");
			  	for (String imageinfo : imagelst) {
			  		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams
			  		        (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		            String[] imagei = imageinfo.split("#");
		            ImageView iv = new ImageView(ChbHousingRentalDetail.this);
		            iv.setLayoutParams(mParams);
		            iv.setTag(httpadd+imagei[0]);
		            loadimage.addTask(httpadd +imagei[0], iv);
		            views.add(iv);
			  	}
	        }
			// The adapter is attached after views is filled, so getCount sees the final page
			// count; initPoint then builds one dot per page.
			viewPager.setAdapter(vpAdapter);
			viewPager.setOnPageChangeListener(this);
	        initPoint();
	        vpAdapter.notifyDataSetChanged();

	        Title = (TextView)findViewById(R.id.rentaltitle);
	        SendTime = (TextView)findViewById(R.id.rentalsendtime);
	        Price = (TextView)findViewById(R.id.rentalprice);
	        Floor = (TextView)findViewById(R.id.rentalfloor);
	        HouseType = (TextView)findViewById(R.id.rentaltype);
	        Orient = (TextView)findViewById(R.id.rentalorient);
	        Room = (TextView)findViewById(R.id.rentalroom);
	        Decorate = (TextView)findViewById(R.id.rentaldecorate);
	        Area = (TextView)findViewById(R.id.rentalarea);
	        BuildYear = (TextView)findViewById(R.id.rentalyear);

	        Title.setText("["+row.get("MangerName")+"]"+row.get("Title").toString());
	        Price.setText(row.get("SumPrice").toString()+"元/月");
	        // Shown as actual floor over total floors, e.g. FloorFact "5" and FloorAll "18" give
	        // "5/18".
	        Floor.setText(row.get("FloorFact").toString()+"/"+row.get("FloorAll").toString());
	        HouseType.setText(row.get("HouseType").toString());
	        Orient.setText(row.get("Orientations").toString());
	        String house = "";
	        // Empty parts are skipped: BedRoom "3", LivingRoom "" and Toilet "1" give "3室1卫".
	        if(row.get("BedRoom").length()>0)
	    		house += row.get("BedRoom")+"室";
	    	if(row.get("LivingRoom").length()>0)
	    		house += row.get("LivingRoom")+"厅";
	    	if(row.get("Toilet").length()>0)
	    		house += row.get("Toilet")+"卫";
	    	Room.setText(house);
	        Decorate.setText(row.get("Decorate").toString());
	        Area.setText(row.get("Area").toString()+"平米");
	        BuildYear.setText(row.get("BuildYear").toString()+"年");
	        
			//按标签显示图标
			Image1 = (ImageView)findViewById(R.id.rentalserver);
			Image2 = (ImageView)findViewById(R.id.rentalserver1);
			// Labels selects the two service icons: "0" shows neither, "1" only rentalserver1, "2"
			// only rentalserver, "3" both; any other value leaves the visibility set by the
			// layout.
			if("0".equals(row.get("Labels").toString())){
				Image1.setVisibility(View.GONE);
				Image2.setVisibility(View.GONE);
			}else if("1".equals(row.get("Labels").toString())){
				Image1.setVisibility(View.GONE);
				Image2.setVisibility(View.VISIBLE);
			}else if("2".equals(row.get("Labels").toString())){
				Image1.setVisibility(View.VISIBLE);
				Image2.setVisibility(View.GONE);
			}else if("3".equals(row.get("Labels").toString())){
				Image1.setVisibility(View.VISIBLE);
				Image2.setVisibility(View.VISIBLE);
			}
	        /**
	         * 电话
	         */
			rentalPhone = (Button)findViewById(R.id.rentalphone);
			rentalPhone.setText("联系经纪人");
			rentalPhone.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// A blank AgentMobile makes the button do nothing; otherwise a confirm dialog
					// shows the number, and only the positive button places the call.
					if(row.get("AgentMobile").toString().trim().length()>0)	{					
					    new MyDialog.Builder(ChbHousingRentalDetail.this)
				        .setTitle("是否拨打电话")
				        .setMessage(row.get("AgentMobile"))
				        .setPositiveButton("确认", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// ACTION_CALL dials straight away instead of opening the dialer,
								// which requires the CALL_PHONE permission.
								Intent phoneIntent = new Intent(   
										Intent.ACTION_CALL, Uri.parse("tel:" + row.get("AgentMobile")));   
				                   startActivity(phoneIntent);
							}})
				        .setNegativeButton("取消", null)
				        .create()
				        .show();
					}
				}});
			
			MangerName = (TextView)findViewById(R.id.rentalmanger);
		    MangerAddress = (TextView)findViewById(R.id.rentalmangeraddress);
		    MangerDes = (TextView)findViewById(R.id.rentalmangerDetail);
		    MangerImage = (ImageView)findViewById(R.id.rentalmangerimage);
			MangerName.setText(row.get("manger_name").toString());
			MangerAddress.setText(row.get("manger_address").toString());
			MangerDes.setText(row.get("manger_des").toString());
	        if(row.get("manger_images").length()>0){
	        	String[] imagelst = row.get("manger_images").split(";");
			  	// All entries target the one MangerImage, so each is queued against that same view
			  	// and its tag ends up as the last path.
			  	for (String imageinfo : imagelst) {
		            String[] imagei = imageinfo.split("#");
		            MangerImage.setTag(httpadd +imagei[0]);
		            loadimage.addTask(httpadd +imagei[0], MangerImage);
			  	}
	        }
		}
    	// Called once after all rows, for both the pager photos and the manager images queued
    	// above.
    	loadimage.doTask();
	}
	/** 
     * 初始化底部小点 
     */  
     private void initPoint(){  
         LinearLayout linearLayout = (LinearLayout)findViewById(R.id.rentaladvLayout);
          
         // One dot per page; with no pages the array is empty and no dot gets disabled.
         points = new ImageView[views.size()];  
          
         //将点点加入到ViewGroup中  
         linearLayout.removeAllViews();
         for(int i=0; i<views.size(); i++){  
             ImageView imageview = new ImageView(this);  
             imageview.setBackgroundResource(R.drawable.point);
             // Size and margin are raw pixels, not dp: a 10x10 dot with a 5-pixel gap on its
             // right.
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);  
             params.setMargins(0, 0, 5, 0);  
             imageview.setLayoutParams(params);  
             linearLayout.addView(imageview);  
             points[i] = imageview;  
             
             points[i].setEnabled(true);  
             points[i].setOnClickListener(this);  
             // The tag is the page index that onClick casts back to Integer.
             points[i].setTag(i);  
         }  
           
         //设置当前页误默认的位置
         if(views.size()>0){
	         currentIndex = 0;  
	         // A disabled dot marks the current page; setCurDot moves this state when the page
	         // changes.
	         points[currentIndex].setEnabled(false);  
         }
     }  
     @Override
     public void onPageScrollStateChanged(int arg0) {
     }
  
     @Override
     public void onPageScrolled(int arg0, float arg1, int arg2) {
     }
  
     @Override
     public void onPageSelected(int positon) {
         // Keeps the dots in step when the user swipes to another page.
         setCurDot(positon);
    	 currentItem=positon;
     }  
     @Override
     public void onClick(View v) {
         // Only the dots register this activity as their click listener, so the tag is always the
         // Integer page index set in initPoint.
         int position = (Integer)v.getTag();
         setCurView(position);  
         setCurDot(position); 
     }  
     
     private void setCurView(int position){  
         if (position < 0 || position >= views.size()) {  
             return;  
         }  
         viewPager.setCurrentItem(position);  
     }  
       
     private void setCurDot(int positon){  
         // Out-of-range or already-current positions are ignored; e.g. with currentIndex 0,
         // selecting 2 disables points[2], re-enables points[0] and sets currentIndex to 2.
         if (positon < 0 || positon > views.size() - 1|| currentIndex == positon){  
             return;  
         }  
         points[positon].setEnabled(false);  
         points[currentIndex].setEnabled(true);  
           
         currentIndex = positon;  
     }  

     /** 
      * 填充ViewPager页面的适配器 
      *  
      */  
     private class ViewPagerAdapter extends PagerAdapter {  
   
         @Override 
         public int getCount() {  
             return views.size();
         }  
   
         @Override 
         public boolean isViewFromObject(View arg0, Object arg1) {  
             // instantiateItem returns the page view itself as the key, so an identity comparison
             // is enough.
             return arg0 == arg1;  
         }
         /**
          * Pages are never removed from the container, so a page instantiated again may still be
          * attached.
          */
         @Override 
         public void destroyItem(ViewGroup container, int position, Object object)  {
         }
         @Override 
         public Object instantiateItem(ViewGroup container, int position) {
        	 try {
                 // Needed because destroyItem leaves pages in the pager, and adding a view that
                 // already has a parent throws IllegalStateException.
                 if (views.get(position).getParent() == null) {
                     ((ViewPager) container).addView(views.get(position), 0);
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
             return views.get(position);
         }
     }
     /**
      * 加载标题
      */
     	private void loadtitle(){
     		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titlebar);
     		TextView Title = (TextView)titleBar.findViewById(R.id.bartitle);
     		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
     		Title.setText("房源明细");
			barback.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {				
					finish();
				}
			});
     	}

	private void createwaitbar()
	{		
		View layout=getLayoutInflater().inflate(R.layout.waitprogress,null);
		TextView txt = (TextView)layout.findViewById(R.id.textview);
		txt.setText("加载中...");
		dialog = new AlertDialog.Builder(ChbHousingRentalDetail.this).create(); 
		dialog.show();	
		// Set after show() because AlertDialog builds its own content when first shown, which
		// would replace a layout set before it.
		dialog.getWindow().setContentView(layout);
	}
}
