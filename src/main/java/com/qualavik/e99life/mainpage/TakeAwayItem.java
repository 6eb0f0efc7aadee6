/*
 * LinearLayout subclass with only a code constructor and no behaviour of its own.
 */
package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.widget.LinearLayout;

//列表项视图，内容由 inflate 的布局给出
public class TakeAwayItem extends LinearLayout {
	public TakeAwayItem(Context context) {
		super(context);
	}
}
