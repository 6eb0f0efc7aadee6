/*
 * Shows the detail page of one housing sale listing. onCreate shows a wait dialog and takes the
 * "onlyid" extra into a static field. It then blocks on a "GetHousingSellDetail" Soap call through
 * a CountDownLatch and fills the screen from each returned row: the text fields, a ViewPager of
 * listing images with a row of dot indicators, a call-the-agent button and the manager's details.
 * The pager, the points array and currentIndex are shared state: swipes arrive through
 * onPageSelected and dot taps through onClick, and both go through setCurDot so that the disabled
 * dot tracks the shown page. Every image load is queued on one LoadImage and started once at the
 * end with doTask.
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
import android.view.View;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ChbHousingSellDetail extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * One dot per pager page, with the array index equal to the page position; a disabled dot
	 * marks the current page.
	 */
	private ImageView[] points;  
    
	private AlertDialog dialog; 
	
	private ViewPagerAdapter vpAdapter;  
    
    private ViewPager viewPager;  
      
    private ArrayList<View> views;  
    
    /**
     * Index of the dot that is currently disabled; setCurDot compares against it and re-enables it
     * on a page change.
     */
    private int currentIndex;  
    
    /**
     * Static, so the value outlives this activity; it is set from the extra, then overwritten by
     * each result row's "Onlyid".
     */
    public static String only_id = "";  
    
    List<Map<String, Object>> AdvLst = new ArrayList<Map<String, Object>>();

    String httpadd;
    
    LoadImage loadimage = new LoadImage();
    
    Context mContext = null;
    
    private int currentItem = 0;
	
    TextView Title;
    TextView SendTime;
    TextView Price;
    TextView Floor;
    TextView UnitPrice;
    TextView Orient;
    TextView Room;
    TextView Decorate;
    TextView Area;
    TextView BuildYear;
    ImageView Image1;
    ImageView Image2;
    Button SellPhone;
    TextView MangerName;
    TextView MangerAddress;
    TextView MangerDes;
    ImageView MangerImage;
    
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     this.requestWindowFeature(Window.FEATURE_NO_TITLE);     
         setContentView(R.layout.activity_chb_housing_selldetail);
	     // On a fresh instance dialog is still null here, so the wait dialog is shown before the
	     // blocking load in initData.
	     if (dialog == null) {
	      createwaitbar();
	     }
	     mContext = this;
	     httpadd = getString(R.string.httpImageAddress);
	     Bundle extras = getIntent().getExtras();
	     // Without extras, only_id keeps whatever the static field already holds from an earlier
	     // use.
	     if (extras != null) {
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
    
    private void initView()
    {
    	
    }
    
	@SuppressWarnings("unchecked")
	private void initData()
	{
	  // await blocks the calling thread until the latch reaches zero; the Soap result is read only
	  // after that. If the wait is interrupted, the trace is printed and the result is read
	  // anyway.
	  CountDownLatch latchup = new CountDownLatch(1);
	  Hashtable<String, String> csvmapup = new Hashtable<String, String>();
	  csvmapup.put("onlyid", only_id);
	  Soap soapactionUp = new Soap(this, "GetHousingSellDetail",CommonClass.soapStringFromHashTable(csvmapup),latchup);
	  soapactionUp.start();
	  try {
	   latchup.await();
	  } catch (InterruptedException e1) {
	   e1.printStackTrace();
	  }
	  // Each row rebuilds the views list, the adapter and the dots and rewrites the same text
	  // views, so with several rows the last row is what remains on screen.
	  List<Hashtable<String, String>> getResultsUp = CommonClass.getRowsFromSparseArray(soapactionUp.getresult());
	  for (int j = 0; j < getResultsUp.size(); j++) {
	   final Hashtable<String, String> row = getResultsUp.get(j);
	   only_id = row.get("Onlyid");
	   views = new ArrayList<View>();
	   viewPager = (ViewPager) findViewById(R.id.sellviewpager);
	   vpAdapter = new ViewPagerAdapter();
	   // Images holds ';'-separated entries, and only the part before the first '#' is used as the
	   // path; for example "a.jpg#x;b.jpg#y" gives two pages loading httpadd+"a.jpg" and
	   // httpadd+"b.jpg". An empty string gives no pages and no dots.
	   if(row.get("Images").length()>0)
	   {
		String[] imagelst = row.get("Images").split(";");
		for(String imageinfo : imagelst)
		 {
		   LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
		     LinearLayout.LayoutParams.MATCH_PARENT,
		     LinearLayout.LayoutParams.MATCH_PARENT);
		   String[] imagei = imageinfo.split("#");
		   ImageView iv = new ImageView(this);
		   iv.setLayoutParams(mParams);
		   iv.setTag(httpadd + imagei[0]);
		   loadimage.addTask(httpadd + imagei[0], iv);
		   views.add(iv);
		 }
	   }
	   // The adapter is attached before initPoint so that the dot count matches views.size() at
	   // the time the pager first asks for pages.
	   viewPager.setAdapter(vpAdapter);
	   viewPager.setOnPageChangeListener(ChbHousingSellDetail.this);
	   initPoint();
	   vpAdapter.notifyDataSetChanged();
	   Title = (TextView) findViewById(R.id.selltitle);
	   SendTime = (TextView) findViewById(R.id.sellsendtime);
	   Price = (TextView) findViewById(R.id.sellprice);
	   Floor = (TextView) findViewById(R.id.sellfloor);
	   UnitPrice = (TextView) findViewById(R.id.sellunitprice);
	   Orient = (TextView) findViewById(R.id.sellorient);
	   Room = (TextView) findViewById(R.id.sellroom);
	   Decorate = (TextView) findViewById(R.id.selldecorate);
	   Area = (TextView) findViewById(R.id.sellarea);
	   BuildYear = (TextView) findViewById(R.id.sellyear);
	   Title.setText("[" + row.get("MangerName") + "]" + row.get("Title").toString());
	   // If LogTime fails to parse, d1 keeps the current time and the label reads 0 days.
	   SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   Date d1 = new Date(System.currentTimeMillis());
	   try {
		d1 = sdf.parse( row.get("LogTime").toString());
	   } catch (ParseException e1) {
		e1.printStackTrace();
	   }
	   // Whole days, truncated by integer division: a post logged 2.5 days ago shows "2". abs
	   // turns a LogTime in the future into a positive count.
	   long days = Math.abs((new Date(System.currentTimeMillis()).getTime() - d1.getTime())/(24*60*60*1000));
	   SendTime.setText(String.valueOf(days) + "天前发布");
	   Price.setText(row.get("SumPrice").toString() + "万");
	   Floor.setText(row.get("FloorFact").toString() + "/" + row.get("FloorAll").toString());
	   UnitPrice.setText(row.get("UnitPrice").toString() + "元/平米");
	   Orient.setText(row.get("Orientations").toString());
	   // Empty parts are skipped; for example BedRoom "3", LivingRoom "2" and Toilet "" give
	   // "3室2厅".
	   String house = "";
	   if(row.get("BedRoom").length()>0)
	   {
		   house = row.get("BedRoom") + "室";
	   }
	   if(row.get("LivingRoom").length()>0)
	   {
		   house += row.get("LivingRoom") + "厅";
	   }
	   if(row.get("Toilet").length()>0)
	   {
		   house += row.get("Toilet") + "卫";
	   }
	   Room.setText(house);
	   Decorate.setText(row.get("Decorate").toString());
	   Area.setText(row.get("Area").toString() + "平米");
	   BuildYear.setText(row.get("BuildYear").toString() + "年");
	   Image1 = (ImageView) findViewById(R.id.sellserver);
	   Image2 = (ImageView) findViewById(R.id.sellserver1);
	   // Labels acts like two flags: 1 shows only sellserver1, 2 shows only sellserver, 3 shows
	   // both and 0 hides both. Any other value leaves both views as the layout set them.
	   if("0".equals(row.get("Labels").toString()))
	   {
		   Image1.setVisibility(View.GONE);
		   Image2.setVisibility(View.GONE);
	   }
	   else if("1".equals(row.get("Labels").toString()))
	   {
		   Image1.setVisibility(View.GONE);
		   Image2.setVisibility(View.VISIBLE);
	   }
	   else if("2".equals(row.get("Labels").toString()))
	   {
		   Image1.setVisibility(View.VISIBLE);
		   Image2.setVisibility(View.GONE);
	   }
	   else if("3".equals(row.get("Labels").toString()))
	   {
		   Image1.setVisibility(View.VISIBLE);
		   Image2.setVisibility(View.VISIBLE);
	   }
	   SellPhone = (Button) findViewById(R.id.sellphone);
	   SellPhone.setText("联系经纪人");
	   SellPhone.setOnClickListener(new View.OnClickListener() {    
		               
		                @Override    
		                public void onClick(View v) {    
		            	 // The dialog opens only when the mobile number is non-blank after
		            	 // trimming, but the dialed URI uses the untrimmed value. ACTION_CALL
		            	 // places the call directly instead of opening the dialer.
		            	 if (row.get("AgentMobile").toString().trim().length() > 0) {
		      	    	  new MyDialog.Builder(ChbHousingSellDetail.this).setTitle("是否拨打电话").setMessage(row.get("AgentMobile")).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			      	     	 @Override
							public void onClick(DialogInterface dialog, int which) {
		    	     		   Intent phoneIntent = new Intent(
		    	     		     Intent.ACTION_CALL, Uri
		    	     		       .parse("tel:" + row.get("AgentMobile")));
		    	     		   startActivity(phoneIntent);
		    	     		  }
		    	    	     }).setNegativeButton("取消", null).create().show();
		    	     	 }
		                }    
		            });  
	   MangerName = (TextView) findViewById(R.id.sellmanger);
	   MangerAddress = (TextView) findViewById(R.id.sellmangeraddress);
	   MangerDes = (TextView) findViewById(R.id.sellmangerDetail);
	   MangerImage = (ImageView) findViewById(R.id.sellmangerimage);
	   
	   MangerName.setText(row.get("manger_name").toString());
	   MangerAddress.setText(row.get("manger_address").toString());
	   MangerDes.setText(row.get("manger_des").toString());
	   // Every entry is queued against the same MangerImage view, so its tag ends up holding the
	   // last entry's URL.
	   if(row.get("manger_images").length()>0)
	   {
		 String[] managerimages = row.get("manger_images").split(";");
		 for(String managerimage : managerimages)
		 {
		   String[] imagei = managerimage.split("#");
		   MangerImage.setTag(httpadd + imagei[0]);
		   loadimage.addTask(httpadd + imagei[0], MangerImage);
		 }
	   }
	  }
	   // Runs once after the loop, which starts every queued listing and manager image load
	   // together.
	   loadimage.doTask();
	}
	
	/** 
     * 初始化小圆点 
     */  
    private void initPoint() {  
        // removeAllViews drops the dots of an earlier row before new ones are built; each dot is
        // 10 by 10 pixels with a 5-pixel right margin.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.selladvLayout);  
          
        points = new ImageView[views.size()];
        
        linearLayout.removeAllViews();
          
        //循环创建小点图片  
        for (int i = 0; i < views.size(); i++) {  
            ImageView imageview=new ImageView(this);
            imageview.setBackgroundResource(R.drawable.point);  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);  
            params.setMargins(0, 0, 5, 0);  
            imageview.setLayoutParams(params);  
            linearLayout.addView(imageview);  
                
            points[i] = imageview;  
            //默认都设为未选中状态  
            points[i].setEnabled(true);    
            //给每个小点设置监听  
            points[i].setOnClickListener(this);  
            //设置位置tag，方便取出与当前位置对应  
            points[i].setTag(i);      
        }  
          
        //设置当前默认的位置  
        if(views.size()>0)
        {
          currentIndex = 0;
          
          points[currentIndex].setEnabled(false);  
        }  
    }  
	    
    private class ViewPagerAdapter extends PagerAdapter {  
  
       
        @Override    
        public int getCount() {    
            // The count follows the views list, which initData fills before calling
            // notifyDataSetChanged.
            return views.size();    
        }    
    
        @Override    
        public boolean isViewFromObject(View view, Object object) {    
            return view == object;    
        }    
          
  
  
        /**
         * Pages are never removed from the container, so instantiateItem must check for an
         * existing parent before adding a view again.
         */
        @Override    
        public void destroyItem(ViewGroup container, int position, Object object)     
        {  
              
        }    
    
  
        @Override    
        public Object instantiateItem(ViewGroup container, int position)     
        {    
              
            try {  
                // Adding a view that already has a parent throws IllegalStateException; the
                // getParent check skips pages that are already attached.
                if( views.get(position).getParent()==null) ((ViewPager)container).addView(views.get(position),0);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
              
            return views.get(position);    
        }  
    }      
    
	
    @Override  
    public void onPageScrollStateChanged(int state) {  
          
    }  
  
  
    @Override  
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
          
    }  
    
  
    /**
     * Called for both swipes and setCurrentItem, and keeps the dots in line with the page.
     */
    @Override  
    public void onPageSelected(int position) {  
          
        //设置底部小点选中状态  
        setCurDot(position);
        
        currentItem = position;
    }  
      
    @Override
    public void onClick(View v) {  
        
        // The tag is the Integer position that initPoint set; in the code shown, only the dots
        // register this activity as their click listener.
        int position = (Integer)v.getTag(); 
          
        // Moving the pager can already fire onPageSelected; the setCurDot that follows then
        // returns early because currentIndex already equals position.
        setCurView(position);  
        setCurDot(position);  
    }  
    
    /**   
     * 设置当前页面的位置   
     */    
    private void setCurView(int position)    
    {   
        if (position < 0 || position >= views.size()) {   
            return;   
        }   
          
        viewPager.setCurrentItem(position);  
        
    }   
    
    /**   
     * 设置当前的小点的位置   
     */    
    private void setCurDot(int positon)   
    {   
        // Positions out of range, or already current, change nothing. For example, with
        // currentIndex 0 and position 2, dot 2 is disabled, dot 0 is enabled and currentIndex
        // becomes 2.
        if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {   
            return;   
        }   
            
        points[positon].setEnabled(false);   
        points[currentIndex].setEnabled(true);   
       

        currentIndex = positon; 
        
    }   
    /**
    * 载入标题栏
    */
    private void loadtitle()
    {
	// The title bar comes from the activity layout; its back image ends the activity.
	RelativeLayout titleBar = (RelativeLayout)this.findViewById(R.id.titlebar);
	TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
	ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
	Title.setText("房源明细"); 
	barback.setOnClickListener(new View.OnClickListener() {    
                
                @Override    
                public void onClick(View v) {    
                	ChbHousingSellDetail.this.finish();
                }    
            });  				
    }
    
    /**
     * The inflated layout is set on the dialog's window after show(), so it replaces the dialog's
     * default content.
     */
    private void createwaitbar() {
	   View layout = getLayoutInflater().inflate(R.layout.waitprogress, null);
	   TextView wait = (TextView) layout.findViewById(R.id.textview);
	   wait.setText("加载中...");
	   dialog = new AlertDialog.Builder(this).create();
	   dialog.show();
	   dialog.getWindow().setContentView(layout);
    }
}
