/*
 * Hosts one fixed web page in a WebView under a title bar whose back image closes the screen.
 * initViewAfterOnCreate posts the page load, turns on JavaScript, DOM storage, the database and
 * geolocation, and keeps every followed link inside the same WebView. Geolocation prompts are
 * allowed only for origins whose host and scheme match the start page, and the answer is not
 * retained. On destroy the WebView steps back one page and is destroyed.
 */
package com.qualavik.e99life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Dianwoba extends Activity {

	private WebView webView; 
	/**
	 * The start page, which is also the reference that isServiceOrigin compares origins against.
	 */
	private String online_payment = "http://www.dianwoba.com/h5/supplier/restaurant!list.do?sts=_SF";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianwoba);
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText("外卖服务");
		
		barback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dianwoba.this.finish();
			}
		});
		initViewAfterOnCreate();
	}

	/**
	 * 设置加载webview页面
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled") 
	public void initViewAfterOnCreate() {

		webView = (WebView) findViewById(R.id.webView1);
		// The load is posted to the view's queue, so it runs after the settings and clients below
		// are applied.
		webView.post(new Runnable() {
			
			@Override
			public void run() {
				webView.loadUrl(online_payment);
			}
		});

		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 取得WebView的设置
		WebSettings settings = webView.getSettings();
		/* ---------- webView优化设置------------- */
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(false);		
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		settings.setDatabaseEnabled(true);		
		// A private app directory named "database" serves as the geolocation database path.
		String dir = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);

		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		
		webView.setWebViewClient(new WebViewClient() { 
			// Loading the URL here and returning true keeps every navigation inside this WebView
			// instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// loadUrl(url)是给当前窗口加载新的网页，出现新网页时，当前窗口会被覆盖的消失掉。
					view.loadUrl(url);
					return true;
			} 
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// The last argument, false, means the grant or denial is not remembered, so each
				// later request from the origin asks again.
				callback.invoke(origin, isServiceOrigin(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
		});
		
	}

	/**
	 * A null origin is refused. Host and scheme are compared case-insensitively, and port and path
	 * are ignored, so the same host reached with a different scheme is denied.
	 */
	private boolean isServiceOrigin(String origin) {
		if (origin == null) {
			return false;
		}
		Uri requested = Uri.parse(origin);
		Uri service = Uri.parse(online_payment);
		return requested.getHost() != null
				&& requested.getHost().equalsIgnoreCase(service.getHost())
				&& requested.getScheme() != null
				&& requested.getScheme().equalsIgnoreCase(service.getScheme());
	}

	/**
	 * 如果能后退，则后退一页
	 */
	public void webViewDestory() {
		// The history check keeps goBack from being called when there is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}
	/**
	 * Steps the history back one page, then destroys the WebView so its page, scripts and location
	 * requests stop with the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewDestory();
		webView.destroy();
	}
}
