/*
 * Shows a long toast and cancels it after the given milliseconds on the main looper, so the shown
 * time is at most the long-toast duration.
 */
package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

//显示指定毫秒数的提示
public class CustomToast {
	public static void showToast(Context context, String text, int ms) {
		final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		new Handler(context.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
			}
		}, ms);
	}
}
