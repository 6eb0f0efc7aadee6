package com.qualavik.e99life.goodsbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class GoodsTest extends GoodsBase {
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	@Test
	public void goodsAddedToTrolleyCountedOrderedAndListed() throws Exception {
		GoodsLists goods = open(GoodsLists.class, new Intent());
		assertEquals(View.GONE, goods.findViewById(R.id.norecoder).getVisibility());
		ListView lv = (ListView) goods.findViewById(R.id.listView);
		View rice = row(lv, R.id.goodsname, "东北有机大米5kg");
		assertEquals("￥49.90", text(rice, R.id.sales));
		assertEquals("￥69.00", text(rice, R.id.market));
		int sold = Integer.parseInt(text(rice, R.id.buycount).substring(3));
		assertEquals("剩余：" + (100 - sold), text(rice, R.id.restcount));
		for (int i = 0; i < lv.getAdapter().getCount(); i++) // another community's goods are not listed
			assertFalse("清河小区桶装水".equals(text(lv.getAdapter().getView(i, null, lv), R.id.goodsname)));

		click(rice, R.id.btbuy);
		assertEquals("东北有机大米5kg已成功加入购物车", text(dialog(), R.id.message));
		click(dialog(), R.id.positiveButton);
		TrolleyLists trolley = next(goods, TrolleyLists.class);
		View line = ((LinearLayout) trolley.findViewById(R.id.listView)).getChildAt(0);
		assertEquals("东北有机大米5kg", text(line, R.id.goodsname));
		click(line, R.id.bt01);
		assertEquals("2", text(line, R.id.accet));
		assertEquals("共计2件商品，99.80元", text(trolley, R.id.countall));
		click(trolley, R.id.btacc);

		OrderDetail_make make = next(trolley, OrderDetail_make.class);
		assertEquals("张三", text(make, R.id.receivername));
		assertEquals("13800000001", text(make, R.id.telNo));
		assertEquals("远大花园物业服务中心", text(make, R.id.address));
		assertEquals("共计2件商品，99.80元", text(make, R.id.countall));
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
		assertTrue(prefs("trolleyLists").getAll().isEmpty());
		assertFalse(prefs("shopping").contains("gd-1"));

		OrderList orders = next(make, OrderList.class);
		ListView olv = (ListView) orders.findViewById(R.id.listView);
		int p = pos(olv, R.id.countall, "共计2件商品，99.80元");
		View order = olv.getAdapter().getView(p, null, olv);
		assertEquals("东北有机大米5kg", text(order, R.id.goodsname));
		assertEquals("待付款", text(order, R.id.statue));
		olv.performItemClick(order, p, p);
		OrderDetail_view view = next(orders, OrderDetail_view.class);
		assertEquals("远大花园2号楼1单元301", text(view, R.id.address));
		assertEquals("送货上门", text(view, R.id.getmode));
		assertEquals("个人", text(view, R.id.receipt));
		assertEquals("￥99.80", text(view, R.id.pricea));
	}
}
