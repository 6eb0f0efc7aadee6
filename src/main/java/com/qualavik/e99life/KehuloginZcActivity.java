/*
 * Registers a new customer whose phone number has already been verified and arrives as the "phone"
 * extra. The user picks a house on KehuShowMxActivity, whose result fills houseid and its text
 * field. The user then fills in the other fields and agrees to the terms. save_kehu validates
 * these, sends one blocking SOAP call, and on success stores the returned profile and opens the
 * main page.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.LoginMain;
import com.qualavik.e99life.set.xyActivity;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

//新客户注册：手机号已验证，选房屋、填资料和两次密码，同意协议后注册并登录
public class KehuloginZcActivity extends Activity {
	private String phone;
	/**
	 * Stays empty until a house is picked, and save_kehu refuses to register while it is empty.
	 */
	private String houseid = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//选择房屋返回
		if ((requestCode == 2) && (resultCode == RESULT_OK)) {
			Bundle bd = data.getExtras();
			if (bd != null) {
				houseid = bd.getString("houseid");
				EditText ed7 = (EditText) findViewById(R.id.kh_z_ed7);
				ed7.setText(bd.getString("house"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehulogin_zc);
		loadtitle();
		phone = getIntent().getExtras().getString("phone");
		EditText ed1 = (EditText) findViewById(R.id.kh_z_ed1);
		ed1.setText(phone);
	}

	public void go_list(View v) {
		Intent intent = new Intent(KehuloginZcActivity.this, KehuShowMxActivity.class);
		// Passes the stored "manger" value so the picker can work from it.
		intent.putExtra("manger", new kehu_info(KehuloginZcActivity.this).get_key("manger"));
		startActivityForResult(intent, 2);
	}

	public void go_xy(View v) {
		startActivity(new Intent(KehuloginZcActivity.this, xyActivity.class));
	}

	/**
	 * Validation order is house, name, matching non-empty passwords, then the agreement checkbox,
	 * and only the first failure is reported. Nickname is sent as typed and may be empty.
	 */
	public void save_kehu(View v) {
		String name = ((EditText) findViewById(R.id.kh_z_ed2)).getText().toString();
		String pass = ((EditText) findViewById(R.id.kh_z_ed8)).getText().toString();
		String pass2 = ((EditText) findViewById(R.id.kh_z_ed9)).getText().toString();
		if (houseid.length() == 0) {
			Toast.makeText(getApplicationContext(), "请选择物业！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.length() == 0) {
			Toast.makeText(getApplicationContext(), "请填写姓名！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pass.length() == 0 || !pass.equals(pass2)) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!((CheckBox) findViewById(R.id.kh_z_cb1)).isChecked()) {
			Toast.makeText(getApplicationContext(), "请阅读并同意用户协议！", Toast.LENGTH_SHORT).show();
			return;
		}
		CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("cellphone", phone);
		csvmap.put("pass", pass);
		csvmap.put("name", name);
		csvmap.put("nickname", ((EditText) findViewById(R.id.kh_z_ed3)).getText().toString());
		csvmap.put("houseid", houseid);
		Soap soapaction = new Soap(KehuloginZcActivity.this, "Add_kehuxx", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		//注册成功即登录：资料写入kehu_info，回到首页
		if (getResults.size() > 0) {
			KehuloginActivity.save_info(this, getResults.get(0));
			Toast.makeText(getApplicationContext(), "注册成功！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(KehuloginZcActivity.this, LoginMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "注册失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadtitle() {
		RelativeLayout title = (RelativeLayout) this.findViewById(R.id.titlebar);
		TextView Title = (TextView) title.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) title.findViewById(R.id.barback);
		Title.setText("注册");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
