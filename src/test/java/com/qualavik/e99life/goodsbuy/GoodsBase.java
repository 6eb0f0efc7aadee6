/*
 * Shared setup and screen steps for the goods and order tests. Before each test, kehu_info is
 * filled as a logged-in user of community m-0001-yuanda, resident by default. The helpers open
 * activities, follow started intents, click and read views, read the latest toast or dialog, and
 * find rows in lists and popups. Helpers that act idle the main looper afterwards, so posted
 * callbacks run before the next assert.
 */
package com.qualavik.e99life.goodsbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavik.e99life.ServiceRunner;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the goods and orders tests: a logged-in resident of 远大花园 and screen steps. */
public abstract class GoodsBase extends ServiceRunner {
	@Before
	public void login() {
		login("k-0001-zhang", "业主");
	}

	/**
	 * commit() makes the values visible before the next activity reads them. Tests can call this
	 * again to switch user or state.
	 */
	static void login(String kehuid, String state) {
		RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit().putString("kehuid", kehuid)
				.putString("mangerid", "m-0001-yuanda").putString("manger", "0101").putString("mangername", "远大花园")
				.putString("state", state).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets worker threads post back to the main looper until cond holds (5 s at most). */
	static void await(BooleanSupplier cond) throws InterruptedException {
		// Checks up to 100 times, 50 ms apart (about 5 s), and then idles once more. It never
		// fails on timeout and leaves that to the caller's asserts.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** Opens the screen that from started last, checking it is c. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return open(c, intent);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The position of the row whose view id shows value. */
	static int pos(ListView lv, int id, String value) {
		// Builds each row fresh from the adapter, so rows that are not laid out are found too. The
		// test fails if no row matches.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (value.equals(text(lv.getAdapter().getView(i, null, lv), id))) return i;
		}
		fail("no row " + value);
		return -1;
	}

	static View row(ListView lv, int id, String value) {
		return lv.getAdapter().getView(pos(lv, id, value), null, lv);
	}

	/** Picks a row of the drop-down list shown last. */
	static void pick(int position) {
		// Finds the list in the popup shown last and clicks the row at position, passing position
		// as its id too.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) popup.getContentView().findViewById(com.qualavik.e99life.R.id.popupwindow_pulldown);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}
}
