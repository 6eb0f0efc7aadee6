/*
 * Shows the user agreement by loading the address from the xyurl string resource into a WebView
 * with caching off and JavaScript on. The title bar's back arrow closes the screen.
 */
package com.qualavik.e99life.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavik.e99life.R;

import java.io.IOException;
import java.io.InputStream;

public class xyActivity extends Activity {
    private WebView webView;
	float down,up; 
	String xyurl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xieyi_layout);
        InputStream brrawdata = getResources().openRawResource(R.drawable.life99);  
        try {
        	brrawdata.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
		// Read before the WebView is set up because loadUrl below uses it; this overwrites the
		// field's empty initial value.
		xyurl = getResources().getString(R.string.xyurl);
        
		RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);  
	    TextView bartitle=(TextView)titleBar.findViewById(R.id.bartitle);
		ImageView barback=(ImageView)titleBar.findViewById(R.id.barback);
	    bartitle.setText("用户协议");
	    OnClickListener ocl = new OnClickListener() {
	    	 public void onClick(View v) {
				
	    		finish();
	         }
	         };
	         barback.setOnClickListener(ocl);
	         
	         webView=(WebView) findViewById(R.id.xywebView);
	        	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存 
	        	webView.getSettings().setJavaScriptEnabled(true);
	        	webView.loadUrl(xyurl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView when the activity goes away releases its resources; the view must
        // not be used after this call.
        webView.destroy();
    }
    
}
