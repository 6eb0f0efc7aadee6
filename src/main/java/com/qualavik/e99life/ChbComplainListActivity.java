/*
 * Shows the signed-in user's complaint and praise history as two tabs. On each resume it fetches
 * every record for the user with one blocking SOAP call. It splits the records by type into two
 * lists, and tapping a row opens the complaint or praise detail screen with that row's onlyid. The
 * tab-title colouring is repainted whenever the selected tab changes.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 投诉/表扬历史：两个标签页分别列出用户的投诉和表扬，点击投诉进入投诉明细，点击表扬进入表扬明细。
 */
public class ChbComplainListActivity extends Activity {

	/**
	 * User key read from kehu_info in onCreate and sent as "Sponsor" in every scan, so it must be
	 * set before onResume runs.
	 */
	String useronlyid = "";
	private TabHost MytabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chb_complain_list);
		useronlyid = new kehu_info(this).get_key("kehuid");
		loadtitle();
		// 投诉表扬tabhost加载
		MytabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must come before addTab, because this TabHost is found in the layout rather than
		// hosted by a TabActivity.
		MytabHost.setup();
		View Tab1 = LayoutInflater.from(this).inflate(R.layout.mytabhostitem1, null);
		((TextView) Tab1.findViewById(R.id.mytabtitle)).setText("投诉");
		View Tab2 = LayoutInflater.from(this).inflate(R.layout.mytabhostitem1, null);
		((TextView) Tab2.findViewById(R.id.mytabtitle)).setText("表扬");
		// Both tabs reuse the mytabhostitem1 indicator layout; updateTab later finds their titles
		// through R.id.mytabtitle.
		MytabHost.addTab(MytabHost.newTabSpec("tab1").setIndicator(Tab1).setContent(R.id.complainlist));
		MytabHost.addTab(MytabHost.newTabSpec("tab2").setIndicator(Tab2).setContent(R.id.appraiselist));
		MytabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTab(MytabHost);
			}
		});
		MytabHost.setCurrentTab(0);
		// The explicit call paints the first state, because selecting the tab that is already
		// current does not go through the change listener.
		updateTab(MytabHost);
	}

	@Override
	protected void onResume() {
		// 每次回到前台都重新加载，明细页标记的已读状态随之更新
		scan();
		super.onResume();
	}

	/**
	 * Waits on the calling thread for the latch handed to Soap, then reads its result. Rows whose
	 * Type is "表扬" go to the praise list and every other row goes to the complaint list, and both
	 * lists are rebound from scratch.
	 */
	private void scan() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("Sponsor", useronlyid);
		Soap soapaction = new Soap(this, "GetCompInfoClient", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Map<String, Object>> complainItems = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> appraiseItems = new ArrayList<Map<String, Object>>();
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("onlyid", row.get("Onlyid"));
			listItem.put("id", row.get("Number"));
			listItem.put("state", row.get("Processe"));
			listItem.put("datetime", row.get("ProcesseTime"));
			listItem.put("isread", row.get("IsRead"));
			// Long descriptions are cut for the one-line title. For example, a 15-character
			// description keeps its first 10 characters plus "...", while a 10-character one is
			// shown whole.
			if (row.get("Description").length() > 10) {
				listItem.put("title", row.get("Description").substring(0, 10) + "...");
			} else {
				listItem.put("title", row.get("Description"));
			}
			// Only the exact text "表扬" counts as praise, so an unknown or empty Type is listed as
			// a complaint.
			if (row.get("Type").equals("表扬")) {
				appraiseItems.add(listItem);
			} else {
				complainItems.add(listItem);
			}
		}
		bindList(R.id.complainlist, complainItems, ChbComplainDetailActivity.class);
		bindList(R.id.appraiselist, appraiseItems, ChbPraiseDetailActivity.class);
	}

	/**
	 * Binds one tab's list; detail is the screen a tapped row opens, so complaints and praises
	 * share this code.
	 */
	private void bindList(int listId, List<Map<String, Object>> listItems, final Class<?> detail) {
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.listitem,
				new String[] { "onlyid", "isread", "id", "state", "datetime", "title" },
				new int[] { R.id.onlyid, R.id.isread, R.id.NoId, R.id.state, R.id.datetime, R.id.title });
		// 未读的记录状态显示为橙色
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Only the isread view is bound by hand: its text is set and the sibling state
				// view in the same RelativeLayout is recoloured, which requires both views to
				// share that parent in listitem. Returning false for every other view leaves them
				// to SimpleAdapter's default text binding.
				if (view.getId() == R.id.isread) {
					TextView isread = (TextView) view;
					TextView state = (TextView) ((RelativeLayout) view.getParent()).findViewById(R.id.state);
					isread.setText((String) data);
					state.setTextColor("0".equals(data) ? 0xFFFF8300 : Color.BLACK);
					return true;
				}
				return false;
			}
		});
		ListView lst = (ListView) findViewById(listId);
		lst.setAdapter(simpleAdapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record key travels through a hidden onlyid TextView in the row rather than
				// through the position, and it is passed on as the "onlyid" extra.
				TextView onlyid = (TextView) view.findViewById(R.id.onlyid);
				Intent intent = new Intent();
				intent.setClass(ChbComplainListActivity.this, detail);
				intent.putExtra("onlyid", onlyid.getText().toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Walks every tab indicator, giving the current one the highlight colour and underline
	 * background and clearing both on the rest.
	 */
	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.mytabtitle);
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(0xFFFF8300);
				tv.setBackgroundResource(R.drawable.tab_underline_normal);
			} else {// 不选中
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundResource(0);
			}
		}
	}

	/**
	 * The back arrow in the shared title bar just finishes this screen.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("历史投诉/表扬");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
