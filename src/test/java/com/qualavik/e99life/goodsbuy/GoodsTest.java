/*
 * Robolectric tests that drive the goods screens through one buying flow: the goods list, the
 * trolley, the order form, then the order list and order detail. They use helpers inherited from
 * GoodsBase and seeded goods such as gd-1 (rice) and gd-11 (eggs). Screens share state through the
 * "trolleyLists" preferences, which hold the trolley's onlyid keys, and the "shopping"
 * preferences, which hold one '#'-separated line per goods. The tests read both directly to check
 * what each screen wrote.
 */
package com.qualavik.e99life.goodsbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qualavik.e99life.KehuShowActivity;
import com.qualavik.e99life.KehuloginActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.surrounding.MerchantsReview;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class GoodsTest extends GoodsBase {
	/**
	 * Opens the app's preferences file by name with mode 0 (Context.MODE_PRIVATE), so a test can
	 * seed or inspect what the screens stored.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void goodsAddedToTrolleyCountedOrderedAndListed() throws Exception {
		GoodsLists goods = open(GoodsLists.class, new Intent());
		assertEquals(View.GONE, goods.findViewById(R.id.norecoder).getVisibility());
		click(goods, R.id.funcbtn); // 历史订单
		// funcbtn only starts OrderList; the list screen itself stays open.
		assertEquals(OrderList.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
		ListView lv = (ListView) goods.findViewById(R.id.listView);
		View rice = row(lv, R.id.goodsname, "东北有机大米5kg");
		assertEquals("￥49.90", text(rice, R.id.sales));
		assertEquals("￥69.00", text(rice, R.id.market));
		// buycount has a three-character prefix before the number. If it shows 7 sold, restcount
		// must read "剩余：93", because rice's stock is 100.
		int sold = Integer.parseInt(text(rice, R.id.buycount).substring(3));
		assertEquals("剩余：" + (100 - sold), text(rice, R.id.restcount));
		// getView(i, null, lv) builds a fresh row view for every adapter position, so rows off
		// screen are checked too.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) // another community's goods are not listed
			assertFalse("清河小区桶装水".equals(text(lv.getAdapter().getView(i, null, lv), R.id.goodsname)));

		// btbuy adds the goods and shows a dialog; its positive button goes on to TrolleyLists.
		click(rice, R.id.btbuy);
		assertEquals("东北有机大米5kg已成功加入购物车", text(dialog(), R.id.message));
		click(dialog(), R.id.positiveButton);
		TrolleyLists trolley = next(goods, TrolleyLists.class);
		View line = ((LinearLayout) trolley.findViewById(R.id.listView)).getChildAt(0);
		assertEquals("东北有机大米5kg", text(line, R.id.goodsname));
		// bt01 raises the count from 1 to 2, so the total is 2 × 49.90 = 99.80.
		click(line, R.id.bt01);
		assertEquals("2", text(line, R.id.accet));
		assertEquals("共计2件商品，99.80元", text(trolley, R.id.countall));
		click(trolley, R.id.btacc);

		// The order form opens filled with the user's details and the pickup address at the
		// property service centre.
		OrderDetail_make make = next(trolley, OrderDetail_make.class);
		assertEquals("张三", text(make, R.id.receivername));
		assertEquals("13800000001", text(make, R.id.telNo));
		assertEquals("远大花园物业服务中心", text(make, R.id.address));
		assertEquals("共计2件商品，99.80元", text(make, R.id.countall));
		// Choosing entry 1 (送货上门) switches the address to the user's first house; picking entry 1
		// on the address then gives the second house.
		click(make, R.id.gettype);
		pick(1);
		assertEquals("送货上门", text(make, R.id.gettype));
		assertEquals("远大花园1号楼1单元101", text(make, R.id.address));
		click(make, R.id.address);
		pick(1);
		assertEquals("远大花园2号楼1单元301", text(make, R.id.address));
		click(make, R.id.receipt);
		assertEquals("个人", text(make, R.id.receiptname));
		click(make, R.id.book);
		assertEquals("下单成功", toast());
		// Booking empties the trolley and deletes the ordered goods' line from "shopping".
		assertTrue(prefs("trolleyLists").getAll().isEmpty());
		assertFalse(prefs("shopping").contains("gd-1"));

		OrderList orders = next(make, OrderList.class);
		ListView olv = (ListView) orders.findViewById(R.id.listView);
		// The new order's number is not known beforehand, so its row is found by its total
		// instead.
		int p = pos(olv, R.id.countall, "共计2件商品，99.80元");
		View order = olv.getAdapter().getView(p, null, olv);
		assertEquals("东北有机大米5kg", text(order, R.id.goodsname));
		assertEquals("待付款", text(order, R.id.statue));
		// The item click uses p as both the position and the id.
		olv.performItemClick(order, p, p);
		OrderDetail_view view = next(orders, OrderDetail_view.class);
		assertEquals("远大花园2号楼1单元301", text(view, R.id.address));
		assertEquals("送货上门", text(view, R.id.getmode));
		assertEquals("个人", text(view, R.id.receipt));
		assertEquals("￥99.80", text(view, R.id.pricea));
	}

	@Test
	public void sameItemTwiceAndClosedSalesRefused() throws Exception {
		GoodsLists goods = open(GoodsLists.class, new Intent());
		ListView lv = (ListView) goods.findViewById(R.id.listView);
		click(row(lv, R.id.goodsname, "农家土鸡蛋30枚"), R.id.btbuy);
		// The negative button keeps the goods in the trolley and stays on the list.
		click(dialog(), R.id.negativeButton);
		// gd-1 is part of gd-11, which is in the trolley: the detail page still adds it
		GoodsDetail detail = open(GoodsDetail.class, new Intent().putExtra("onlyid", "gd-1"));
		click(detail, R.id.Goodsbuy);
		assertEquals("东北有机大米5kg已成功加入购物车", text(dialog(), R.id.message));
		// A second add of the same onlyid is refused with a toast, whether it comes from the
		// detail page or from the list.
		click(detail, R.id.Goodsbuy);
		assertEquals("商品东北有机大米5kg已经在购物车里了！", toast());
		click(row(lv, R.id.goodsname, "农家土鸡蛋30枚"), R.id.btbuy);
		assertEquals("商品农家土鸡蛋30枚已经在购物车里了！", toast());
		// Trolley keys are onlyid0, onlyid1 … in the order the goods were added, and the refused
		// adds created no extra entries.
		assertEquals("gd-11", prefs("trolleyLists").getString("onlyid0", null));
		assertEquals("gd-1", prefs("trolleyLists").getString("onlyid1", null));
		assertEquals(2, prefs("trolleyLists").getAll().size());

		View orange = row(lv, R.id.goodsname, "赣南脐橙礼盒");
		// A resttime ending in 起售 marks goods whose sale has not started. A closed sale shows
		// 销售已截止. Both refuse btbuy.
		assertTrue(text(orange, R.id.resttime).endsWith("起售"));
		click(orange, R.id.btbuy);
		assertEquals("该商品还未开始销售！", toast());
		View cakes = row(lv, R.id.goodsname, "中秋月饼礼盒");
		assertEquals("销售已截止", text(cakes, R.id.resttime));
		click(cakes, R.id.btbuy);
		assertEquals("该商品的销售已截止！", toast());
	}

	@Test
	public void detailShowsGoodsAndBuysNowAfterConfirmingStock() throws Exception {
		// The user first logs in as a visitor (游客), so orderbuy must send them to log in.
		login("k-0001-zhang", "游客");
		// Built through a controller so the same screen can be paused and resumed after the second
		// login.
		ActivityController<GoodsDetail> c = Robolectric.buildActivity(GoodsDetail.class, new Intent().putExtra("onlyid", "gd-11")).setup();
		idle();
		GoodsDetail detail = c.get();
		assertEquals("农家土鸡蛋30枚", text(detail, R.id.goodsName));
		assertEquals("￥25.00", text(detail, R.id.sales));
		assertEquals("￥32.00", text(detail, R.id.market));
		assertEquals("用户评论：(1)", text(detail, R.id.actionbarcontent));
		assertEquals("商品编号：SP0011", text(detail, R.id.GoodsStroyt));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.GoodsImage)).getAdapter().getCount());
		WebView story = (WebView) ((LinearLayout) detail.findViewById(R.id.storyLinear)).getChildAt(0);
		String url = shadowOf(story).getLastLoadedUrl();
		// The story page URL is the GOODS_STORY string plus the goods number plus ".htm".
		assertEquals(detail.getString(R.string.GOODS_STORY) + "SP0011.htm", url);
		// Really fetches that page and decodes it as GB2312, so this test needs the story server
		// to be reachable.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), Charset.forName("GB2312")).contains("散养"));
		}
		click(detail, R.id.previewactionbar);
		Intent reviews = shadowOf(detail).getNextStartedActivity();
		assertEquals(MerchantsReview.class.getName(), reviews.getComponent().getClassName());
		assertEquals("gd-11", reviews.getStringExtra("onlyid"));

		click(detail, R.id.orderbuy);
		assertEquals("下单前请先登录！", toast());
		assertEquals(KehuloginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		login("k-0001-zhang", "业主");
		// Pauses and resumes the detail screen after the second login, before trying orderbuy
		// again.
		c.pause().resume();
		click(detail, R.id.orderbuy);
		OrderDetail_make make = next(detail, OrderDetail_make.class);
		assertEquals("共计1件商品，25.00元", text(make, R.id.countall));
		View line = ((LinearLayout) make.findViewById(R.id.listView)).getChildAt(0);
		// Nine clicks raise the count from 1 to 10: 10 × 25.00 = 250.00.
		for (int i = 0; i < 9; i++)
			click(line, R.id.bt01);
		assertEquals("共计10件商品，250.00元", text(make, R.id.countall));
		click(make, R.id.book);
		assertEquals("警告", text(dialog(), R.id.title));
		// Booking more than the stock shows a warning; the positive button still books and then
		// opens OrderList.
		assertTrue(text(dialog(), R.id.message).startsWith("农家土鸡蛋30枚库存不足"));
		click(dialog(), R.id.positiveButton);
		assertEquals("下单成功", toast());
		assertEquals(OrderList.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownGoodsOpensEmptyAndCountdownStopsWithThePage() {
		// An unknown onlyid gives an empty page whose buy buttons add nothing to the trolley.
		GoodsDetail none = open(GoodsDetail.class, new Intent().putExtra("onlyid", "gd-none"));
		click(none, R.id.Goodsbuy);
		click(none, R.id.orderbuy);
		assertTrue(prefs("trolleyLists").getAll().isEmpty());
		ActivityController<GoodsDetail> c = Robolectric.buildActivity(GoodsDetail.class, new Intent().putExtra("onlyid", "gd-11")).setup();
		idle();
		// Once the screen is destroyed, three seconds of main-looper time must not change
		// resttime, so the countdown has stopped.
		c.pause().stop().destroy();
		String left = text(c.get(), R.id.resttime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, text(c.get(), R.id.resttime));
	}

	@Test
	public void deliveryWithoutAHouseSendsTheUserToAddOne() {
		// k-nobody has no house, so delivery finds no address.
		login("k-nobody", "业主");
		OrderDetail_make make = open(OrderDetail_make.class, new Intent().putExtra("onlyid", "gd-1").putExtra("imageView", "goods1.png")
				.putExtra("goodsname", "东北有机大米5kg").putExtra("price", "49.90").putExtra("market", "69.00").putExtra("count", "1")
				.putExtra("countprice", "49.90"));
		click(make, R.id.gettype);
		pick(1);
		assertEquals("请添加物业", text(make, R.id.address));
		// The popup captured here must still be the latest one after each click below, so none of
		// these clicks opens a new popup.
		PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (int id : new int[] { R.id.address, R.id.addressimg, R.id.book }) {
			click(make, id);
			assertEquals("请添加物业！", toast());
			assertEquals(KehuShowActivity.class.getName(), shadowOf(make).getNextStartedActivity().getComponent().getClassName());
			assertSame(modes, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		}
		assertFalse(make.isFinishing());
	}

	@Test
	public void rowsRebuiltAfterSelectAllKeepCountsAndPulledOffGoods() {
		// Seeds the trolley directly. Field 5 of each '#'-separated line is the count. gd-3 is
		// 中秋月饼礼盒, whose sale has closed.
		prefs("trolleyLists").edit().putString("onlyid0", "gd-1").putString("onlyid1", "gd-3").commit();
		prefs("shopping").edit().putString("gd-1", "gd-1#http://127.0.0.1:18099/test/upfile/goods1.png#东北有机大米5kg#49.90#69.00#1#49.90#1#")
				.putString("gd-3", "gd-3#http://127.0.0.1:18099/test/upfile/goods1.png#中秋月饼礼盒#128.00#168.00#1#128.00#1#").commit();
		TrolleyLists trolley = open(TrolleyLists.class, new Intent());
		LinearLayout rows = (LinearLayout) trolley.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.pullofimg).getVisibility());
		// 49.90 + 128.00 = 177.90.
		assertEquals("共计2件商品，177.90元", text(trolley, R.id.countall));
		// Select-all rebuilds the rows; the closed goods' pullofimg must stay visible afterwards.
		click(trolley, R.id.chkboxall);
		assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.pullofimg).getVisibility());
		View rice = rows.getChildAt(0);
		click(rice, R.id.bt01);
		// A bt01 click writes the new count into "shopping" at once.
		assertEquals("2", prefs("shopping").getString("gd-1", "").split("#")[5]);
		EditText count = (EditText) rice.findViewById(R.id.accet);
		count.requestFocus();
		// The typed count is only checked in storage after btacc, which saves it.
		count.setText("3");
		click(trolley, R.id.btacc);
		assertEquals("3", prefs("shopping").getString("gd-1", "").split("#")[5]);
		// Selecting pulled-off goods makes btacc ask to delete them; confirming leaves one row.
		assertEquals("您选择了已下架商品\n是否删除？", text(dialog(), R.id.message));
		click(dialog(), R.id.positiveButton);
		assertEquals(1, rows.getChildCount());
		click(trolley, R.id.btacc);
		// Only the rice is left: 3 × 49.90 = 149.70.
		assertEquals("共计3件商品，149.70元", text(next(trolley, OrderDetail_make.class), R.id.countall));
	}
}
