/*
 * Builds an order confirmation screen, lets the user edit quantities, delivery method, address and
 * invoice, and submits the order through a blocking SOAP call. The items come either from a single
 * product passed in the launching Intent or from the selected entries of the locally stored cart.
 * onCreate first loads the customer's name, phone and default address with Soap calls, each
 * awaited on a CountDownLatch. It then fills mData through getOnlyidData and inflates one row per
 * item; the plus and minus handlers replace entries in mData and call countall to redraw the total
 * line. setData posts mData together with the form fields, and on a positive status cart mode
 * calls removeSharedPreferenceAll, which deletes the ordered items and keeps the unselected ones
 * held in mDatafake. A status of -2 with a message offers to resubmit with skipcheck "1".
 */
package com.qualavik.e99life.goodsbuy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.KehuShowActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.PullDownList;
import com.qualavik.e99life.mainpage.TrolleyItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class OrderDetail_make extends Activity{
	Context mContext;
	Bundle extras;
	LoadImage loadimage;
	ArrayAdapter<String> typespinner;
	ArrayAdapter<String> spinnerAdapter;
	/**
	 * Items being ordered, one map each with keys onlyid, imageView, goodsname, price, market,
	 * count and countprice. Row buttons store indices into this list, so entries are replaced in
	 * place and never reordered.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Cart entries whose selection flag is not "1", collected by getData;
	 * removeSharedPreferenceAll writes their ids back to trolleyLists so they stay in the cart
	 * after an order.
	 */
	private List<Map<String, Object>> mDatafake = new ArrayList<Map<String, Object>>();
	LinearLayout lst;
	TextView telNo,address,receipt,comment,gettype,receiptnamet,countalltv;
	EditText receiver;
	EditText receiptname;
	View divider5;
	ImageView addressimg,gettypeimg,receiptimg;
	/**
	 * Customer id read from kehu_info; it is sent with each SOAP call and repeated in every order
	 * line built by setData.
	 */
	String useronlyid="";
	String depaid = ""; //分公司id
	String manger = ""; //物业公司id
	String mangername = ""; //物业名称
	/**
	 * Default address from GetDefaultCustomer, or the prompt text "请添加物业" when none exists;
	 * several handlers compare against that exact text to decide whether to redirect to
	 * KehuShowActivity.
	 */
	String resumeAddress = "";  //住房信息
	/**
	 * Replaced in onCreate by the httpImageAddress string resource, before getOnlyidData prefixes
	 * image names with it.
	 */
	String httpadd = "http://192.168.199.248/test/upfile/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderdetail_make);
		loadimage = new LoadImage();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This call replaces the flags set by the previous line, so the effective mode is hidden
		// keyboard plus pan.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = this;
		// Null extras means cart mode, non-null means a single product from the Intent;
		// getOnlyidData and both success paths branch on this.
		extras = getIntent().getExtras();
		//图片地址前缀
		httpadd = this.getResources().getString(R.string.httpImageAddress);
		//获得客户信息
		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid"); //客户号 
		manger = keuinfo.get_key("manger");  //物业id
		depaid = keuinfo.get_key("mangerid"); //分公司id
		mangername = keuinfo.get_key("mangername");  //物业名称
		//页面初始化
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		TextView bartitle = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		bartitle.setText("确认订单");
		barback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		receiver = (EditText)findViewById(R.id.receivername);
		telNo = (TextView)findViewById(R.id.telNo);
		address = (TextView)findViewById(R.id.address);
		receipt = (TextView)findViewById(R.id.receipt);
		comment = (TextView)findViewById(R.id.comment);
		gettype = (TextView)findViewById(R.id.gettype);
		//发票
		receiptnamet = (TextView)findViewById(R.id.receiptnamet);
		receiptname = (EditText)findViewById(R.id.receiptname);
		divider5 = findViewById(R.id.divider5);
		//获取小图标
		addressimg = (ImageView)findViewById(R.id.addressimg);
		gettypeimg = (ImageView)findViewById(R.id.gettypeimg);
		receiptimg = (ImageView)findViewById(R.id.receiptimg);
		//总件数
		countalltv = (TextView)findViewById(R.id.countall);
		//设定接受者姓名，手机信息
		final CountDownLatch latch = new CountDownLatch(1);	
		//获得客户信息	
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", useronlyid);
		// start runs the request on the Soap object's own thread; the await below blocks onCreate
		// until the latch handed to Soap is counted down.
		Soap soapaction = new Soap(this, "GetUserInfo", CommonClass.soapStringFromHashTable(csvmap),latch);
		soapaction.start();
		try{
			// If interrupted, execution goes on and reads whatever getresult holds at that moment.
			latch.await();//等待任务执行完毕
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}			
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		// When several rows come back the last one wins; with none, both fields keep their layout
		// text.
		for (Hashtable<String, String> item : getResults) {
			receiver.setText(item.get("name").toString());
			telNo.setText(item.get("cellphone").toString());
		}
		//获得默认地址
		final CountDownLatch latchads = new CountDownLatch(1);	
		Hashtable<String, String> csvmapads = new Hashtable<String, String>();
		csvmapads.put("UserOnlyid", useronlyid);
		Soap soapactionads = new Soap(this, "GetDefaultCustomer", CommonClass.soapStringFromHashTable(csvmapads),latchads);
		soapactionads.start();
		try{
			latchads.await();//等待任务执行完毕
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}			
		List<Hashtable<String, String>> getResultsads = CommonClass.getRowsFromSparseArray(soapactionads.getresult());
		// The prompt text is stored only when no row exists; otherwise the loop below takes the
		// last row's address.
		if (getResultsads.size() == 0) {
			resumeAddress = "请添加物业";
		}
		for (Hashtable<String, String> item : getResultsads) {
			resumeAddress = item.get("address");
		}
		// The address line starts in the same state the self-pickup (自提) branch of the delivery
		// chooser sets: property service center text with the arrow hidden.
		address.setText(mangername+"物业服务中心");
		addressimg.setVisibility(View.INVISIBLE);
		//不开发票
		receipt.setText("不开发票");
		//获得数据
		mData = getOnlyidData();//没有跳转参数时，显示购物车的内容
		//动态加载listview
		lst = (LinearLayout) findViewById(R.id.listView);
		// Running index stored as the tag on both buttons of a row, so click handlers can find
		// that row's entry in mData.
		Integer position = 0;
		for (Map<String, Object> orderitem : mData) {
			//自定义购物车项目栏目
			TrolleyItem trolleyitem = new TrolleyItem(this);//实列化自定义类
			View mec = trolleyitem.inflate(this, R.layout.trolleyitemlst, null);//加载xml
			CheckBox chkbox = (CheckBox)mec.findViewById(R.id.chkbox);
			TextView onlyid = (TextView)mec.findViewById(R.id.onlyid);
			ImageView imageView = (ImageView)mec.findViewById(R.id.imageView);
			TextView goodsname = (TextView)mec.findViewById(R.id.goodsname);
			TextView price = (TextView)mec.findViewById(R.id.sales);
			TextView market = (TextView)mec.findViewById(R.id.market);
			EditText count = (EditText)mec.findViewById(R.id.accet);
			TextView countprice = (TextView)mec.findViewById(R.id.countprice);
			Button btadd = (Button)mec.findViewById(R.id.bt01);
			Button btmin = (Button)mec.findViewById(R.id.bt02);
			chkbox.setVisibility(View.GONE);
			onlyid.setText(String.valueOf(orderitem.get("onlyid")));
			imageView.setTag(orderitem.get("imageView").toString());
			// The image URL is both the tag and the queued task; doTask is called once after every
			// row has been queued.
			loadimage.addTask(orderitem.get("imageView").toString(),imageView);
			goodsname.setText(orderitem.get("goodsname").toString());
			DecimalFormat dfprice = new DecimalFormat("######0.00");
			// price and market must parse as BigDecimal; "12.5" is shown as "￥12.50".
			price.setText("￥"+dfprice.format(new BigDecimal(orderitem.get("price").toString())));
			market.setText("￥"+dfprice.format(new BigDecimal(orderitem.get("market").toString())));
			market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			count.setText(orderitem.get("count").toString());
			countprice.setText(orderitem.get("countprice").toString());
			btadd.setTag(position);
			btmin.setTag(position);
			position = position + 1;
			// A separate minus background marks count 1, the value at which the minus handler
			// makes no change.
			if ("1".equals(orderitem.get("count").toString())){
				btmin.setBackgroundResource(R.drawable.button_minus1_normal);
			}
			else{
				btmin.setBackgroundResource(R.drawable.button_minus_normal);
			}
			//增加数量
			btadd.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
					// The current count is read from mData, not from the row view. Example: count
					// "2", price "3.50" gives num 3 and countprice 3.50 × 3 = 10.50.
					int num = Integer.parseInt(mData.get(Integer.valueOf(v.getTag().toString())).get("count").toString())+1;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("onlyid", mData.get(Integer.valueOf(v.getTag().toString())).get("onlyid"));
					map.put("imageView", mData.get(Integer.valueOf(v.getTag().toString())).get("imageView"));
					map.put("goodsname", mData.get(Integer.valueOf(v.getTag().toString())).get("goodsname"));
					map.put("price", mData.get(Integer.valueOf(v.getTag().toString())).get("price"));
					map.put("market", mData.get(Integer.valueOf(v.getTag().toString())).get("market"));
					// count is stored as an Integer here where the loaders store Strings; the
					// toString reads elsewhere accept both.
					map.put("count", num);
					map.put("countprice", new BigDecimal(mData.get(Integer.valueOf(v.getTag().toString())).get("price").toString()).multiply(new BigDecimal(num)));
					// Replacing the map at the same index keeps every button tag valid.
					mData.set(Integer.valueOf(v.getTag().toString()), map);
					count.setText(Integer.toString(num));
					// The line total is shown as BigDecimal.toString, without the "￥" formatting
					// used for unit prices.
					countprice.setText(String.valueOf(mData.get(Integer.valueOf(v.getTag().toString())).get("countprice")));
					countall();
					//数量为1时换减号按钮背景
					if (num == 1){
						btmin.setBackgroundResource(R.drawable.button_minus1_normal);
					}
					else{
						btmin.setBackgroundResource(R.drawable.button_minus_normal);
					}
				}
			});
			//减少数量
			btmin.setOnClickListener(new OnClickListener() {							
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(mData.get(Integer.valueOf(v.getTag().toString())).get("count").toString());
					// Clicks at count 1 are ignored, so a count never drops below 1 through this
					// button.
					if (num > 1){
						num = num - 1;
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("onlyid", mData.get(Integer.valueOf(v.getTag().toString())).get("onlyid"));
						map.put("imageView", mData.get(Integer.valueOf(v.getTag().toString())).get("imageView"));
						map.put("goodsname", mData.get(Integer.valueOf(v.getTag().toString())).get("goodsname"));
						map.put("price", mData.get(Integer.valueOf(v.getTag().toString())).get("price"));
						map.put("market", mData.get(Integer.valueOf(v.getTag().toString())).get("market"));
						map.put("count", num);
						map.put("countprice", new BigDecimal(mData.get(Integer.valueOf(v.getTag().toString())).get("price").toString()).multiply(new BigDecimal(num)));
						mData.set(Integer.valueOf(v.getTag().toString()), map);
						count.setText(Integer.toString(num));
						countprice.setText(String.valueOf(mData.get(Integer.valueOf(v.getTag().toString())).get("countprice")));
						countall();
						//数量为1时换减号按钮背景
						if (num == 1){
							btmin.setBackgroundResource(R.drawable.button_minus1_normal);
						}
						else{
							btmin.setBackgroundResource(R.drawable.button_minus_normal);
						}
					}
				}
			});
			//分割线+1
			View divider = new View(this);
			// Full-width divider one pixel high.
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
			divider.setLayoutParams(layout);
			divider.setBackgroundResource(android.R.color.darker_gray);
			lst.addView(mec);
			// position has already been incremented, so it equals the size only after the last
			// row; with 3 items, dividers follow rows 1 and 2 only.
			if (position != mData.size()){
				lst.addView(divider);
			}
		}	
		loadimage.doTask();
		//提交订单
		Button book = (Button)findViewById(R.id.book);
		book.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home delivery (送货上门) without a stored address redirects to add one and places no
				// order.
				if ("送货上门".equals(gettype.getText())&& "请添加物业".equals(resumeAddress)) {
					Intent intent=new Intent();   
					intent.setClass(OrderDetail_make.this,KehuShowActivity.class);
				    startActivity(intent);    
				    Toast.makeText(OrderDetail_make.this, "请添加物业！", Toast.LENGTH_SHORT).show();
				}
				else{
					// First submission runs with server checks (skipcheck "0"); only a positive
					// status counts as success.
					if(setData("0") > 0 ){
						// Only cart mode clears the stored cart; an order for a single product
						// passed in the Intent leaves the cart untouched.
						if (extras == null){
							removeSharedPreferenceAll();
							mData.clear();
						}
						Toast.makeText(OrderDetail_make.this, "下单成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();   
						intent.setClass(OrderDetail_make.this,OrderList.class);
					    startActivity(intent);   
					    finish();
					}
				}
			}
		});
		//收货方式
		gettype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//组建数据源
				ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> type = new HashMap<String, Object>();
				type.put("textView", "自提");
				types.add(type);
				HashMap<String, Object> type1 = new HashMap<String, Object>();
				type1.put("textView",  "送货上门");
				types.add(type1);
				// Two fixed options, self-pickup and home delivery, shown in a popup tied to
				// gettype.
				PullDownList getpulldown = new PullDownList(OrderDetail_make.this,gettype,gettype,types);
				getpulldown.popupWindwShowing();
				//监听动作
				getpulldown.listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						//判断，如果是自提，则不显示地址
						if ("自提".equals(((TextView)arg1).getText())) {
							addressimg.setVisibility(View.INVISIBLE);
							address.setText(mangername+"物业服务中心");
						}
						else{
							addressimg.setVisibility(View.VISIBLE);
							address.setText(resumeAddress);
						}
						// The chosen text is written to gettype, and setData later maps it to
						// deliverType.
						gettype.setText(((TextView)arg1).getText().toString());
						getpulldown.selectPopupWindow.dismiss();			
					}
				});			
			}
		});
		//收货方式小图标
		gettypeimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//组建数据源
				ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> type = new HashMap<String, Object>();
				type.put("textView", "自提");
				types.add(type);
				HashMap<String, Object> type1 = new HashMap<String, Object>();
				type1.put("textView",  "送货上门");
				types.add(type1);
				// Same chooser and selection behavior as the gettype click above, opened from its
				// icon.
				PullDownList getpulldown = new PullDownList(OrderDetail_make.this,gettype,gettype,types);
				getpulldown.popupWindwShowing();
				//监听动作
				getpulldown.listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						//判断，如果是自提，则不显示地址
						if ("自提".equals(((TextView)arg1).getText())) {
							addressimg.setVisibility(View.INVISIBLE);
							address.setText(mangername+"物业服务中心");
						}
						else{
							addressimg.setVisibility(View.VISIBLE);
							address.setText(resumeAddress);
						}
						gettype.setText(((TextView)arg1).getText().toString());
						getpulldown.selectPopupWindow.dismiss();			
					}
				});
			}
		});
		//地址
		address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address list is unavailable in self-pickup mode.
				if ("自提".equals(gettype.getText()))return;
				if ("请添加物业".equals(resumeAddress)){
					//页面跳转,并提示
					Intent intent=new Intent();   
					intent.setClass(OrderDetail_make.this,KehuShowActivity.class);
				    startActivity(intent);    
				    Toast.makeText(OrderDetail_make.this, "请添加物业！", Toast.LENGTH_SHORT).show();
				    return;
				}
				//组建数据源
				ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
				
				// full_address blocks on its own SOAP call; each returned row's "address" becomes
				// one option.
				List<Hashtable<String, String>> addressall = full_address();
				for (Hashtable<String, String> item : addressall) {
					HashMap<String, Object> type = new HashMap<String, Object>();
					type.put("textView", item.get("address"));
					types.add(type);
				}
				PullDownList getpulldown = new PullDownList(OrderDetail_make.this,address,address,types);
				getpulldown.popupWindwShowing();
			}
		});
		//地址小图标
		addressimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same checks and address list as the address click above, opened from its icon.
				if ("自提".equals(gettype.getText()))return;
				if ("请添加物业".equals(resumeAddress)){
					//页面跳转,并提示
					Intent intent=new Intent();   
					intent.setClass(OrderDetail_make.this,KehuShowActivity.class);
				    startActivity(intent);    
				    Toast.makeText(OrderDetail_make.this, "请添加物业！", Toast.LENGTH_SHORT).show();
				    return;
				}
				//组建数据源
				ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
				
				List<Hashtable<String, String>> addressall = full_address();
				for (Hashtable<String, String> item : addressall) {
					HashMap<String, Object> type = new HashMap<String, Object>();
					type.put("textView", item.get("address"));
					types.add(type);
				}
				PullDownList getpulldown = new PullDownList(OrderDetail_make.this,address,address,types);
				getpulldown.popupWindwShowing();
			}
		});
		// Invoice fields start hidden, matching the initial "不开发票" (no invoice) text.
		divider5.setVisibility(View.GONE);
		receiptnamet.setVisibility(View.GONE);
		receiptname.setVisibility(View.GONE);
		receiptimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles by comparing the shown text. Turning invoices on prefills the title with
				// "个人"; turning them off clears it, so setData then sends an empty invoiceTitle.
				if ("不开发票".equals(receipt.getText())){
					receipt.setText("开具发票");
					divider5.setVisibility(View.VISIBLE);
					receiptnamet.setVisibility(View.VISIBLE);
					receiptname.setVisibility(View.VISIBLE);
					receiptname.setText("个人");
				}
				else{
					receipt.setText("不开发票");
					divider5.setVisibility(View.GONE);
					receiptnamet.setVisibility(View.GONE);
					receiptname.setVisibility(View.GONE);
					receiptname.setText("");
				}
			}
		});
		//发票类型
		receipt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as the invoice icon above.
				if ("不开发票".equals(receipt.getText())){
					receipt.setText("开具发票");
					divider5.setVisibility(View.VISIBLE);
					receiptnamet.setVisibility(View.VISIBLE);
					receiptname.setVisibility(View.VISIBLE);
					receiptname.setText("个人");
				}
				else{
					receipt.setText("不开发票");
					divider5.setVisibility(View.GONE);
					receiptnamet.setVisibility(View.GONE);
					receiptname.setVisibility(View.GONE);
					receiptname.setText("");
				}
			}
		});
	}
	
	private void countall(){
		//重新计算价格与数量
		BigDecimal countall = new BigDecimal(0);
		BigDecimal priceall = new BigDecimal(0);
		for (Map<String, Object> orderitem : mData) {
			// Building from toString accepts the String, Integer and BigDecimal values that can
			// sit in these entries.
			countall = countall.add(new BigDecimal(orderitem.get("count").toString()));
			priceall = priceall.add(new BigDecimal(orderitem.get("countprice").toString()));
		}
		DecimalFormat dfcount = new DecimalFormat("######0");
		DecimalFormat dfprice = new DecimalFormat("######0.00");
		countalltv.setText("共计"+dfcount.format(countall).toString()+"件商品，"+dfprice.format(priceall).toString()+"元");
	}
	
	private List<Map<String, Object>> getOnlyidData() {
		List<Map<String, Object>> list;
		//重新计算价格与数量
		BigDecimal countall = new BigDecimal(0);
		BigDecimal priceall = new BigDecimal(0);
		//有跳转参数时只显示传入的商品
		if (extras != null){
			//获得跳转的值
			String onlyid     = extras.getString("onlyid");
			String imageView  = httpadd + extras.getString("imageView");
			String goodsname  = extras.getString("goodsname");
			String price      = extras.getString("price");
			String market     = extras.getString("market");
			String count      = extras.getString("count");
			String countprice = extras.getString("countprice");
			list = new ArrayList<Map<String, Object>>();  
	        Map<String, Object> datamap = new HashMap<String, Object>();
	        datamap.put("onlyid", onlyid);
	        datamap.put("imageView", imageView);
	        datamap.put("goodsname", goodsname);
	        datamap.put("price", price);
	        datamap.put("market", market);
	        datamap.put("count", count);
	        datamap.put("countprice", countprice);
			// count and countprice extras must be present numeric strings for these totals.
			countall = countall.add(new BigDecimal(count));
			priceall = priceall.add(new BigDecimal(countprice));
			list.add(datamap);
			//重新计算价格与数量
			DecimalFormat dfcount = new DecimalFormat("######0");
			DecimalFormat dfprice = new DecimalFormat("######0.00");
			countalltv.setText("共计"+dfcount.format(countall).toString()+"件商品，"+dfprice.format(priceall).toString()+"元");
		}
		else{
			list = getData();
		}
		return list;
	}
	
	/**
	 * 取商品订单信息
	 */
	private List<Map<String, Object>> getData() {
		// Reads trolleyLists keys onlyid0, onlyid1, … in order and stops at the first missing key
		// (read back as the default "null") or after 10000 entries.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();   
		SharedPreferences sp = getSharedPreferences("trolleyLists", Context.MODE_PRIVATE);
		//重新计算价格与数量
		BigDecimal countall = new BigDecimal(0);
		BigDecimal priceall = new BigDecimal(0);
		for (int i = 0; 1==1; i ++) {
			//判断是否退出
			if (i == 10000)
				break;
			if (sp.getString("onlyid"+i,"null").equals("null")){
				break;/*如果id不存在，就跳出*/
			}
			String onlyid     = sp.getString("onlyid"+i,"null");
			// Each "shopping" record is '#'-separated with fields 0–6 matching the map keys and
			// field 7 the selection flag. Example: "A1#x.png#Tea#3.50#4.00#2#7.00#1" yields a
			// selected item with count 2 and total 7.00. A record needs at least eight fields for
			// the index below.
			String[] strary   = getSharedPreference(onlyid);
			// Selected entries go to the order list and totals; all others go to mDatafake so they
			// can be kept in the cart.
			if ("1".equals(strary[7])) {
									
				Map<String, Object> newmap = new HashMap<String, Object>();
				newmap.put("onlyid", strary[0]);
				newmap.put("imageView", strary[1]);
				newmap.put("goodsname", strary[2]);
				newmap.put("price", strary[3]);
				newmap.put("market", strary[4]);
				newmap.put("count", strary[5]);
				newmap.put("countprice", strary[6]);
				//重新计算价格与数量
				countall = countall.add(new BigDecimal(strary[5]));
				priceall = priceall.add(new BigDecimal(strary[6]));
				list.add(newmap);
			}
			else{
				Map<String, Object> newmap = new HashMap<String, Object>();
				newmap.put("onlyid", strary[0]);
				newmap.put("imageView", strary[1]);
				newmap.put("goodsname", strary[2]);
				newmap.put("price", strary[3]);
				newmap.put("market", strary[4]);
				newmap.put("count", strary[5]);
				newmap.put("countprice", strary[6]);
				mDatafake.add(newmap);
			}
		}
		//重新计算价格与数量
		DecimalFormat dfcount = new DecimalFormat("######0");
		DecimalFormat dfprice = new DecimalFormat("######0.00");
		// The summary shows only the selected items' totals.
		countalltv.setText("共计"+dfcount.format(countall).toString()+"件商品，"+dfprice.format(priceall).toString()+"元");
		return list;   
	}
		
	//寻找数据
	private String[] getSharedPreference(String key) {
        //取SharePreferences中存储的数据，存储数据的启动ID是：shopping
        String regularEx = "#";  
        // A missing key yields "", which split returns as a one-element array holding "".
        SharedPreferences counter = mContext.getSharedPreferences("shopping",Context.MODE_PRIVATE);
        String values = counter.getString(key,""); //通过传过来的KEY值，取得该数据。
        //通过正则分割
        String[] strary = values.split(regularEx);
		return strary;
    }
	
	private int setData(String skipcheck){
		//节点增加	
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		// Builds one group of numbered keys per item: userOnlyid0, goodsid0, goodsCount0 and so
		// on. The shared receiver, phone, address, invoice title and delivery type are repeated in
		// each group.
		int i = 0;
		for (Map<String, Object> items : mData) {
			// Entries with the ids "onlyidtitle" or "onlyidButtom" are skipped without using an
			// index, so the numbers stay contiguous.
			if ("onlyidtitle".equals(items.get("onlyid").toString())) continue;
			if ("onlyidButtom".equals(items.get("onlyid").toString())) continue; 
			csvmap.put("userOnlyid"+i,useronlyid); //客户端id
			csvmap.put("goodsid"+i,items.get("onlyid").toString()); //商品id
			csvmap.put("goodsCount"+i,items.get("count").toString());//下单的数量
			csvmap.put("receiver"+i,receiver.getText().toString());//收货人姓名
			csvmap.put("telNo"+i,telNo.getText().toString());//收货人电话
			csvmap.put("address"+i,address.getText().toString());//收货人地址
			csvmap.put("invoiceTitle"+i,receiptname.getText().toString());//发票抬头
			String type;
			// Self-pickup text maps to "2", any other text to "1".
			if ("自提".equals(gettype.getText())){
				type = "2";
			}else{
				type = "1";
			}
			csvmap.put("deliverType"+i,type);//发货类型(1,送货上门，2自提)
			i ++;
		}
		final CountDownLatch latch = new CountDownLatch(1);			
		csvmap.put("depId",depaid);//客户分公司id
		csvmap.put("versioncd","3");//后台版本号
		// skipcheck is "1" only when the argument is exactly "1"; any other value sends "0".
		if("1".equals(skipcheck)){
			csvmap.put("skipcheck","1");
		}else{
			csvmap.put("skipcheck","0");
		}
		Soap soapaction = new Soap(this, "PostOrders", CommonClass.soapStringFromHashTable(csvmap),latch);
		soapaction.start();
		try{
			latch.await();//等待任务执行完毕
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}
		int returncode;
		Hashtable<String, String> getResults = CommonClass.getErrFromSparseArray(soapaction.getresult());
		// -1 remains the result when status is missing or not numeric, because Integer.parseInt
		// then throws NumberFormatException, which is caught below.
		returncode = -1;
		try {
			//返回结果
			returncode = Integer.parseInt(getResults.get("status"));	
			//判断是退出还是提示
			String msgtitle = "提示";
			// Title "提示" is used for -1 and "警告" for every other status, including success
			// statuses that carry a message.
			if(returncode == -1){
				msgtitle = "提示";
			}else {
				msgtitle = "警告";
			}
			String desc = getResults.get("describing").toString();
			// A dialog appears only when the server returns a non-empty description.
			if (!desc.isEmpty()) {
				// For -2 the confirm button resubmits with skipcheck "1" and repeats the success
				// steps of the book handler. The dialog is asynchronous, so this call still
				// returns -2 and the caller does nothing further.
				if(returncode == -2)
				{
					new MyDialog.Builder(this)
					.setTitle(msgtitle)
					.setMessage(desc)
					.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							//重新提交上去
							if(setData("1") > 0 ){
								if (extras == null){
									removeSharedPreferenceAll();
									mData.clear();
								}
								Toast.makeText(OrderDetail_make.this, "下单成功", Toast.LENGTH_SHORT).show();
								
								Intent intent=new Intent();   
								intent.setClass(OrderDetail_make.this,OrderList.class);
							    startActivity(intent);   
							    
							    finish(); 
							}
						}
					})
					.setNegativeButton("取消", null).create().show();
				}else {
					new MyDialog.Builder(this)
					.setTitle(msgtitle)
					.setMessage(desc)
					.setPositiveButton("确认", null).create().show();
				}
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		// Callers treat only a positive value as a placed order.
		return returncode;
	}
	
	/**
	 * Deletes each ordered item's record from "shopping", then rebuilds trolleyLists from
	 * mDatafake under consecutive keys onlyid0, onlyid1, …, so unselected items stay in the cart
	 * in their old order. It iterates mData, so it must run before mData.clear().
	 */
	@SuppressWarnings("unchecked")
	public void removeSharedPreferenceAll(){
		SharedPreferences spshopping = mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);
		SharedPreferences.Editor speditor = spshopping.edit();
		//删除已经fatch的对象
		for (Map items : mData) {
			speditor.remove(items.get("onlyid").toString());
			speditor.commit();
		}
		//重新复制列表
		SharedPreferences sptrolleyLists = getSharedPreferences("trolleyLists", Context.MODE_PRIVATE); 
		SharedPreferences.Editor tleditor = sptrolleyLists.edit();
		// clear is committed at once; the ids put back below are written by the final commit.
		tleditor.clear().commit();
		int i = 0;
		for (Map<String, Object> orderitem : mDatafake) {
			tleditor.putString("onlyid"+i, orderitem.get("onlyid").toString());
			i ++;
		}
		tleditor.commit();
	}

	/**
	 * Blocking Get_Kehu_wuye request keyed by customer id and property company id; callers read
	 * each row's "address".
	 */
	private List<Hashtable<String, String>> full_address() {
		//获得物业信息集合
		final CountDownLatch latch1 = new CountDownLatch(1);	
		Hashtable<String, String> csvmap1 = new Hashtable<String, String>();
		csvmap1.put("kehuid", useronlyid);
		csvmap1.put("manger", manger);
		Soap soapaction1 = new Soap(this, "Get_Kehu_wuye", CommonClass.soapStringFromHashTable(csvmap1),latch1);
		soapaction1.start();
		try{
			latch1.await();//等待任务执行完毕
		}
		catch(InterruptedException e){
			e.printStackTrace();
		}	
		List<Hashtable<String, String>> getResults1 = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
		return getResults1;
	}
}
