/*
 * Robolectric tests of the housing screen's three tabs (news, sales, rentals) and the detail
 * screens their rows open. walk sets the community, switches tab, checks the row count, taps a row
 * and builds the detail screen the tap starts. The screen and list are kept in fields, so row
 * reads the list from the latest walk or tab call. Detail text is read through NoticeTest's text
 * helper.
 */
package com.qualavik.e99life;

import static com.qualavik.e99life.NoticeTest.community;
import static com.qualavik.e99life.NoticeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qualavik.e99life.housing.ChbHousingMainActivity;
import com.qualavik.e99life.housing.ChbHousingNoticeDetail;
import com.qualavik.e99life.housing.ChbHousingRentalDetail;
import com.qualavik.e99life.housing.ChbHousingSellDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HousingTest extends ServiceRunner {
	/**
	 * Screen and list from the latest openMain or walk; row needs lst set first.
	 */
	private ChbHousingMainActivity main;
	private ListView lst;

	/**
	 * Clicks the tab, idles so its list loads, and returns the list.
	 */
	private ListView tab(int tab, int list) {
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(list);
	}

	/**
	 * The walk of the tab tests: 远大花园's housing screen, tab shows rows rows in list, row pos is tapped
	 * and the detail screen it starts (for onlyid) opened.
	 */
	private <T extends Activity> T walk(int tab, int list, int rows, int pos, Class<T> detail, String onlyid) {
		openMain("0101");
		lst = tab(tab, list);
		assertEquals(rows, lst.getAdapter().getCount());
		// The row view is built fresh, and its position is passed as both position and id.
		lst.performItemClick(row(pos), pos, pos);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(detail.getName(), next.getComponent().getClassName());
		assertEquals(onlyid, next.getStringExtra("onlyid"));
		// Built from the tap's intent, so the detail loads its record by onlyid.
		return Robolectric.buildActivity(detail, next).setup().get();
	}

	private View row(int pos) {
		// Builds the row with no view to reuse, so it does not need to be on screen.
		return lst.getAdapter().getView(pos, null, lst);
	}

	private void openMain(String manger) {
		community(manger);
		main = Robolectric.buildActivity(ChbHousingMainActivity.class).setup().get();
		// Runs posted work so the screen has finished loading before any tab is clicked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newsTabOpensTheHousingNotice() {
		ChbHousingNoticeDetail d = walk(R.id.tab1, R.id.housingnoticelist, 1, 0, ChbHousingNoticeDetail.class, "hn-0101-1");
		assertEquals("本月小区二手房成交均价", text(row(0), R.id.housingnotictitle));
		assertEquals("本月小区二手房成交均价", text(d.getWindow().getDecorView(), R.id.n_title));
		assertEquals("远大花园本月成交均价每平米5.2万元。", text(d.getWindow().getDecorView(), R.id.n_text));
		assertEquals(View.GONE, d.findViewById(R.id.btnup).getVisibility());
	}

	@Test
	public void sellTabOpensTheSaleWithPriceAndFields() {
		ChbHousingSellDetail d = walk(R.id.tab2, R.id.housingselllist, 1, 0, ChbHousingSellDetail.class, "hs-0101-1");
		// The second tab shows the pager's second page.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.MyPager)).getCurrentItem());
		View row = row(0);
		assertEquals("[远大花园]南北通透三居 满五唯一", text(row, R.id.selltitle));
		assertEquals("3室2厅 130平米", text(row, R.id.sellhouse));
		assertEquals("520万", text(row, R.id.sellprice));
		View v = d.getWindow().getDecorView();
		assertEquals("520万", text(v, R.id.sellprice));
		assertEquals("40000元/平米", text(v, R.id.sellunitprice));
		assertEquals("8/18", text(v, R.id.sellfloor));
		assertEquals("3室2厅", text(v, R.id.sellroom));
		assertEquals("130平米", text(v, R.id.sellarea));
		assertEquals("远大花园", text(v, R.id.sellmanger));
		// Labels "2": only the first label icon
		assertEquals(View.VISIBLE, d.findViewById(R.id.sellserver).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.sellserver1).getVisibility());
	}

	@Test
	public void rentalTabOpensTheRentalAndCallsTheAgent() {
		// Position 1 is the older rental. Row 0 lacks the room count, so its house text shows only
		// bathrooms and area.
		ChbHousingRentalDetail d = walk(R.id.tab3, R.id.housingrentallist, 2, 1, ChbHousingRentalDetail.class, "hr-0101-1");
		// newest first; a missing room count is left out
		assertEquals("1室1卫 48平米", text(row(0), R.id.rentalhouse));
		assertEquals("3200元/月", text(row(0), R.id.rentalprice));

		View v = d.getWindow().getDecorView();
		assertEquals("[远大花园]精装两居 拎包入住", text(v, R.id.rentaltitle));
		assertEquals("4500元/月", text(v, R.id.rentalprice));
		assertEquals("普通住宅", text(v, R.id.rentaltype));
		assertEquals("2室1厅1卫", text(v, R.id.rentalroom));
		assertEquals("2005年", text(v, R.id.rentalyear));
		// two photos, two dots; tapping the second dot turns the pager and moves the mark
		LinearLayout dots = (LinearLayout) d.findViewById(R.id.rentaladvLayout);
		// One dot per photo, and the current dot is disabled.
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) d.findViewById(R.id.rentalviewpager)).getCurrentItem());
		assertEquals(false, dots.getChildAt(1).isEnabled());
		assertEquals(true, dots.getChildAt(0).isEnabled());

		d.findViewById(R.id.rentalphone).performClick();
		// The dialog's positive button places the call with the agent's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000011", call.getDataString());
	}

	@Test
	public void rentalWithoutAgentNumberOffersNoCall() {
		ChbHousingRentalDetail d = walk(R.id.tab3, R.id.housingrentallist, 2, 0, ChbHousingRentalDetail.class, "hr-0101-2");
		// The dialog count is taken before the tap; the same count afterwards shows no call dialog
		// appeared.
		int dialogs = ShadowDialog.getShownDialogs().size();
		d.findViewById(R.id.rentalphone).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// No photos, so no dots.
		assertEquals(0, ((LinearLayout) d.findViewById(R.id.rentaladvLayout)).getChildCount());
	}

	@Test
	public void communityWithoutListingsShowsNoRecordOnEachTab() {
		// A community with no sales or rentals: both lists are empty and their no-record views
		// show.
		openMain("0103");
		assertEquals(0, tab(R.id.tab2, R.id.housingselllist).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.norecoder2).getVisibility());
		assertEquals(0, tab(R.id.tab3, R.id.housingrentallist).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.norecoder3).getVisibility());
	}
}
