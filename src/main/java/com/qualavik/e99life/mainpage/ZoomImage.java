/*
 * Shows one image full screen by decoding the byte array in the imageAddress intent extra with
 * BitmapFactory and setting the bitmap on the img view.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.qualavik.e99life.R;

//全屏查看图片，图片数据由 imageAddress 传入
public class ZoomImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoomimage);
		byte[] data = getIntent().getByteArrayExtra("imageAddress");
		((ImageView) findViewById(R.id.img)).setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
