/*
 * Plain LinearLayout with just the XML constructor and no behaviour of its own.
 */
package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

//已评价内容的区域，子视图写在布局中
public class ReviewItem extends LinearLayout {
	public ReviewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
