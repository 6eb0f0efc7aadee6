/*
 * Runs the first-launch guide: four full-screen images in a ViewPager with one indicator dot per
 * image. The dot for the current page is disabled, and the enter button appears only on the last
 * page. Pressing the button records that the guide has run, then opens community search for a user
 * with no stored key or the main page for one who has.
 */
package com.qualavik.e99life.mainpage;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualavik.e99life.R;
import com.qualavik.e99life.kehu_info;

//首次启动的欢迎向导
public class FirstStart extends Activity {

	/**
	 * Drives both page and dot creation, so the page count and dot count always match its length.
	 */
	private static final int[] pics = { R.drawable.nav_guide1_normal, R.drawable.nav_guide2_normal,
			R.drawable.nav_guide3_normal, R.drawable.nav_guide4_normal };

	private ViewPager viewpager;
	private LinearLayout ll;
	private Button tofrontpage;
	private List<View> views = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_load);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll = (LinearLayout) findViewById(R.id.ll);
		tofrontpage = (Button) findViewById(R.id.tofrontpage);

		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);

			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.point);
			// Dot size and right margin are raw pixels, since LayoutParams takes pixel values.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(0, 0, 5, 0);
			point.setLayoutParams(params);
			ll.addView(point);
		}

		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentPoint(position);
			}
		});
		// Sets the initial dots and button state, since the page listener only fires on later
		// changes.
		setCurrentPoint(0);

		//进入首页
		tofrontpage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Recording the first run before navigating keeps the guide from returning on a
				// later start.
				SystemCommon.setFirstRun(FirstStart.this);
				kehu_info kh = new kehu_info(FirstStart.this);
				Intent mainIntent;
				// An empty stored "kehuid" means no signed-in user, who is sent to community
				// search instead of the main page.
				if (kh.get_key("kehuid").length() == 0)
					mainIntent = new Intent(FirstStart.this, CommunitySearch.class);
				else
					mainIntent = new Intent(FirstStart.this, LoginMain.class);
				startActivity(mainIntent);
				finish();
			}
		});
	}

	//当前页的圆点高亮，最后一页显示进入按钮
	private void setCurrentPoint(int position) {
		// Every dot is enabled except the current one, which the point drawable can style
		// differently.
		for (int i = 0; i < ll.getChildCount(); i++)
			ll.getChildAt(i).setEnabled(i != position);
		// Shown only on the last page; with four images, that is position 3.
		tofrontpage.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
	}
}
