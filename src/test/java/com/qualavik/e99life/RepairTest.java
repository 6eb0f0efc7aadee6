/*
 * Robolectric tests for the repair request form, the request history list and the request detail
 * screen, all run against the live service and its database. The helpers set the login
 * preferences, make single-parameter SOAP calls that block until they finish, and feed fake camera
 * and gallery results back to the form. Tests that file a request call nextNumber before they
 * submit, so they can find the new row by its number afterwards. Other tests check input
 * validation, the two-photo limit, and that typed fields survive leaving the screen. They also
 * check that a finished request can be reviewed only once and that the service's refusals leave
 * the screen open.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qualavik.e99life.mainpage.ZoomImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.Db;

public class RepairTest extends ServiceRunner {
	/** Logs in k-0001-zhang (community 0101, default room 1-1-101) as the screens read it. */
	static void login(String state) {
		// The "state" value is the user's role. setUp passes the owner role, and one test passes
		// the visitor role to check that the form sends visitors to the login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", Context.MODE_PRIVATE).edit()
				.putString("kehuid", "k-0001-zhang").putString("manger", "0101").putString("state", state).commit();
	}

	@Before
	public void setUp() {
		login("业主");
	}

	static List<Hashtable<String, String>> call(String method, String key, String value) throws Exception {
		// The request carries exactly one parameter, key=value, turned into the SOAP string by
		// CommonClass.
		Hashtable<String, String> csv = new Hashtable<String, String>();
		csv.put(key, value);
		CountDownLatch latch = new CountDownLatch(1);
		Soap soap = new Soap(RuntimeEnvironment.getApplication(), method, CommonClass.soapStringFromHashTable(csv), latch);
		soap.start();
		// Blocks the test thread until the latch handed to Soap is counted down. Only after that
		// is getresult() read.
		latch.await();
		return CommonClass.getRowsFromSparseArray(soap.getresult());
	}

	/** The number the form will give next: the service's last one with its tail plus 1. */
	static String nextNumber(String method) throws Exception {
		// The first row returned for this user holds the latest request number.
		String last = call(method, "UserOnlyid", "k-0001-zhang").get(0).get("number");
		// Keeps the first eight characters and adds 1 to the rest, padded to at least four digits.
		// For example, a tail of 0041 becomes 0042, and a tail of 9999 becomes 10000.
		return last.substring(0, 8) + String.format("%04d", Long.parseLong(last.substring(8)) + 1);
	}

	/** Takes a camera photo on the form: the camera answers with a thumbnail, which is uploaded. */
	static void takePhoto(Activity a, int button) {
		a.findViewById(button).performClick();
		// The form must have started the camera for a result. Its intent is answered with
		// RESULT_OK.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// A 30×20 red bitmap goes under the "data" extra, the way a camera returns a thumbnail.
		// Its width of 30 is checked later on the detail screen.
		Bitmap bm = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bm));
	}

	/** Picks a photo from a gallery that ignores the crop extras and answers with only a content Uri. */
	static void pickFromGallery(Activity a, int button) {
		a.findViewById(button).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registers a real JPEG under the content Uri, so the form can decode the picked image
		// through its ContentResolver.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Waits for the read mark that a detail screen sends without waiting for its reply. */
	static void awaitRead(String table, String number) throws Exception {
		// The condition becomes true once the row with this number has IsRead equal to "1". This
		// waits out the mark-as-read call that the detail screen sends in the background.
		await(() -> "1".equals(Db.value("SELECT IsRead FROM " + table + " WHERE Number = ?", number)));
	}

	static <T extends Activity> T open(Class<T> c, Intent from) {
		T a = Robolectric.buildActivity(c, from).setup().get();
		// Runs the work posted to the main looper during setup, so lists and fields are filled
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Index of the row whose key holds value, or -1. */
	static int find(ListView lst, String key, String value) {
		for (int i = 0; i < lst.getAdapter().getCount(); i++) {
			// Each adapter item is read as a Map. The value must not be null, because equals is
			// called on it.
			if (value.equals(((Map<?, ?>) lst.getAdapter().getItem(i)).get(key))) return i;
		}
		return -1;
	}

	static Intent click(Activity a, ListView lst, int pos) {
		// The position is also used as the row id. The intent of the activity started by the click
		// is returned.
		lst.performItemClick(lst.getAdapter().getView(pos, null, lst), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void requestFiledWithPhotoDateAndSlotIsListedUnreadAndShownWithItsPhoto() throws Exception {
		String number = nextNumber("GetRepairNumApp");
		ChbRepairActivity form = open(ChbRepairActivity.class, null);
		assertEquals("张三", text(form, R.id.Myeditview1));
		assertEquals("13800000001", text(form, R.id.Myeditview2));
		assertEquals("远大花园1号楼1单元101", text(form, R.id.edt_address));

		form.findViewById(R.id.pickdate).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		DatePicker dp = (DatePicker) picker.findViewById(R.id.datePicker);
		Calendar min = Calendar.getInstance();
		// The earliest bookable day is today, unless it is already 15:00 or later. For example, at
		// 16:00 the picker must start tomorrow.
		if (min.get(Calendar.HOUR_OF_DAY) >= 15) min.add(Calendar.DATE, 1);
		Calendar shownMin = Calendar.getInstance();
		shownMin.setTimeInMillis(dp.getMinDate());
		assertEquals(min.get(Calendar.DAY_OF_YEAR), shownMin.get(Calendar.DAY_OF_YEAR));
		Calendar day = Calendar.getInstance();
		// A date three days ahead is always later than the earliest day, so all four time slots
		// are offered for it.
		day.add(Calendar.DATE, 3);
		dp.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.positiveButton).performClick();
		// %tF formats the date as year-month-day with zero-padded fields. The date button and the
		// detail screen are expected to show this form.
		String date = String.format("%tF", day);
		assertEquals(date, text(form, R.id.pickdate));
		// another day than the first one offers all four slots
		form.findViewById(R.id.picktime1).performClick();
		ListView slots = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		assertEquals(4, slots.getAdapter().getCount());
		// Position 2 is the third of the four slots.
		slots.performItemClick(slots.getAdapter().getView(2, null, slots), 2, 2);
		assertEquals("13:00-15:00", text(form, R.id.picktime1));

		takePhoto(form, R.id.photo);
		// A successful upload puts the returned server path into the first hidden address field
		// and makes the first thumbnail visible.
		assertTrue(text(form, R.id.image_address1).startsWith("upfile/"));
		assertEquals(View.VISIBLE, form.findViewById(R.id.imageView1).getVisibility());
		((EditText) form.findViewById(R.id.edt_describe)).setText("客厅插座没电，请派电工。");
		form.findViewById(R.id.btn_RepairNew).performClick();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(ChbRepairListActivity.class.getName(), next.getComponent().getClassName());

		ChbRepairListActivity list = open(ChbRepairListActivity.class, next);
		ListView lst = (ListView) list.findViewById(R.id.listView1);
		// Works only because nextNumber ran before the submit. A -1 here means the new request is
		// not in the list.
		int pos = find(lst, "id", number);
		assertTrue(pos >= 0);
		View row = lst.getAdapter().getView(pos, null, lst);
		assertEquals("用户提交", ((TextView) row.findViewById(R.id.state)).getText().toString());
		// Opaque orange in ARGB marks a request that has not been read yet.
		assertEquals(0xFFFF8300, ((TextView) row.findViewById(R.id.state)).getCurrentTextColor());
		// The title is the first ten characters of the description followed by "...".
		assertEquals("客厅插座没电，请派电...", ((TextView) row.findViewById(R.id.title)).getText().toString());

		ChbRepairDetailActivity detail = open(ChbRepairDetailActivity.class, click(list, lst, pos));
		assertEquals("报修单号:" + number, text(detail, R.id.rd_txt_Noid));
		assertEquals("当前状态:用户提交", text(detail, R.id.rd_txt_state));
		// The booking time joins the picked date and the slot with one space.
		assertEquals(date + " 13:00-15:00", text(detail, R.id.rd_txt_booktime));
		assertEquals(1, ((ListView) detail.findViewById(R.id.listprocess)).getAdapter().getCount());
		// The review row is hidden because the request is not finished yet.
		assertEquals(View.GONE, detail.findViewById(R.id.tableRow4).getVisibility());
		LinearLayout images = (LinearLayout) detail.findViewById(R.id.llimage);
		assertEquals(1, images.getChildCount());
		Bitmap served = ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap();
		// A width of 30 matches the bitmap sent by takePhoto, so the served image was not resized.
		assertEquals(30, served.getWidth());
		images.getChildAt(0).performClick();
		Intent zoom = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());
		assertTrue(zoom.getByteArrayExtra("imageAddress").length > 0);

		// the detail marked it read: the history shows it in black now
		awaitRead("Repair_Info", number);
		// The list is reopened without an intent, so it reloads the rows and shows the new read
		// mark.
		list = open(ChbRepairListActivity.class, null);
		lst = (ListView) list.findViewById(R.id.listView1);
		assertEquals("1", ((Map<?, ?>) lst.getAdapter().getItem(find(lst, "id", number))).get("isread"));
	}

	@Test
	public void formRefusesMissingPhoneOrTextAndSendsVisitorsToLogin() {
		ChbRepairActivity form = open(ChbRepairActivity.class, null);
		((EditText) form.findViewById(R.id.edt_describe)).setText("");
		form.findViewById(R.id.btn_RepairNew).performClick();
		// The phone field is still filled, so only the empty description is reported.
		assertEquals("报修内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.Myeditview2)).setText("");
		((EditText) form.findViewById(R.id.edt_describe)).setText("门锁坏了");
		form.findViewById(R.id.btn_RepairNew).performClick();
		assertEquals("联系电话不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither refused submit may leave the form.
		assertNull(shadowOf(form).getNextStartedActivity());

		login("游客");
		form = open(ChbRepairActivity.class, null);
		// For a visitor, the form closes itself at once and opens the login screen.
		assertTrue(form.isFinishing());
		assertEquals(KehuloginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atMostTwoPhotosAndATappedPhotoIsDeletedAfterConfirming() {
		ChbRepairActivity form = open(ChbRepairActivity.class, null);
		takePhoto(form, R.id.photo);
		// Two photos fill both slots, so the third attempt through the album button is refused.
		takePhoto(form, R.id.photo);
		assertTrue(text(form, R.id.image_address2).startsWith("upfile/"));
		form.findViewById(R.id.album).performClick();
		assertEquals("最多上传2张照片！", ShadowToast.getTextOfLatestToast());
		// At the limit the album button only shows a toast and starts no activity.
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		form.findViewById(R.id.imageView1).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否删除？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// Confirming the delete hides the first thumbnail and clears its stored path.
		confirm.findViewById(R.id.positiveButton).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.imageView1).getVisibility());
		assertEquals("", text(form, R.id.image_address1));
		form.findViewById(R.id.album).performClick();
		// With one slot free again, the album button opens a content picker.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void typedNameAndPickedRoomOutlastAPhotoAndAGalleryPickGivenAsAUri() {
		ActivityController<ChbRepairActivity> c = Robolectric.buildActivity(ChbRepairActivity.class).setup();
		ChbRepairActivity form = c.get();
		((EditText) form.findViewById(R.id.Myeditview1)).setText("张小三");
		((TextView) form.findViewById(R.id.edt_address)).setText("远大花园2号楼1单元301");
		// Each result arrives between pause and resume, as it would when the camera or gallery
		// covers the form. The typed name and the picked room must survive both.
		c.pause();
		takePhoto(form, R.id.photo);
		c.resume();
		c.pause();
		pickFromGallery(form, R.id.album);
		c.resume();
		assertTrue(text(form, R.id.image_address2).startsWith("upfile/"));
		// The 640-wide gallery picture is shown 160 wide, which is a quarter of its width.
		assertEquals(160, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imageView2)).getDrawable()).getBitmap().getWidth());
		assertEquals("张小三", text(form, R.id.Myeditview1));
		assertEquals("远大花园2号楼1单元301", text(form, R.id.edt_address));
	}

	@Test
	public void requestOrReviewTheServiceRefusesIsReportedAndKeepsTheScreen() throws Exception {
		ChbRepairActivity form = open(ChbRepairActivity.class, null);
		// two numbers do not fit the service's phone column
		((EditText) form.findViewById(R.id.Myeditview2)).setText("13800000001 13900000002");
		((EditText) form.findViewById(R.id.edt_describe)).setText("门锁坏了");
		form.findViewById(R.id.btn_RepairNew).performClick();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		// A refused submit shows the failure toast and leaves the form open, with no activity
		// started.
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());

		// a finished request open twice: its second review is refused
		Db.update("INSERT INTO Repair_Info (Onlyid, Number, Sponsor, Processe, Description) VALUES (?, ?, ?, ?, ?)",
				"r-0009-door", "201612090001", "k-0001-zhang", "已完工", "门锁坏了");
		Intent in = new Intent().putExtra("onlyid", "r-0009-door");
		// Two detail screens show the same finished request. Only the first review sent is
		// accepted.
		ChbRepairDetailActivity first = open(ChbRepairDetailActivity.class, in), second = open(ChbRepairDetailActivity.class, in);
		for (ChbRepairDetailActivity detail : new ChbRepairDetailActivity[] {first, second}) {
			((EditText) detail.findViewById(R.id.reviewedit)).setText("换了新锁，很好");
			detail.findViewById(R.id.reviewcommit).performClick();
		}
		assertTrue(first.isFinishing());
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	@Test
	public void finishedRequestIsReviewedOnceAndShowsItsScore() throws Exception {
		Intent in = new Intent().putExtra("onlyid", "r-0001-water");
		ChbRepairDetailActivity detail = open(ChbRepairDetailActivity.class, in);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tableRow4).getVisibility());
		assertEquals("已完工", ((Map<?, ?>) ((ListView) detail.findViewById(R.id.listprocess)).getAdapter().getItem(0)).get("Processe"));
		EditText comment = (EditText) detail.findViewById(R.id.reviewedit);
		comment.setText("好");
		detail.findViewById(R.id.reviewcommit).performClick();
		// A one-character comment is rejected before anything is sent.
		assertEquals("您发表的评论内容少于2个字", ShadowToast.getTextOfLatestToast());
		comment.setText("王师傅修得又快又好");
		((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
		detail.findViewById(R.id.reviewcommit).performClick();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());

		detail = open(ChbRepairDetailActivity.class, in);
		assertEquals("当前状态:已评论", text(detail, R.id.rd_txt_state));
		assertEquals(View.GONE, detail.findViewById(R.id.tableRow4).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tableRow6).getVisibility());
		assertEquals("王师傅修得又快又好", text(detail, R.id.pinglun));
		View stars = detail.findViewById(R.id.pingfen);
		// The fourth star and the fifth star use different drawables, which marks where a rating
		// of 4 ends.
		assertEquals(R.drawable.icon_stars2_normal, shadowOf(stars.findViewById(R.id.star4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.icon_stars1_normal, shadowOf(stars.findViewById(R.id.star5).getBackground()).getCreatedFromResId());
		assertEquals("已评论", ((Map<?, ?>) ((ListView) detail.findViewById(R.id.listprocess)).getAdapter().getItem(0)).get("Processe"));
		// the service takes no second review of it
		Hashtable<String, String> again = new Hashtable<String, String>();
		again.put("onlyid", "x-again");
		again.put("reviewOnlyid", "r-0001-water");
		again.put("comment", "再评一次");
		again.put("score", "1.0");
		again.put("reviewType", "3");
		again.put("Processe", "已评论");
		CountDownLatch latch = new CountDownLatch(1);
		Soap soap = new Soap(RuntimeEnvironment.getApplication(), "PostRepairReview", CommonClass.soapStringFromHashTable(again), latch);
		soap.start();
		latch.await();
		// A status of "0" is the service refusing the second review. The reopened screen then
		// still shows the first comment.
		assertEquals("0", CommonClass.getErrFromSparseArray(soap.getresult()).get("status"));
		detail = open(ChbRepairDetailActivity.class, in);
		assertEquals("王师傅修得又快又好", text(detail, R.id.pinglun));
	}
	@Test
	public void anotherRoomPickedFromTheRoomListIsTheRequestsAddress() throws Exception {
		String number = nextNumber("GetRepairNumApp");
		ChbRepairActivity form = open(ChbRepairActivity.class, null);
		form.findViewById(R.id.rladdress).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rooms = (ListView) popup.getContentView().findViewById(R.id.popupwindow_pulldown);
		// The user has two rooms, and the popup lists both.
		assertEquals(2, rooms.getAdapter().getCount());
		int pos = find(rooms, "textView", "远大花园2号楼1单元301");
		rooms.performItemClick(rooms.getAdapter().getView(pos, null, rooms), pos, pos);
		// Choosing a room closes the popup and copies the room into the address field.
		assertFalse(popup.isShowing());
		assertEquals("远大花园2号楼1单元301", text(form, R.id.edt_address));
		((EditText) form.findViewById(R.id.edt_describe)).setText("二号楼的水管漏水");
		form.findViewById(R.id.btn_RepairNew).performClick();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The saved row's Address column must hold the room that was picked, not the default room.
		assertEquals("远大花园2号楼1单元301", Db.value("SELECT Address FROM Repair_Info WHERE Number = ?", number));
	}
}
