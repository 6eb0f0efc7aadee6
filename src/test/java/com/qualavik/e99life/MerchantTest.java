/*
 * Robolectric tests of the surrounding-services screens: merchant lists by category, a shop's
 * detail with calls, reviews, menu and map, life service pages, and favourites. Each test starts
 * as a resident of one community through the shared login. The helpers read rows from the paged
 * list by page index, confirm the latest dialog and wait for counts the service updates in the
 * background. Some static helpers here are also used by the parcel tests.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.qualavik.e99life.mainpage.MyMap;
import com.qualavik.e99life.mainpage.StarBar;
import com.qualavik.e99life.surrounding.LifeService;
import com.qualavik.e99life.surrounding.MerchantsDetail;
import com.qualavik.e99life.surrounding.MerchantsLists;
import com.qualavik.e99life.surrounding.MerchantsReview;
import com.qualavik.e99life.surrounding.SurroundingCollection;
import com.qualavik.e99life.surrounding.TakeAwayList;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.Db;

public class MerchantTest extends ServiceRunner {
	@Before
	public void resident() {
		// Runs before each test; tests that need a visitor log in again inside.
		login("k-0001-zhang", "业主");
	}

	/**
	 * Also sets the community id along with customer and state.
	 */
	static void login(String kehuid, String state) {
		RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit()
				.putString("kehuid", kehuid).putString("mangerid", "m-0001-yuanda").putString("state", state).commit();
	}

	static void idle() {
		// Advances the main looper five times by 100 ms, 500 ms of simulated time, so delayed
		// posts run as well as work due now.
		for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The rows the list at page index of the activity's pager shows, built by its adapter. */
	static List<View> rows(Activity a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = (ListView) pager.getChildAt(i);
			// Pager pages lie side by side, page p starting at p times the pager width: with a
			// width of 480, page 1 has left 480. Only the list at that offset is read.
			if (lv.getLeft() != page * pager.getWidth()) continue;
			// Each row is built by the adapter with no view to reuse, so rows below the fold are
			// included.
			for (int r = 0; r < lv.getCount(); r++) out.add(lv.getAdapter().getView(r, null, lv));
		}
		return out;
	}

	static List<String> column(Activity a, int page, int id) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(a, page)) out.add(text(row, id));
		return out;
	}

	static View row(Activity a, String name) {
		// Looks on the first page only and fails the test when no row has that name.
		for (View row : rows(a, 0)) if (name.equals(text(row, R.id.name))) return row;
		throw new AssertionError("no row " + name);
	}

	static Intent open(Activity a, int bar) {
		// Clicks the view and returns the screen it started, or null when none was started.
		a.findViewById(bar).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Presses the positive button of the dialog shown last.
		d.findViewById(R.id.positiveButton).performClick();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the service's dial count of a shop to reach n (the count is sent without waiting). */
	static void dialCount(String onlyid, int n) throws Exception {
		await(() -> String.valueOf(n).equals(Db.value("SELECT DailCount FROM Merchants WHERE OnlyID = ?", onlyid)));
	}

	static LocationClient locator(MerchantsLists a) throws Exception {
		// Reads the screen's private location client by reflection, so tests can check whether it
		// is started.
		Field f = MerchantsLists.class.getDeclaredField("mLocationClient");
		f.setAccessible(true);
		return (LocationClient) f.get(a);
	}

	static MerchantsDetail detail(String onlyid, String typeid) {
		// Opens a shop's detail for the given shop and category.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerchantsDetail.class).putExtra("onlyid", onlyid).putExtra("typeid", typeid);
		return Robolectric.buildActivity(MerchantsDetail.class, i).setup().get();
	}

	@Test
	public void categoryMerchantsOfTheCommunityNearestFirstAndADialCounted() throws Exception {
		// Category 01 lists the community's merchants nearest first.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerchantsLists.class).putExtra("typeid", "01");
		ActivityController<MerchantsLists> c = Robolectric.buildActivity(MerchantsLists.class, i).setup();
		MerchantsLists a = c.get();
		idle();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.radioGroup);
		assertEquals("餐饮美食", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(3, tabs.getChildCount());
		assertEquals(List.of("远大小馆", "老北京面馆", "川味小厨"), column(a, 0, R.id.name));
		List<String> distance = column(a, 0, R.id.distance);
		// Near shops show metres with two decimals, and the third shop is over two kilometres
		// away.
		assertTrue(distance.get(0), distance.get(0).matches("距离：\\d+\\.\\d\\dm"));
		assertTrue(distance.get(2), distance.get(2).matches("距离：2\\.\\d\\dkm"));
		// one star row per StarBar, lit to the truncated average (4.3 gives 4)
		StarBar stars = (StarBar) row(a, "老北京面馆").findViewById(R.id.starbar);
		// An average of 4.3 truncates to 4, so star 4 is lit and star 5 is not.
		assertEquals(1, stars.getChildCount());
		assertEquals(R.drawable.icon_stars2_normal, shadowOf(stars.findViewById(R.id.star4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_stars1_normal, shadowOf(stars.findViewById(R.id.star5).getBackground()).getCreatedFromResId());

		// a row opens its shop
		ListView page = (ListView) ((ViewGroup) a.findViewById(R.id.vPager)).getChildAt(0);
		// Row view, position 2 and id 0; the started intent carries the shop's onlyid.
		page.performItemClick(row(a, "川味小厨"), 2, 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals("s-0002", shop.getStringExtra("onlyid"));
		assertEquals(MerchantsDetail.class.getName(), shop.getComponent().getClassName());

		// another category through its tab
		tabs.getChildAt(1).performClick();
		idle();
		assertEquals(List.of("鲜果坊"), column(a, 1, R.id.name));

		// the call button: confirm, the dial is counted and logged, the call placed
		tabs.getChildAt(0).performClick();
		idle();
		// The shown count is read first, so the check is relative to whatever count the row starts
		// with.
		int before = Integer.parseInt(text(row(a, "远大小馆"), R.id.dailcount));
		row(a, "远大小馆").findViewById(R.id.btcall).performClick();
		confirm();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065550003", call.getDataString());
		// The dial is counted on the service in the background, so the test waits on the table.
		// Pausing and resuming then reloads the list with the new count.
		dialCount("s-0003", before + 1);
		c.pause().resume();
		idle();
		assertEquals(String.valueOf(before + 1), text(row(a, "远大小馆"), R.id.dailcount));
	}

	@Test
	public void oneLocationClientRunsWhileShownAndReloadsOnPageChange() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MerchantsLists.class).putExtra("typeid", "01");
		ActivityController<MerchantsLists> c = Robolectric.buildActivity(MerchantsLists.class, i).setup();
		idle();
		// The first page's client. Switching tab stops it, pausing stops the current client, and
		// resuming starts it again.
		LocationClient first = locator(c.get());
		((RadioGroup) c.get().findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		idle();
		assertFalse(first.isStarted());
		assertEquals(List.of("鲜果坊"), column(c.get(), 1, R.id.name));
		c.pause();
		assertFalse(locator(c.get()).isStarted());
		c.resume();
		assertTrue(locator(c.get()).isStarted());
	}

	@Test
	public void detailCallPlacedAndCounted() throws Exception {
		// Read before the call, so the check holds whatever the seed count is.
		int before = Integer.parseInt(Db.value("SELECT DailCount FROM Merchants WHERE OnlyID = 's-0001'"));
		MerchantsDetail a = detail("s-0001", "01");
		a.findViewById(R.id.phoneactionbar).performClick();
		confirm();
		assertEquals("tel:01065550001", shadowOf(a).getNextStartedActivity().getDataString());
		dialCount("s-0001", before + 1);
	}

	@Test
	public void reviewPostedOnAShopTheQueryMissed() {
		// An onlyid with no shop behind it: the review is still posted and the shown count becomes
		// 1.
		MerchantsDetail a = detail("s-none", "01");
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(5);
		((TextView) a.findViewById(R.id.reviewedit)).setText("还没上架");
		a.findViewById(R.id.reviewcommit).performClick();
		assertEquals("您发表了一条评论！", ShadowToast.getTextOfLatestToast());
		assertEquals("历史评论(1)", text(a.findViewById(R.id.previewactionbar), R.id.actionbarcontent));
	}

	@Test
	public void reviewPostedAndCountedShortOneRefusedVisitorSentToLogin() throws Exception {
		MerchantsDetail a = detail("s-0002", "01");
		assertEquals("川味小厨", text(a, R.id.name));
		TextView count = (TextView) a.findViewById(R.id.previewactionbar).findViewById(R.id.actionbarcontent);
		// The review count is the digits of the bar text: a text with 3 in brackets gives 3.
		int n = Integer.parseInt(count.getText().toString().replaceAll("\\D", ""));
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		TextView edit = (TextView) a.findViewById(R.id.reviewedit);
		edit.setText("辣得过瘾");
		a.findViewById(R.id.reviewcommit).performClick();
		assertEquals("您发表了一条评论！", ShadowToast.getTextOfLatestToast());
		assertEquals("历史评论(" + (n + 1) + ")", count.getText().toString());
		// The newest review is listed first, with the resident's display name and one star row.
		View newest = ((ViewGroup) a.findViewById(R.id.lstview)).getChildAt(0);
		assertEquals("辣得过瘾", text(newest, R.id.reviewContent));
		assertEquals("老张", text(newest, R.id.username));
		assertEquals(1, ((ViewGroup) newest.findViewById(R.id.starbar)).getChildCount());

		// One character is under the two-character minimum, so the review is refused and the count
		// is unchanged.
		edit.setText("辣");
		a.findViewById(R.id.reviewcommit).performClick();
		assertEquals("您发表的评论内容少于2个字", ShadowToast.getTextOfLatestToast());
		assertEquals("历史评论(" + (n + 1) + ")", count.getText().toString());

		// As a visitor, sending opens the login screen, and the database count staying at n + 1
		// shows nothing was stored.
		login("k-guest", "游客");
		MerchantsDetail b = detail("s-0002", "01");
		((RatingBar) b.findViewById(R.id.ratingBar)).setRating(4);
		((TextView) b.findViewById(R.id.reviewedit)).setText("好吃好吃");
		Intent go = open(b, R.id.reviewcommit);
		assertEquals(KehuloginActivity.class.getName(), go.getComponent().getClassName());
		assertEquals(String.valueOf(n + 1), Db.value("SELECT COUNT(*) FROM Review WHERE ReviewOnlyID = 's-0002'"));
	}

	@Test
	public void takeawayMenuAndAllReviewsListed() {
		// Category 03 shows the takeaway bar, and category 01 below hides it.
		MerchantsDetail a = detail("s-0007", "03");
		assertEquals(View.VISIBLE, a.findViewById(R.id.takeawayactionbar).getVisibility());
		TakeAwayList menu = Robolectric.buildActivity(TakeAwayList.class, open(a, R.id.takeawayactionbar)).setup().get();
		ViewGroup dishes = (ViewGroup) menu.findViewById(R.id.itemBook);
		assertEquals(3, dishes.getChildCount());
		assertEquals("宫保鸡丁饭", text(dishes.getChildAt(0), R.id.itemname));
		assertEquals("6.50元", text(dishes.getChildAt(2), R.id.itemprice));

		MerchantsDetail b = detail("s-0001", "01");
		assertEquals(View.GONE, b.findViewById(R.id.takeawayactionbar).getVisibility());
		// The detail shows two reviews, while the full review list shows three.
		assertEquals(2, ((ViewGroup) b.findViewById(R.id.lstview)).getChildCount());
		MerchantsReview all = Robolectric.buildActivity(MerchantsReview.class, open(b, R.id.previewactionbar)).setup().get();
		ViewGroup reviews = (ViewGroup) all.findViewById(R.id.reviewlst);
		assertEquals(3, reviews.getChildCount());
		assertEquals("老板很热情", text(reviews.getChildAt(0), R.id.reviewContent));
		assertEquals("2026-11-20 12:10", text(reviews.getChildAt(2), R.id.reviewtime));
		assertEquals(View.GONE, all.findViewById(R.id.norecoder).getVisibility());
	}

	@Test
	public void mapMarksTheGeocodedAddressOrSaysItFailed() {
		MerchantsDetail a = detail("s-0001", "01");
		Intent go = open(a, R.id.mapactionbar);
		// Opened before any last known location is set, the map shows the failure toast and no
		// overlay. Once a location is set, the same intent shows the address and one overlay.
		MyMap failed = Robolectric.buildActivity(MyMap.class, go).setup().get();
		idle();
		assertEquals("解析地址失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((MapView) failed.findViewById(R.id.bmapsView)).getOverlays().size());

		lastKnownLocation(39.995, 116.485);
		MyMap map = Robolectric.buildActivity(MyMap.class, go).setup().get();
		idle();
		assertEquals("远大路12号", text(map, R.id.text));
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		assertEquals(1, view.getOverlays().size());
	}

	@Test
	public void lifeServicePagesAndPhonesFollowTheTabsAndACallIsLogged() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LifeService.class).putExtra("typeid", "02");
		// Category 02: each tab has its own phone number and page, and the second tab's page is
		// among the pager's pages.
		LifeService a = Robolectric.buildActivity(LifeService.class, i).setup().get();
		idle();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.radioGroup);
		assertEquals("家政保洁", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("01065551201", text(a, R.id.phoneNo));
		tabs.getChildAt(1).performClick();
		assertEquals("01065551202", text(a, R.id.phoneNo));
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.vPager);
		List<String> urls = new ArrayList<String>();
		for (int p = 0; p < pager.getChildCount(); p++) urls.add(shadowOf((WebView) pager.getChildAt(p)).getLastLoadedUrl());
		assertTrue(urls.toString(), urls.contains("http://127.0.0.1:18099/test/life/kaisuo.htm"));
		a.findViewById(R.id.phoneCall1).performClick();
		confirm();
		assertEquals("tel:01065551202", shadowOf(a).getNextStartedActivity().getDataString());
		// Polls up to 50 × 100 ms, about five seconds, for the dial log row the call writes in the
		// background.
		for (int t = 0; t < 50 && Db.value("SELECT DialType FROM DialLog WHERE DialName = '开锁换锁'") == null; t++) Thread.sleep(100);
		assertEquals("生活服务", Db.value("SELECT DialType FROM DialLog WHERE DialName = '开锁换锁'"));
	}

	@Test
	public void lifeServiceWithoutCategoriesOpensBlank() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LifeService.class).putExtra("typeid", "04");
		// Category 04 has no tabs, so the phone text stays empty.
		LifeService a = Robolectric.buildActivity(LifeService.class, i).setup().get();
		assertEquals(0, ((RadioGroup) a.findViewById(R.id.radioGroup)).getChildCount());
		assertEquals("", text(a, R.id.phoneNo));
	}

	@Test
	public void favouriteRowOpensItsShop() {
		SurroundingCollection a = Robolectric.buildActivity(SurroundingCollection.class).setup().get();
		idle();
		ListView lst = (ListView) a.findViewById(R.id.listView);
		// The fourth row, at position 3, opens the shop with onlyid3.
		lst.performItemClick(lst.getAdapter().getView(3, null, lst), 3, 0);
		assertEquals("onlyid3", shadowOf(a).getNextStartedActivity().getStringExtra("onlyid"));
	}
}
