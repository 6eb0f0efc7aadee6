/*
 * Row of five star images whose first N stars setStarBar shows as filled.
 */
package com.qualavik.e99life.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualavik.e99life.R;

public class StarBar extends LinearLayout{
	
	public StarBar(Context context) {
		super(context);
	}
	
	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The star views exist only after this inflation, which runs when the StarBar itself is
		// inflated from XML, so setStarBar depends on it having run.
		LayoutInflater.from(getContext()).inflate(R.layout.previewstar, this);
	}

	public void setStarBar(int stars) {
		ImageView start1 = (ImageView) findViewById(R.id.star1);
		ImageView start2 = (ImageView) findViewById(R.id.star2);
		ImageView start3 = (ImageView) findViewById(R.id.star3);
		ImageView start4 = (ImageView) findViewById(R.id.star4);
		ImageView start5 = (ImageView) findViewById(R.id.star5);
		
		start1.setBackgroundResource(R.drawable.icon_stars1_normal);
		start2.setBackgroundResource(R.drawable.icon_stars1_normal);
		start3.setBackgroundResource(R.drawable.icon_stars1_normal);
		start4.setBackgroundResource(R.drawable.icon_stars1_normal);
		start5.setBackgroundResource(R.drawable.icon_stars1_normal);
		
		// Every star is first reset to the empty image, then the cases fall through without
		// breaks: 3 fills star3, star2 and star1. Values outside 1 to 5, such as 0 or 7, leave
		// every star empty.
		switch(stars){
		case 5 :start5.setBackgroundResource(R.drawable.icon_stars2_normal);
		case 4 :start4.setBackgroundResource(R.drawable.icon_stars2_normal);
		case 3 :start3.setBackgroundResource(R.drawable.icon_stars2_normal);
		case 2 :start2.setBackgroundResource(R.drawable.icon_stars2_normal);
		case 1 :start1.setBackgroundResource(R.drawable.icon_stars2_normal);
			break;
		}
	}
}
