/*
 * Lazily created process-wide singleton that collects the activities handed to addActivity, as
 * LoginMain does in onCreate; getInstance is synchronized so two threads cannot each create an
 * instance.
 */
package com.qualavik.e99life.mainpage;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

//记录已打开的页面
public class SysApplication {
	private static SysApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null)
			instance = new SysApplication();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
