/*
 * Base screen whose layout holds a LinearLayout with id content. After onCreate, subclasses call
 * chaohbSetContentView to inflate their own layout into it.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class ListActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
	}
	
	//此函数用于改变父类的布局内容
	public void chaohbSetContentView(int layoutResID){
         LinearLayout Content = (LinearLayout) findViewById(R.id.content);

         LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
         // Inflated with no parent and then appended, so each call adds another child below the
         // earlier ones instead of replacing them.
         View child = inflater.inflate(layoutResID, null);  // Inflate child view.
         Content.addView(child);  // Add child to content.
     }
}
