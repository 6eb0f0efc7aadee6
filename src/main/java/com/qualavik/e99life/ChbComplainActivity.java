/*
 * Shows a complaint-or-praise form for a logged-in customer, fills the name, phone and default
 * address from SOAP calls, and sends the finished form as one InsertCompInfo call. The two tabs
 * only switch the type label that is sent. The camera and album buttons fill at most two image
 * slots; each image is uploaded at once and its returned address is kept in an EditText. Each Soap
 * call here runs on its own thread while the calling UI thread blocks on the CountDownLatch handed
 * to it. The shared returnedWithResult flag tells onResume whether PageLoad may reload the server
 * data.
 */
package com.qualavik.e99life;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.PullDownList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * getTabHost and chaohbSetContentView are not declared here and come from ChbComplainFrameActivity
 * or its ancestors.
 */
public class ChbComplainActivity extends ChbComplainFrameActivity {
	private TabHost MytabHost;
	TextView Type1;
	EditText UserName, Phone, Describe, ImageAddress, ImageAddress1,
			ImageAddress2, ImageAddress3;
	TextView Address;
	RelativeLayout Ry_UserName, Ry_UserPhone;
	/**
	 * Customer id read from kehu_info under "kehuid"; sent as UserOnlyid, as Sponsor and as kehuid
	 * in the room lookup.
	 */
	String useronlyid = "";
	/**
	 * Community id, first read from kehu_info, then replaced by the GetDefaultCustomer result in
	 * PageLoad; sent as Community on submit and as manger in the room lookup.
	 */
	private String manger;
	ImageView ImageView1, mangerxljt;
	ImageView image1, image2, image3;
	TextView restchar;
	/**
	 * Characters still allowed in Describe, shown in restchar; starts at MAX_LENGTH.
	 */
	private Integer strrestchar = 200;
	private int MAX_LENGTH = 200;
	// Set by onActivityResult, so onResume keeps the form as typed on the way back from the camera or
	// gallery.
	private boolean returnedWithResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chaohbSetContentView(R.layout.activity_chb_complain);

		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid");
		manger = keuinfo.get_key("manger");
		// A visitor-state account cannot file: the screen finishes and the login screen opens, but
		// the rest of onCreate still runs, because finish only schedules the close.
		if ("游客".equals(keuinfo.get_key("state"))) {
			finish();
			Intent intent = new Intent();
			intent.setClass(this, KehuloginActivity.class);
			startActivity(intent);
			Toast.makeText(getApplicationContext(), "请登录！", Toast.LENGTH_LONG).show();

		}

		loadtitle();// 页面title加载
		PageLoad();// 页面加载
		// 投诉表扬tabhost加载
		View Tab1 = LayoutInflater.from(this).inflate(
				R.layout.mytabhostitem1, null);
		TextView title1 = (TextView) Tab1.findViewById(R.id.mytabtitle);
		title1.setText("投诉");
		View Tab2 = LayoutInflater.from(this).inflate(
				R.layout.mytabhostitem1, null);
		TextView title2 = (TextView) Tab2.findViewById(R.id.mytabtitle);
		title2.setText("表扬");
		// Both tabs use the same item layout with a title view; their contents are views already
		// in the activity layout.
		MytabHost = getTabHost();
		TabHost.TabSpec tab1 = MytabHost.newTabSpec("tab1");
		tab1.setIndicator(Tab1);
		tab1.setContent(R.id.tab1);
		MytabHost.addTab(tab1);
		TabHost.TabSpec tab2 = MytabHost.newTabSpec("tab2");
		tab2.setIndicator(Tab2);
		tab2.setContent(R.id.tab2);
		MytabHost.addTab(tab2);
		// Type1's text is what InsertCompInfo receives as Type, so switching tabs decides the
		// record type: tab1 gives complaint, tab2 gives praise.
		MytabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Type1 = (TextView) findViewById(R.id.type);
				if (tabId.equals("tab1")) {
					Type1.setText("投诉");
				}
				if (tabId.equals("tab2")) {
					Type1.setText("表扬");
				}
				updateTab(MytabHost);
			}
		});
		MytabHost.setCurrentTab(0);
		// Styles the tabs directly, since the change listener only runs when the tab actually
		// changes.
		updateTab(MytabHost);

		// 拍照按钮
		ImageView button1 = (ImageView) findViewById(R.id.c_photo);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A capture is allowed while either slot is empty; onActivityResult fills slot 1
				// first, then slot 2, so a third image is refused here.
				if (ImageAddress1.getText().length() == 0
						|| ImageAddress2.getText().length() == 0) {
					// Without an output Uri the camera returns only a small thumbnail bitmap in
					// the "data" extra; request code 10 routes the result to the camera branch of
					// onActivityResult.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 10);
				} else {
					Toast.makeText(getApplicationContext(), "最多上传2张照片！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 相册按钮
		ImageView button2 = (ImageView) findViewById(R.id.c_album);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ImageAddress1.getText().length() == 0
						|| ImageAddress2.getText().length() == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					// Asks the picker to crop to a square 80x80 image and return it inline as a
					// bitmap in the "data" extra, which onActivityResult reads (or the content
					// Uri of a picker that ignores these extras).
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 80);
					intent.putExtra("outputY", 80);
					intent.putExtra("return-data", true);
					// Request code 20 selects the album branch of onActivityResult, which reads
					// the result through pickedBitmap.
					startActivityForResult(intent, 20);
				} else {
					Toast.makeText(getApplicationContext(), "最多上传2张照片！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 页面加载
	private void PageLoad() {
		// Keeps the keyboard hidden when the screen opens, so the form is seen before any field is
		// edited.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Address = (TextView) findViewById(R.id.c_edt_address);
		mangerxljt = (ImageView) findViewById(R.id.mangerxljt);
		UserName = (EditText) findViewById(R.id.Myeditview1);
		Phone = (EditText) findViewById(R.id.Myeditview2);
		Describe = (EditText) findViewById(R.id.c_edt_describe);
		restchar = (TextView) findViewById(R.id.restchar);
		restchar.setText(strrestchar.toString());
		Describe.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 这部分是处理字数统计的，s就是输入的内容
				strrestchar = MAX_LENGTH - Describe.getText().length();
				if (strrestchar >= 0) {
					restchar.setText(strrestchar.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Button Insert = (Button) findViewById(R.id.btn_ComplainNew);
		Type1 = (TextView) findViewById(R.id.type);
		image1 = (ImageView) findViewById(R.id.c_imageView1);
		image2 = (ImageView) findViewById(R.id.c_imageView2);
		image3 = (ImageView) findViewById(R.id.c_imageView3);
		ImageAddress1 = (EditText) findViewById(R.id.c_image_address1);
		ImageAddress2 = (EditText) findViewById(R.id.c_image_address2);
		ImageAddress3 = (EditText) findViewById(R.id.c_image_address3);

		// 获取个人信息
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", useronlyid);
		Soap soapaction = new Soap(this, "GetUserInfo",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults
					.get(i);
			UserName.setText(row.get("name"));
			Phone.setText(row.get("cellphone"));
		}

		// 获取默认小区及地址
		CountDownLatch latchads = new CountDownLatch(1);
		Hashtable<String, String> csvmapads = new Hashtable<String, String>();
		csvmapads.put("UserOnlyid", useronlyid);
		Soap soapactionads = new Soap(this, "GetDefaultCustomer",
				CommonClass.soapStringFromHashTable(csvmapads), latchads);
		soapactionads.start();
		try {
			latchads.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		List<Hashtable<String, String>> getResultsads = CommonClass
				.getRowsFromSparseArray(soapactionads.getresult());
		for (int i = 0; i < getResultsads.size(); i++) {
			Hashtable<String, String> rowads = getResultsads
					.get(i);
			manger = rowads.get("manger");
			Address.setText(rowads.get("address"));
		}

		// 提交按钮事件
		Insert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure: address still showing
				// the add-property prompt, empty phone, empty description.
				if (Address.getText().equals("请添加本小区物业")) {
					Toast.makeText(ChbComplainActivity.this, "请添加房间！",
							Toast.LENGTH_SHORT).show();
				} else if (Phone.getText().length() == 0) {
					Toast.makeText(ChbComplainActivity.this, "联系电话不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (Describe.length() == 0) {
					Toast.makeText(ChbComplainActivity.this, "内容不能为空!",
							Toast.LENGTH_SHORT).show();
				} else {
					// 获取编号
					String num = "";
					CountDownLatch latchnum = new CountDownLatch(1);
					Hashtable<String, String> csvmapnum = new Hashtable<String, String>();
					csvmapnum.put("UserOnlyid", useronlyid);
					Soap soapactionnum = new Soap(ChbComplainActivity.this, "GetCompNumApp",
							CommonClass.soapStringFromHashTable(csvmapnum),
							latchnum);
					soapactionnum.start();
					try {
						latchnum.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					List<Hashtable<String, String>> getResultsnum = CommonClass
							.getRowsFromSparseArray(soapactionnum.getresult());
					for (int i = 0; i < getResultsnum.size(); i++) {
						Hashtable<String, String> row = getResultsnum
								.get(i);
						// The first 8 characters are kept and the rest is read as a number and
						// raised by one, e.g. "ABCD12340041" gives prefix "ABCD1234" and 41 + 1 =
						// 42.
						num = row.get("number").toString().substring(0, 8);
						String newnum = Long.valueOf(
								Long.parseLong(row.get("number").toString()
										.substring(8)) + 1).toString();
						// Left-pads to 4 digits, so 42 becomes "0042" and the number
						// "ABCD12340042"; from 10000 on, no padding is added and the suffix grows
						// to 5 digits.
						while (newnum.length() < 4) {
							newnum = "0" + newnum;
						}

						num = num + newnum;
					}
					// One timestamp serves as both SponsorTime and ProcesseTime, so both hold the
					// same second.
					Date dt = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(dt);
					String imagename = "";
					// Keeps the text after "upfile/", written twice as "name#name;", e.g.
					// ".../upfile/a.jpg" gives "a.jpg#a.jpg;". Without "upfile/", indexOf gives -1
					// and the first 6 characters are cut.
					if (ImageAddress1.getText().toString().length() > 0) {
						String Url = ImageAddress1.getText().toString()
								.substring(
										ImageAddress1.getText().toString()
												.indexOf("upfile/") + 7);
						imagename = imagename + Url + "#" + Url + ";";
					}
					if (ImageAddress2.getText().toString().length() > 0) {
						String Url = ImageAddress2.getText().toString()
								.substring(
										ImageAddress2.getText().toString()
												.indexOf("upfile/") + 7);
						imagename = imagename + Url + "#" + Url + ";";
					}
					if (ImageAddress3.getText().toString().length() > 0) {
						String Url = ImageAddress3.getText().toString()
								.substring(
										ImageAddress3.getText().toString()
												.indexOf("upfile/") + 7);
						imagename = imagename + Url + "#" + Url + ";";
					}
					// Drops the final semicolon, so two images give "a.jpg#a.jpg;b.jpg#b.jpg" and
					// no images give an empty string.
					if (imagename.length() > 0) {
						imagename = imagename.toString().substring(0,
								imagename.length() - 1);
					}

					// 添加信息
					CountDownLatch latch = new CountDownLatch(1);
					Hashtable<String, String> csvmap = new Hashtable<String, String>();
					// A new UUID is made on every tap, so each accepted tap sends a separate
					// record id.
					csvmap.put("onlyid", UUID.randomUUID().toString());
					csvmap.put("number", num);
					csvmap.put("Community", manger);
					csvmap.put("Description", Describe.getText().toString());
					csvmap.put("Address", Address.getText().toString());
					csvmap.put("Name", UserName.getText().toString());
					csvmap.put("Phone", Phone.getText().toString());
					csvmap.put("Sponsor", useronlyid);
					csvmap.put("SponsorTime", time);
					csvmap.put("Processe", "用户提交");
					csvmap.put("ProcesseTime", time);
					csvmap.put("Source", "APP");
					csvmap.put("Type", Type1.getText().toString());
					csvmap.put("Images", imagename);
					Soap soapaction = new Soap(ChbComplainActivity.this,
							"InsertCompInfo",
							CommonClass.soapStringFromHashTable(csvmap), latch);
					soapaction.start();
					try {
						// Once the service answers status 1, the success toast is shown, this
						// screen is closed and the history list is opened. A refused or failed
						// insert, or an interrupted wait, keeps the user on this screen.
						latch.await();
						if (!"1".equals(CommonClass.getErrFromSparseArray(
								soapaction.getresult()).get("status"))) {
							Toast.makeText(getApplicationContext(), "发送失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(getApplicationContext(), "发送成功",
								Toast.LENGTH_SHORT).show();
						finish();
						Intent intent = new Intent();
						intent.setClass(ChbComplainActivity.this,
								ChbComplainListActivity.class);
						startActivity(intent);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// 选择房间点击事件
		View.OnClickListener Ocl = new View.OnClickListener() {
			public void onClick(View v) {
				CountDownLatch latchhouse = new CountDownLatch(1);
				Hashtable<String, String> csvmaphouse = new Hashtable<String, String>();
				csvmaphouse.put("manger", manger);
				csvmaphouse.put("kehuid", useronlyid);
				Soap soapactionhouse = new Soap(ChbComplainActivity.this,
						"Get_Kehu_wuye",
						CommonClass.soapStringFromHashTable(csvmaphouse),
						latchhouse);
				soapactionhouse.start();
				try {
					latchhouse.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<Hashtable<String, String>> getResultshouse = CommonClass
						.getRowsFromSparseArray(soapactionhouse.getresult());
				if (getResultshouse.size() != 0) {
					// Each address goes into its own map under "textView", the list shape
					// PullDownList takes; Address is passed as both of its view arguments.
					ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < getResultshouse.size(); i++) {
						Hashtable<String, String> row = getResultshouse
								.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("textView", row.get("address"));
						types.add(map);
					}
					PullDownList getpulldown = new PullDownList(
							ChbComplainActivity.this, Address, Address, types);
					getpulldown.popupWindwShowing();

				} else {
					// No rooms for this community sends the user to KehuShowActivity; onResume's
					// PageLoad then reloads the default address on return.
					Intent intent = new Intent();
					intent.setClass(ChbComplainActivity.this,
							KehuShowActivity.class);
					startActivity(intent);
					Toast.makeText(getApplicationContext(), "请添加本小区物业！",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		RelativeLayout rladdress = (RelativeLayout) findViewById(R.id.rladdress);
		rladdress.setOnClickListener(Ocl);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set for every result, cancelled ones too, so the next onResume skips the reload even
		// when nothing was picked.
		returnedWithResult = true;
		// 返回码为-1表示成功，还有0的时候为失败等意外情况
		if (resultCode == RESULT_OK && requestCode == 10) {
			// The name below is only shown in a toast.
			DateFormat formatter = new DateFormat();
			String name = formatter.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Toast.makeText(this, name, Toast.LENGTH_LONG).show();

			// 获取到intent中附加的值，为图片的bitmap对象（本例中是为缩略图）
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			if (ImageAddress1.getText().length() == 0) {
				image1.setVisibility(View.VISIBLE);
				image1.setImageBitmap(bm);
				CountDownLatch latchimage = new CountDownLatch(1);
				Soap soapactionimage = new Soap(this, bm, latchimage);
				soapactionimage.start();
				try {
					// After the upload, the slot's address is read from the static
					// Soap.imageAddress, even when the wait was interrupted.
					latchimage.await();
				} catch (InterruptedException e) {
					Toast.makeText(getApplicationContext(), "发送失败" + e,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();

				}
				ImageAddress1.setText(Soap.imageAddress);
				// Confirming delete hides the image and clears its address, which empties the slot
				// for the next capture and drops that image from the submitted Images field.
				image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new MyDialog.Builder(ChbComplainActivity.this)
								.setTitle("提示").setMessage("是否删除？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										image1.setVisibility(View.GONE);
										ImageAddress1.setText("");
									}
								}).setNegativeButton("取消", null).create()
								.show();
					}
				});
			} else if (ImageAddress2.getText().length() == 0) {
				image2.setVisibility(View.VISIBLE);
				image2.setImageBitmap(bm);
				CountDownLatch latchimage = new CountDownLatch(1);
				Soap soapactionimage = new Soap(this, bm, latchimage);
				soapactionimage.start();
				try {
					latchimage.await();
				} catch (InterruptedException e) {
					Toast.makeText(getApplicationContext(), "发送失败" + e,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();

				}
				ImageAddress2.setText(Soap.imageAddress);
				image2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new MyDialog.Builder(ChbComplainActivity.this)
								.setTitle("提示").setMessage("是否删除？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										image2.setVisibility(View.GONE);
										ImageAddress2.setText("");
									}
								}).setNegativeButton("取消", null).create()
								.show();
					}
				});
			}
		} else if (resultCode == RESULT_OK && requestCode == 20) {
			// The album branch fills slots in the same order as the camera branch, taking its
			// bitmap from pickedBitmap.
			if (ImageAddress1.getText().length() == 0) {
				image1.setVisibility(View.VISIBLE);
				Bitmap albumBitmap = pickedBitmap(data);
				image1.setImageBitmap(albumBitmap);
				CountDownLatch latchimage = new CountDownLatch(1);
				Soap soapactionimage = new Soap(this, albumBitmap, latchimage);
				soapactionimage.start();
				try {
					latchimage.await();
				} catch (InterruptedException e) {
					Toast.makeText(getApplicationContext(), "发送失败" + e,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();

				}
				ImageAddress1.setText(Soap.imageAddress);
				image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new MyDialog.Builder(ChbComplainActivity.this)
								.setTitle("提示").setMessage("是否删除？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										image1.setVisibility(View.GONE);
										ImageAddress1.setText("");
									}
								}).setNegativeButton("取消", null).create()
								.show();
					}
				});

			} else if (ImageAddress2.getText().length() == 0) {
				image2.setVisibility(View.VISIBLE);
				Bitmap albumBitmap = pickedBitmap(data);
				image2.setImageBitmap(albumBitmap);
				CountDownLatch latchimage = new CountDownLatch(1);
				Soap soapactionimage = new Soap(this, albumBitmap, latchimage);
				soapactionimage.start();
				try {
					latchimage.await();
				} catch (InterruptedException e) {
					Toast.makeText(getApplicationContext(), "发送失败" + e,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();

				}
				ImageAddress2.setText(Soap.imageAddress);
				image2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new MyDialog.Builder(ChbComplainActivity.this)
								.setTitle("提示").setMessage("是否删除？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										image2.setVisibility(View.GONE);
										ImageAddress2.setText("");
									}
								}).setNegativeButton("取消", null).create()
								.show();
					}
				});
			}
		}

	}

	/**
	 * The album result: the cropped bitmap in the "data" extra, since return-data was requested, or,
	 * from a picker that ignores the crop extras and answers with only the image's content Uri, that
	 * image read through the ContentResolver and cut to the same 80x80 square.
	 */
	private Bitmap pickedBitmap(Intent data) {
		if (data.getExtras() != null && data.getExtras().get("data") != null) {
			return (Bitmap) data.getExtras().get("data");
		}
		try {
			// extractThumbnail scales and center-crops the full image to 80x80; a read failure
			// below returns null.
			return ThumbnailUtils.extractThumbnail(MediaStore.Images.Media
					.getBitmap(getContentResolver(), data.getData()), 80, 80);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 标题加载
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this
				.findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button) titleBar.findViewById(R.id.funcbtn);
		Title.setText("投诉/表扬");
		barback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("历史查询");
		funcbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChbComplainActivity.this,
						ChbComplainListActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Gives the selected tab's title orange text and the underline drawable; every other tab gets
	 * black text and no background.
	 */
	private void updateTab(final TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.mytabtitle);
			if (tabHost.getCurrentTab() == i) {// 选中
				tv.setTextColor(0xFFFF8300);
				tv.setBackgroundResource(R.drawable.tab_underline_normal);
			} else {// 不选中
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundResource(0);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// Reloads the name, phone and default address, e.g. after a room was added in
		// KehuShowActivity, but not on the way back from the camera or gallery, which would undo
		// what the user typed or picked.
		if (!returnedWithResult) {
			PageLoad();
		}
		// Cleared on each resume, so only the resume that directly follows a result skips
		// PageLoad. On first start PageLoad runs twice, from onCreate and from here.
		returnedWithResult = false;
		super.onResume();
	}
}
