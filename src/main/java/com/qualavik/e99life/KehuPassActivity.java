/*
 * Lets a signed-in user change their password by entering the old password and the new one twice.
 * Local checks run first, and then one blocking SOAP call with the user's key decides success. The
 * static up_pass is shared with the forgotten-password screen, which sends a phone number instead
 * of the user key and old password.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

//修改密码：原密码和两次新密码
public class KehuPassActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehu_pass);
		loadtitle();
	}

	/**
	 * Checks run in order and stop at the first failure: a missing old password, then a new
	 * password that is empty or differs from the repeat. Only then is the server called, and on
	 * success the screen closes.
	 */
	public void save_pass(View v) {
		String oldpass = ((EditText) findViewById(R.id.kh_p_et1)).getText().toString();
		String pass = ((EditText) findViewById(R.id.kh_p_et2)).getText().toString();
		String pass2 = ((EditText) findViewById(R.id.kh_p_et3)).getText().toString();
		if (oldpass.length() == 0) {
			Toast.makeText(getApplicationContext(), "请填写原密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty new password is rejected with the same mismatch message as two differing
		// entries.
		if (pass.length() == 0 || !pass.equals(pass2)) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
			return;
		}
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyid", new kehu_info(KehuPassActivity.this).get_key("kehuid"));
		csvmap.put("oldpass", oldpass);
		csvmap.put("pass", pass);
		if (up_pass(KehuPassActivity.this, csvmap)) {
			Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Every failed call shows this wrong-old-password message, whatever the server's
			// reason.
			Toast.makeText(getApplicationContext(), "原密码错误！", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadtitle() {
		RelativeLayout title = (RelativeLayout) this.findViewById(R.id.titlebar);
		TextView Title = (TextView) title.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) title.findViewById(R.id.barback);
		Title.setText("修改密码");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	//设置新密码（修改密码与忘记密码共用），返回是否成功
	static boolean up_pass(Context ctx, Hashtable<String, String> csvmap) {
		CountDownLatch latch = new CountDownLatch(1);
		Soap soapaction = new Soap(ctx, "Up_kehupass", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return CommonClass.getRowsFromSparseArray(soapaction.getresult()).size() > 0;
	}
}
