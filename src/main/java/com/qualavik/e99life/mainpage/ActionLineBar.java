/*
 * A LinearLayout that inflates the actionlinebar layout into itself so the layout can be used as a
 * single tag in other XML layouts.
 */
package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qualavik.e99life.R;

//布局中使用的组合控件，内容见 actionlinebar 布局
public class ActionLineBar extends LinearLayout {
	public ActionLineBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes this LinearLayout the parent of the inflated content.
		LayoutInflater.from(context).inflate(R.layout.actionlinebar, this, true);
	}
}
