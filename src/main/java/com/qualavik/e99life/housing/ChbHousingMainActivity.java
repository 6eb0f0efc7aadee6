/*
 * Shows housing news, second-hand sales and rentals for the user's community on three pages of a
 * ViewPager, each with a tab header. In onCreate it runs three blocking SOAP queries keyed by the
 * stored "manger" value and turns the rows into list items. showList binds each list, sets the
 * empty-state image and opens a detail screen with the row's onlyid. Listing images load through
 * one shared LoadImage, and tab colours follow both tab taps and page swipes.
 */
package com.qualavik.e99life.housing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 房屋租售：房产资讯、二手房、租房三个标签页，各列出本小区（kehu_info 的 manger）的信息，
 * 点一行以 "onlyid" 打开对应的明细页。
 */
public class ChbHousingMainActivity extends Activity implements OnPageChangeListener {

	/**
	 * Community key read once in onCreate and sent by every query.
	 */
	String manger = "";
	/**
	 * Base image address from resources; houseItems prefixes each image path with it.
	 */
	String httpadd;
	LoadImage loadimage = new LoadImage();
	private ViewPager viewPager;
	/**
	 * The three page views, inflated once and reused by the pager adapter for the life of the
	 * activity.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_hosuing_main);
		manger = new kehu_info(this).get_key("manger");
		httpadd = getString(R.string.httpImageAddress);
		loadtitle();

		views.add(getLayoutInflater().inflate(R.layout.housingtab1, null));
		views.add(getLayoutInflater().inflate(R.layout.housingtab2, null));
		views.add(getLayoutInflater().inflate(R.layout.housingtab3, null));
		viewPager = (ViewPager) findViewById(R.id.MyPager);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(this);
		tabs = new TextView[] {(TextView) findViewById(R.id.tab1), (TextView) findViewById(R.id.tab2), (TextView) findViewById(R.id.tab3)};
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		}
		// Paints the first tab, since the page listener only reacts to later page changes.
		setCurTab(0);

		//房产资讯
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Hashtable<String, String> row : query("GetHousingNoticeInfoAll")) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("onlyid", row.get("Onlyid"));
			item.put("title", row.get("Title"));
			item.put("time", row.get("IssuerTime"));
			items.add(item);
		}
		showList(views.get(0), R.id.housingnoticelist, R.id.norecoder, items, R.layout.housingnoticelistitem,
				new String[] {"onlyid", "title", "time"},
				new int[] {R.id.housingnoticonlyid, R.id.housingnotictitle, R.id.housingnotictime},
				R.id.housingnoticonlyid, ChbHousingNoticeDetail.class);
		//二手房
		showList(views.get(1), R.id.housingselllist, R.id.norecoder2, houseItems(query("GetHousingSellAll"), "万"),
				R.layout.housingselllistitem, new String[] {"onlyid", "image", "title", "house", "price"},
				new int[] {R.id.sellonlyid, R.id.sellimage, R.id.selltitle, R.id.sellhouse, R.id.sellprice},
				R.id.sellonlyid, ChbHousingSellDetail.class);
		//租房
		showList(views.get(2), R.id.housingrentallist, R.id.norecoder3, houseItems(query("GetHousingrentalAll"), "元/月"),
				R.layout.housingrentallistitem, new String[] {"onlyid", "image", "title", "house", "price"},
				new int[] {R.id.rentalonlyid, R.id.rentalimage, R.id.rentaltitle, R.id.rentalhouse, R.id.rentalprice},
				R.id.rentalonlyid, ChbHousingRentalDetail.class);
	}

	/**
	 * 取本小区的一种列表
	 */
	private List<Hashtable<String, String>> query(String method) {
		// Waits on the calling thread for the latch given to Soap, so the three queries in
		// onCreate run one after another.
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("manger", manger);
		Soap soapaction = new Soap(this, method, CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return CommonClass.getRowsFromSparseArray(soapaction.getresult());
	}

	/**
	 * 房源行：首张图片、"[小区]标题"、"N室N厅N卫 N平米"（空的部分不显示）、价格
	 */
	private List<Map<String, Object>> houseItems(List<Hashtable<String, String>> rows, String unit) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Hashtable<String, String> row : rows) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("onlyid", row.get("Onlyid"));
			// Only the first image is used, up to any "#". For example, Images "a.jpg#1;b.jpg#2"
			// gives httpadd + "a.jpg". An empty Images value gives "", which the view binder
			// treats as no picture.
			item.put("image", row.get("Images").length() > 0 ? httpadd + row.get("Images").split(";")[0].split("#")[0] : "");
			item.put("title", "[" + row.get("MangerName") + "]" + row.get("Title"));
			// Empty room counts are left out. For example, BedRoom "3", LivingRoom "2", an empty
			// Toilet and Area "89" give "3室2厅 89平米".
			String house = "";
			if (row.get("BedRoom").length() > 0)
				house += row.get("BedRoom") + "室";
			if (row.get("LivingRoom").length() > 0)
				house += row.get("LivingRoom") + "厅";
			if (row.get("Toilet").length() > 0)
				house += row.get("Toilet") + "卫";
			item.put("house", house + " " + row.get("Area") + "平米");
			// The unit is supplied by the caller: "万" for sales and "元/月" for rentals.
			item.put("price", row.get("SumPrice") + unit);
			items.add(item);
		}
		return items;
	}

	/**
	 * 绑定一页的列表；无记录时显示 norecoder。点一行读出隐藏的 onlyid，打开明细。
	 */
	private void showList(View page, int listId, int norecoderId, List<Map<String, Object>> items, int layout,
			String[] from, int[] to, final int onlyidId, final Class<?> detail) {
		// The norecoder view is looked up inside the given page, so each page needs its own id.
		page.findViewById(norecoderId).setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
		SimpleAdapter adapter = new SimpleAdapter(this, items, layout, from, to);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Non-image views return false and keep SimpleAdapter's default text binding.
				if (!(view instanceof ImageView))
					return false;
				//图片按地址异步加载
				((ImageView) view).setImageDrawable(null);
				// Tagging the view with its address lets LoadImage drop a late bitmap when a
				// recycled row has moved on to another address. Clearing the drawable first stops
				// the old picture from showing meanwhile.
				view.setTag(text);
				if (text.length() > 0) {
					loadimage.addTask(text, (ImageView) view);
					loadimage.doTask();
				}
				return true;
			}
		});
		ListView lst = (ListView) page.findViewById(listId);
		lst.setAdapter(adapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's hidden onlyid TextView supplies the key, so each item layout must
				// contain the onlyidId view.
				TextView onlyid = (TextView) view.findViewById(onlyidId);
				Intent intent = new Intent(ChbHousingMainActivity.this, detail);
				intent.putExtra("onlyid", onlyid.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * 当前标签橙色，其余黑色
	 */
	private void setCurTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? 0xFFFF8300 : Color.BLACK);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurTab(position);
	}

	/**
	 * Serves the three prebuilt page views; a removed page is re-added from views when the pager
	 * needs it again.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position rather than the passed object, which works because each position
			// always maps to the same view.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * 加载标题
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("房屋租售");
		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
