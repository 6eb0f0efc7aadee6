/*
 * Shows the shopping cart and lets the user edit it. The cart lives in two SharedPreferences
 * files: "trolleyLists" holds the row order as keys onlyid0, onlyid1 and so on, each naming an
 * item id, and "shopping" holds each item's fields as one '#'-joined record under that id.
 * onResume loads both into mData, asks the GetGoodsOne service for each row whether its order
 * deadline has passed, and builds one row view per entry, tagged with its index. datarebind
 * rebuilds the same views from storage without calling the service. Count and selection edits
 * update mData, write the row back through saveRow and refresh the total with countall, while
 * deletions rewrite the order list from mData.
 */
package com.qualavik.e99life.goodsbuy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.KehuloginActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.TrolleyItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class TrolleyLists extends Activity {
	Context mContext;
	/**
	 * Container that gets one inflated row view per cart entry, with a one-pixel divider between
	 * rows; onResume and datarebind empty it and fill it again.
	 */
	LinearLayout lst;
	/**
	 * Found in onResume and shown only while the cart has no rows; datarebind relies on it having
	 * been found there.
	 */
	private ImageView norecoder;
	/**
	 * Assigned in onResume before the first countall, which writes into it.
	 */
	TextView countalltv;
	CheckBox chkbox;
	BigDecimal firstcountall = new BigDecimal(0);
	BigDecimal firstpriceall = new BigDecimal(0);
	/**
	 * One map per cart row, in the order of the onlyidN keys, with keys onlyid, imageView,
	 * goodsname, price, market, count, countprice, chked (a Boolean) and pulloff ("1" when the
	 * item can no longer be bought). Row views hold indices into this list as tags, so it must
	 * stay aligned with the views in lst.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * The quantity field that last gained focus. Handlers clear its focus first, so that its focus
	 * listener commits a typed count into mData before they read it.
	 */
	EditText lastfocus;
	SharedPreferences sp;
	/**
	 * Login state from kehu_info, read on create and again on every resume; checkout compares it
	 * with youke.
	 */
	String state = "";
	LoadImage loadimage;
	/**
	 * State value that marks a guest; checkout sends a guest to the login screen instead of the
	 * order page.
	 */
	String youke="游客";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trolleylist);
		
		loadimage  = new LoadImage();
		mContext = this;
		kehu_info keuinfo = new kehu_info(this);
		state = keuinfo.get_key("state");
		
		//相关主页面标题及按钮
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		TextView bartitle = (TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		bartitle.setText("购物车");
		barback.setOnClickListener( new View.OnClickListener() {//点击返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnclr = (Button)findViewById(R.id.clear);
		btnclr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus fires the quantity field's listener, which saves any typed count
				// before rows are removed.
				if (lastfocus!=null)
				  lastfocus.clearFocus();
				// Walks from the end so that removing index i does not shift entries the loop has
				// not yet visited.
				for (int i = mData.size()-1;i >=0;i--)
				{
					if ((Boolean) mData.get(i).get("chked"))
					{
						final String onlyid=String.valueOf(mData.get(i).get("onlyid"));
						// The row leaves mData before removeSharedPreference runs, because that
						// method rebuilds the trolleyLists order from mData as it stands.
						mData.remove(i);
						removeSharedPreference(onlyid);
					}
				}
				// datarebind reloads from storage and rebuilds the views so each remaining row's
				// tag matches its new index; countall then recomputes the total.
				datarebind();
				countall();
			}
		});
		
		Button btacc = (Button)findViewById(R.id.btacc);
		btacc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastfocus!=null)
				  lastfocus.clearFocus();
				// With an empty cart the button does nothing.
				if (mData.size()<1) return;
				Intent intent = new Intent();
				// Any state other than the guest value may check out; guests get a toast and the
				// login screen.
				if (!youke.equals(state)){
					boolean canbuy = false;
					boolean haspulloff = false;
					// canbuy becomes true at the first checked row, and the scan stops at the
					// first checked row that is pulled off; unchecked pulled-off rows are ignored.
					// For example, one checked row with pulloff "0" and one unchecked row with "1"
					// give canbuy true and haspulloff false, so checkout goes ahead.
					for (int i = mData.size()-1;i >=0;i--)
					{
						if  ("true".equals(mData.get(i).get("chked").toString()))
						{
							canbuy=true;
							if ("1".equals(mData.get(i).get("pulloff").toString()))
							{
								haspulloff=true;
								break;
							}
						}
					}
					// No row is checked, so the user sees a notice and stays on the cart.
					if (!canbuy){
						new MyDialog.Builder(TrolleyLists.this)
				        .setTitle("提示")
				        .setMessage("您还未选择需购买商品")
				        .setPositiveButton("确定", null)
				        .create()
				        .show(); 
						return;}
					// Any checked pulled-off row blocks checkout. Pressing yes deletes only rows
					// that are both checked and pulled off, keeps the other checked rows, and
					// leaves the user to press checkout again.
					if (haspulloff){
						new MyDialog.Builder(TrolleyLists.this)
				        .setTitle("提示")
				        .setMessage("您选择了已下架商品\n是否删除？")
				        .setPositiveButton("是", new DialogInterface.OnClickListener() {
				           	public void onClick(DialogInterface dialog, int which) {
				           		// Walks backwards for the same index-shift reason as the clear
				           		// button, removing each row from mData before its storage.
				           		for (int i = mData.size()-1;i >=0;i--)
								{
									if ((Boolean) mData.get(i).get("chked"))
									{
										if ("1".equals(mData.get(i).get("pulloff").toString()))
										{
											final String onlyid=String.valueOf(mData.get(i).get("onlyid"));
											mData.remove(i);
											removeSharedPreference(onlyid);
										}
									}
								}
								datarebind();
								countall();
				            }
				        }).setNegativeButton("否", null)
				        .create()
				        .show();
				        return;
					}
					// Reached only when at least one row is checked and none of the checked rows
					// is pulled off; the intent carries no extras.
					intent.setClass(TrolleyLists.this, OrderDetail_make.class);
					startActivity(intent);
				}else{
				   Toast.makeText(TrolleyLists.this,"下单前请先登录！", Toast.LENGTH_SHORT).show() ;
				   intent.setClass(TrolleyLists.this,KehuloginActivity.class);
				   startActivity(intent);
				}
			}
		});
		
		//全选按钮
		chkbox = (CheckBox) findViewById(R.id.chkboxall);
		// Writes isChecked into every row and saves each one with saveRow, then datarebind builds
		// fresh views that read the new values. The rebuilt row checkboxes get their state before
		// their listeners are attached, so no per-row listener runs during the rebuild.
		chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (lastfocus!=null)
				  lastfocus.clearFocus();
				for (int position = 0;position<mData.size();position++){
					Map<String, Object> map = mData.get(position);
					map.remove("chked");
					map.put("chked", isChecked);
					mData.set(position, map);
					saveRow(position);
				}
				datarebind();
				countall();
			}
		});
	}

	@Override
    protected void onResume() {
	  super.onResume();
	  kehu_info keuinfo = new kehu_info(this);
	  state = keuinfo.get_key("state");
	  norecoder=(ImageView)findViewById(R.id.norecoder);
	  mData.clear();
	  // The list is replaced by a new one from storage, in which every row starts with pulloff
	  // "0".
	  mData = getData();
	  	if (mData.size()==0)
 		  norecoder.setVisibility(View.VISIBLE);//显示无记录图标
 	    else
 		  norecoder.setVisibility(View.GONE);
	  lst = (LinearLayout) findViewById(R.id.listView);
	  lst.removeAllViews();
	  
	  // Index of the row being built. It becomes the tag of the row's checkbox, plus and minus
	  // buttons and quantity field, so their handlers can find the row in mData.
	  Integer i = 0;
	  for (Map<String, Object> orderitem : mData) {
			View mec = TrolleyItem.inflate(this, R.layout.trolleyitemlst, null);
			CheckBox chkbox = (CheckBox)mec.findViewById(R.id.chkbox);
			TextView onlyid=(TextView) mec.findViewById(R.id.onlyid);
			ImageView imageView = (ImageView) mec.findViewById(R.id.imageView);
			TextView goodsname=(TextView) mec.findViewById(R.id.goodsname);
			TextView price=(TextView) mec.findViewById(R.id.sales);
			TextView market=(TextView) mec.findViewById(R.id.market);
			EditText count=(EditText) mec.findViewById(R.id.accet);
			TextView countprice=(TextView) mec.findViewById(R.id.countprice);
			Button btadd=(Button)mec.findViewById(R.id.bt01);
			Button btmin=(Button)mec.findViewById(R.id.bt02);
			ImageView pullofimg =(ImageView)mec.findViewById(R.id.pullofimg);
			
		//判断商品是否下架
			CountDownLatch latcha = new CountDownLatch(1);
			Hashtable<String, String> csvmap = new Hashtable<String, String>();
			// The service is queried by the item's id, one request per cart row.
			csvmap.put("onlyId", orderitem.get("onlyid").toString());
            Soap soapaction = new Soap(mContext, "GetGoodsOne", CommonClass.soapStringFromHashTable(csvmap), latcha);
	        soapaction.start();
	        // Waits on the latch given to Soap before reading its result, so rows are checked one
	        // request at a time; an interrupt is only printed, and the loop then reads whatever
	        // result exists.
	        try { latcha.await();
            } catch (InterruptedException e) {
	             e.printStackTrace();
            }
            // For each returned goods row, a deadline that is now or later marks the item buyable;
            // otherwise the row is flagged "1", shows the pulled-off image and has its plus, minus
            // and quantity field disabled. If no rows come back, pulloff keeps the "0" from
            // getData and nothing is disabled.
            for (Hashtable<String, String> goodsitem : CommonClass.getRowsFromSparseArray(soapaction.getresult())) {
               	String orderDeadTime=goodsitem.get("orderDeadTime");
                if (goodsCanBuy2(orderDeadTime))
                {
                	orderitem.put("pulloff", "0");
                	pullofimg.setVisibility(View.GONE);
                }else{
                	orderitem.put("pulloff", "1");
                	pullofimg.setVisibility(View.VISIBLE);
                	btadd.setEnabled(false);
                	btmin.setEnabled(false);
                	count.setFocusable(false);
                }
            }
		
			onlyid.setText(orderitem.get("onlyid").toString());
			imageView.setTag(orderitem.get("imageView").toString());
			// The image key is also stored as the view's tag, and the load is only queued here;
			// doTask after the loop runs the queue.
			loadimage.addTask(orderitem.get("imageView").toString(), imageView);
			goodsname.setText(orderitem.get("goodsname").toString());
			// The pattern prints at least one integer digit and exactly two decimals, so 5 shows
			// as "5.00" and 3.456 as "3.46".
			DecimalFormat dfprice=new DecimalFormat("######0.00");
			price.setText("￥"+dfprice.format(new BigDecimal(orderitem.get("price").toString())).toString());
			market.setText("￥"+dfprice.format(new BigDecimal(orderitem.get("market").toString())).toString());
			// setFlags replaces the paint's flag set with strike-through only, marking the market
			// price as the old price.
			market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			count.setText(orderitem.get("count").toString());
			countprice.setText(dfprice.format(new BigDecimal(orderitem.get("countprice").toString())).toString());
			// Set before the listener below is attached, so loading the saved state does not
			// trigger saveRow.
			chkbox.setChecked((Boolean) orderitem.get("chked"));
			chkbox.setTag(i);
			btadd.setTag(i);
			btmin.setTag(i);
			count.setTag(i);
			i++;
			// A count of 1 gets the minus1 background, matching the minus handler, which will not
			// go below 1.
			if ("1".equals(orderitem.get("count").toString()))
				btmin.setBackgroundResource(R.drawable.button_minus1_normal);
			else
				btmin.setBackgroundResource(R.drawable.button_minus_normal);
				
			// Reads the current count from mData by the button's tag and builds a replacement map
			// with every row key copied and the count raised by one. It then saves the map,
			// updates this row's texts and refreshes the total. A key added to rows must be copied
			// here as well, or the new map drops it. Example: price 4 at count 2 becomes count 3
			// with countprice "12.00".
			btadd.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) { 
		        	if (lastfocus!=null)
		        	  lastfocus.clearFocus();
		        	v.requestFocus();
		        	int num=Integer.valueOf(mData.get(Integer.valueOf(v.getTag().toString())).get("count").toString());
		        	num++;
		        	int position=Integer.valueOf(v.getTag().toString());
		        	Map<String, Object> map = new HashMap<String, Object>();
		        	map.put("onlyid", mData.get(position).get("onlyid"));
		        	map.put("imageView", mData.get(position).get("imageView"));
					map.put("goodsname", mData.get(position).get("goodsname"));
					map.put("price", mData.get(position).get("price"));
					map.put("market", mData.get(position).get("market"));
					map.put("chked", mData.get(position).get("chked"));
					map.put("count", num);
					map.put("pulloff", mData.get(position).get("pulloff"));
					DecimalFormat dfprice=new DecimalFormat("######0.00");
					// countprice in the map is price * count rounded to two decimals for display,
					// while saveRow stores the unrounded product. For example, price 2.5 and
					// count 3 give "7.50" in the map and "7.5" in storage.
					map.put("countprice",dfprice.format(new BigDecimal(mData.get(position).get("price").toString()).multiply(new BigDecimal(num))));
					mData.set(position, map);
					saveRow(position);
					count.setText(Integer.toString(num));
					countprice.setText(dfprice.format(new BigDecimal(mData.get(position).get("countprice").toString())).toString());
					countall();
					if (num==1)
	        			btmin.setBackgroundResource(R.drawable.button_minus1_normal);
	        		else
	        			btmin.setBackgroundResource(R.drawable.button_minus_normal);
		        }
		    });
			
			// Does nothing at count 1, so this button never takes the count below 1. Otherwise it
			// works like the plus handler with the count lowered by one: count 2 at price 4
			// becomes 1 with "4.00", and the button switches to the minus1 background.
			btmin.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) { 
		        	if (lastfocus!=null)
		        	  lastfocus.clearFocus();
		        	v.requestFocus();
		        	int position=Integer.valueOf(v.getTag().toString());
		        	int num=Integer.valueOf(mData.get(position).get("count").toString());
		        	if (num>1)
		        	{
		        		num--;
		        		Map<String, Object> map = new HashMap<String, Object>();
			        	map.put("onlyid", mData.get(position).get("onlyid"));
			        	map.put("imageView", mData.get(position).get("imageView"));
						map.put("goodsname", mData.get(position).get("goodsname"));
						map.put("price", mData.get(position).get("price"));
						map.put("market", mData.get(position).get("market"));
						map.put("chked", mData.get(position).get("chked"));
						map.put("count", num);
						map.put("pulloff", mData.get(position).get("pulloff"));
						DecimalFormat dfprice=new DecimalFormat("######0.00");
						map.put("countprice",dfprice.format(new BigDecimal(mData.get(position).get("price").toString()).multiply(new BigDecimal(num))));
						mData.set(position, map);
						saveRow(position);
						count.setText(Integer.toString(num));
						countprice.setText(dfprice.format(new BigDecimal(mData.get(position).get("countprice").toString())).toString());
						countall();
						if (num==1)
		        			btmin.setBackgroundResource(R.drawable.button_minus1_normal);
		        		else
		        			btmin.setBackgroundResource(R.drawable.button_minus_normal);
		        	}
		        }
		    });
			
			// Changes chked in place in the existing map, saves the row and refreshes the total;
			// indices are unchanged, so no rebuild is needed.
			chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (lastfocus!=null)
					  lastfocus.clearFocus();
	            	int position=Integer.valueOf(buttonView.getTag().toString());
					Map<String, Object> map = mData.get(position);
					map.remove("chked");
					map.put("chked", isChecked);
					mData.set(position, map);
					saveRow(position);
					countall();
				}
			});
			
			// The listener writes back to this row's own count and countprice views.
			count.setOnFocusChangeListener(countFocus(count, countprice));
				
			View Divider = new View(this);
			LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 1); 
			Divider.setLayoutParams(layout);
			Divider.setBackgroundResource(android.R.color.darker_gray);
			lst.addView(mec);
			// i was already incremented for this row, so it equals the number of rows added so
			// far; with three rows, dividers follow only the first and second.
			if (i != mData.size())
				lst.addView(Divider);
		}
		// Called once, after every row has queued its image with addTask.
		loadimage.doTask();
		// Must be assigned before countall runs on the next line.
		countalltv=(TextView)findViewById(R.id.countall);
		countall();
    }
	
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		sp = getSharedPreferences("trolleyLists", Context.MODE_PRIVATE);
		// Reads onlyid0, onlyid1 and so on until the first missing key, which returns the default
		// "null" and ends the loop, up to 10000 entries. The order list therefore has to stay
		// numbered without gaps, which removeSharedPreference keeps by rewriting it in full.
		for (int i = 0;i < 10000;i++)
		{
			if (!(sp.getString("onlyid"+i,"null").equals("null")))
			{
				String onlyid=sp.getString("onlyid"+i,"null");
				// Only records that split into more than one field become rows. Fields follow
				// saveRow's order: id, image, name, price, market price, count, line total, and
				// "1" for checked.
				String[] strary = getSharedPreference(onlyid);
				if (strary.length>1)
				{
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("onlyid", strary[0]);
					map.put("imageView", strary[1]);
					map.put("goodsname", strary[2]);
					map.put("price", strary[3]);
					map.put("market", strary[4]);
					map.put("count", strary[5]);
					map.put("countprice", strary[6]);
					if ("1".equals(strary[7].toString()))
						map.put("chked", true);
					else
						map.put("chked", false);
					// Pull-off status is not stored; it starts at "0" and is set by the service
					// check in onResume or carried over by datarebind.
					map.put("pulloff", "0");
					firstcountall=firstcountall.add(new BigDecimal(strary[5]));
					firstpriceall=firstpriceall.add(new BigDecimal(strary[6]));
					list.add(map);
				}
			}
			else
				break;
		}
		return list;
	}
	
	/**
	 * Sums count, and count times price, over checked rows only, taking each line total from price
	 * rather than the stored countprice, and writes the summary into countalltv. Example: checked
	 * rows of 2 at 3.50 and 1 at 10, plus an unchecked row, give 3 items and "17.00".
	 */
	private void countall(){
		int count=0;
		BigDecimal countprice=new BigDecimal(0);
		for (int i=0;i<mData.size();i++)
		{
			if ((Boolean) mData.get(i).get("chked"))
			{
				count=count+Integer.valueOf(mData.get(i).get("count").toString());
				countprice=countprice.add(new BigDecimal(mData.get(i).get("count").toString()).multiply(new BigDecimal(mData.get(i).get("price").toString())));
			}
		}
		DecimalFormat dfcount=new DecimalFormat("######0");
		DecimalFormat dfprice=new DecimalFormat("######0.00");
		countalltv.setText("共计"+dfcount.format(count).toString()+"件商品，"+dfprice.format(countprice).toString()+"元");
	}
	
	/**
	 * Puts a '#' after every value, so {"a","b"} is stored as "a#b#", and String.split drops the
	 * trailing empty field when the record is read back. A null or empty array writes nothing and
	 * leaves any old record in place.
	 */
	public void setSharedPreference(final String key,final String[] values) {
		String regularEx = "#";
        String str = "";
        SharedPreferences sp = mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);
		if(values!=null&&values.length>0){
            for (String value : values) {
                str += value;
                str += regularEx;
            }
            SharedPreferences.Editor et = sp.edit();
            et.putString(key, str);
            et.commit();
        }
	}
	
	/**
	 * Deletes one item's record from "shopping", then clears "trolleyLists" and rewrites onlyid0,
	 * onlyid1 and so on from mData, which renumbers the entries without gaps. Because the order
	 * comes from mData, the caller must already have removed the row there, or its id stays listed
	 * without a record.
	 */
	public void removeSharedPreference(final String onlyid) {
		SharedPreferences spshopping = mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor=spshopping.edit();
        speditor.remove(onlyid);
        speditor.commit();
        
        SharedPreferences sptrolleyLists = getSharedPreferences("trolleyLists", Context.MODE_PRIVATE);
        SharedPreferences.Editor tleditor=sptrolleyLists.edit();
        tleditor.clear().commit();
        int i=0;
        for (Map<String, Object> orderitem : mData){
        	tleditor.putString("onlyid"+i, orderitem.get("onlyid").toString());
        	i++;
        }
        tleditor.commit();
	}
	
	/**
	 * Empties both the item records and the order list; mData and the row views are left
	 * unchanged.
	 */
	public void removeSharedPreferenceAll() {
		SharedPreferences spshopping = mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);
        spshopping.edit().clear().commit();
        
        SharedPreferences sptrolleyLists = getSharedPreferences("trolleyLists", Context.MODE_PRIVATE);
        sptrolleyLists.edit().clear().commit();
	}
	/**
	 * Returns the stored record split on '#', with fields in the order setSharedPreference wrote
	 * them.
	 */
	public String[] getSharedPreference(final String key) {
		String regularEx = "#";
        String[] str = null;
        SharedPreferences sp = mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);
        String values;
        values = sp.getString(key, "");
        str = values.split(regularEx);
        return str;
	}

	/**
	 * Rebuilds mData and every row view from storage without calling the service, so that tags
	 * match the new indices after deletions or select-all. The row handlers below repeat the ones
	 * in onResume, reading the row index from the tag at each use.
	 */
	private void datarebind(){
		// 保留已查得的下架状态，重建后的行仍按下架处理
		Map<String, Object> pulloffs = new HashMap<String, Object>();
		for (Map<String, Object> item : mData)
			pulloffs.put(item.get("onlyid").toString(), item.get("pulloff"));
		// getData resets every pulloff to "0", which is why the old values were saved first.
		mData=getData();
		lst.removeAllViews();
		if (mData.size()==0)
 		  norecoder.setVisibility(View.VISIBLE);//显示无记录图标
 	    else
 		  norecoder.setVisibility(View.GONE);
		Integer i = 0;
		  for (Map<String, Object> orderitem : mData) {
				View mec = TrolleyItem.inflate(this, R.layout.trolleyitemlst, null);
				CheckBox chkbox = (CheckBox)mec.findViewById(R.id.chkbox);
				TextView onlyid=(TextView) mec.findViewById(R.id.onlyid);
				ImageView imageView = (ImageView) mec.findViewById(R.id.imageView);
				TextView goodsname=(TextView) mec.findViewById(R.id.goodsname);
				TextView price=(TextView) mec.findViewById(R.id.sales);
				TextView market=(TextView) mec.findViewById(R.id.market);
				EditText count=(EditText) mec.findViewById(R.id.accet);
				TextView countprice=(TextView) mec.findViewById(R.id.countprice);
				Button btadd=(Button)mec.findViewById(R.id.bt01);
				Button btmin=(Button)mec.findViewById(R.id.bt02);
				ImageView pullofimg =(ImageView)mec.findViewById(R.id.pullofimg);
				// Rows whose id was not in the old list keep the "0" from getData.
				if (pulloffs.containsKey(orderitem.get("onlyid").toString()))
					orderitem.put("pulloff", pulloffs.get(orderitem.get("onlyid").toString()));
				// A pulled-off row keeps its image and disabled controls after the rebuild, as it
				// had after the service check.
				if ("1".equals(orderitem.get("pulloff"))) {
					pullofimg.setVisibility(View.VISIBLE);
					btadd.setEnabled(false);
					btmin.setEnabled(false);
					count.setFocusable(false);
				}
				onlyid.setText(orderitem.get("onlyid").toString());
				imageView.setTag(orderitem.get("imageView").toString());
				loadimage.addTask(orderitem.get("imageView").toString(), imageView);
				goodsname.setText(orderitem.get("goodsname").toString());
				DecimalFormat dfprice=new DecimalFormat("######0.00");
				price.setText("￥"+dfprice.format(new BigDecimal(orderitem.get("price").toString())).toString());
				market.setText("￥"+dfprice.format(new BigDecimal(orderitem.get("market").toString())).toString());
				market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				count.setText(orderitem.get("count").toString());
				countprice.setText(dfprice.format(new BigDecimal(orderitem.get("countprice").toString())).toString());
				chkbox.setChecked((Boolean) orderitem.get("chked"));
				chkbox.setTag(i);
				btadd.setTag(i);
				btmin.setTag(i);
				count.setTag(i);
				i++;
				if ("1".equals(orderitem.get("count").toString()))
					btmin.setBackgroundResource(R.drawable.button_minus1_normal);
				else
					btmin.setBackgroundResource(R.drawable.button_minus_normal);
					
				// Same steps as the onResume plus handler: copy every key, raise the count by one,
				// save the row, then update this row's texts and the total.
				btadd.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) { 
			        	if (lastfocus!=null)
			        	  lastfocus.clearFocus();
			        	int num=Integer.valueOf(mData.get(Integer.valueOf(v.getTag().toString())).get("count").toString());
			        	num++;
			        	Map<String, Object> map = new HashMap<String, Object>();
			        	map.put("onlyid", mData.get(Integer.valueOf(v.getTag().toString())).get("onlyid"));
			        	map.put("imageView", mData.get(Integer.valueOf(v.getTag().toString())).get("imageView"));
						map.put("goodsname", mData.get(Integer.valueOf(v.getTag().toString())).get("goodsname"));
						map.put("price", mData.get(Integer.valueOf(v.getTag().toString())).get("price"));
						map.put("market", mData.get(Integer.valueOf(v.getTag().toString())).get("market"));
						map.put("count", num);
						map.put("pulloff", mData.get(Integer.valueOf(v.getTag().toString())).get("pulloff"));
						map.put("chked", mData.get(Integer.valueOf(v.getTag().toString())).get("chked"));
						DecimalFormat dfprice=new DecimalFormat("######0.00");
						map.put("countprice",dfprice.format(new BigDecimal(mData.get(Integer.valueOf(v.getTag().toString())).get("price").toString()).multiply(new BigDecimal(num))));
						mData.set(Integer.valueOf(v.getTag().toString()), map);
						saveRow(Integer.valueOf(v.getTag().toString()));
						count.setText(Integer.toString(num));
						countprice.setText(dfprice.format(new BigDecimal(mData.get(Integer.valueOf(v.getTag().toString())).get("countprice").toString())).toString());
						countall();
						if (num==1)
		        			btmin.setBackgroundResource(R.drawable.button_minus1_normal);
		        		else
		        			btmin.setBackgroundResource(R.drawable.button_minus_normal);
			        }
			    });
				
				// Same steps as the onResume minus handler; at count 1 nothing changes.
				btmin.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) { 
			        	if (lastfocus!=null)
			        	  lastfocus.clearFocus();
			        	int num=Integer.valueOf(mData.get(Integer.valueOf(v.getTag().toString())).get("count").toString());
			        	if (num>1)
			        	{
			        		num--;
			        		Map<String, Object> map = new HashMap<String, Object>();
				        	map.put("onlyid", mData.get(Integer.valueOf(v.getTag().toString())).get("onlyid"));
				        	map.put("imageView", mData.get(Integer.valueOf(v.getTag().toString())).get("imageView"));
							map.put("goodsname", mData.get(Integer.valueOf(v.getTag().toString())).get("goodsname"));
							map.put("price", mData.get(Integer.valueOf(v.getTag().toString())).get("price"));
							map.put("market", mData.get(Integer.valueOf(v.getTag().toString())).get("market"));
							map.put("count", num);
							map.put("pulloff", mData.get(Integer.valueOf(v.getTag().toString())).get("pulloff"));
							map.put("chked", mData.get(Integer.valueOf(v.getTag().toString())).get("chked"));
							DecimalFormat dfprice=new DecimalFormat("######0.00");
							map.put("countprice",dfprice.format(new BigDecimal(mData.get(Integer.valueOf(v.getTag().toString())).get("price").toString()).multiply(new BigDecimal(num))));
							mData.set(Integer.valueOf(v.getTag().toString()), map);
							saveRow(Integer.valueOf(v.getTag().toString()));
							count.setText(Integer.toString(num));
							countprice.setText(dfprice.format(new BigDecimal(mData.get(Integer.valueOf(v.getTag().toString())).get("countprice").toString())).toString());
							countall();
							if (num==1)
			        			btmin.setBackgroundResource(R.drawable.button_minus1_normal);
			        		else
			        			btmin.setBackgroundResource(R.drawable.button_minus_normal);
			        	}
			        }
			    });
				
				// Updates chked in place, saves the row and refreshes the total, as in onResume.
				chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (lastfocus!=null)
						  lastfocus.clearFocus();
						int position=Integer.valueOf(buttonView.getTag().toString());
						Map<String, Object> map = mData.get(position);
						map.remove("chked");
						map.put("chked", isChecked);
						mData.set(position, map);
						saveRow(position);
						countall();
					}
				});
	
				count.setOnFocusChangeListener(countFocus(count, countprice));
	
				View Divider = new View(this);
				LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 1); 
				Divider.setLayoutParams(layout);
				Divider.setBackgroundResource(android.R.color.darker_gray);
				lst.addView(mec);
				// Dividers go only between rows, never after the last one.
				if (i != mData.size())
					lst.addView(Divider);
			}
		  loadimage.doTask();
	}

	//数量框失去焦点时提交输入的数量，获得焦点时记为lastfocus
	private View.OnFocusChangeListener countFocus(final EditText count, final TextView countprice) {
		return new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus commits the typed count, and gaining it records the field in
				// lastfocus.
				if (!hasFocus){
					if (mData.size()<=0)
					  ((EditText)v).clearFocus();
					else{
						// Empty text or exactly "0" only shows a toast; mData and storage keep the
						// previous count while the field still shows what was typed.
						if 	("0".equals(count.getText().toString()) || count.getText().toString().length()==0)	{
							Toast.makeText(TrolleyLists.this,"商品数量不能为0", Toast.LENGTH_SHORT).show() ;
						}else{
						// The tag is the Integer row index set while building the row.
						int position=(Integer) v.getTag();
						int num=Integer.valueOf(((EditText)v).getText().toString());
	        			Map<String, Object> map = new HashMap<String, Object>();
			        	map.put("onlyid", mData.get(position).get("onlyid"));
			        	map.put("imageView", mData.get(position).get("imageView"));
						map.put("goodsname", mData.get(position).get("goodsname"));
						map.put("price", mData.get(position).get("price"));
						map.put("market", mData.get(position).get("market"));
						map.put("chked", mData.get(position).get("chked"));
						map.put("count", num);
						map.put("pulloff", mData.get(position).get("pulloff"));
						DecimalFormat dfprice=new DecimalFormat("######0.00");
						map.put("countprice",dfprice.format(new BigDecimal(mData.get(position).get("price").toString()).multiply(new BigDecimal(num))));
						mData.set(position, map);
						saveRow(position);
						// Writing the parsed number back normalises the text, so "007" becomes
						// "7".
						count.setText(Integer.toString(num));
						countprice.setText(dfprice.format(new BigDecimal(mData.get(position).get("countprice").toString())).toString());
						countall();
						((EditText)v).clearFocus();
						}
					}
				}else{
					lastfocus=(EditText)v;
				}
			}
		};
	}

	//把一行的当前内容写回"shopping"
	private void saveRow(int position) {
		// Builds the eight-field record that getData expects and writes it under the item id. A
		// null image becomes empty, countprice is price times count, and chked becomes "1" or "0".
		// Example: price 2.5, count 4 and checked give the last three fields as "4", "10.0" and
		// "1".
		Map<String, Object> row = mData.get(position);
		String []setary = new String[8];
		setary[0]=row.get("onlyid").toString();
		setary[1]=row.get("imageView")==null?"":row.get("imageView").toString();
		setary[2]=row.get("goodsname").toString();
		setary[3]=row.get("price").toString();
		setary[4]=row.get("market").toString();
		setary[5]=row.get("count").toString();
		setary[6]=new BigDecimal(row.get("price").toString()).multiply(new BigDecimal(row.get("count").toString())).toString();
		setary[7]=(Boolean) row.get("chked")?"1":"0";
		setSharedPreference(setary[0], setary);
	}

	 //商品是否已下架
 	@SuppressLint("SimpleDateFormat")
 	public boolean goodsCanBuy2(String orderDeadTime) {
 		// 获得时间对比
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		// Parses the deadline as yyyy-MM-dd HH:mm:ss in the default time zone and returns true
 		// when it is now or later. A string that fails to parse leaves result at -1, so the item
 		// counts as not buyable.
 		Date dateorderDead = null;
 		try {
 			dateorderDead = sdf.parse(orderDeadTime);
 		} catch (ParseException e) {
 			e.printStackTrace();
 		}
 		Calendar now = Calendar.getInstance();
 		Calendar order = Calendar.getInstance();
 		int result=-1;
 		if (dateorderDead!=null)
 		{
 			order.setTime(dateorderDead);
 	 		// A deadline one hour ahead makes compareTo return a positive value, so the method
 	 		// returns true; a deadline already past returns a negative value and false.
 	 		result = order.compareTo(now);
 		}
 		return result >= 0 ;
 	}

}
