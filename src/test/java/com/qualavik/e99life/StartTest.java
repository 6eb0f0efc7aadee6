/*
 * Robolectric tests follow the start-up path from the splash through the guide (FirstStart) and
 * the community picker (CommunitySearch) to the home screen (LoginMain). Each started intent is
 * checked and built in turn by next, so extras reach the following screen. The path is chosen by
 * two preference files: UserInfo holds the first-run flag and the stored versionCode, and
 * kehu_info holds the user and the community. The service database backs visitor login and
 * community switching. The community list is filled asynchronously from the device location set by
 * lastKnownLocation, so the tests poll for its rows before clicking them.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.LocationClient;

import com.qualavik.e99life.mainpage.CommunitySearch;
import com.qualavik.e99life.mainpage.FirstStart;
import com.qualavik.e99life.mainpage.LoginMain;
import com.qualavik.e99life.mainpage.SplashScreen;
import com.qualavik.e99life.mainpage.SystemCommon;
import com.qualavik.e99life.surrounding.LifeService;
import com.qualavik.e99life.surrounding.MerchantsLists;

import webservice.Db;

public class StartTest extends ServiceRunner {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the activity started, checked by class, then built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	/**
	 * Searches depth first, visible or not, and returns the first TextView whose text equals text
	 * exactly. It returns null if none matches, so a caller's performClick then throws.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The community list once the location fix has filled it. */
	static ListView communities(CommunitySearch cs) throws InterruptedException {
		ListView lst = (ListView) cs.findViewById(R.id.comlst);
		for (int i = 0; i < 50 && (lst.getAdapter() == null || lst.getChildCount() == 0); i++) {
			idle();
			Thread.sleep(20);
		}
		return lst;
	}

	static String kehu(String key) {
		// A missing key reads as "", so values that were cleared or never saved both compare equal
		// to "".
		return RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", 0).getString(key, "");
	}

	@Test
	public void firstStartGoesThroughGuideAndCommunityPickToHome() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Advancing the clock by 500 ms runs the splash's delayed start of the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		FirstStart guide = next(splash, FirstStart.class);
		View enter = guide.findViewById(R.id.tofrontpage);
		// The enter button stays hidden until the pager reaches its last page, index 3.
		assertEquals(View.GONE, enter.getVisibility());
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		// Entering clears the first-run flag, so a later start skips the guide.
		assertFalse(SystemCommon.isFirstRun(guide));

		CommunitySearch cs = next(guide, CommunitySearch.class);
		ListView lst = communities(cs);
		((EditText) cs.findViewById(R.id.actv)).setText("清河");
		// The typed text filters the list. The loop waits up to about 1 s for exactly one match.
		for (int i = 0; i < 50 && lst.getAdapter().getCount() != 1; i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(1, lst.getAdapter().getCount());
		// Idles once more so the filtered row is laid out before child 0 is clicked.
		idle();
		lst.performItemClick(lst.getChildAt(0), 0, 0);

		// Picking a community as a new user logs in as a visitor of it and saves that community
		// locally.
		assertEquals("游客", kehu("state"));
		assertEquals("m-0002-qinghe", kehu("mangerid"));
		LoginMain home = next(cs, LoginMain.class);
		// Only one LoginMain may be started: a second intent would still be queued here.
		assertNull("LoginMain started once", shadowOf(cs).getNextStartedActivity());
		assertTrue(cs.isFinishing());
		assertEquals("清河家园", text(home, R.id.fontpagetitle));
		assertEquals("登录", text(home, R.id.loginbtn));
		home.findViewById(R.id.loginbtn).performClick();
		assertEquals(KehuloginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// 切换小区：已有用户，服务端改到所选小区，回到主页
		home.findViewById(R.id.fontpagedrop).performClick();
		cs = next(home, CommunitySearch.class);
		lst = communities(cs);
		((EditText) cs.findViewById(R.id.actv)).setText("东方");
		for (int i = 0; i < 50 && lst.getAdapter().getCount() != 1; i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		lst.performItemClick(lst.getChildAt(0), 0, 0);
		assertEquals("0103", Db.value("SELECT Manger FROM Kehu WHERE OnlyID = ?", kehu("kehuid")));
		home = next(cs, LoginMain.class);
		assertNull(shadowOf(cs).getNextStartedActivity());
		assertEquals("东方雅苑", text(home, R.id.fontpagetitle));
	}

	@Test
	public void enterButtonLogsVisitorIntoNearestCommunity() throws Exception {
		// The fix lies on a seeded community, so it is listed first at a distance of 0.00m. The
		// search button logs in to that nearest community.
		lastKnownLocation(39.93, 116.42);

		CommunitySearch cs = Robolectric.buildActivity(CommunitySearch.class).setup().get();
		ListView lst = communities(cs);
		assertEquals("东方雅苑", text((Activity) cs, R.id.commname));
		assertEquals("0.00m", text((Activity) cs, R.id.distance));
		cs.findViewById(R.id.search).performClick();
		assertEquals("东方雅苑", kehu("mangername"));
		assertEquals("0103", kehu("manger"));
		next(cs, LoginMain.class);
		assertNull("LoginMain started once", shadowOf(cs).getNextStartedActivity());
	}

	@Test
	public void failedVisitorLoginOrSwitchSavesNothingAndStays() throws Exception {
		lastKnownLocation(39.93, 116.42);
		ActivityController<CommunitySearch> c = Robolectric.buildActivity(CommunitySearch.class).setup();
		CommunitySearch cs = c.get();
		ListView lst = communities(cs);
		// 列表打开后该小区在服务端撤下：游客登录失败
		Db.update("UPDATE Manger SET Manger = '0199' WHERE OnlyID = 'm-0003-dongfang'");
		try {
			cs.findViewById(R.id.search).performClick();
			assertEquals("", kehu("manger"));
			lst.performItemClick(lst.getChildAt(0), 0, 0);
		} finally {
			Db.update("UPDATE Manger SET Manger = '0103' WHERE OnlyID = 'm-0003-dongfang'");
		}
		// After the failures nothing is saved, no screen is started and the picker stays open.
		assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
		assertEquals("", kehu("mangerid"));
		assertNull(shadowOf(cs).getNextStartedActivity());
		assertFalse(cs.isFinishing());

		// 服务端没有此用户：切换失败，本地仍是原小区
		RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", 0).edit().putString("kehuid", "k-gone")
				.putString("manger", "0101").putString("mangerid", "m-0001-yuanda").commit();
		CommunitySearch other = Robolectric.buildActivity(CommunitySearch.class).setup().get();
		lst = communities(other);
		lst.performItemClick(lst.getChildAt(0), 0, 0);
		assertEquals("切换小区失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("0101", kehu("manger"));
		assertNull(shadowOf(other).getNextStartedActivity());
		assertFalse(other.isFinishing());

		// Destroying the first picker must stop its location client. Reflection reads the private
		// field to check this.
		c.destroy();
		java.lang.reflect.Field f = CommunitySearch.class.getDeclaredField("mLocationClient");
		f.setAccessible(true);
		assertFalse("location stopped", ((LocationClient) f.get(cs)).isStarted());
	}

	@Test
	public void laterStartOfResidentGoesHome() {
		Context app = RuntimeEnvironment.getApplication();
		// A stored versionCode of 3 leads straight home, while 2 (the next test) shows the guide
		// again. The splash therefore treats 3 as current.
		app.getSharedPreferences("UserInfo", 0).edit().putBoolean("FirstRun", false).putInt("versionCode", 3).commit();
		app.getSharedPreferences("kehu_info", 0).edit().putString("kehuid", "k-0001-zhang").putString("state", "业主")
				.putString("mangername", "远大花园").putString("name", "张三").putString("nickname", "老张").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent in = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginMain.class.getName(), in.getComponent().getClassName());
		assertTrue("splash closed", splash.isFinishing());
		ActivityController<LoginMain> c = Robolectric.buildActivity(LoginMain.class, in).setup();
		LoginMain home = c.get();
		assertEquals("远大花园", text(home, R.id.fontpagetitle));
		// The home screen shows the nickname when one is set. After the nickname is cleared and
		// the screen resumes, it falls back to the name.
		assertEquals("老张", text(home, R.id.myinfo));
		home.findViewById(R.id.loginbtn).performClick();
		assertEquals(KehuShowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// 资料页改了小区和昵称后返回主页
		app.getSharedPreferences("kehu_info", 0).edit().putString("mangername", "清河家园").putString("nickname", "").commit();
		// Pausing and resuming makes the home screen reread kehu_info, as it does on returning
		// from the profile screen.
		c.pause().resume();
		assertEquals("清河家园", text(home, R.id.fontpagetitle));
		assertEquals("张三", text(home, R.id.myinfo));
	}

	@Test
	public void newVersionShowsGuideAgainAndForgetsUser() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("UserInfo", 0).edit().putBoolean("FirstRun", false).putInt("versionCode", 2).commit();
		app.getSharedPreferences("kehu_info", 0).edit().putString("kehuid", "k-0001-zhang").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		FirstStart guide = next(splash, FirstStart.class);
		// A version change clears the saved kehuid before the guide is shown.
		assertEquals("", kehu("kehuid"));
		guide.findViewById(R.id.tofrontpage).performClick();
		assertEquals(CommunitySearch.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		LoginMain home = Robolectric.buildActivity(LoginMain.class).setup().get();
		View root = home.getWindow().getDecorView();
		// Each entry holds the label to tap, the expected target (a class or a class name) and the
		// expected typeid extra (null when none is set).
		Object[][] entries = { { "报修", ChbRepairActivity.class, null }, { "投诉表扬", ChbComplainActivity.class, null },
				{ "社区公告", ChbNoticeListActivity.class, null }, { "房屋租售", "com.qualavik.e99life.housing.ChbHousingMainActivity", null }, { "物业缴费", FeeShow1Activity.class, null },
				{ "便民支付", ConvenientPay.class, null }, { "周边商户", MerchantsLists.class, "01" },
				{ "生活服务", LifeService.class, "02" }, { "外卖服务", MerchantsLists.class, "03" },
				{ "点我吧外卖", Dianwoba.class, null }, { "优选商品", com.qualavik.e99life.goodsbuy.GoodsLists.class, null },
				{ "我的快递", com.qualavik.e99life.express.ExpressLists.class, null },
				{ "我的收藏", com.qualavik.e99life.surrounding.SurroundingCollection.class, null },
				{ "小区介绍", KehuWuyeShowActivity.class, null }, { "设置", com.qualavik.e99life.set.MainActivity.class, null } };
		for (Object[] e : entries) {
			withText(root, (String) e[0]).performClick();
			Intent in = shadowOf(home).getNextStartedActivity();
			// The label is the assert message, so a failure names the entry.
			assertEquals((String) e[0], e[1] instanceof Class ? ((Class<?>) e[1]).getName() : e[1], in.getComponent().getClassName());
			assertEquals(e[2], in.getStringExtra("typeid"));
		}
	}
}
