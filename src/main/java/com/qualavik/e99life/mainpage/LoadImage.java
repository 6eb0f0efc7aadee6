/*
 * Downloads network images over HTTP on background threads. addTask queues an address and target
 * view, and doTask hands the queued batch to a new thread. That thread posts each bitmap to the
 * main looper and sets it only if the view's tag still equals the address. getBitmap fetches one
 * image and waits for it on the caller's thread.
 */
package com.qualavik.e99life.mainpage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

//异步加载网络图片；视图的tag仍等于地址时才设置图片
public class LoadImage {
	/**
	 * Pending address/view pairs; each element holds the url at index 0 and the ImageView at index
	 * 1.
	 */
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	/**
	 * Posts results to the main thread, where views may be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void addTask(String url, ImageView img) {
		tasks.add(new Object[] { url, img });
	}

	public void doTask() {
		// Snapshotting then clearing means each call owns exactly the tasks queued since the
		// previous call, so one task is never handed to two threads.
		final List<Object[]> todo = new ArrayList<Object[]>(tasks);
		tasks.clear();
		new Thread() {
			public void run() {
				for (Object[] t : todo) {
					final String url = (String) t[0];
					final ImageView img = (ImageView) t[1];
					final Bitmap bmp = load(url);
					handler.post(new Runnable() {
						public void run() {
							// A null bitmap (failed download) or a tag changed to another address
							// leaves the view as it is.
							if (bmp != null && url.equals(img.getTag()))
								img.setImageBitmap(bmp);
						}
					});
				}
			}
		}.start();
	}

	//同步取图（在工作线程下载并等待）
	public Bitmap getBitmap(final String url) {
		// The one-element array lets the worker thread hand back its bitmap to this method after
		// join.
		final Bitmap[] out = new Bitmap[1];
		Thread t = new Thread() {
			public void run() {
				out[0] = load(url);
			}
		};
		t.start();
		try {
			// An interrupt skips the wait and returns whatever is in out[0] at that moment, which
			// may still be null.
			t.join();
		} catch (InterruptedException e) {
		}
		return out[0];
	}

	/**
	 * Returns null on any exception, so callers treat null as a failed load. The 10000 ms limit
	 * applies only to establishing the connection.
	 */
	private static Bitmap load(String url) {
		Bitmap bmp = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
}
