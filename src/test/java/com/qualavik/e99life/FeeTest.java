/*
 * Robolectric tests of property fee payment and the web bill payment screens. The fee flow runs
 * from the fee screen (FeeShow1Activity) through the pay choice screen (FeeShow3Activity) to the
 * history (FeeShow2Activity), with each result handed back through receiveResult. The payment
 * libraries' answers are set through their answer methods and restored in finally blocks. Results
 * the service saves later are checked by querying its tables through Db inside await. Spinners use
 * real selection for the whole class, so a selection reaches its listener only after the looper
 * runs.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import webservice.Db;

public class FeeTest extends ServiceRunner {
	// 孙七 (seed): house 502 at 2.00 a month is his default, 503 has no fee.
	private static final String SUN = "k-0005-sun";
	/**
	 * Text colour of the quick month button pressed last; unlit buttons are black.
	 */
	private static final int ORANGE = Color.rgb(255, 131, 0);
	/**
	 * Counts a customer's fee records still pending. A cancelled payment must bring it back to
	 * zero.
	 */
	private static final String PENDING = "SELECT COUNT(*) FROM FeeHouse WHERE KehuID = ? AND State = '待付'";

	// Spinners select as on a device: a listener call after layout, and none for the item already selected.
	@BeforeClass
	public static void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinners() {
		// Cleared so later test classes get Robolectric's default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Stores the customer, login state and community code the fee screens read. commit writes at
	 * once, so a screen built next sees them.
	 */
	private static void login(String kehuid, String state) {
		RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit()
				.putString("kehuid", kehuid).putString("state", state).putString("manger", "0102").commit();
	}

	/** Runs the main looper until cond holds (Soap answers and saves run on their own threads). */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper after the click, so posted work such as a spinner selection runs
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the fee screen for the seeded resident and returns once the amount field has left 0,
	 * that is, once the fees are loaded.
	 */
	private static FeeShow1Activity openFees() throws Exception {
		login(SUN, "业主");
		FeeShow1Activity a = Robolectric.buildActivity(FeeShow1Activity.class).setup().get();
		await(() -> !"0".equals(text(a, R.id.fee_ed6)));
		return a;
	}

	private static int color(Activity a, int id) {
		return ((Button) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void amountFollowsTheMonthsAndOnlyTheQuickButtonPressedIsLit() throws Exception {
		FeeShow1Activity a = openFees();
		assertEquals("孙七", text(a, R.id.fee_ed1));
		// One month at 2.00 is the starting amount.
		assertEquals("2.00", text(a, R.id.fee_ed6));
		// This quick button gives three months, 3 × 2.00 = 6.00, and turns orange.
		click(a, R.id.fee_bt5);
		await(() -> "6.00".equals(text(a, R.id.fee_ed6)));
		assertEquals(ORANGE, color(a, R.id.fee_bt5));
		// This one gives twelve months, 12 × 2.00 = 24.00, and the earlier button goes back to
		// black.
		click(a, R.id.fee_bt3);
		await(() -> "24.00".equals(text(a, R.id.fee_ed6)));
		assertEquals(ORANGE, color(a, R.id.fee_bt3));
		assertEquals(Color.BLACK, color(a, R.id.fee_bt5));
		// 12 months again (no selection change), then a month picked by hand: no button stays lit
		click(a, R.id.fee_bt3);
		((Spinner) a.findViewById(R.id.fee_ed4)).setSelection(4);
		// Index 4 of the end month spinner gives five months, 5 × 2.00 = 10.00. A month picked by
		// hand leaves no button lit.
		await(() -> "10.00".equals(text(a, R.id.fee_ed6)));
		assertEquals(Color.BLACK, color(a, R.id.fee_bt3));
	}

	@Test
	public void paymentAnsweredPaidIsRecordedAndShownInTheHistory() throws Exception {
		// The library answers paid until reset in finally, so other tests keep the cancelling
		// answer.
		AliPay.answer(true);
		try {
			FeeShow1Activity a = openFees();
			// Six months, 6 × 2.00 = 12.00.
			click(a, R.id.fee_bt4);
			await(() -> "12.00".equals(text(a, R.id.fee_ed6)));
			// Start and end of the period as the screen shows them; they are used later to find
			// the saved record and the history row.
			String bgn = text(a, R.id.fee_ed3);
			String end = ((Spinner) a.findViewById(R.id.fee_ed4)).getSelectedItem().toString();
			click(a, R.id.fee_bt2);
			// The pay choice screen is started for a result with request code 11. It is built from
			// that intent and shows the house code, address and total.
			IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(11, pay.requestCode);
			FeeShow3Activity p = Robolectric.buildActivity(FeeShow3Activity.class, pay.intent).setup().get();
			assertEquals("清河家园5-1-502", text(p, R.id.fee_ed31));
			assertEquals("清河家园5号楼1单元502", text(p, R.id.fee_ed32));
			assertEquals("￥12.00", text(p, R.id.fee_ed35));
			// With a paid answer, the pay screen finishes with RESULT_OK and the service marks the
			// matching record paid under that payment type.
			click(p, R.id.fee_bt31);
			await(p::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
			await(() -> "已付".equals(Db.value("SELECT State FROM FeeHouse WHERE KehuID = ? AND BgnDate = ? AND EndDate = ?"
					+ " AND NoteType = '支付宝'", SUN, bgn, end)));

			// Hands the pay screen's result back to the fee screen, which finishes and starts the
			// history.
			shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
			assertTrue(a.isFinishing());
			Intent history = shadowOf(a).getNextStartedActivity();
			FeeShow2Activity h = Robolectric.buildActivity(FeeShow2Activity.class, history).setup().get();
			// Opened this way, the history hides its title.
			assertEquals(View.GONE, h.findViewById(R.id.title).getVisibility());
			ListView list = h.findViewById(R.id.fee_View21);
			boolean shown = false;
			// Passes if any row matches period, address and total together; row order is not
			// checked.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
				shown |= ("付费期间：" + bgn + "-" + end).equals(row.get("a4"))
						&& "物业地址：清河家园5号楼1单元502".equals(row.get("a5")) && "费用合计：￥12.00".equals(row.get("a6"));
			}
			assertTrue(shown);
			// the next unpaid month now follows the paid period
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy.MM");
			// A new fee screen starts the unpaid period one month after the paid end, both in
			// yyyy.MM: an end in month 12 gives month 01 of the next year.
			assertEquals(YearMonth.parse(end, f).plusMonths(1).format(f), text(openFees(), R.id.fee_ed3));
		} finally {
			AliPay.answer(false);
		}
	}

	@Test
	public void cancelledPaymentsLeaveNoPendingRecord() throws Exception {
		FeeShow1Activity a = openFees();
		// With no month change, the default one-month amount goes to the pay choice screen.
		click(a, R.id.fee_bt2);
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		FeeShow3Activity p = Robolectric.buildActivity(FeeShow3Activity.class, pay).setup().get();
		// The other pay button starts the bank card plug-in, and a pending record already exists
		// while it runs.
		click(p, R.id.fee_bt33);
		Intent up = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), up.getComponent().getClassName());
		assertEquals("1", Db.value(PENDING, SUN));
		PayActivity u = Robolectric.buildActivity(PayActivity.class, up).setup().get();
		// The plug-in's own result, a cancel by default, is passed back. The screen reports the
		// cancel and stays open, and the pending record is removed.
		shadowOf(p).receiveResult(up, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		await(() -> "0".equals(Db.value(PENDING, SUN)));
		// then Alipay, which the user leaves too
		click(p, R.id.fee_bt31);
		// With its answer at the default, this payment is also left midway. The screen stays open
		// and no pending record remains.
		await(() -> "用户中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(p.isFinishing());
		await(() -> "0".equals(Db.value(PENDING, SUN)));
	}

	@Test
	public void nothingDueAndVisitorsAreRefused() throws Exception {
		FeeShow1Activity a = openFees();
		((Spinner) a.findViewById(R.id.fee_ed2)).setSelection(1);
		// The second house has no fee, so the amount drops to 0.00 and sending is refused without
		// starting a screen.
		await(() -> "0.00".equals(text(a, R.id.fee_ed6)));
		click(a, R.id.fee_bt2);
		assertEquals("您无费用支付！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// As a visitor, the screen finishes during setup and sends the user to login.
		login(SUN, "游客");
		FeeShow1Activity v = Robolectric.buildActivity(FeeShow1Activity.class).setup().get();
		assertTrue(v.isFinishing());
		assertEquals(KehuloginActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void billPaymentLinkRecordsThePaymentAndItsResult() throws Exception {
		login(SUN, "业主");
		ConvenientPay c = Robolectric.buildActivity(ConvenientPay.class).setup().get();
		GridView grid = c.findViewById(R.id.gridView1);
		// The first grid item is the gas bill, whose page is loaded with the customer id as uid.
		grid.performItemClick(null, 0, 0);
		Ylpay y = Robolectric.buildActivity(Ylpay.class, shadowOf(c).getNextStartedActivity()).setup().get();
		assertEquals("缴燃气费", text(y, R.id.bartitle));
		WebView web = y.findViewById(R.id.webView1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://mpay.unionpay.com/jiaofei/third/sfpm/gas?uid=" + SUN, shadowOf(web).getLastLoadedUrl());

		// Unique per run, so the BillPay query finds only this order.
		String order = "gas" + System.nanoTime();
		Intent up = followPayLink(y, order);
		assertEquals("201412120000000012345", up.getStringExtra("tn"));
		assertEquals("01", up.getStringExtra("mode"));
		// The notify address in the link carries uid, amount 8850, type 5 and the order. The
		// service stores them as one row reading customer/8850/5.
		assertEquals(SUN + "/8850/5", Db.value("SELECT Uid || '/' || Amt || '/' || Type FROM BillPay WHERE OrderNo = ?", order));

		// The plug-in answers success only inside this try, and finally restores cancel for other
		// tests.
		PayActivity.answer("success");
		try {
			PayActivity u = Robolectric.buildActivity(PayActivity.class, up).setup().get();
			shadowOf(y).receiveResult(up, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		} finally {
			PayActivity.answer("cancel");
		}
		// A success answer shows a toast, and the result text is saved against the order.
		assertEquals("交易成功", ShadowToast.getTextOfLatestToast());
		await(() -> "success".equals(Db.value("SELECT Result FROM BillPay WHERE OrderNo = ?", order)));
	}

	/** The page's pay link for a gas bill of order; returns the plug-in's intent. */
	private static Intent followPayLink(Ylpay y, String order) throws Exception {
		WebView web = y.findViewById(R.id.webView1);
		String resultUrl = "http://127.0.0.1:18099/test/ylpay/notify?uid=" + SUN + "&a=8850&t=5&o=" + order + "&r=";
		// Builds the link the page would follow. The notify address is URL-encoded into a
		// comma-separated data string, which is Base64-encoded and URL-encoded again as paydata.
		// The web client must claim the link by returning true, and the plug-in intent it starts
		// for a result is returned.
		String data = "tn=201412120000000012345,usetestmode=true,ResultURL=" + URLEncoder.encode(resultUrl, "UTF-8");
		String paydata = Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"uppay://uppayservice/?style=token&paydata=" + URLEncoder.encode(paydata, "UTF-8")));
		return shadowOf(y).getNextStartedActivityForResult().intent;
	}

	@Test
	public void billPaymentResultIsRecordedWithoutAnIntentOrAfterTheScreenIsRecreated() throws Exception {
		login(SUN, "业主");
		// Opens the screen directly with the bill type extra instead of through the grid.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Ylpay.class).putExtra("paytype", "5");
		String order = "gas" + System.nanoTime();
		Ylpay y = Robolectric.buildActivity(Ylpay.class, open).setup().get();
		// the plug-in ends without a result intent
		shadowOf(y).receiveResult(followPayLink(y, order), Activity.RESULT_CANCELED, null);
		// With no result intent, the order's result is saved as an empty string.
		await(() -> "".equals(Db.value("SELECT Result FROM BillPay WHERE OrderNo = ?", order)));

		String again = "gas" + System.nanoTime();
		ActivityController<Ylpay> c = Robolectric.buildActivity(Ylpay.class, open).setup();
		Intent up = followPayLink(c.get(), again);
		// The result arrives only after the screen is recreated, yet it is still saved against the
		// order started before.
		c.recreate();
		// A fail answer shows a failure toast.
		shadowOf(c.get()).receiveResult(up, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		assertEquals("交易失败", ShadowToast.getTextOfLatestToast());
		await(() -> "fail".equals(Db.value("SELECT Result FROM BillPay WHERE OrderNo = ?", again)));
	}

	@Test
	public void takeawayPageKeepsLinksInsideAndLocatesOnlyForItsSite() throws Exception {
		Dianwoba d = Robolectric.buildActivity(Dianwoba.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = d.findViewById(R.id.webView1);
		assertEquals("http://www.dianwoba.com/h5/supplier/restaurant!list.do?sts=_SF", shadowOf(web).getLastLoadedUrl());
		// Links inside the page are claimed and loaded in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.dianwoba.com/h5/menu.do"));
		assertEquals("http://www.dianwoba.com/h5/menu.do", shadowOf(web).getLastLoadedUrl());

		final StringBuilder asked = new StringBuilder();
		// Records each answer as origin=allow/retain.
		GeolocationPermissions.Callback cb = (origin, allow, retain) -> asked.append(origin + "=" + allow + "/" + retain + ";");
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.dianwoba.com", cb);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.dianwoba.com", cb);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example.com", cb);
		// Only the site's own http origin is allowed. Its https origin and any other origin are
		// refused, and none of the answers is retained.
		assertEquals("http://www.dianwoba.com=true/false;https://www.dianwoba.com=false/false;http://other.example.com=false/false;",
				asked.toString());
	}
}
