package com.qualavik.e99life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.qualavik.e99life.mainpage.CommunitySearch;
import com.qualavik.e99life.mainpage.FirstStart;
import com.qualavik.e99life.mainpage.LoginMain;
import com.qualavik.e99life.mainpage.SplashScreen;

/**
 * The README's start command (not part of the test suite): starts the service replacement, launches
 * SplashScreen under Robolectric and follows the screens it opens to the home screen as a user
 * would (pages through the guide, takes the nearest community), printing each screen's visible texts.
 */
public class StartApp extends ServiceRunner {
	@Test
	public void run() throws Exception {
		// the device's last known location, near the seeded communities
		lastKnownLocation(39.98, 116.46);
		Activity a = Robolectric.buildActivity(SplashScreen.class).setup().get();
		show(a);
		// 500 ms of looper time lets the splash's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// At most 5 screens are followed; a screen that starts nothing ends the run with a
		// NullPointerException.
		for (int step = 0; step < 5 && !(a instanceof LoginMain); step++) {
			Intent in = shadowOf(a).getNextStartedActivity();
			a = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in)
					.setup().get();
			// The community list fills only after the location result; waits up to 100 × 20 ms.
			for (int i = 0; i < 100 && a instanceof CommunitySearch && ((ListView) a.findViewById(R.id.comlst)).getChildCount() == 0; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (a instanceof FirstStart) {
				((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
				show(a);
				a.findViewById(R.id.tofrontpage).performClick();
			} else if (a instanceof CommunitySearch) {
				show(a);
				ListView lst = (ListView) a.findViewById(R.id.comlst);
				// Row 0 is the nearest community.
				lst.performItemClick(lst.getChildAt(0), 0, 0);
			}
		}
		// the home screen's two tabs, the second opened by its indicator
		print("LoginMain 首页", a.findViewById(R.id.tabFirst));
		((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		// The second tab's content shows only after its indicator is clicked.
		print("LoginMain 我的", a.findViewById(R.id.tabThird));
	}

	private static void show(Activity a) {
		print(a.getClass().getSimpleName(), a.getWindow().getDecorView());
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may come from an earlier screen, so only a showing one is printed.
		if (d != null && d.isShowing()) print("  dialog", d.getWindow().getDecorView());
	}

	private static void print(String name, View root) {
		StringBuilder sb = new StringBuilder();
		texts(root, sb);
		System.out.println("== " + name + ":" + sb);
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden views and all their children are skipped.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
