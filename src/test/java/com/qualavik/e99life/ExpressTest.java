/*
 * Robolectric tests of the parcel list screen, whose first tab lists a resident's uncollected
 * parcels and whose second lists the collected ones; rows are read through MerchantTest's pager
 * helpers. open logs in and builds the screen, and tab switches tabs. Both let the main looper run
 * afterwards, so the lists are filled before they are read.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;

import com.qualavik.e99life.express.ExpressLists;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import webservice.Db;

public class ExpressTest extends ServiceRunner {
	/**
	 * Writes the login for the given customer id, then lets queued work finish before returning
	 * the screen.
	 */
	static ExpressLists open(String kehuid) {
		MerchantTest.login(kehuid, "业主");
		ExpressLists a = Robolectric.buildActivity(ExpressLists.class).setup().get();
		MerchantTest.idle();
		return a;
	}

	/**
	 * Clicks the tab's indicator, then idles so the newly chosen page is loaded.
	 */
	static void tab(ExpressLists a, int i) {
		((TabHost) a.findViewById(R.id.tabhost)).getTabWidget().getChildAt(i).performClick();
		MerchantTest.idle();
	}

	@Test
	public void uncollectedAndCollectedParcelsInTheirTabs() {
		ExpressLists a = open("k-0001-zhang");
		// Uncollected parcels in the order the list shows them, each row text carrying the label
		// prefix.
		assertEquals(List.of("运  单  号:YT2000000002", "运  单  号:SF1000000001"), MerchantTest.column(a, 0, R.id.NoId));
		assertEquals("快递公司:圆通快递", MerchantTest.column(a, 0, R.id.title).get(0));
		assertEquals("2026-12-11 14:05", MerchantTest.column(a, 0, R.id.datetime).get(0));
		// The no-record view stays hidden while rows exist.
		assertEquals(View.GONE, a.findViewById(R.id.norecoder).getVisibility());
		tab(a, 1);
		assertEquals(List.of("运  单  号:ZT3000000003"), MerchantTest.column(a, 1, R.id.NoId));
		assertEquals(List.of("2026-12-02 18:20"), MerchantTest.column(a, 1, R.id.datetime));
	}

	@Test
	public void tabChangeShowsParcelsCollectedMeanwhileAndNoRecordWithoutParcels() throws Exception {
		// A parcel inserted with a NULL last column, which the first tab then lists as
		// uncollected.
		Db.update("INSERT INTO Express VALUES ('e-t1', '13800000002', '申通快递', 'ST9000000001', LOCALTIMESTAMP, NULL)");
		ExpressLists a = open("k-0002-li");
		assertEquals(List.of("运  单  号:ST9000000001"), MerchantTest.column(a, 0, R.id.NoId));
		// handed over at the desk while the screen is open
		Db.update("UPDATE Express SET GetTime = LOCALTIMESTAMP WHERE OnlyID = 'e-t1'");
		// Changing tab reloads from the service. The parcel collected meanwhile moves to the
		// second tab, leaving the first empty with the no-record view shown.
		tab(a, 1);
		assertTrue(MerchantTest.column(a, 1, R.id.NoId).contains("运  单  号:ST9000000001"));
		tab(a, 0);
		assertFalse(MerchantTest.column(a, 0, R.id.NoId).contains("运  单  号:ST9000000001"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.norecoder).getVisibility());

		// A customer id with no parcels: the no-record view shows from the start and the first
		// page has no rows.
		ExpressLists none = open("k-nobody");
		assertEquals(View.VISIBLE, none.findViewById(R.id.norecoder).getVisibility());
		assertEquals(0, MerchantTest.column(none, 0, R.id.NoId).size());
	}
}
