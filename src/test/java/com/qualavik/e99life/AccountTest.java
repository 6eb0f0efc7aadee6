/*
 * End-to-end Robolectric tests of the account screens: password login, visitor login with a
 * community choice, SMS-checked registration and password reset, password change, profile editing,
 * adding, defaulting and deleting houses, and the community intro. Each test drives real
 * activities through shared helpers: open builds and idles a screen, type and click act on its
 * views, next asserts which activity was just started, and receiveResult hands one screen's result
 * back to its caller by hand. The screens keep what they learn in the kehu_info shared
 * preferences, which the tests read through info(). Asserted phones, passwords, ids and community
 * codes must match the data the screens load.
 */
package com.qualavik.e99life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavik.e99life.mainpage.CommunitySearch;
import com.qualavik.e99life.mainpage.LoginMain;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.Db;

public class AccountTest extends ServiceRunner {
	private static <T extends Activity> T open(Class<T> c, Intent in) {
		// setup() takes the activity through create, start and resume; the idle after it lets
		// posted work finish before the test reads views.
		T a = Robolectric.buildActivity(c, in).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		// Six 50 ms steps advance the main looper by 300 ms in all, enough for posted work and
		// short delays to run before the next check.
		for (int i = 0; i < 6; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Mode 0 is MODE_PRIVATE; this is the same kehu_info preferences file the screens write, as
	 * the later asserts on it show.
	 */
	private static SharedPreferences info() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("kehu_info", 0);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	/**
	 * Depth-first search for the first TextView, Buttons included since they extend TextView,
	 * whose text equals t exactly; it returns null when none matches, so clickText then throws.
	 */
	private static View byText(View v, String t) {
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), t);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static void clickText(Activity a, String t) {
		click(byText(a.getWindow().getDecorView(), t));
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks the next start in
	 * order; with nothing started it returns null and the getComponent call throws.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), in.getComponent().getClassName());
		return in;
	}

	/** Logs in on the login screen; true when it closed (success). */
	private static boolean login(String phone, String pass) {
		// A fresh login screen is opened for every call, so text typed in an earlier attempt never
		// carries over.
		KehuloginActivity a = open(KehuloginActivity.class, new Intent());
		type(a, R.id.kh_l_ed1, phone);
		type(a, R.id.kh_l_ed2, pass);
		click(a.findViewById(R.id.kh_l_bt1));
		return a.isFinishing();
	}

	/** The phone check screen opened by the login screen's button: asks for the code, types the SMS's one. */
	private static KehuloginSjyzActivity check(int button, String phone) throws Exception {
		// button picks the flow: kh_l_bt2 leads on to registration and kh_l_bt3 to password reset,
		// as the tests below use them.
		KehuloginActivity login = open(KehuloginActivity.class, new Intent());
		click(login.findViewById(button));
		KehuloginSjyzActivity s = open(KehuloginSjyzActivity.class, next(login, KehuloginSjyzActivity.class));
		type(s, R.id.kh_s_ed1, phone);
		// kh_s_bt1 asks for the code; the refusal test reads the toast this click leaves behind.
		click(s.findViewById(R.id.kh_s_bt1));
		// The newest SmsOutbox code for the phone is typed in, or an empty string when none was
		// sent, as happens for a refused phone.
		String code = Db.value("SELECT Code FROM SmsOutbox WHERE Phone = ? ORDER BY SendTime DESC LIMIT 1", phone);
		type(s, R.id.kh_s_ed2, code == null ? "" : code);
		return s;
	}

	/** Picks building/unit/room on the add-house screen and returns its result to the caller. */
	private static void pickHouse(Activity caller, Intent in, String building) {
		// Only the building spinner is chosen; unit and room keep their first entries, which is
		// why building 1号楼 yields 1号楼1单元101.
		KehuShowMxActivity mx = open(KehuShowMxActivity.class, in);
		Spinner s1 = (Spinner) mx.findViewById(R.id.fee_m_ed1);
		// A repeated name keeps the last match, and a missing building leaves the selection
		// unchanged.
		for (int i = 0; i < s1.getCount(); i++) if (building.equals(s1.getItemAtPosition(i))) s1.setSelection(i);
		idle();
		clickText(mx, "确定");
		// The two activities are built separately, so the add-house screen's result intent is fed
		// back to the caller by hand.
		shadowOf(caller).receiveResult(in, Activity.RESULT_OK, shadowOf(mx).getResultIntent());
		idle();
	}

	@Test
	public void loginWithRightPasswordStoresProfileWrongOneIsRefused() {
		// The wrong password must leave the screen open with its toast before the right one is
		// tried; the stored profile keys are checked only after the successful login.
		assertFalse(login("13800000001", "000000"));
		assertEquals("手机号或密码错误！", toast());
		assertTrue(login("13800000001", "123456"));
		assertEquals("k-0001-zhang", info().getString("kehuid", ""));
		assertEquals("远大花园", info().getString("mangername", ""));
		assertEquals("业主", info().getString("state", ""));
	}

	@Test
	public void guestLoginPicksCommunityAndStoresItsName() {
		KehuloginActivity login = open(KehuloginActivity.class, new Intent());
		clickText(login, "游客登录");
		// The visitor button opens the community list for a result; the list's answer is passed
		// back by hand and only then does the login screen start LoginMain.
		Intent in = next(login, MangerListActivity.class);
		MangerListActivity ml = open(MangerListActivity.class, in);
		Spinner sp = (Spinner) ml.findViewById(R.id.et1);
		// Selects community code 0102 in the spinner; the id and name stored afterwards must
		// belong to that community.
		for (int i = 0; i < sp.getCount(); i++) if ("0102".equals(sp.getItemAtPosition(i))) sp.setSelection(i);
		clickText(ml, "确定");
		shadowOf(login).receiveResult(in, Activity.RESULT_OK, shadowOf(ml).getResultIntent());
		next(login, LoginMain.class);
		assertEquals("游客", info().getString("state", ""));
		assertEquals("m-0002-qinghe", info().getString("mangerid", ""));
		assertEquals("清河家园", info().getString("mangername", ""));
	}

	@Test
	public void registerThenLogInWithNewAccount() throws Exception {
		// The manger key is seeded with 0101 first; the mangername asserted after registering is
		// that community's name.
		info().edit().putString("manger", "0101").commit();
		KehuloginSjyzActivity s = check(R.id.kh_l_bt2, "13900000009");
		click(s.findViewById(R.id.kh_s_bt2));
		KehuloginZcActivity zc = open(KehuloginZcActivity.class, next(s, KehuloginZcActivity.class));
		assertEquals("13900000009", ((EditText) zc.findViewById(R.id.kh_z_ed1)).getText().toString());
		click(zc.findViewById(R.id.kh_z_bt2));
		// The house picked on the add-house screen fills kh_z_ed7 with building, unit and room
		// together.
		pickHouse(zc, next(zc, KehuShowMxActivity.class), "1号楼");
		assertEquals("1号楼1单元101", ((EditText) zc.findViewById(R.id.kh_z_ed7)).getText().toString());
		type(zc, R.id.kh_z_ed2, "孙七");
		type(zc, R.id.kh_z_ed8, "777777");
		type(zc, R.id.kh_z_ed9, "777777");
		// kh_z_cb1 is the agreement checkbox; the validation test below shows registration is
		// refused while it is unchecked.
		click(zc.findViewById(R.id.kh_z_cb1));
		click(zc.findViewById(R.id.kh_z_bt3));
		assertEquals("注册成功！", toast());
		next(zc, LoginMain.class);
		assertEquals("孙七", info().getString("name", ""));
		assertEquals("远大花园", info().getString("mangername", ""));
		// Clearing the preferences before logging in proves the state comes from the login itself,
		// not from what registration left behind.
		info().edit().clear().commit();
		assertTrue(login("13900000009", "777777"));
		assertEquals("业主", info().getString("state", ""));
	}

	@Test
	public void resetThenChangePasswordAndLogInWithNewOne() throws Exception {
		// Phone 13800000003 starts with password 111111; after the reset that old password must be
		// refused and 333333 accepted.
		KehuloginSjyzActivity s = check(R.id.kh_l_bt3, "13800000003");
		click(s.findViewById(R.id.kh_s_bt2));
		KehuPassJyActivity jy = open(KehuPassJyActivity.class, next(s, KehuPassJyActivity.class));
		type(jy, R.id.kh_pj_et2, "333333");
		type(jy, R.id.kh_pj_et3, "333333");
		click(jy.findViewById(R.id.kh_pj_bt2));
		assertEquals("密码已重设，请登录！", toast());
		next(jy, KehuloginActivity.class);
		assertFalse(login("13800000003", "111111"));
		assertTrue(login("13800000003", "333333"));

		// Relies on the login just above having stored this account; a wrong old password keeps
		// the screen open, the right one finishes it, and the new password then logs in.
		KehuPassActivity p = open(KehuPassActivity.class, new Intent());
		type(p, R.id.kh_p_et1, "111111");
		type(p, R.id.kh_p_et2, "444444");
		type(p, R.id.kh_p_et3, "444444");
		click(p.findViewById(R.id.kh_p_bt1));
		assertEquals("原密码错误！", toast());
		type(p, R.id.kh_p_et1, "333333");
		click(p.findViewById(R.id.kh_p_bt1));
		assertEquals("密码修改成功！", toast());
		assertTrue(p.isFinishing());
		assertTrue(login("13800000003", "444444"));
	}

	@Test
	public void codeRefusedForRegisteredPhoneOnRegisterUnknownOnResetAndWrongCodeStops() throws Exception {
		// Three cases: a registered phone is refused for registration, an unknown phone is refused
		// for reset, and an unknown phone on registration gets a code, after which a wrong code
		// starts nothing.
		KehuloginSjyzActivity s = check(R.id.kh_l_bt2, "13800000001");
		assertEquals("该手机已被注册！", toast());
		check(R.id.kh_l_bt3, "13911111111");
		assertEquals("该手机没有被注册！", toast());
		s = check(R.id.kh_l_bt2, "13911111111");
		// After a code was sent the send button is disabled.
		assertFalse(s.findViewById(R.id.kh_s_bt1).isEnabled());
		type(s, R.id.kh_s_ed2, "000000");
		click(s.findViewById(R.id.kh_s_bt2));
		assertEquals("验证码不正确，请重新输入！", toast());
		// A null next activity proves the wrong code opened no further screen.
		assertEquals(null, shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void profileSavedAndReadBack() {
		// Seeding kehuid and state lets the profile screen load that account without a login.
		info().edit().putString("kehuid", "k-0004-zhao").putString("state", "业主").commit();
		KehuShowActivity a = open(KehuShowActivity.class, new Intent());
		assertEquals("13800000004", ((EditText) a.findViewById(R.id.kh_et1)).getText().toString());
		assertEquals("女", ((Spinner) a.findViewById(R.id.kh_et4)).getSelectedItem());
		type(a, R.id.kh_et2, "赵小六");
		((Spinner) a.findViewById(R.id.kh_et4)).setSelection(0);
		click(a.findViewById(R.id.kh_et5));
		// The date field opens a MyDatePickerDialog; updateDate takes a zero-based month, so
		// (1993, 1, 3) is saved as 1993-02-03.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.DatePicker) d.findViewById(R.id.datePicker)).updateDate(1993, 1, 3);
		click(d.findViewById(R.id.positiveButton));
		clickText(a, "保存");
		assertEquals("保存成功 ", toast());
		// Reopening the screen reloads the profile, so the asserts check what was stored rather
		// than what was still on screen.
		a = open(KehuShowActivity.class, new Intent());
		assertEquals("赵小六", ((EditText) a.findViewById(R.id.kh_et2)).getText().toString());
		assertEquals("男", ((Spinner) a.findViewById(R.id.kh_et4)).getSelectedItem());
		assertEquals("1993-02-03", ((EditText) a.findViewById(R.id.kh_et5)).getText().toString());
	}

	/**
	 * A ListView creates no child rows until it is measured and laid out, so a 1000 by 2000 layout
	 * is forced before getChildAt is used.
	 */
	private static ListView houses(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.mx_view1);
		l.measure(0, 0);
		l.layout(0, 0, 1000, 2000);
		return l;
	}

	private static String houseAt(Activity a, int i) {
		return ((TextView) houses(a).getChildAt(i).findViewById(R.id.a0)).getText().toString();
	}

	@Test
	public void houseAddedMadeDefaultAndDeleted() {
		info().edit().putString("kehuid", "k-0004-zhao").putString("state", "业主").commit();
		KehuShowActivity a = open(KehuShowActivity.class, new Intent());
		// This account starts with two houses; the one added becomes the third row,
		// h-0101-2-1-301.
		assertEquals(2, houses(a).getCount());
		click(a.findViewById(R.id.kh_bt3));
		pickHouse(a, next(a, KehuShowMxActivity.class), "2号楼");
		ListView l = houses(a);
		assertEquals(3, l.getCount());
		assertEquals("h-0101-2-1-301", houseAt(a, 2));
		// A plain item click makes that house the default, and the reopened screen lists it first.
		l.performItemClick(l.getChildAt(2), 2, 2);
		idle();
		a = open(KehuShowActivity.class, new Intent());
		assertEquals("h-0101-2-1-301", houseAt(a, 0));
		click(a.findViewById(R.id.kh_bt3));
		assertEquals("最多只能添加3个物业！", toast());
		l = houses(a);
		// The long-click listener is called directly and its confirmation accepted, deleting row
		// 0; two houses remain with h-0101-1-1-102 first and the manger key still 0101.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		l = houses(a);
		assertEquals(2, l.getCount());
		assertEquals("h-0101-1-1-102", houseAt(a, 0));
		assertEquals("0101", info().getString("manger", ""));
	}

	@Test
	public void addHouseScreenOffersNoHouseThatIsGone() throws Exception {
		// 切换到没有房屋的小区：不返回原小区的房屋
		Intent in = new Intent().putExtra("manger", "0101");
		KehuShowMxActivity mx = open(KehuShowMxActivity.class, in);
		// The CommunitySearch result is faked with the manger, mangerid and name extras the screen
		// reads back.
		click(mx.findViewById(R.id.funcbtn));
		shadowOf(mx).receiveResult(next(mx, CommunitySearch.class), Activity.RESULT_OK,
				new Intent().putExtra("manger", "0103").putExtra("mangerid", "m-0003-dongfang").putExtra("name", "东方雅苑"));
		idle();
		clickText(mx, "确定");
		assertFalse(mx.isFinishing());
		// 所选单元的房屋在服务端撤下：第三级为空，确定什么也不返回
		mx = open(KehuShowMxActivity.class, in);
		// The House row is moved to another community only while the spinner changes, and finally
		// puts it back so a failure cannot leave the data changed for later tests.
		Db.update("UPDATE House SET Manger = '0199' WHERE OnlyID = 'h-0101-1-2-201'");
		try {
			((Spinner) mx.findViewById(R.id.fee_m_ed2)).setSelection(1);
			idle();
		} finally {
			Db.update("UPDATE House SET Manger = '0101' WHERE OnlyID = 'h-0101-1-2-201'");
		}
		clickText(mx, "确定");
		assertFalse(mx.isFinishing());
	}

	@Test
	public void lastHouseCannotBeDeletedAndVisitorIsSentToLogin() {
		// This account has a single house, so the long press is refused with a toast.
		info().edit().putString("kehuid", "k-0002-li").putString("state", "业主").commit();
		KehuShowActivity a = open(KehuShowActivity.class, new Intent());
		ListView l = houses(a);
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0);
		assertEquals("不能删除最后1个物业！", toast());
		// With state switched to 游客 the profile screen finishes at once and starts the login
		// screen.
		info().edit().putString("state", "游客").commit();
		a = open(KehuShowActivity.class, new Intent());
		assertTrue(a.isFinishing());
		next(a, KehuloginActivity.class);
	}

	@Test
	public void registrationNeedsHouseMatchingPasswordsAgreementAndNewPhone() {
		// Phone 13800000001 is already registered, so after the house, matching-password and
		// agreement checks pass in that order the submit still fails and the screen stays open.
		KehuloginZcActivity zc = open(KehuloginZcActivity.class, new Intent().putExtra("phone", "13800000001"));
		click(zc.findViewById(R.id.kh_z_bt3));
		assertEquals("请选择物业！", toast());
		click(zc.findViewById(R.id.kh_z_bt2));
		// The manger extra is added to the started intent so the add-house screen opens on
		// community 0101.
		pickHouse(zc, next(zc, KehuShowMxActivity.class).putExtra("manger", "0101"), "1号楼");
		type(zc, R.id.kh_z_ed2, "重复");
		type(zc, R.id.kh_z_ed8, "1");
		type(zc, R.id.kh_z_ed9, "2");
		click(zc.findViewById(R.id.kh_z_bt3));
		assertEquals("两次输入的密码不一致！", toast());
		type(zc, R.id.kh_z_ed9, "1");
		click(zc.findViewById(R.id.kh_z_bt3));
		assertEquals("请阅读并同意用户协议！", toast());
		click(zc.findViewById(R.id.kh_z_cb1));
		click(zc.findViewById(R.id.kh_z_bt3));
		assertEquals("注册失败！", toast());
		assertFalse(zc.isFinishing());
	}

	@Test
	public void introShowsCommunityAndFirstImage() throws Exception {
		info().edit().putString("manger", "0101").commit();
		// The intro reads its community from the manger key seeded just above.
		KehuWuyeShowActivity a = open(KehuWuyeShowActivity.class, new Intent());
		assertEquals("远大花园", ((TextView) a.findViewById(R.id.kh_w_ed1)).getText().toString());
		assertEquals("远大物业，24小时服务。", ((TextView) a.findViewById(R.id.kh_w_ed4)).getText().toString());
		ImageView iv = (ImageView) a.findViewById(R.id.kh_w_im1);
		// The image arrives asynchronously, so the test polls up to 50 times with 100 ms of real
		// sleep and a looper idle each round, about five seconds at most.
		for (int i = 0; i < 50 && iv.getDrawable() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertNotNull(iv.getDrawable());
	}
}
