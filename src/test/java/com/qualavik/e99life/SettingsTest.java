/*
 * Robolectric tests drive the settings menu, the update check and download, the feedback form,
 * logout, the push switch, the agreement and about pages, the web browser screen and the push
 * broadcast receiver. Each test builds real activities and checks toasts, dialogs, started
 * intents, SharedPreferences and rows in the database behind the web service that ServiceRunner
 * starts. Tests that change server data do it inside synchronized(Db.class) and undo it in a
 * finally block, so later tests see the seeded rows again. Work done on other threads is drained
 * by idling the main looper, either once or in polling loops such as awaitStarted and await.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavik.e99life.mainpage.LoginMain;
import com.qualavik.e99life.mainpage.RoundProgressBar;
import com.qualavik.e99life.mainpage.SystemCommon;
import com.qualavik.e99life.set.MainActivity;
import com.qualavik.e99life.set.feedbackActivity;
import com.qualavik.e99life.set.phoneinfoActivity;
import com.qualavik.e99life.set.xyActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.Db;

public class SettingsTest extends ServiceRunner {
	private final Application app = RuntimeEnvironment.getApplication();

	/** kehu_info as a login leaves it. */
	private void loginAs(String kehuid) {
		// commit() writes synchronously, so the activity built right after this call already reads
		// these values.
		SharedPreferences.Editor e = app.getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit();
		e.putString("kehuid", kehuid).putString("manger", "0101").putString("mangerid", "m-0001-yuanda")
				.putString("mangername", "远大花园").putString("state", "业主").putString("name", "张三").commit();
	}

	/**
	 * Locks on Db.class like every direct update in these tests, so a query never overlaps a
	 * change made elsewhere under that lock. A query that matches no row yields null, which the
	 * refused-feedback check relies on.
	 */
	private static String db(String sql, Object... args) throws Exception {
		synchronized (Db.class) {
			return Db.value(sql, args);
		}
	}

	/**
	 * Runs only the main-looper tasks already due. It does not advance the clock, so delayed tasks
	 * stay queued.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawable the settings screen's push switch shows. */
	private static int pushSwitch(MainActivity main) {
		// Compares resource ids rather than images: the shadow reports the drawable resource the
		// ImageView's drawable was created from.
		return shadowOf(((ImageView) main.findViewById(R.id.mimageView2)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s). Each round idles the main looper so
	 * callbacks posted by the download thread can start the next activity. It returns null on
	 * timeout and leaves the failure to the caller's assert.
	 */
	private static Intent awaitStarted(android.app.Activity a) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle();
			Intent started = shadowOf(a).getNextStartedActivity();
			if (started != null) return started;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("设置", ((TextView) main.findViewById(R.id.bartitle)).getText().toString());
		// rows[i] must open targets[i]. getNextStartedActivity consumes the intent, so each round
		// sees only the activity its own click started.
		int[] rows = {R.id.LLo2, R.id.LLo4, R.id.LLo5, R.id.LLo6};
		Class<?>[] targets = {feedbackActivity.class, xyActivity.class, KehuPassActivity.class, phoneinfoActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(targets[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void noUpdateWhenTheServiceHasTheInstalledVersion() {
		// With the installed version recorded and the seeded AppVersion Content at '3', the check
		// finds nothing newer.
		SystemCommon.setVersion(app); // as the splash screen does
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.LLo3).performClick();
		// Lets the check's result reach the main thread before the toast and the absent dialog are
		// asserted.
		idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		SystemCommon.setVersion(app);
		// Content '4' makes the service report a version newer than the installed one. The finally
		// block puts back '3', so the other tests still see no update.
		synchronized (Db.class) {
			Db.update("UPDATE AppVersion SET Content = '4' WHERE ID = '001'");
		}
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.LLo3).performClick();
			// The offer dialog is shown synchronously by the click, and its two message fields
			// hold the service's description lines.
			Dialog offer = ShadowDialog.getLatestDialog();
			assertTrue(offer.isShowing());
			assertEquals("新增物业缴费", ((TextView) offer.findViewById(R.id.message)).getText().toString());
			assertEquals("修复若干问题", ((TextView) offer.findViewById(R.id.message2)).getText().toString());
			offer.findViewById(R.id.positiveButton).performClick();
			// Confirming closes the offer and opens the progress dialog, which becomes the latest
			// dialog.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertFalse(offer.isShowing());

			// The download runs off the main thread, and the install intent is started only after
			// it finishes.
			Intent install = awaitStarted(main);
			assertNotNull(install);
			// The package is saved as e99life.apk in the root of external storage, and the install
			// intent points to that path.
			File apk = new File(Environment.getExternalStorageDirectory(), "e99life.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
			byte[] served;
			try (InputStream in = getClass().getResourceAsStream("/service/files/e99life.apk")) {
				served = in.readAllBytes();
			}
			// The saved file must match, byte for byte, the resource the service serves.
			assertTrue(Arrays.equals(served, Files.readAllBytes(apk.toPath())));
			RoundProgressBar bar = (RoundProgressBar) progress.findViewById(R.id.roundProgressBar);
			// The bar counts bytes: both its maximum and its progress equal the file length. The
			// label shows downloaded and total in K, which must read 4K/4K for the served file.
			assertEquals(served.length, bar.getMax());
			assertEquals(served.length, bar.getProgress());
			assertEquals("4K/4K", ((TextView) progress.findViewById(R.id.textview)).getText().toString());
			// The progress dialog closes after a successful download.
			assertFalse(progress.isShowing());
		} finally {
			synchronized (Db.class) {
				Db.update("UPDATE AppVersion SET Content = '3' WHERE ID = '001'");
			}
		}
	}

	@Test
	public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
		SystemCommon.setVersion(app);
		File apk = new File(Environment.getExternalStorageDirectory(), "e99life.apk");
		// mkdirs puts a directory at the package's path, so writing the file fails. assertTrue
		// also fails if anything already exists there. The finally block's delete removes the
		// empty directory.
		assertTrue(apk.mkdirs()); // the package can't be written there
		synchronized (Db.class) {
			Db.update("UPDATE AppVersion SET Content = '4' WHERE ID = '001'");
		}
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.LLo3).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			// ServiceRunner.await idles in 20 ms steps for up to about 10 s until the progress
			// dialog closes.
			await(() -> !progress.isShowing());
			assertFalse(progress.isShowing());
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			// After a failed download, no install intent is started.
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			apk.delete();
			synchronized (Db.class) {
				Db.update("UPDATE AppVersion SET Content = '3' WHERE ID = '001'");
			}
		}
	}

	@Test
	public void feedbackIsStoredAndTooShortOneRefused() throws Exception {
		loginAs("k-0002-li");
		feedbackActivity fb = Robolectric.buildActivity(feedbackActivity.class).setup().get();
		EditText edit = (EditText) fb.findViewById(R.id.editText1);
		// Three characters is under the five-character minimum that the toast states. The form
		// refuses the text, and no FeedBack row is written.
		edit.setText("太慢了");
		fb.findViewById(R.id.button1).performClick();
		assertEquals("少于5个字，提交失败", ShadowToast.getTextOfLatestToast());
		assertNull(db("SELECT OnlyID FROM FeedBack WHERE Feedbackinfo = ?", "太慢了"));

		String text = "电梯经常停运,请尽快检修。";
		edit.setText(text);
		// The counter shows 400 minus the current length. This text has 13 characters, so the
		// counter reads 387.
		assertEquals(String.valueOf(400 - text.length()), ((TextView) fb.findViewById(R.id.ftextView1)).getText().toString());
		fb.findViewById(R.id.button1).performClick();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", edit.getText().toString());
		// The stored row carries the kehuid from kehu_info as the submitting user.
		assertEquals("k-0002-li", db("SELECT UserOnlyid FROM FeedBack WHERE Feedbackinfo = ?", text));
	}

	@Test
	public void feedbackTheServiceFailsToStoreIsNotShownAsSent() throws Exception {
		loginAs("k-0002-li");
		feedbackActivity fb = Robolectric.buildActivity(feedbackActivity.class).setup().get();
		EditText edit = (EditText) fb.findViewById(R.id.editText1);
		String text = "电梯经常停运,请尽快检修。";
		edit.setText(text);
		synchronized (Db.class) {
			// Renaming the table makes the service's insert fail while the app is unchanged. The
			// finally block renames it back even if the click throws.
			Db.update("ALTER TABLE FeedBack RENAME TO FeedBackAway"); // the service's insert fails
		}
		try {
			fb.findViewById(R.id.button1).performClick();
		} finally {
			synchronized (Db.class) {
				Db.update("ALTER TABLE FeedBackAway RENAME TO FeedBack");
			}
		}
		// These asserts need no idling, so the submission completes within performClick.
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// On failure the typed text stays in the box. Only a successful submission clears it.
		assertEquals(text, edit.getText().toString());
	}

	@Test
	public void logoutLeavesAVisitorOfTheSameCommunity() throws Exception {
		loginAs("k-0001-zhang");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.LLo7).performClick();
		assertTrue(main.isFinishing());
		SharedPreferences info = app.getSharedPreferences("kehu_info", Context.MODE_PRIVATE);
		String kehuid = info.getString("kehuid", "");
		// Logout swaps the resident for a new, non-empty visitor id. The community keys are kept,
		// the name is cleared, and the server gets a visitor row for that id in the same
		// community.
		assertFalse(kehuid.isEmpty() || kehuid.equals("k-0001-zhang"));
		assertEquals("游客", info.getString("state", ""));
		assertEquals("0101", info.getString("manger", ""));
		assertEquals("m-0001-yuanda", info.getString("mangerid", ""));
		assertEquals("远大花园", info.getString("mangername", ""));
		assertEquals("", info.getString("name", ""));
		assertEquals("游客", db("SELECT State FROM Kehu WHERE OnlyID = ? AND MangerID = ?", kehuid, "m-0001-yuanda"));
	}

	@Test
	public void pushOnOffAndAgreementAndAboutPages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Push starts out on. The second MainActivity shows it off, so the choice is stored
		// outside the activity and read back when the screen is built.
		assertEquals(R.drawable.button_push_active, pushSwitch(main));
		main.findViewById(R.id.mimageView2).performClick();
		assertEquals("关闭消息推送", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_push_normal, pushSwitch(main));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.button_push_normal, pushSwitch(again));
		again.findViewById(R.id.mimageView2).performClick();
		assertEquals("开启消息推送", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_push_active, pushSwitch(again));

		xyActivity xy = Robolectric.buildActivity(xyActivity.class).setup().get();
		assertEquals("用户协议", ((TextView) xy.findViewById(R.id.bartitle)).getText().toString());
		// The agreement page loads the URL held in the xyurl string resource.
		assertEquals(app.getString(R.string.xyurl), shadowOf((WebView) xy.findViewById(R.id.xywebView)).getLastLoadedUrl());

		// The about page shows the version that setVersion records.
		SystemCommon.setVersion(app);
		phoneinfoActivity about = Robolectric.buildActivity(phoneinfoActivity.class).setup().get();
		assertEquals("软件版本:  1.0.3", ((TextView) about.findViewById(R.id.ptextView1)).getText().toString());
		// Tapping the phone text opens a confirmation dialog. Confirming it starts ACTION_CALL
		// with a tel: URI.
		about.findViewById(R.id.ptextView3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4005550100", call.getDataString());
	}

	@Test
	public void webBrowserOpensTheUrlItIsGiven() {
		// WebBrowser takes the page URL from the typeid extra and the bar title from the name
		// extra.
		Intent in = new Intent(app, WebBrowser.class).putExtra("typeid", "http://127.0.0.1:18099/test/xy.htm").putExtra("name", "活动");
		WebBrowser web = Robolectric.buildActivity(WebBrowser.class, in).setup().get();
		idle();
		assertEquals("活动", ((TextView) web.findViewById(R.id.bartitle)).getText().toString());
		assertEquals("http://127.0.0.1:18099/test/xy.htm", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		// a page's request for the location: only the app's own site gets it
		WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.webView1)).getWebChromeClient();
		// Each slot starts at the opposite of its expected value. Each assert therefore passes
		// only if the prompt invoked its callback with that value: the local service's origin is
		// granted and another origin is refused.
		final boolean[] allowed = {false, true};
		chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:18099", (origin, allow, retain) -> allowed[0] = allow);
		chrome.onGeolocationPermissionsShowPrompt("http://www.example.com", (origin, allow, retain) -> allowed[1] = allow);
		assertTrue(allowed[0]);
		assertFalse(allowed[1]);
	}

	@Test
	public void pushPayloadNotifiesAndClientIdIsStoredForTheResident() throws Exception {
		// Action 10001 carries the message bytes. The receiver posts notification id 1 with that
		// text, and tapping it opens LoginMain.
		Intent msg = new Intent("com.igexin.sdk.action.e99lifepushappid").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "明天停水".getBytes());
		app.sendBroadcast(msg);
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("明天停水", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoginMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		loginAs("k-0002-li");
		// Action 10002 carries the push client id. The receiver stores it on the server under the
		// kehuid in kehu_info.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.e99lifepushappid").setPackage(app.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", "cid-0002-li"));
		idle();
		// The store is asynchronous, so the test polls the Kehu row until ClientId appears or
		// about 10 s pass.
		await(() -> "cid-0002-li".equals(db("SELECT ClientId FROM Kehu WHERE OnlyID = ?", "k-0002-li")));
		assertEquals("cid-0002-li", db("SELECT ClientId FROM Kehu WHERE OnlyID = ?", "k-0002-li"));
	}
}
