/*
 * Robolectric tests for the notice list and notice detail screens. Each test first stores a
 * community code in preferences, and the screens show only that community's notices. The list test
 * checks that rows are sorted newest first, that the empty-state image stays hidden, and that a
 * tapped row opens the detail with its id. The detail test walks through the same community's
 * notices with the up and down buttons and checks what happens at each end.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NoticeTest extends ServiceRunner {
	/**
	 * The community code goes under the "manger" key of the "kehu_info" preferences. commit()
	 * writes it at once, so an activity built right after this call reads the new value.
	 */
	static void community(String manger) {
		RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit()
				.putString("manger", manger).commit();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Before
	public void login() {
		// Every test starts in community 0101. The empty-list test changes this to 0103 before it
		// builds its screen.
		community("0101");
	}

	@Test
	public void listShowsTheCommunitysNoticesNewestFirstAndOpensOne() {
		ChbNoticeListActivity list = Robolectric.buildActivity(ChbNoticeListActivity.class).setup().get();
		ListView lst = (ListView) list.findViewById(R.id.listView2);
		ListAdapter adapter = lst.getAdapter();
		// Community 0101 has three notices, so the adapter holds three rows.
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(1, null, lst);
		assertEquals("停水通知", text(row, R.id.notice_title));
		assertEquals("【重要】", text(row, R.id.notice_state));
		assertEquals("2026-12-05", text(row, R.id.notice_time));
		// Row 0 holds a notice newer than the one in row 1, which shows the list puts the newest
		// first.
		assertEquals("电梯年检", text(adapter.getView(0, null, lst), R.id.notice_title));
		// The empty-state image stays hidden because the list has rows.
		assertEquals(View.GONE, list.findViewById(R.id.norecoder).getVisibility());
		// Clicking position 1 must start the detail screen. The detail receives that row's id,
		// n-0101-2, under the "onlyid" extra.
		lst.performItemClick(row, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ChbNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("n-0101-2", next.getStringExtra("onlyid"));
	}

	@Test
	public void communityWithoutNoticesShowsNoRecordImage() {
		community("0103");
		ChbNoticeListActivity list = Robolectric.buildActivity(ChbNoticeListActivity.class).setup().get();
		assertEquals(0, ((ListView) list.findViewById(R.id.listView2)).getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.norecoder).getVisibility());
	}

	@Test
	public void upAndDownWalkTheCommunitysNoticesAndStopAtTheEnds() {
		// The detail screen is opened directly, with the same extra the list would pass.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChbNoticeDetailActivity.class).putExtra("onlyid", "n-0101-2");
		ChbNoticeDetailActivity a = Robolectric.buildActivity(ChbNoticeDetailActivity.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		assertEquals("【重要】停水通知", text(root, R.id.n_title));
		assertEquals("2026-12-05", text(root, R.id.n_time));
		assertEquals("12月6日9点至17点停水。\n请提前储水。", text(root, R.id.n_text));

		// 清河家园's notice of 12-08 lies between them in time but is not a neighbour
		a.findViewById(R.id.btnup).performClick();
		// "Up" moves to the next newer notice of the same community.
		assertEquals("【通知】电梯年检", text(root, R.id.n_title));
		a.findViewById(R.id.btnup).performClick();
		// At the newest notice, "up" only shows a toast, and the title stays the same.
		assertEquals("已经是第一条！", ShadowToast.getTextOfLatestToast());
		assertEquals("【通知】电梯年检", text(root, R.id.n_title));

		a.findViewById(R.id.btndown).performClick();
		assertEquals("12月6日9点至17点停水。\n请提前储水。", text(root, R.id.n_text));
		a.findViewById(R.id.btndown).performClick();
		// Two presses of "down" reach the oldest notice. Its body keeps its line break.
		assertEquals("【通知】春节放假安排", text(root, R.id.n_title));
		assertEquals("物业服务中心春节期间照常值班。\n报修请拨打24小时热线。", text(root, R.id.n_text));
		// This notice has one image, so the image strip has exactly one child view.
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.notice_images)).getChildCount());
		a.findViewById(R.id.btndown).performClick();
		assertEquals("已经是最后一条！", ShadowToast.getTextOfLatestToast());
		assertEquals("【通知】春节放假安排", text(root, R.id.n_title));
	}
}
