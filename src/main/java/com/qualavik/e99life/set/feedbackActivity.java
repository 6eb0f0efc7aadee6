/*
 * Lets the user type feedback and sends it to the server as InsertFeedBack, together with the
 * kehuid value read from kehu_info at start-up. A text watcher keeps the number of characters
 * remaining under a 400 limit in Rest_Length and shows it. The submit button uses that count to
 * decide whether to send. The send waits on a CountDownLatch for the Soap result, then reads a
 * numeric status from it to report success or failure.
 */
package com.qualavik.e99life.set;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class feedbackActivity extends Activity implements
		OnClickListener, OnTouchListener {

	private Button bttj;
	EditText edit;
	TextView tv;
	/**
	 * Used only by the counter; Rest_Length starts at 400 and goes negative when more than 400
	 * characters are typed.
	 */
	private int MAX_LENGTH = 400;
	Integer Rest_Length = MAX_LENGTH;
	String useronlyid = "";
	List<Map<String, Object>> AdvLst = new ArrayList<Map<String, Object>>();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		kehu_info keuinfo = new kehu_info(this);
		useronlyid = keuinfo.get_key("kehuid");

		RelativeLayout titleBar = (RelativeLayout) this
				.findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("用户反馈");

		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bttj = (Button) findViewById(R.id.button1);
		edit = (EditText) findViewById(R.id.editText1);
		tv = (TextView) findViewById(R.id.ftextView1);

		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputed from the whole text rather than from the change arguments, so pasting
				// or deleting a block keeps it exact; 12 characters give 388.
				Rest_Length = MAX_LENGTH - edit.getText().length();
				tv.setText(Rest_Length.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		bttj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A count above 395 means fewer than 5 characters, so 3 characters (397) are
				// refused. Between 5 and 400 characters (395 down to 0) the text is sent. More
				// than 400 characters gives a negative count, and neither branch runs.
				if (Rest_Length > 395 && Rest_Length != 0) {
					Toast tst = Toast.makeText(getApplicationContext(),
							"少于5个字，提交失败", Toast.LENGTH_SHORT);
					tst.show();
				} else if (Rest_Length >= 0 && Rest_Length <= 395) {
					edit = (EditText) feedbackActivity.this
							.findViewById(R.id.editText1);
					String editText1 = edit.getText().toString();

					CountDownLatch latch = new CountDownLatch(1);
					Hashtable<String, String> tjmap = new Hashtable<String, String>();
					tjmap.put("Feedbackinfo", editText1);
					tjmap.put("UserOnlyid", useronlyid);

					Soap soapaction = new Soap(feedbackActivity.this,
							"InsertFeedBack",
							CommonClass.soapStringFromHashTable(tjmap), latch);
					soapaction.start();
					try {
						latch.await();

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Hashtable<String, String> getResults = CommonClass
							.getErrFromSparseArray(soapaction.getresult());
					int returncode = -1;
					// A non-numeric or missing status makes Integer.valueOf throw
					// NumberFormatException, which leaves returncode at -1, so the submission is
					// treated as failed.
					try {
						returncode = Integer.valueOf(getResults.get("status"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (returncode < 0) {
						Toast.makeText(getApplicationContext(), "提交失败",
								Toast.LENGTH_SHORT).show();
						return;
					}
					
					Toast tst = Toast.makeText(getApplicationContext(),
							"提交成功", Toast.LENGTH_SHORT);
					tst.show();
					// Clearing the text fires onTextChanged, which resets the counter to 400.
					edit.setText("");					
				}
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		System.out.println("11111111111111111");

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

}
