/*
 * Repair-request form screen: it loads the signed-in customer's name, phone, default address and
 * community code from the server, lets the user choose a visit date and two-hour slot, attach up
 * to two photos from the camera or gallery, and submits everything as a new repair record. Each
 * server call is a Soap object that is started and then awaited on the calling thread through a
 * CountDownLatch, so every step waits for its answer before going on. PageLoad binds and fills the
 * form views, initializeViews binds the date button, and setDateTime then picks the default date
 * and slot, which needs views from both. The shared Calendar c, the chosen date fields and the
 * static noon array link the date button, the slot dialog and updateDateDisplay. Photo results
 * arrive in onActivityResult, which uploads each image and keeps its returned address in an
 * ImageAddress field that the submit handler reads.
 */
package com.qualavik.e99life;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.MyDatePickerDialog;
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

public class ChbRepairActivity extends ChbRepairFrameActivity {
	private static final int REQUEST_CAMERA = 10; // 相机拍照请求码
	private static final int REQUEST_GALLERY = 20; // 相册选择请求码
	TextView Address;
	ImageView mangerxljt;
	EditText UserName;
	EditText Phone;
	EditText Describe;
	TextView restchar;
	Button Bookdate, Booktime;
	/**
	 * Slot lists: noon1 holds all four two-hour windows, and each later array drops the earliest
	 * remaining one; noon points at whichever list the slot dialog offers for the chosen date.
	 */
	private static String[] noon1 = {"9:00-11:00", "11:00-13:00","13:00-15:00", "15:00-17:00" };
	private static String[] noon2 = {"11:00-13:00","13:00-15:00", "15:00-17:00" };
	private static String[] noon3 = {"13:00-15:00", "15:00-17:00" };
	private static String[] noon4 = {"15:00-17:00" };
	private static String[] noon;
	RelativeLayout Ry_UserName;
	RelativeLayout Ry_UserPhone;
	EditText ImageAddress1, ImageAddress2,ImageAddress3;
	ImageView image1, image2,image3;

	ImageView 	ImageView1;
	private Button pickDate = null;
	String useronlyid = "";
	private String manger;
	/**
	 * Snapshot of the moment the screen was created; setDateTime may move it one day forward, and
	 * updateDateDisplay compares the picked date with it to decide whether slots that have already
	 * started are hidden.
	 */
	final Calendar c = Calendar.getInstance();
	private int mYear, mDayYear;
	private int mMonth;
	private int mDay;
	/**
	 * Characters left in the description, shown in restchar; it starts at MAX_LENGTH and keeps its
	 * last value across PageLoad calls.
	 */
	private Integer strrestchar = 200;
	private int MAX_LENGTH = 200;
	/** Set by onActivityResult, so onResume keeps the form as typed on the way back from a photo. */
	private boolean returnedWithResult = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.chaohbSetContentView(R.layout.activity_chb_repair);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 设置输入框不自动弹出虚拟键盘			
		// Customer id and community code read from local storage; PageLoad later replaces manger
		// with the server's default-customer answer.
		kehu_info keuinfo = new kehu_info(ChbRepairActivity.this);
		useronlyid = keuinfo.get_key("kehuid");
		manger = keuinfo.get_key("manger");
		// A guest is sent to the login screen, but finish() only marks the activity to close, so
		// the rest of onCreate still runs.
		if("游客".equals(keuinfo.get_key("state"))){
			ChbRepairActivity.this.finish();
	        Intent intent = new Intent();
	        intent.setClass(ChbRepairActivity.this, KehuloginActivity.class);
	        startActivity(intent);
	        Toast.makeText(this.getApplicationContext(), "请登录！", Toast.LENGTH_LONG).show();
		}
		// Order matters: setDateTime below writes Booktime, bound in PageLoad, and its call to
		// updateDateDisplay writes pickDate, bound in initializeViews.
		this.loadtitle();
		this.PageLoad();
		this.initializeViews();
		try {
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mDayYear = c.get(Calendar.DAY_OF_YEAR);
			// 将当前时间更新到页面上
			setDateTime();
			ImageView button1 = (ImageView) findViewById(R.id.photo);
			button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Two photo slots are used; a slot counts as filled once its ImageAddress text
					// is non-empty, and deleting a photo empties it again.
					if (ImageAddress1.getText().length() != 0
							&& ImageAddress2.getText().length() != 0){
						Toast.makeText(ChbRepairActivity.this.getApplicationContext(), "最多上传2张照片！",
								Toast.LENGTH_SHORT).show();	
					}
					else {
					Intent intent = new Intent(
					// 获取MediaStore.ACTION_IMAGE_CAPTURE类型的Intent图像
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Without an output Uri the camera app returns a small preview bitmap in the
					// "data" extra, which onActivityResult reads.
					startActivityForResult(intent, REQUEST_CAMERA);
					}
				}
			});
			ImageView button2 = (ImageView) findViewById(R.id.album);
			button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same two-photo limit as the camera button.
					if (ImageAddress1.getText().length() != 0
							&& ImageAddress2.getText().length() != 0){
						Toast.makeText(ChbRepairActivity.this.getApplicationContext(), "最多上传2张照片！",
								Toast.LENGTH_SHORT).show();	
					}
					else {
					// The crop extras ask the picker to return a 160x160 square bitmap in the
					// "data" extra. onActivityResult reads that extra, or the content URI of a
					// picker that ignores them.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 调用android的图库
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					// 设置进行裁剪
					intent.putExtra("crop", "true");   
					// 裁剪宽高的比例，1:1
					intent.putExtra("aspectX",1); 
					intent.putExtra("aspectY",1);
					// 裁剪的宽高的像素
					intent.putExtra("outputX",160); 
					intent.putExtra("outputY",160);

					// 将剪切后的图片数据返回
					intent.putExtra("return-data",true); 					
					startActivityForResult(intent, REQUEST_GALLERY);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the form views, installs the character counter and blocks on two server calls that
	 * prefill the form; it also runs from onResume, so the calls and the listener setup repeat on
	 * each return from another screen.
	 */
	private void PageLoad() {	
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Address = (TextView) this.findViewById(R.id.edt_address);
		mangerxljt=(ImageView) findViewById(R.id.mangerxljt);
		UserName = (EditText) this.findViewById(R.id.Myeditview1);
		Phone = (EditText) this.findViewById(R.id.Myeditview2);
		Describe = (EditText) this.findViewById(R.id.edt_describe);
		restchar = (TextView) findViewById(R.id.restchar);
		restchar.setText(strrestchar.toString());
		Describe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 显示剩余可输入字数
				strrestchar = MAX_LENGTH - Describe.getText().length();
				if (strrestchar >= 0)
					restchar.setText(strrestchar.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Bookdate = (Button) this.findViewById(R.id.pickdate);
		Booktime = (Button) this.findViewById(R.id.picktime1);
		image1 = (ImageView) this.findViewById(R.id.imageView1);
		image2 = (ImageView) this.findViewById(R.id.imageView2);
		image3 = (ImageView) this.findViewById(R.id.imageView3);
		ImageAddress1 = (EditText) this.findViewById(R.id.image_address1);
		ImageAddress2 = (EditText) this.findViewById(R.id.image_address2);
		ImageAddress3 = (EditText) this.findViewById(R.id.image_address3);

		Button Insert = (Button) this.findViewById(R.id.btn_RepairNew);
		final CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("UserOnlyid", useronlyid);
		Soap soapaction = new Soap(this, "GetUserInfo",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		// Starts the call, then blocks this thread until the latch is counted down; the result is
		// read only after the wait.
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		final List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		// With several rows the last one wins; with none, the name and phone keep their current
		// text.
		for (int i = 0; i < getResults.size(); i++) {
			Hashtable<String, String> row = getResults.get(i);
			UserName.setText(row.get("name"));
			Phone.setText(row.get("cellphone"));

		}
		final CountDownLatch latchads = new CountDownLatch(1);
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
		final List<Hashtable<String, String>> getResultsads = CommonClass
				.getRowsFromSparseArray(soapactionads.getresult());
		for (int i = 0; i < getResultsads.size(); i++) {
			Hashtable<String, String> rowads = getResultsads.get(i);
			// The server's community code replaces the locally stored one, and it is what the
			// address list query and the submitted record use.
			manger = rowads.get("manger");
			Address.setText(rowads.get("address"));
		}

		Insert.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order, and the first failing one shows its toast and stops
				// the submission.
				if (Address.getText().equals("请添加本小区物业")) {
					Toast.makeText(ChbRepairActivity.this, "请选择报修房间！",
							Toast.LENGTH_SHORT).show();

				} else if (Phone.getText().length() == 0) {
					Toast.makeText(ChbRepairActivity.this, "联系电话不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (Describe.getText().length() == 0) {
						Toast.makeText(ChbRepairActivity.this, "报修内容不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						// num stays empty if the number query returns no rows, and the record is
						// then sent with an empty number.
						String num = "";
						Long nubstr = Long.valueOf(0);
						final CountDownLatch latchnum = new CountDownLatch(1);
						Hashtable<String, String> csvmapnum = new Hashtable<String, String>();
						csvmapnum.put("UserOnlyid", useronlyid);
						Soap soapactionnum = new Soap(ChbRepairActivity.this,
								"GetRepairNumApp",
								CommonClass.soapStringFromHashTable(csvmapnum),
								latchnum);
						soapactionnum.start();
						try {
							latchnum.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						List<Hashtable<String, String>> getResultsnum = CommonClass
								.getRowsFromSparseArray(soapactionnum
										.getresult());
						for (int i = 0; i < getResultsnum.size(); i++) {
							Hashtable<String, String> row = getResultsnum
									.get(i);
							num = row.get("number");
							nubstr = Long.parseLong(num.substring(1).toString()) + 1;
						}
						// 报修单号：前8位保留，后面的序号加1并补足4位
						for (int i = 0; i < getResultsnum.size(); i++) {
							Hashtable<String, String> row = getResultsnum
									.get(i);
							// Example: a last number ABCDEFGH0009 keeps ABCDEFGH, parses 0009 as
							// 9, adds 1 and pads 10 to 0010, giving ABCDEFGH0010; a tail of 9999
							// becomes 10000 and needs no padding. With several rows the last row
							// decides.
							num = row.get("number").toString().substring(0, 8);
							String nub=Long.valueOf(Long.parseLong(row.get("number").toString().substring(8))+1).toString();
							while(nub.length()<4){
								nub="0"+nub;							
							}
							num=num+nub;
						}

						// One timestamp is stored as both the sponsor time and the processing
						// time.
						Date dt = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String time = sdf.format(dt);

						String imagename = "";
						// Each photo address is cut to the part after upfile/ and listed as
						// name#name; example: a path ending in upfile/a.jpg gives a.jpg#a.jpg;.
						if (ImageAddress1.getText().toString().length() > 0) {
							String Url = ImageAddress1.getText()
									.toString()
									.substring(
											ImageAddress1.getText().toString()
													.indexOf("upfile/") + 7);
							imagename += Url + "#" + Url + ";";
						}
						if (ImageAddress2.getText().toString().length() > 0) {
							String Url = ImageAddress2.getText()
									.toString()
									.substring(
											ImageAddress2.getText().toString()
													.indexOf("upfile/") + 7);
							imagename += Url + "#" + Url + ";";
						}
						if (ImageAddress3.getText().toString().length() > 0) {
							String Url = ImageAddress3.getText()
									.toString()
									.substring(
											ImageAddress3.getText().toString()
													.indexOf("upfile/") + 7);
							imagename += Url + "#" + Url + ";";
						}
						// Drops the trailing separator, so a.jpg#a.jpg;b.jpg#b.jpg; becomes
						// a.jpg#a.jpg;b.jpg#b.jpg; with no photos the string stays empty.
						if(imagename.length() > 0){
							imagename = imagename.toString().substring(0, imagename.length() - 1);
						}		

						final CountDownLatch latch = new CountDownLatch(1);
						Hashtable<String, String> csvmap = new Hashtable<String, String>();
						// A fresh random UUID is the record's own id, so each press that passes
						// validation submits a separate record.
						csvmap.put("onlyid", UUID.randomUUID().toString());
						csvmap.put("number", num);
						csvmap.put("Community", manger);
						csvmap.put("Description", Describe.getText().toString());
						csvmap.put("Address", Address.getText().toString());
						csvmap.put("Name", UserName.getText().toString());
						csvmap.put("Phone", Phone.getText().toString());
						// The expected and the booked date and slot are both filled from the same
						// two buttons.
						csvmap.put("ExBookTime", Bookdate.getText().toString());
						csvmap.put("ExNoon", Booktime.getText().toString());
						csvmap.put("BookTime", Bookdate.getText().toString());
						csvmap.put("Noon", Booktime.getText().toString());
						csvmap.put("Sponsor", useronlyid);
						csvmap.put("SponsorTime", time);
						csvmap.put("Processe", "用户提交");
						csvmap.put("ProcesseTime", time);
						csvmap.put("Source", "APP");
						csvmap.put("Remark", "期望预约时间:"
								+ Bookdate.getText().toString() + " "
								+ Booktime.getText().toString());
						csvmap.put("Images", imagename);

						Soap soapaction1 = new Soap(ChbRepairActivity.this,
								"InsertRepairInfo",
								CommonClass.soapStringFromHashTable(csvmap),
								latch);
						soapaction1.start();

						try {
							// Success is reported once the service answers status 1; a refused or
							// failed insert keeps the form open with the failure toast.
							latch.await();
							if (!"1".equals(CommonClass.getErrFromSparseArray(
									soapaction1.getresult()).get("status"))) {
								Toast.makeText(
										ChbRepairActivity.this.getApplicationContext(),
										"发送失败", Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(
									ChbRepairActivity.this.getApplicationContext(),
									"发送成功", Toast.LENGTH_SHORT).show();
							ChbRepairActivity.this.finish();
							Intent intent = new Intent();
							intent.setClass(ChbRepairActivity.this,
									ChbRepairListActivity.class);
							startActivity(intent);
						} catch (InterruptedException e) {
							Toast.makeText(
									ChbRepairActivity.this.getApplicationContext(),
									"发送失败" + e, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}
			}
		});
		// Tapping the address row asks the server for the customer's properties in this community;
		// rows are offered as a drop-down list bound to Address, and an empty answer sends the
		// user to the screen for adding one.
		View.OnClickListener Ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CountDownLatch latchhouse = new CountDownLatch(1);
				Hashtable<String, String> csvmaphouse = new Hashtable<String, String>();
				csvmaphouse.put("manger", manger);
				csvmaphouse.put("kehuid", useronlyid);
				Soap soapactionhouse = new Soap(ChbRepairActivity.this,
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
					ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < getResultshouse.size(); i++) {
						Hashtable<String, String> row = getResultshouse.get(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// PullDownList receives each address under the key textView.
						map.put("textView", row.get("address"));

						types.add(map);
					}
					PullDownList getpulldown = new PullDownList(
							ChbRepairActivity.this, Address, Address, types);
					getpulldown.popupWindwShowing();
				} else {
					Intent intent = new Intent();
					intent.setClass(ChbRepairActivity.this,
							KehuShowActivity.class);
					startActivity(intent);
					Toast.makeText(
							ChbRepairActivity.this.getApplicationContext(),
							"请添加本小区物业！", Toast.LENGTH_LONG).show();
				}
			}
		};

		RelativeLayout getoclpull1 = (RelativeLayout) this
				.findViewById(R.id.rladdress);
		getoclpull1.setOnClickListener(Ocl);

	}

	/**
	 * 时间拾取控件 初始化代码
	 */
	private void initializeViews() {

		// Opens the date dialog at the currently chosen date, with c's time as its last argument;
		// a confirmed date is written to the date fields and redisplayed, which also resets the
		// slot.
		pickDate = (Button) findViewById(R.id.pickdate);
		pickDate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyDatePickerDialog datePickerView = new MyDatePickerDialog(
						ChbRepairActivity.this,
						new MyDatePickerDialog.OnDateSetListener() {
							@Override
							@SuppressLint("NewApi")
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mYear = year;
								mMonth = monthOfYear;
								mDay = dayOfMonth;
								updateDateDisplay();
							}
						}, mYear, mMonth, mDay, c.getTimeInMillis());
				datePickerView.myShow();

			}
		});
	}

	/**
	 * Chooses the default booking date and slot from the current hour. At 10:30 the date stays
	 * today, noon becomes noon2 and the slot 11:00-13:00; at 16:00 the date moves to tomorrow and
	 * noon1 with 9:00-11:00 is used; before 9:00 or from 17:00 the first slot is used too.
	 */
	private void setDateTime() {

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDayYear = c.get(Calendar.DAY_OF_YEAR);
		if (c.get(Calendar.HOUR_OF_DAY) >= 15) {
			// c itself is moved, so updateDateDisplay later treats tomorrow as the reference day,
			// and its hour still selects noon1.
			c.add(Calendar.DATE, 1);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mDayYear = c.get(Calendar.DAY_OF_YEAR);
		}
		if (c.get(Calendar.HOUR_OF_DAY) >= 9
				&& c.get(Calendar.HOUR_OF_DAY) < 17) {
			if (c.get(Calendar.HOUR_OF_DAY) >= 9
					&& c.get(Calendar.HOUR_OF_DAY) < 11) {
				noon = noon2;
				Booktime.setText("11:00-13:00");
			} else if (c.get(Calendar.HOUR_OF_DAY) >= 11
					&& c.get(Calendar.HOUR_OF_DAY) < 13) {
				noon = noon3;
				Booktime.setText("13:00-15:00");
			} else if (c.get(Calendar.HOUR_OF_DAY) >= 13
					&& c.get(Calendar.HOUR_OF_DAY) < 15) {
				noon = noon4;
				Booktime.setText("15:00-17:00");
			} else if (c.get(Calendar.HOUR_OF_DAY) >= 15
					&& c.get(Calendar.HOUR_OF_DAY) < 17) {
				noon = noon1;
				Booktime.setText("9:00-11:00");
			}
		} else {
			noon = noon1;
			Booktime.setText("9:00-11:00");
		}

		updateDateDisplay();

	}

	// 将当前时间设置成控件显示的值
	private void updateDateDisplay() {
		// Example: mMonth 0 and mDay 5 show as -01-05 after the year; month and day below 10 get a
		// leading zero.
		pickDate.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
						: (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));

		// Only the reference day of c trims slots that have already started; any other picked date
		// offers all four. Example: picking a later day at 10:30 switches noon to noon1 and resets
		// the slot to 9:00-11:00.
		if (c.get(Calendar.DAY_OF_MONTH) == mDay
				&& c.get(Calendar.MONTH) == mMonth
				&& c.get(Calendar.YEAR) == mYear) {
			if (c.get(Calendar.HOUR_OF_DAY) >= 9
					&& c.get(Calendar.HOUR_OF_DAY) < 17) {
				if (c.get(Calendar.HOUR_OF_DAY) >= 9
						&& c.get(Calendar.HOUR_OF_DAY) < 11) {
					noon = noon2;
					Booktime.setText("11:00-13:00");
				} else if (c.get(Calendar.HOUR_OF_DAY) >= 11
						&& c.get(Calendar.HOUR_OF_DAY) < 13) {
					noon = noon3;
					Booktime.setText("13:00-15:00");
				} else if (c.get(Calendar.HOUR_OF_DAY) >= 13
						&& c.get(Calendar.HOUR_OF_DAY) < 15) {
					noon = noon4;
					Booktime.setText("15:00-17:00");
				} else if (c.get(Calendar.HOUR_OF_DAY) >= 15
						&& c.get(Calendar.HOUR_OF_DAY) < 17) {
					noon = noon1;
					Booktime.setText("9:00-11:00");
				}
			} else {
				noon = noon1;
				Booktime.setText("9:00-11:00");
			}
		}
		else {
			noon = noon1;
			Booktime.setText("9:00-11:00");
		}
		// Re-binds the slot button on each date change; the dialog reads the static noon array
		// when it opens, so it lists the slots for the latest chosen date with the first one
		// preselected.
		Booktime = (Button) findViewById(R.id.picktime1);
		Booktime.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyDialog.Builder(ChbRepairActivity.this)
						.setTitle("请选择时间段")
						.setSingleChoiceItems(noon, 0,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// which indexes the same noon array the dialog was built
										// from.
										Booktime.setText(noon[which]);

										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).listcreate()
						.show();
			}
		});

	}

	/** 处理拍照和相册选择返回的图片 */
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set for every result, cancelled ones included, so the following onResume skips PageLoad
		// and the form keeps what was typed.
		returnedWithResult = true;
		if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
			// 获取系统时间
			DateFormat df = new DateFormat();
			// The file name is built only for the toast below; the upload is given the bitmap
			// alone.
			String fileName = df.format("yyyyMMdd_hhmmss", Calendar
					.getInstance(Locale.CHINA))
					+ ".jpg";
			Toast.makeText(this, fileName, Toast.LENGTH_LONG).show();
			// 获取摄像头返回的图片bitmap
			Bundle bundle = data.getExtras();
			Bitmap bitmap = (Bitmap) bundle.get("data");
			// 上传图片并记录返回的地址
			if (ImageAddress1.getText().length() == 0) {
				image1.setVisibility(View.VISIBLE);
				image1.setImageBitmap(bitmap);
				final CountDownLatch latchimage = new CountDownLatch(1);
				Soap soapactionimage = new Soap(this, bitmap, latchimage);
				soapactionimage.start();
				try {
					latchimage.await();
				} catch (InterruptedException e) {
					Toast.makeText(
							ChbRepairActivity.this.getApplicationContext(),
							"发送失败" + e, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// The returned address is read from the static Soap.imageAddress after the wait
				// for the upload.
				ImageAddress1.setText(Soap.imageAddress);
				// Tapping the preview asks for confirmation, then hides it and clears its address,
				// which frees the slot and removes the photo from the submitted Images list.
				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MyDialog.Builder(ChbRepairActivity.this)
								.setTitle("提示")
								.setMessage("是否删除？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												image1
														.setVisibility(View.GONE);
												ImageAddress1.setText("");
											}
										}).setNegativeButton("取消", null)
								.create().show();

					}
				});
			} else {
				if (ImageAddress2.getText().length() == 0) {
					image2.setVisibility(View.VISIBLE);
					image2.setImageBitmap(bitmap);
					final CountDownLatch latchimage = new CountDownLatch(1);
					Soap soapactionimage = new Soap(this, bitmap, latchimage);
					soapactionimage.start();
					try {
						latchimage.await();
					} catch (InterruptedException e) {
						Toast.makeText(ChbRepairActivity.this
								.getApplicationContext(), "发送失败" + e,
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					ImageAddress2.setText(Soap.imageAddress);
					image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new MyDialog.Builder(ChbRepairActivity.this)
									.setTitle("提示")
									.setMessage("是否删除？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													image2
															.setVisibility(View.GONE);
													ImageAddress2.setText("");
												}
											})
									.setNegativeButton("取消", null).create()
									.show();

						}
					});
				}
			}
		}
		else if (resultCode == RESULT_OK && requestCode  == REQUEST_GALLERY) {
			
			// Same slot rules as the camera branch, with the bitmap taken through pickedBitmap.
			if (ImageAddress1.getText().length() == 0) {
				image1.setVisibility(View.VISIBLE);
				Bitmap albumBitmap = pickedBitmap(data);
				image1.setImageBitmap(albumBitmap);
				final CountDownLatch latchimage = new CountDownLatch(1);
				Soap soapactionimage = new Soap(this, albumBitmap, latchimage);
				soapactionimage.start();
				try {
					latchimage.await();
				} catch (InterruptedException e) {
					Toast.makeText(
							ChbRepairActivity.this.getApplicationContext(),
							"发送失败" + e, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				ImageAddress1.setText(Soap.imageAddress);
				image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new MyDialog.Builder(ChbRepairActivity.this)
								.setTitle("提示")
								.setMessage("是否删除？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												image1
														.setVisibility(View.GONE);
												ImageAddress1.setText("");
											}
										}).setNegativeButton("取消", null)
								.create().show();

					}
				});
			} else {
				if (ImageAddress2.getText().length() == 0) {
					image2.setVisibility(View.VISIBLE);
					Bitmap albumBitmap = pickedBitmap(data);
					image2.setImageBitmap(albumBitmap);
					final CountDownLatch latchimage = new CountDownLatch(1);
					Soap soapactionimage = new Soap(this, albumBitmap, latchimage);
					soapactionimage.start();
					try {
						latchimage.await();
					} catch (InterruptedException e) {
						Toast.makeText(ChbRepairActivity.this
								.getApplicationContext(), "发送失败" + e,
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					ImageAddress2.setText(Soap.imageAddress);
					image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new MyDialog.Builder(ChbRepairActivity.this)
									.setTitle("提示")
									.setMessage("是否删除？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													image2
															.setVisibility(View.GONE);
													ImageAddress2.setText("");
												}
											})
									.setNegativeButton("取消", null).create()
									.show();

						}
					});
				}
			}		
		}
	}
	
	/**
	 * The gallery result: the cropped bitmap in the "data" extra, or, from a picker that ignores the
	 * crop and return-data extras and answers with only the image's content Uri, that image read
	 * through the ContentResolver and cut to the same 160x160 square.
	 */
	private Bitmap pickedBitmap(Intent data) {
		if (data.getExtras() != null && data.getExtras().get("data") != null) {
			return (Bitmap) data.getExtras().get("data");
		}
		try {
			return ThumbnailUtils.extractThumbnail(MediaStore.Images.Media
					.getBitmap(getContentResolver(), data.getData()), 160, 160);
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null when the content cannot be read; the stack trace is the only report.
			return null;
		}
	}

	/**
	 * Sets up the title bar: back closes this screen, and the function button opens the repair
	 * history list while leaving this form open.
	 */
	private void loadtitle() {
		RelativeLayout titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
		Button funcbtn = (Button)titleBar.findViewById(R.id.funcbtn);
		Title.setText("报修申请");
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChbRepairActivity.this.finish();
			}
		});
		funcbtn.setVisibility(View.VISIBLE);
		funcbtn.setText("历史查询");
		funcbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_repair = new Intent();
				intent_repair.setClass(ChbRepairActivity.this,ChbRepairListActivity.class);  
				startActivity(intent_repair);
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	        // Only passes the change on; the form is not rebuilt here.
	        super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onResume() {
		// PageLoad runs here as well as in onCreate, so the first display queries the server
		// twice. Coming back from another screen refreshes the name, phone and address, and
		// restores the default address over any address picked from the list; coming back from
		// the camera or gallery keeps the form as the user left it.
		if (!returnedWithResult) {
			this.PageLoad();
		}
		// Cleared after the check, so only the resume right after a result skips the reload.
		returnedWithResult = false;
		super.onResume();
	}
}
