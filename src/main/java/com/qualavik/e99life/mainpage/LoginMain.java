/*
 * Runs the main screen as a two-tab TabHost: a home tab whose service buttons call the public go_*
 * methods from the layout, and a mine tab with a login/profile button and four shortcut items.
 * onCreate builds the tabs, wires the click listeners and registers the activity with
 * SysApplication. onResume rereads the login state, community name and user names from kehu_info
 * each time the screen comes back, so the title and button text match whatever other screens
 * changed. The state field it stores is what the login button's listener checks later. All
 * navigation goes through go, which adds a typeid extra only when one is given.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qualavik.e99life.ChbComplainActivity;
import com.qualavik.e99life.ChbNoticeListActivity;
import com.qualavik.e99life.ChbRepairActivity;
import com.qualavik.e99life.ConvenientPay;
import com.qualavik.e99life.Dianwoba;
import com.qualavik.e99life.FeeShow1Activity;
import com.qualavik.e99life.KehuShowActivity;
import com.qualavik.e99life.KehuWuyeShowActivity;
import com.qualavik.e99life.KehuloginActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.express.ExpressLists;
import com.qualavik.e99life.goodsbuy.GoodsLists;
import com.qualavik.e99life.housing.ChbHousingMainActivity;
import com.qualavik.e99life.set.MainActivity;
import com.qualavik.e99life.surrounding.LifeService;
import com.qualavik.e99life.surrounding.MerchantsLists;
import com.qualavik.e99life.surrounding.SurroundingCollection;

//主页：首页（各项服务入口）与我的（登录/个人资料、快递、收藏、小区介绍、设置）
public class LoginMain extends Activity {

	/**
	 * Set up in onCreate before addTab and showTabIcons use it; both rely on setup() having run.
	 */
	private TabHost tabHost;
	private TextView fontpagetitle;
	private TextView myinfo;
	private Button loginbtn;

	/**
	 * Both start empty and are overwritten on every onResume; a state equal to 游客 marks a visitor.
	 */
	String state = "";
	String mangername = "";

	/**
	 * Indexed by tab position, so the order must match the addTab calls: index 0 is the home tab
	 * and 1 the mine tab.
	 */
	private static final int[] tabicons = { R.drawable.toolbar_home_btn_normal, R.drawable.toolbar_my_btn_normal };
	private static final int[] tabicons_active = { R.drawable.toolbar_home_btn_active, R.drawable.toolbar_my_btn_active };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_main);

		SysApplication.getInstance().addActivity(this);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id, not hosted by a TabActivity, needs setup() before any addTab
		// call.
		tabHost.setup();
		addTab("home", "首页", R.id.tabFirst);
		addTab("mine", "我的", R.id.tabThird);
		// The listener fires only on later tab changes, so showTabIcons is also called once
		// directly below to paint the first selection.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				showTabIcons();
			}
		});
		showTabIcons();

		fontpagetitle = (TextView) findViewById(R.id.fontpagetitle);
		myinfo = (TextView) findViewById(R.id.myinfo);
		loginbtn = (Button) findViewById(R.id.loginbtn);

		//切换小区
		findViewById(R.id.fontpagedrop).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				go(CommunitySearch.class, null);
			}
		});

		//游客登录，用户查看个人资料
		loginbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Compares against the state read in the latest onResume: a visitor is sent to the
				// login screen, anyone else to the profile screen.
				if ("游客".equals(state))
					go(KehuloginActivity.class, null);
				else
					go(KehuShowActivity.class, null);
			}
		});

		findViewById(R.id.itemname1).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				go(ExpressLists.class, null);
			}
		});
		findViewById(R.id.itemname2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				go(SurroundingCollection.class, null);
			}
		});
		findViewById(R.id.itemname3).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				go(KehuWuyeShowActivity.class, null);
			}
		});
		findViewById(R.id.itemname4).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				go(MainActivity.class, null);
			}
		});
	}

	/**
	 * Each tab gets its own inflated mytabhostitem, so showTabIcons can later find a tabicon view
	 * inside every child of the tab widget.
	 */
	private void addTab(String tag, String title, int content) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.mytabhostitem, null);
		((TextView) indicator.findViewById(R.id.mytabtitle)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
	}

	private void showTabIcons() {
		// With tab 1 current, child 0 gets tabicons[0] and child 1 gets tabicons_active[1]; both
		// arrays need one entry per tab or the index runs past them.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			ImageView icon = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabicon);
			icon.setImageResource(i == tabHost.getCurrentTab() ? tabicons_active[i] : tabicons[i]);
		}
	}

	//登录、退出、切换小区或修改资料后回到主页时重新读取用户信息
	@Override
	protected void onResume() {
		super.onResume();
		kehu_info info = new kehu_info(this);
		state = info.get_key("state");
		mangername = info.get_key("mangername");
		String name = info.get_key("name");
		String nickname = info.get_key("nickname");

		// The community name is shown whatever the state, visitor or logged in.
		fontpagetitle.setText(mangername);
		if ("游客".equals(state)) {
			myinfo.setText("游客");
			loginbtn.setText("登录");
		} else {
			// An empty nickname falls back to the real name, so a user whose nickname is "" sees
			// the name instead.
			myinfo.setText(nickname.length() > 0 ? nickname : name);
			loginbtn.setText("个人资料");
		}
	}

	/**
	 * A null typeid adds no extra at all; the merchants, life and takeaway entries pass 01, 02 and
	 * 03 under the typeid key.
	 */
	private void go(Class<?> cls, String typeid) {
		Intent intent = new Intent(this, cls);
		if (typeid != null)
			intent.putExtra("typeid", typeid);
		startActivity(intent);
	}

	//首页各入口（布局中android:onClick）
	public void go_repair(View v) {
		go(ChbRepairActivity.class, null);
	}

	public void go_complain(View v) {
		go(ChbComplainActivity.class, null);
	}

	public void go_notice(View v) {
		go(ChbNoticeListActivity.class, null);
	}

	//房屋租售：资讯、出售、出租列表页
	public void go_housing(View v) {
		go(ChbHousingMainActivity.class, null);
	}

	public void go_fee(View v) {
		go(FeeShow1Activity.class, null);
	}

	public void go_convenient(View v) {
		go(ConvenientPay.class, null);
	}

	public void go_goods(View v) {
		go(GoodsLists.class, null);
	}

	public void go_merchants(View v) {
		// Shares MerchantsLists with go_takeaway; only the typeid, 01 here and 03 there, tells the
		// two entries apart.
		go(MerchantsLists.class, "01");
	}

	public void go_life(View v) {
		go(LifeService.class, "02");
	}

	public void go_takeaway(View v) {
		go(MerchantsLists.class, "03");
	}

	public void go_dianwoba(View v) {
		go(Dianwoba.class, null);
	}
}
