/*
 * Resets a forgotten password once the phone number has been verified on an earlier screen, which
 * passes it in as the "phone" extra. After two matching entries it calls KehuPassActivity.up_pass
 * with the phone and new password. On success it returns to the login screen.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;

//忘记密码：手机号已验证，两次输入新密码后重设，再回到登录界面
public class KehuPassJyActivity extends Activity {
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehu_pass_jy);
		// The launching intent must carry extras with "phone"; getExtras() is dereferenced
		// directly.
		phone = getIntent().getExtras().getString("phone");
		loadtitle();
	}

	public void save_pass(View v) {
		String pass = ((EditText) findViewById(R.id.kh_pj_et2)).getText().toString();
		String pass2 = ((EditText) findViewById(R.id.kh_pj_et3)).getText().toString();
		// An empty password fails the same check as a mismatch.
		if (pass.length() == 0 || !pass.equals(pass2)) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
			return;
		}
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("cellphone", phone);
		csvmap.put("pass", pass);
		if (KehuPassActivity.up_pass(KehuPassJyActivity.this, csvmap)) {
			Toast.makeText(getApplicationContext(), "密码已重设，请登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(KehuPassJyActivity.this, KehuloginActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and drops the
			// screens above it, so back does not return into the reset flow.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "密码修改失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadtitle() {
		RelativeLayout title = (RelativeLayout) this.findViewById(R.id.titlebar);
		TextView Title = (TextView) title.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) title.findViewById(R.id.barback);
		Title.setText("重设密码");
		barback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
