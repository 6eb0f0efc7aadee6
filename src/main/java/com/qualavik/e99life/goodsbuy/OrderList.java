/*
 * Lists the signed-in user's past orders and opens OrderDetail_view for a tapped row. Orders are
 * refetched with a blocking SOAP call on every resume, so changes made on the detail screen show
 * on return. mData holds the rows both for the adapter and for the click handler, which reads the
 * order key by position.
 */
package com.qualavik.e99life.goodsbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

//历史订单：列出用户的订单，点击进入订单详情
public class OrderList extends Activity {
	/**
	 * Cleared and refilled on every resume; row positions in the list index straight into it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	ListView lst;
	ImageView norecoder;
	String useronlyid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderlist);
		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid");

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("历史订单");
		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		norecoder = (ImageView) findViewById(R.id.norecoder);
		lst = (ListView) findViewById(R.id.listView);
		lst.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(OrderList.this, OrderDetail_view.class);
				// Uses the hidden "onlyId" value rather than anything shown on screen.
				intent.putExtra("onlyid", mData.get(position).get("onlyId").toString());
				startActivityForResult(intent, 0);
			}
		});
	}

	//每次回到本界面都重新取订单，付款或撤单后显示新的状态
	@Override
	protected void onResume() {
		super.onResume();
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("userOnlyid", useronlyid);
		Soap soapaction = new Soap(this, "GetOrdersList", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Clearing before refilling keeps repeated resumes from stacking duplicate rows.
		mData.clear();
		DecimalFormat dfprice = new DecimalFormat("######0.00");
		for (Hashtable<String, String> item : CommonClass.getRowsFromSparseArray(soapaction.getresult())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("onlyId", item.get("onlyId"));
			map.put("orderid", "订单号：" + item.get("orderId"));
			map.put("statue", statueText(item.get("orderStatue"), item.get("cancelOrder")));
			map.put("datetime", item.get("orderTime"));
			map.put("goodsname", item.get("goodsName"));
			// The total is reformatted to two decimals. For example, goodsCount "3" and total
			// "12.5" become "共计3件商品，12.50元".
			map.put("countall", "共计" + item.get("goodsCount") + "件商品，" + dfprice.format(new BigDecimal(item.get("total"))) + "元");
			mData.add(map);
		}
		// The no-records image replaces the list only when the fetch produced zero orders.
		norecoder.setVisibility(mData.size() == 0 ? View.VISIBLE : View.GONE);
		lst.setAdapter(new SimpleAdapter(this, mData, R.layout.orderitemlst,
				new String[] { "orderid", "statue", "datetime", "goodsname", "countall" },
				new int[] { R.id.orderid, R.id.statue, R.id.datetime, R.id.goodsname, R.id.countall }));
	}

	//订单状态文字，与订单详情相同
	private String statueText(String orderStatue, String cancelOrder) {
		// Both codes are parsed as integers and used as array indexes; index 0 is an empty
		// placeholder in each table.
		String[] cancels = { "", "已撤单", "待退货", "待换货", "已退货", "已换货" };
		String[] statues = { "", "待付款", "已付款", "待收货", "待收货", "已到站", "已收货" };
		int c = Integer.parseInt(cancelOrder);
		// A non-zero cancel code overrides the order status. For example, cancelOrder "1" gives
		// "已撤单" whatever orderStatue is, while cancelOrder "0" with orderStatue "2" gives "已付款";
		// statuses 3 and 4 both read "待收货".
		return c > 0 ? cancels[c] : statues[Integer.parseInt(orderStatue)];
	}
}
