package com.qualavik.e99life;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Named by shadows= in robolectric.properties, so every run uses them: Robolectric's own TabHost
 * shadow puts the tab indicators outside the TabWidget and its TabActivity shadow hands out a
 * detached TabHost; these let the real TabHost and TabActivity run, as on a device.
 */
public class TabShadows {
	/**
	 * These shadows have no methods of their own, so every call reaches the real class.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@SuppressWarnings("deprecation")
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
