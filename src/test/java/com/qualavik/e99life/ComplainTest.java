/*
 * Robolectric tests of the complaint and praise screens, with the service's database seeded and
 * queried through Db. The form (ChbComplainActivity) submits, the list screen shows each kind
 * under its own tab, and each detail screen shows and reviews one record. Each test runs as a
 * logged-in owner, opens screens through RepairTest's helpers, drives them through their views,
 * and checks toasts, started intents and list adapters. Numbers handed out by the service link the
 * steps: a number read before sending is looked up in the list later, so sends within one test
 * must stay in the order written.
 */
package com.qualavik.e99life;

import static com.qualavik.e99life.RepairTest.click;
import static com.qualavik.e99life.RepairTest.find;
import static com.qualavik.e99life.RepairTest.nextNumber;
import static com.qualavik.e99life.RepairTest.open;
import static com.qualavik.e99life.RepairTest.pickFromGallery;
import static com.qualavik.e99life.RepairTest.takePhoto;
import static com.qualavik.e99life.RepairTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webservice.Db;

public class ComplainTest extends ServiceRunner {
	@Before
	public void setUp() {
		// Runs before every test, so each screen opens as a logged-in owner and no test logs in
		// again.
		RepairTest.login("业主");
	}

	/**
	 * Fills the description, presses send and fails the test unless the success toast appears. It
	 * returns the intent of the screen started after sending, or null when none was started; for
	 * the complaint form that screen is the list. Other fields keep whatever the form or the
	 * caller put there.
	 */
	private static Intent submit(ChbComplainActivity form, String text) {
		((EditText) form.findViewById(R.id.c_edt_describe)).setText(text);
		form.findViewById(R.id.btn_ComplainNew).performClick();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// as an Activity: shadowOf's TabActivity form expects Robolectric's own TabActivity shadow
		return shadowOf((Activity) form).getNextStartedActivity();
	}

	@Test
	public void complaintAndPraiseAreListedUnderTheirTabsAndOpenTheirDetails() throws Exception {
		// The number the next complaint is expected to receive, read before sending so the list
		// and detail checks can look it up.
		String number = nextNumber("GetCompNumApp");
		// Name and address come prefilled from the logged-in owner, and the type starts as
		// complaint.
		ChbComplainActivity form = open(ChbComplainActivity.class, null);
		assertEquals("张三", text(form, R.id.Myeditview1));
		assertEquals("远大花园1号楼1单元101", text(form, R.id.c_edt_address));
		assertEquals("投诉", text(form, R.id.type));
		// The started intent is kept so the list screen below is opened the way the form opened
		// it.
		Intent next = submit(form, "东门垃圾没清运");
		assertEquals(ChbComplainListActivity.class.getName(), next.getComponent().getClassName());

		// A fresh form for the praise. Switching to its second tab changes both the tab title
		// check and the type field to praise.
		form = open(ChbComplainActivity.class, null);
		View praiseTab = form.getTabHost().getTabWidget().getChildAt(1);
		assertEquals("表扬", ((TextView) praiseTab.findViewById(R.id.mytabtitle)).getText().toString());
		praiseTab.performClick();
		assertEquals("表扬", text(form, R.id.type));
		// The photo attached here is what gives the praise detail its single image view below.
		takePhoto(form, R.id.c_photo);
		submit(form, "保洁阿姨每天把楼道打扫得很干净");

		ChbComplainListActivity list = open(ChbComplainListActivity.class, next);
		ListView complaints = (ListView) list.findViewById(R.id.complainlist);
		ListView praises = (ListView) list.findViewById(R.id.appraiselist);
		int c = find(complaints, "id", number);
		// The praise was sent right after the complaint, so its number keeps the first eight
		// characters and raises the last four digits by one, zero padded: a suffix of 0041 becomes
		// 0042, and 0999 becomes 1000.
		String praiseNumber = number.substring(0, 8) + String.format("%04d", Long.parseLong(number.substring(8)) + 1);
		int p = find(praises, "id", praiseNumber);
		// find gives -1 for an absent id, so both records must be present.
		assertTrue(c >= 0 && p >= 0);
		// The praise must not appear under the complaint tab.
		assertEquals(-1, find(complaints, "id", praiseNumber));
		assertEquals("东门垃圾没清运", ((Map<?, ?>) complaints.getAdapter().getItem(c)).get("title"));

		// The tapped row's intent opens the detail, which shows the number, the submitted state
		// and a single process step.
		ChbComplainDetailActivity detail = open(ChbComplainDetailActivity.class, click(list, complaints, c));
		assertEquals("投诉单号:" + number, text(detail, R.id.cd_txt_Noid));
		assertEquals("当前状态:用户提交", text(detail, R.id.cd_txt_state));
		assertEquals("东门垃圾没清运", text(detail, R.id.cd_txt_describe));
		assertEquals(1, ((ListView) detail.findViewById(R.id.listprocess)).getAdapter().getCount());

		((android.widget.TabHost) list.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The praise list sits on the second tab, which is made current just above, before its row
		// is tapped.
		ChbPraiseDetailActivity praise = open(ChbPraiseDetailActivity.class, click(list, praises, p));
		assertEquals("表扬单号:" + praiseNumber, text(praise, R.id.pd_txt_Noid));
		assertEquals("保洁阿姨每天把楼道打扫得很干净", text(praise, R.id.pd_txt_describe));
		// Only the start of the submission time is checked, since the exact time depends on when
		// the test runs.
		assertTrue(text(praise, R.id.pd_txt_repraise).startsWith("提交时间:20"));
		assertEquals(1, ((LinearLayout) praise.findViewById(R.id.llimage)).getChildCount());

		// both are marked read once opened
		RepairTest.awaitRead("Complaint_Info", number);
		RepairTest.awaitRead("Complaint_Info", praiseNumber);
		// Opening a detail marks its record read on the service. Once both are confirmed, a newly
		// opened list must show isread as 1 on each row.
		list = open(ChbComplainListActivity.class, null);
		complaints = (ListView) list.findViewById(R.id.complainlist);
		praises = (ListView) list.findViewById(R.id.appraiselist);
		assertEquals("1", ((Map<?, ?>) complaints.getAdapter().getItem(find(complaints, "id", number))).get("isread"));
		assertEquals("1", ((Map<?, ?>) praises.getAdapter().getItem(find(praises, "id", praiseNumber))).get("isread"));
	}

	@Test
	public void closedComplaintIsReviewedOnce() {
		// A complaint from the seed data that is already closed, so its detail offers the review
		// row.
		Intent in = new Intent().putExtra("onlyid", "c-0001-noise");
		ChbComplainDetailActivity detail = open(ChbComplainDetailActivity.class, in);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tableRow4).getVisibility());
		ListView steps = (ListView) detail.findViewById(R.id.listprocess);
		// Three process steps, with the closed step first in the adapter.
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals("已办结", ((Map<?, ?>) steps.getAdapter().getItem(0)).get("Processe"));
		((EditText) detail.findViewById(R.id.reviewedit)).setText("处理及时，现在安静了");
		((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(5);
		// Text and rating are set just above; the toast confirms the review was accepted.
		detail.findViewById(R.id.reviewcommit).performClick();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// Reopening reads the record again: the state is now reviewed, the input row is hidden and
		// the row showing the saved review appears instead.
		detail = open(ChbComplainDetailActivity.class, in);
		assertEquals("当前状态:已评论", text(detail, R.id.cd_txt_state));
		assertEquals(View.GONE, detail.findViewById(R.id.tableRow4).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tableRow6).getVisibility());
		assertEquals("处理及时，现在安静了", text(detail, R.id.pinglun));
	}

	@Test
	public void typedPhoneAndPickedRoomOutlastAGalleryPickGivenAsAUri() {
		// Built with a controller instead of open, so the test can pause and resume the same
		// instance around the gallery pick.
		ActivityController<ChbComplainActivity> c = Robolectric.buildActivity(ChbComplainActivity.class).setup();
		ChbComplainActivity form = c.get();
		((EditText) form.findViewById(R.id.Myeditview2)).setText("13900000009");
		((TextView) form.findViewById(R.id.c_edt_address)).setText("远大花园2号楼1单元301");
		// The pick arrives while paused; the values typed before it must still be there after
		// resume.
		c.pause();
		pickFromGallery(form, R.id.c_album);
		c.resume();
		// The picked image gets an upload path, and only its prefix is fixed.
		assertTrue(text(form, R.id.c_image_address1).startsWith("upfile/"));
		assertEquals("13900000009", text(form, R.id.Myeditview2));
		assertEquals("远大花园2号楼1单元301", text(form, R.id.c_edt_address));
	}

	@Test
	public void complaintOrReviewTheServiceRefusesIsReportedAndKeepsTheScreen() throws Exception {
		ChbComplainActivity form = open(ChbComplainActivity.class, null);
		// two numbers do not fit the service's phone column
		((EditText) form.findViewById(R.id.Myeditview2)).setText("13800000001 13900000002");
		((EditText) form.findViewById(R.id.c_edt_describe)).setText("电梯异响");
		// The service refuses the record because of the phone text. The form reports failure,
		// stays open and starts no list.
		form.findViewById(R.id.btn_ComplainNew).performClick();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertNull(shadowOf((Activity) form).getNextStartedActivity());

		// a closed complaint open twice: its second review is refused
		Db.update("INSERT INTO Complaint_Info (Onlyid, Number, Sponsor, Processe, Description, Type) VALUES (?, ?, ?, ?, ?, ?)",
				"c-0009-lift", "201612090001", "k-0001-zhang", "已办结", "电梯异响", "投诉");
		Intent in = new Intent().putExtra("onlyid", "c-0009-lift");
		// Both screens load the record before either review is sent.
		ChbComplainDetailActivity first = open(ChbComplainDetailActivity.class, in), second = open(ChbComplainDetailActivity.class, in);
		// Reviews are sent in order. The first is accepted and closes its screen; the second is
		// refused with a failure toast and leaves its screen open.
		for (ChbComplainDetailActivity detail : new ChbComplainDetailActivity[] {first, second}) {
			((EditText) detail.findViewById(R.id.reviewedit)).setText("已修好，安静了");
			detail.findViewById(R.id.reviewcommit).performClick();
		}
		assertTrue(first.isFinishing());
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void submittingWithoutTextOrRoomIsRefused() {
		// The description is empty here, so the content check fails before the room is looked at.
		ChbComplainActivity form = open(ChbComplainActivity.class, null);
		form.findViewById(R.id.btn_ComplainNew).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((android.widget.TextView) form.findViewById(R.id.c_edt_address)).setText("请添加本小区物业");
		((EditText) form.findViewById(R.id.c_edt_describe)).setText("电梯异响");
		// With text present, the address placeholder text counts as no room chosen.
		form.findViewById(R.id.btn_ComplainNew).performClick();
		assertEquals("请添加房间！", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts the list screen.
		assertNull(shadowOf((Activity) form).getNextStartedActivity());
	}
}
