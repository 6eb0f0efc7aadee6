/*
 * Lists a user's parcels on two pages, one filled by a GetExpress call and one by a GetExpressLog
 * call, shown as ListViews in a ViewPager under a two-tab TabHost. onCreate first turns the stored
 * "kehuid" into a phone number with GetPhoneNoFromOnlyid, then loads both lists; each server call
 * blocks on a latch until the call releases it. listItems holds the rows at index 0 and 1, and
 * each SimpleAdapter is built on those same list objects. A refresh therefore empties and refills
 * a list in place, then notifies its adapter. Tabs and pages follow each other: changing either
 * reloads that list, recolours the titles and moves the other.
 */
package com.qualavik.e99life.express;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ExpressLists extends Activity {
	/**
	 * Shown when the list refreshed last has no rows, hidden otherwise.
	 */
	ImageView norecoder;
	Button ExpresscommentLog;
	TabHost tabHost;
	Button  Expresscomment;
	String useronlyid="";
	/**
	 * Filled once by getPhoneNo and sent as PhoneNum in both list calls; empty if the lookup
	 * returned no row.
	 */
	String phoneno="";
	
	ViewPager mPager;// 页卡内容
	List<ListView> listViews; // Tab页面列表
	/**
	 * Index 0 holds the GetExpress rows and index 1 the GetExpressLog rows; adapters.get(i) is
	 * built on listItems.get(i).
	 */
	List<ArrayList<Map<String, Object>>> listItems=new ArrayList<ArrayList<Map<String, Object>>>();
	List<SimpleAdapter> adapters  = new ArrayList<SimpleAdapter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除应用程序标题栏
		setContentView(R.layout.expresslist); // 应用的布局文件
		kehu_info kehuinfo = new kehu_info(this);
	    useronlyid = kehuinfo.get_key("kehuid");
	    
	    // Must come before scan and scanLog, which send phoneno.
	    phoneno = getPhoneNo();
	    
		norecoder = (ImageView) findViewById(R.id.norecoder);		
		// 初始化页卡内容
		loadtitle();
		// scan then scanLog must both run before InitViewPager(2), which reads listItems.get(0)
		// and listItems.get(1) to build the adapters; if scanLog ran first on the empty listItems,
		// its add at index 1 would throw IndexOutOfBoundsException.
		scan();
		scanLog();
		InitViewPager(2);
		// scanLog last set norecoder from the log list, so it is set again here from index 0, the
		// page shown first.
		if (listItems.get(0).size()>0) {
			norecoder.setVisibility(View.GONE);
		} else {
			norecoder.setVisibility(View.VISIBLE);
		}

		View Tab1 = LayoutInflater.from(this).inflate(R.layout.mytabhostitem1, null);
		TextView title1 = (TextView)Tab1.findViewById(R.id.mytabtitle);
		title1.setText("未领");
		View Tab2 = LayoutInflater.from(this).inflate(R.layout.mytabhostitem1, null);
		TextView title2 = (TextView)Tab2.findViewById(R.id.mytabtitle);
		title2.setText("已领");
		
		// tabhost
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(Tab1).setContent(R.id.unpay));
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(Tab2).setContent(R.id.payed));
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Stays 0 for a tab id other than the two added below.
				Integer i = 0;
				if ("tab1".equals(tabId)) {
					i = 0;
					scan();
					adapters.get(i).notifyDataSetChanged();										
				} else if ("tab2".equals(tabId)) {
					i = 1;
					scanLog();
					adapters.get(i).notifyDataSetChanged();
				}

				for (int select = 0; select < 2; select++) {
					TextView title = (TextView)tabHost.getTabWidget().getChildAt(select).findViewById(R.id.mytabtitle);
					
					if (i.intValue() == select) { // 选中
						title.setTextColor(0xFFFF8300);
						title.setBackgroundResource(R.drawable.tab_underline_normal);
					} else { // 不选中
						title.setTextColor(Color.BLACK);
						title.setBackgroundResource(0);
					}
				}
				mPager.setCurrentItem(i);
			}

		});
		
		// The change listener fires only on a change, so the first tab's title is highlighted here
		// by hand.
		TextView title = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.mytabtitle);
		title.setTextColor(0xFFFF8300);
		title.setBackgroundResource(R.drawable.tab_underline_normal);

	}

	// 按当前选中的标签设置文字颜色
	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(0xFFFF8300);
			} else {
				tv.setTextColor(Color.BLACK);
			}
		}
	}

	/**
	 * Fetches the GetExpress rows for phoneno, waiting for the reply, refills listItems at index
	 * 0, then sets norecoder from that list.
	 */
	private void scan() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("PhoneNum", phoneno);
		Soap soapaction = new Soap(this, "GetExpress", CommonClass
				.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ArrayList<Map<String, Object>> listItems1=new ArrayList<Map<String, Object>>();
		// On the first call listItems is empty, so a new list is used and inserted at index 0;
		// later calls take out the list the adapter shows, so the same object returns to index 0.
		if (listItems.size()>0) {
			listItems1 = listItems.remove(0);//适配器持有原列表，清空后重新填充
			listItems1.clear();
		}		
		List<Hashtable<String, String>> getResults = new ArrayList<Hashtable<String, String>>();
		getResults = CommonClass.getRowsFromSparseArray(soapaction
				.getresult());

		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> hashtable = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			// Each row fills the "title", "NoId" and "dateTime" keys the adapter binds; "dateTime"
			// here comes from ArriveTime, while scanLog uses GetTime.
			listItem.put("title", "快递公司:"+hashtable.get("ExpressCompanyName"));
			listItem.put("NoId", "运  单  号:"+hashtable.get("ExpressNum"));
			listItem.put("dateTime", hashtable.get("ArriveTime").toString());
			listItems1.add(listItem);
		}		
		
		listItems.add(0, listItems1);
		
		if (listItems.get(0).size() > 0) {
			norecoder.setVisibility(View.GONE);
		} else {
			norecoder.setVisibility(View.VISIBLE);
		}		
	}	

	private void scanLog() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("PhoneNum", phoneno);
		Soap soapaction = new Soap(this, "GetExpressLog", CommonClass
				.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ArrayList<Map<String, Object>> listItems1=new ArrayList<Map<String, Object>>();
		// Index 1 exists only once size exceeds 1; on the first call, after scan has filled index
		// 0, size is 1, so a new list is appended as index 1.
		if (listItems.size()>1) {
			listItems1 = listItems.remove(1);//适配器持有原列表，清空后重新填充
			listItems1.clear();
		}
		List<Hashtable<String, String>> getResults = new ArrayList<Hashtable<String, String>>();
		getResults = CommonClass.getRowsFromSparseArray(soapaction
				.getresult());

		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> hashtable = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("title", "快递公司:"+hashtable.get("ExpressCompanyName"));
			listItem.put("NoId", "运  单  号:"+hashtable.get("ExpressNum"));
			listItem.put("dateTime", hashtable.get("GetTime").toString());
			listItems1.add(listItem);
		}
		
		listItems.add(1, listItems1);
		
		if (listItems.get(1).size() > 0) {
			norecoder.setVisibility(View.GONE);
		} else {
			norecoder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks GetPhoneNoFromOnlyid for the number linked to useronlyid, blocking until the reply; the
	 * cellphone of the last row is returned, or an empty string when there are no rows.
	 */
	private String getPhoneNo() {
		String phoneno="";
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", useronlyid);
		Soap soapaction = new Soap(this, "GetPhoneNoFromOnlyid", CommonClass
				.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = new ArrayList<Hashtable<String, String>>();
		getResults = CommonClass.getRowsFromSparseArray(soapaction
				.getresult());
		for (Hashtable<String, String> hashtable : getResults) {
			phoneno = hashtable.get("cellphone");			
		}
		return phoneno;
	}

	/**
	 * Sets the title text and makes the back image finish the activity.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);

		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("我的快递");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 初始化Viewpager页
	 * @param mItemscounts 页数
	 */
	private void InitViewPager(int mItemscounts) {
		// Expects listItems to already hold mItemscounts lists, since each adapter is built on
		// listItems.get(i).
		mPager = (ViewPager) findViewById(R.id.vPager);


		listViews = new ArrayList<ListView>();

		for (int i = 0; i < mItemscounts; i++) {
			ListView page = new ListView(this);
			listViews.add(page);
		}	
		
		for (int i = 0; i < mItemscounts;i++) {
			
			// Rows from scan and scanLog never put a "state" entry, so only title, NoId and
			// datetime receive row data.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this,
					listItems.get(i),R.layout.expressitemlist,
					new String[] { "title", "NoId","state","dateTime" }, new int[] {
							R.id.title, R.id.NoId,R.id.state,R.id.datetime });
			
			// Adding at i keeps adapters aligned with listItems, which onTabChanged and
			// onPageSelected rely on when they notify by index.
			adapters.add(i,simpleAdapter);
			listViews.get(i).setAdapter(simpleAdapter);
			listViews.get(i).setOnItemClickListener(new ViewItemClickListener());
		}
		
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 响应页卡切换事件
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {

			// Highlights the title of the selected page and clears the other, as onTabChanged
			// does, then reloads that page's list and switches the tab to match.
			for (int select = 0; select < 2; select++) {
				TextView title = (TextView)tabHost.getTabWidget().getChildAt(select).findViewById(R.id.mytabtitle);
				if (arg0 == select) { // 选中
					title.setTextColor(0xFFFF8300);
					title.setBackgroundResource(R.drawable.tab_underline_normal);
				} else { // 不选中
					title.setTextColor(Color.BLACK);
					title.setBackgroundResource(0);
				}
				if (arg0 == 0) {
					scan();
				}
				else if (arg0 == 1) {
					scanLog();
				}
				adapters.get(arg0).notifyDataSetChanged();
				tabHost.setCurrentTab(arg0);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			return;
		}

		public void onPageScrollStateChanged(int arg0) {
			return;
		}
	}

	/**
	 *定义adapter
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the fixed pages; each page object is the ListView itself, which isViewFromObject
		 * compares by identity.
		 */
		public List<ListView> mListViews;

		public MyPagerAdapter(List<ListView> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * The view leaves the pager but stays in mListViews, so instantiateItem can add the same
		 * ListView back.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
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
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	class ViewItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	}
}
