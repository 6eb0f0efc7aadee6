/*
 * Robolectric tests for the order screens: paying through the Alipay and UnionPay stubs,
 * cancelling an order, and reviewing a received order. Orders are opened either directly by their
 * onlyid (od-N) or from the list by their order number. Both pay stubs answer cancel by default.
 * Tests that switch a stub to paid reset it in a finally block, so a failed assertion cannot make
 * later payments succeed.
 */
package com.qualavik.e99life.goodsbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.android.app.sdk.AliPay;
import com.qualavik.e99life.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import webservice.Db;

public class OrderTest extends GoodsBase {
	static OrderDetail_view order(String onlyid) {
		return open(OrderDetail_view.class, new Intent().putExtra("onlyid", onlyid));
	}

	/** Opens the order from the list. */
	static OrderDetail_view open(OrderList list, String orderId) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The row is found by its "订单号：" text, because list positions depend on the seeded orders.
		int p = pos(lv, R.id.orderid, "订单号：" + orderId);
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
		return next(list, OrderDetail_view.class);
	}

	static String statue(OrderList list, String orderId) {
		return text(row((ListView) list.findViewById(R.id.listView), R.id.orderid, "订单号：" + orderId), R.id.statue);
	}

	/** Runs the UnionPay stand-in the screen started and hands its answer back. */
	static void unionPay(OrderDetail_view view) {
		click(view, R.id.ylbtn);
		Intent started = shadowOf(view).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		// Building PayActivity from the started intent runs its onCreate, which sets the result;
		// receiveResult then hands that code and intent back to the detail screen.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		shadowOf(view).receiveResult(started, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		idle();
	}

	@Test
	public void alipayUnpaidLeavesOrderUnpaidAndPaidMarksIt() throws Exception {
		// Kept as a controller so the list can be resumed later and show the new status.
		ActivityController<OrderList> c = Robolectric.buildActivity(OrderList.class).setup();
		OrderList list = c.get();
		assertEquals("待付款", statue(list, "201612010002"));
		OrderDetail_view view = open(list, "201612010002");
		assertEquals("待付款", text(view, R.id.statue));
		assertEquals("农家土鸡蛋30枚", text(view, R.id.goodsname));
		assertEquals("￥25.00", text(view, R.id.pricea));
		click(view, R.id.zfbbtn);
		// Waits until the cancel message appears before checking it.
		await(() -> "用户中途取消支付操作".equals(toast()));
		assertEquals("用户中途取消支付操作", toast());
		assertFalse(view.isFinishing());
		// Reopening od-2 shows the stored status is still unpaid.
		assertEquals("待付款", text(order("od-2"), R.id.statue));

		AliPay.answer(true);
		try {
			click(view, R.id.zfbbtn);
			await(view::isFinishing);
		} finally {
			AliPay.answer(false);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// Resuming reloads the list, so the row shows the paid status.
		c.pause().resume();
		assertEquals("已付款", statue(list, "201612010002"));
		OrderDetail_view paid = order("od-2");
		assertEquals("已付款", text(paid, R.id.statue));
		// A paid order hides the Alipay button.
		assertEquals(View.GONE, paid.findViewById(R.id.zfbbtn).getVisibility());
	}

	@Test
	public void unionPayCancelledLeavesOrderUnpaidAndSuccessMarksIt() {
		OrderDetail_view view = order("od-3");
		unionPay(view);
		assertEquals("用户取消了支付", toast());
		assertFalse(view.isFinishing());
		assertEquals("待付款", text(order("od-3"), R.id.statue));

		PayActivity.answer("success");
		try {
			unionPay(view);
		} finally {
			PayActivity.answer("cancel");
		}
		assertTrue(view.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		assertEquals("已付款", text(order("od-3"), R.id.statue));
	}

	@Test
	public void orderCancelledAndItsGoodsUnsold() {
		GoodsLists goods = open(GoodsLists.class, new Intent());
		// buycount is read before cancelling, so the change can be measured.
		String sold = text(row((ListView) goods.findViewById(R.id.listView), R.id.goodsname, "农家土鸡蛋30枚"), R.id.buycount);
		ActivityController<OrderList> c = Robolectric.buildActivity(OrderList.class).setup();
		OrderDetail_view view = open(c.get(), "201612010004");
		assertEquals(View.VISIBLE, view.findViewById(R.id.retrunimg).getVisibility());
		click(view, R.id.retrunimg);
		assertEquals("您确定要取消订单吗？", text(dialog(), R.id.message));
		click(dialog(), R.id.positiveButton);
		assertEquals("取消订单成功", toast());
		assertTrue(view.isFinishing());
		c.pause().resume();
		assertEquals("已撤单", statue(c.get(), "201612010004"));
		// After cancelling, the cancel image is INVISIBLE, so the order cannot be cancelled again.
		assertEquals(View.INVISIBLE, order("od-4").findViewById(R.id.retrunimg).getVisibility());
		goods = open(GoodsLists.class, new Intent());
		String now = text(row((ListView) goods.findViewById(R.id.listView), R.id.goodsname, "农家土鸡蛋30枚"), R.id.buycount);
		// Cancelling order 201612010004 lowers the sold count by 2, the quantity that order held.
		assertEquals(Integer.parseInt(sold.substring(3)) - 2, Integer.parseInt(now.substring(3)));
	}

	@Test
	public void receivedOrderReviewedOnce() {
		OrderDetail_view view = order("od-1");
		assertEquals("已收货", text(view, R.id.statue));
		assertEquals(View.VISIBLE, view.findViewById(R.id.myratingbar).getVisibility());
		EditText edit = (EditText) view.findViewById(R.id.reviewedit);
		edit.setText("好");
		click(view, R.id.reviewcommit);
		// A one-character review is refused; at least 2 characters are needed.
		assertEquals("您发表的评论内容少于2个字", toast());
		((RatingBar) view.findViewById(R.id.ratingBar)).setRating(4);
		edit.setText("大米很香，煮饭软糯。");
		click(view, R.id.reviewcommit);
		assertEquals("您发表了一条评论！", toast());
		assertEquals(View.GONE, view.findViewById(R.id.myratingbar).getVisibility());
		// Reopening the order still hides the rating area, so each order can be reviewed only
		// once.
		assertEquals(View.GONE, order("od-1").findViewById(R.id.myratingbar).getVisibility());
		GoodsDetail detail = open(GoodsDetail.class, new Intent().putExtra("onlyid", "gd-1"));
		// The review counts toward gd-1's comments.
		assertEquals("用户评论：(1)", text(detail, R.id.actionbarcontent));
	}

	@Test
	public void receivedOrderWithoutGoodsOpensWithNothingToReview() throws Exception {
		// Inserts a received order (orderStatue 6) that has no goods lines, so there is nothing on
		// it to review.
		Db.update("INSERT INTO Orders (onlyId, orderId, userOnlyid, depId, receiver, telNo, address, deliverType, orderStatue)"
				+ " VALUES ('od-t1', '201612019901', 'k-t-nolist', 'm-0001-yuanda', '张三', '13800000001', '远大花园1号楼1单元101', 1, 6)");
		OrderDetail_view view = order("od-t1");
		assertEquals("已收货", text(view, R.id.statue));
		assertEquals(View.GONE, view.findViewById(R.id.myratingbar).getVisibility());
	}
}
