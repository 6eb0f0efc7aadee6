/*
 * Shows one merchant's details in an activity. It blocks on SOAP calls keyed by the onlyid intent
 * extra to fetch the merchant row, its review count and its recent reviews, then fills the name,
 * star score, address, phone, optional takeaway and information views. Each row's preview images
 * become ImageViews in the shared views list, which both ViewPagerAdapter and initPoint read, so
 * the row loop must finish before setAdapter and initPoint run; dots and pages stay in step
 * through currentIndex, setCurDot and onPageSelected. Signed-in users can post a rating and
 * comment, after which the reviews and count are reloaded.
 */
package com.qualavik.e99life.surrounding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.KehuloginActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.ActionLineBar;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.MyMap;
import com.qualavik.e99life.mainpage.MyRatingBar;
import com.qualavik.e99life.mainpage.StarBar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Serves as its own click listener only for the page dots, each tagged with its Integer index, and
 * as the pager's page-change listener; every other view gets an anonymous listener.
 */
public class MerchantsDetail extends Activity implements OnClickListener,OnPageChangeListener {
	/**
	 * Merchant key sent with every SOAP request below and passed on to the takeaway and review
	 * screens; stays empty when the intent has no extras.
	 */
	String onlyid = "";// 商户ID
	String useronlyid = "";
	TextView mname;// 商户名称
	TextView mcomment;
	StarBar reviewstar;

	ActionLineBar mapactionbar;
	ActionLineBar phoneactionbar;
	ActionLineBar takeawayactionbar;

	/**
	 * These three are filled from the merchant row and read only when the map bar is clicked, so
	 * the map gets the values of the last row processed.
	 */
	String msearchCity = "";// 商户搜索市名
	String msearchAddress = "";// 商户搜索地址
	String mshowAddress = "";// 商户真实地址
	TextView mcomment2;

	ActionLineBar previewactionbar;
	TextView previewcontent;
	LinearLayout Reviewlstview;
	String typeid = "";

	MyRatingBar myratingbar;
	RatingBar ratingBar1;
	EditText reviewedit;
	Button reviewcommit;
	LoadImage loadimage = new LoadImage();
	String httpadd = "http://192.168.199.248/test/upfile/";
	List<Map<String, Object>> mechantsgoodslst = new ArrayList<Map<String, Object>>();
	
	private ViewPager viewPager;// android-support-v4中的滑动组件
	/**
	 * Pages of the image pager, filled in onCreate's row loop; ViewPagerAdapter serves these same
	 * objects as its page keys and initPoint makes one dot per entry.
	 */
	private ArrayList<View> views;// 滑动的图片集合
	/**
	 * Index-aligned with views; the dot for the shown page is the one disabled, all others are
	 * enabled.
	 */
	private ImageView[] points;// 引导的点集合
	private int currentIndex;// 当前索引
	private String state;//state是用来判断是否登陆
	/**
	 * Compared with the stored login state; when equal, the user is treated as a guest and sent to
	 * log in instead of posting.
	 */
	private String youke = "游客";
	
	private ViewPagerAdapter vpAdapter;
	private int currentItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.merchantsdetail);
		// Keeps the soft keyboard closed when the screen opens; the same mode is set again after a
		// review is posted.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Replaces the field's initial value before any image URL is built from it.
		httpadd = getResources().getString(R.string.httpImageAddress);

		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid");
		state = keuinfo.get_key("state");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			onlyid = extras.getString("onlyid");
			typeid = extras.getString("typeid");
		}

		final RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("商户详情");

		barback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}

		});

		mname = (TextView) findViewById(R.id.name);
		mcomment = (TextView) findViewById(R.id.comment);
		reviewstar = (StarBar) findViewById(R.id.reviewstar);

		mapactionbar = (ActionLineBar) findViewById(R.id.mapactionbar);
		phoneactionbar = (ActionLineBar) findViewById(R.id.phoneactionbar);
		takeawayactionbar = (ActionLineBar) findViewById(R.id.takeawayactionbar);
		
		mcomment2 = (TextView) findViewById(R.id.comment2);
		previewactionbar = (ActionLineBar) findViewById(R.id.previewactionbar);
		// Found here, not in the merchant row loop, because showReviews() writes the count into it
		// after a review is posted even when the merchant query gave no row.
		previewcontent = (TextView) previewactionbar.findViewById(R.id.actionbarcontent);

		Reviewlstview = (LinearLayout) findViewById(R.id.lstview);
		myratingbar = (MyRatingBar) findViewById(R.id.myratingbar);
		ratingBar1 = (RatingBar) myratingbar.findViewById(R.id.ratingBar);
		reviewedit = (EditText) myratingbar.findViewById(R.id.reviewedit);
		reviewcommit = (Button) myratingbar.findViewById(R.id.reviewcommit);
		views = new ArrayList<View>();
		
 		viewPager = (ViewPager) findViewById(R.id.slidingLayout);
 		vpAdapter = new ViewPagerAdapter();
 		// Blocks until the merchant query returns; with several rows the text views end up showing
 		// the last row while every row's images are added to views.
 		List<Hashtable<String, String>> lst = getData();
 		for (Hashtable<String, String> merchantsitem : lst) {
			final String name = merchantsitem.get("name");
			final String address = merchantsitem.get("address");
			final String showAddress = merchantsitem.get("showAddress");
			final String city = merchantsitem.get("city");
			final String telNo = merchantsitem.get("telNo");
			final String comment = merchantsitem.get("comment");
			final String information = merchantsitem.get("information");

			final String preview = merchantsitem.get("preview");
			int starsint = 0;
			// scoreavg is a decimal string, e.g. "3.7" gives 3.7 / 1 = 3.7, cast to int 3, so
			// stars are truncated, not rounded; an empty string leaves 0 stars.
			if (!merchantsitem.get("scoreavg").isEmpty()) {
				Double s = Double.valueOf(merchantsitem.get("scoreavg"));
				starsint = (int) (s / 1);
			}

			mname.setText(name);
			mcomment.setText(comment);
			reviewstar.setStarBar(starsint);

			{
				msearchCity = city;
				msearchAddress = address;
				mshowAddress = showAddress;
				final TextView mapcontent = (TextView) mapactionbar
						.findViewById(R.id.actionbarcontent);
				final ImageView mapimage = (ImageView) mapactionbar
						.findViewById(R.id.actionbarimage);
				mapimage.setBackgroundResource(R.drawable.icon_location2_normal);
				mapcontent.setText(showAddress);
				mapactionbar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(MerchantsDetail.this, MyMap.class);
						intent.putExtra("searchCity", msearchCity);
						intent.putExtra("searchAddress", msearchAddress);
						intent.putExtra("showAddress", mshowAddress);
						MerchantsDetail.this.startActivity(intent);

					}

				});

			}
			{
				final TextView phonecontent = (TextView) phoneactionbar
						.findViewById(R.id.actionbarcontent);
				final ImageView phoneimage = (ImageView) phoneactionbar
						.findViewById(R.id.actionbarimage);
				phoneimage
						.setBackgroundResource(R.drawable.icon_phone2_normal);
				phonecontent.setText(telNo);
				phoneactionbar.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// Reads the number back from the clicked bar's own text rather than telNo;
						// a blank or whitespace-only number opens no dialog.
						TextView phoneno = (TextView) view
								.findViewById(R.id.actionbarcontent);
						final String inputStr = phoneno.getText().toString();
						if (inputStr.trim().length() != 0) {

							new MyDialog.Builder(MerchantsDetail.this)
									.setTitle("是否拨打电话")
									.setMessage(inputStr)
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {

													// dailcount() starts its SOAP call without waiting,
													// so the call intent starts straight away.
													dailcount();
													// ACTION_CALL places the call directly instead of
													// opening the dialer, so the dialog above is the
													// only confirmation step.
													Intent phoneIntent = new Intent(
															Intent.ACTION_CALL,
															Uri.parse("tel:"
																	+ inputStr));
													startActivity(phoneIntent);

												}
											}).setNegativeButton("取消", null)
									.create().show();
						}

					}
				});
			}
			{
				// The takeaway bar appears only for typeid "03"; any other value hides it with
				// GONE, so it takes no space in the layout.
				if ("03".equals(typeid)) {
					takeawayactionbar.setVisibility(View.VISIBLE);
					final TextView takeawaycontent = (TextView) takeawayactionbar
							.findViewById(R.id.actionbarcontent);
					final ImageView takeawayimage = (ImageView) takeawayactionbar
							.findViewById(R.id.actionbarimage);
					takeawayimage
							.setBackgroundResource(R.drawable.icon_menu_normal);
					takeawaycontent.setText("外卖菜单");

					takeawayactionbar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(MerchantsDetail.this, TakeAwayList.class);
							intent.putExtra("onlyid", onlyid);
							MerchantsDetail.this.startActivity(intent);
						}
					});

				} else {
					takeawayactionbar.setVisibility(View.GONE);
				}

			}
			{
				// An empty information string hides the second comment view entirely rather than
				// showing a blank line.
				if (!information.isEmpty()) {
					mcomment2.setVisibility(View.VISIBLE);
					mcomment2.setText(information);
				} else {
					mcomment2.setVisibility(View.GONE);
				}
			}
			{
				final ImageView previewimage = (ImageView) previewactionbar
						.findViewById(R.id.actionbarimage);
				previewimage
						.setBackgroundResource(R.drawable.icon_comment_normal);
				// A separate blocking call per row; showReviews below sets the same text again
				// after its own count call.
				Integer reviewcounts = getReviewCounts();
				previewcontent.setText("历史评论(" + reviewcounts.toString() + ")");

				previewactionbar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(MerchantsDetail.this, MerchantsReview.class);
						intent.putExtra("onlyid", onlyid);
						MerchantsDetail.this.startActivity(intent);
					}
				});

			}
			{
				// preview holds entries separated by ';', each with fields separated by '#', and
				// only the first field is used as a file name under httpadd; e.g.
				// "a.jpg#x;b.jpg#y" yields pages for httpadd+"a.jpg" and httpadd+"b.jpg".
				String[] imagelst = preview.split(";");
				for (String imageinfo : imagelst) {
					String[] imagei = imageinfo.split("#");
					LayoutParams mParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					final ImageView iv = new ImageView(this);
					iv.setLayoutParams(mParams);
					// The tag holds the same URL handed to addTask, and the background is taken
					// from getBitmap for that URL at once, before doTask runs.
					iv.setTag(httpadd + imagei[0]);
					loadimage.addTask(httpadd + imagei[0], iv);
					iv.setBackgroundDrawable(new BitmapDrawable(loadimage
							.getBitmap(httpadd + imagei[0])));

					views.add(iv);
				}
				// Runs once per merchant row, after all of that row's images are queued.
				loadimage.doTask();
			}
			{
				Reviewlstview = (LinearLayout) findViewById(R.id.lstview);
				showReviews();
			}

		
		}//for

		// Set after the loop; views is not changed later, so the count the pager sees stays in
		// step with the list and with the dots initPoint builds from it.
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// 初始化引导图标
		initPoint();

		reviewcommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//未登录的游客点击发表评价，让其先登录
				if (youke.equals(state)) {
					Toast.makeText(MerchantsDetail.this, "下单前请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(MerchantsDetail.this, KehuloginActivity.class);
					MerchantsDetail.this.startActivity(intent);	
					
				} else {
					// Checks run in order and stop at the first failure: a rating below 1 star,
					// then fewer than 2 or more than 80 characters; e.g. 1 character is rejected,
					// 2 and 80 are accepted, 81 is rejected.
					if (ratingBar1.getRating() < 1) {
						Toast.makeText(MerchantsDetail.this, "您尚未进行评分！",
								Toast.LENGTH_SHORT).show();
					} else if (reviewedit.getText().length() < 2) {
						Toast.makeText(MerchantsDetail.this, "您发表的评论内容少于2个字",
								Toast.LENGTH_SHORT).show();
					} else if (reviewedit.getText().length() > 80) {
						Toast.makeText(MerchantsDetail.this,
								"您输入的文字过多，最多可输入80个字", Toast.LENGTH_SHORT).show();
					} else {
						// Blocks until the server answers; any status of 0 or more counts as
						// success, while -1 shows no message and keeps the typed text.
						int returncode = PostMyReview();
						if (returncode >= 0) {
							Toast.makeText(MerchantsDetail.this, "您发表了一条评论！",
									Toast.LENGTH_SHORT).show();
							reviewedit.setText("");
							MerchantsDetail.this.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

							showReviews();

						}
					}
				}
			}
		});

	}

	/**
	 * Rebuilds the review list from scratch: removeAllViews first so repeated calls, such as after
	 * posting, do not stack duplicate rows, then one inflated reviewitem per returned review, then
	 * the count text is refreshed with a second blocking call.
	 */
	private void showReviews() {
		Reviewlstview.removeAllViews();
		List<Hashtable<String, String>> reviewlstdata = getReview();
		for (Hashtable<String, String> reviewitem : reviewlstdata) {
			String username = reviewitem.get("nickname");
			final String comment = reviewitem.get("comment");
			String commentTime = reviewitem.get("commentTime");
			// score is a decimal string truncated to whole stars, e.g. "4.5" shows 4.
			int reviewscore = (int) (Double.valueOf(reviewitem.get("score")) / 1);
			View mec = MerchantsReviewItem.inflate(this,
					R.layout.reviewitem, null);
			TextView usernametv = (TextView) mec.findViewById(R.id.username);
			TextView reviewContenttv = (TextView) mec.findViewById(R.id.reviewContent);
			TextView reviewtime = (TextView) mec.findViewById(R.id.reviewtime);
			StarBar starbar = (StarBar) mec.findViewById(R.id.starbar);
			starbar.setStarBar(reviewscore);
			usernametv.setText(username);
			reviewContenttv.setText(comment);

			reviewtime.setText(commentTime);
			Reviewlstview.addView(mec);
		}
		Integer reviewcounts = getReviewCounts();
		previewcontent.setText("历史评论(" + reviewcounts.toString() + ")");
	}

	/**
	 * 
	 * 初始化引导图标
	 */
	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.msilderlst);
		// One dot per page, each tagged with its Integer index so onClick can find the page; all
		// start enabled.
		points = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			ImageView imageview = new ImageView(this);
			imageview.setBackgroundResource(R.drawable.point);
			// LayoutParams sizes are raw pixels, so dots are 10 px square with 5 px to their right
			// regardless of screen density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			params.setMargins(0, 0, 5, 0);
			imageview.setLayoutParams(params);
			linearLayout.addView(imageview);
			points[i] = imageview;
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}
		currentIndex = 0;
		// With no pages the array is empty and there is no dot to disable, hence the guard.
		if(views.size()>0)
		points[currentIndex].setEnabled(false);;
	}
	
	/**
	 * Serves the prebuilt views list directly: each page's key object is its View, so
	 * isViewFromObject is an identity check, and destroyItem only detaches the view from the
	 * container while it stays in the list for instantiateItem to add back.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		// 获取要滑动的控件的数量，即滑动的图片的数量
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

	}

	/**
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * 当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int arg0) {
		// 设置底部小点选中状态
		setCurDot(arg0);
		currentItem = arg0;//需要动态的设置current
	}

	@Override
	public void onClick(View v) {
		// Only the dots use this listener, so the tag is the Integer index set in initPoint.
		// setCurView moves the pager, which fires onPageSelected and moves the dot; the following
		// setCurDot then finds currentIndex already equal and returns.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	/**
	 * 
	 * 设置当前页面的位置
	 */
	private void setCurView(int position) {
		// Out-of-range positions are ignored rather than passed to the pager.
		if (position < 0 || position >= views.size()) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * 
	 * 选中点的状态
	 */
	private void setCurDot(int positon) {
		// Returns when the position is out of range or already current; otherwise disables the new
		// dot and re-enables the old, e.g. moving from 0 to 2 turns points[2] off, points[0] on
		// and sets currentIndex to 2.
		if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	
	private List<Hashtable<String, String>> getData() {
		// Pattern shared by the SOAP helpers below but dailcount(): the Soap call runs on its own
		// thread and counts this latch down, and the UI thread blocks on await() until it does, so
		// each helper returns only after the call ends and the screen freezes meanwhile.
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyid);
		Soap soapaction = new Soap(this, "GetMerchantsOne",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;

	}

	private List<Hashtable<String, String>> getMerchantsGoods() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyid);
		Soap soapaction = new Soap(this, "GetMerchantsGoods",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;

	}

	/**
	 * Reports one dial to the server without waiting for it; the rows returned are whatever reply
	 * has arrived by then (usually none), and the caller ignores them.
	 */
	private List<Hashtable<String, String>> dailcount() {
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyid);
		Soap soapaction = new Soap(this, "DailCount",
				CommonClass.soapStringFromHashTable(csvmap));
		soapaction.start();

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;

	}

	/**
	 * Fetches the rows showReviews renders, via GetMerchantsReviewsTop2 with the merchant key; no
	 * rows leaves the list empty.
	 */
	private List<Hashtable<String, String>> getReview() {
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyid);
		Soap soapaction = new Soap(this, "GetMerchantsReviewsTop2",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
	}

	/**
	 * Sends the user key, merchant key, typed comment and rating, blocks until done, and returns
	 * the server's status as an int, or -1 when status is missing or not a whole number.
	 */
	private int PostMyReview() {

		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		CountDownLatch latch = new CountDownLatch(1);
		csvmap.put("userOnlyid", useronlyid);
		csvmap.put("reviewType", "2");
		csvmap.put("reviewOnlyid", onlyid);
		csvmap.put("comment", reviewedit.getText().toString());
		// getRating returns a float, so the score goes out as text such as "4.0" or "3.5".
		csvmap.put("score", String.valueOf(ratingBar1.getRating()));
		Soap soapaction = new Soap(this, "PostMyReview",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		Hashtable<String, String> getResults = CommonClass
				.getErrFromSparseArray(soapaction.getresult());
		int returncode = -1;
		try {
			// Integer.valueOf throws NumberFormatException for null as well as for non-numeric
			// text, so both leave returncode at -1.
			returncode = Integer.valueOf(getResults.get("status"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returncode;

	}

	/**
	 * Returns the counts field of the last returned row, or 0 when the query gives no rows.
	 */
	private int getReviewCounts() {
		int counts = 0;
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("reviewType", "2");
		csvmap.put("onlyId", onlyid);
		Soap soapaction = new Soap(this, "GetReviewCounts",
				CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		for (Hashtable<String, String> hashtable : getResults) {
			counts = Integer.valueOf(hashtable.get("counts"));
		}

		return counts;
	}

}
