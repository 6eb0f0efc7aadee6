/*
 * Shows a web page inside the app in a WebView under a title bar. The intent extras give the page
 * address under "typeid" and the title under "name". Once the view is set up with JavaScript, DOM
 * storage, database and geolocation turned on, the page loads from a posted runnable. Links open
 * in this same WebView. Location is granted only to pages whose scheme and authority match the
 * app's service address. On destroy the view steps back one page if it can and is then destroyed.
 */
package com.qualavik.e99life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebBrowser extends Activity {
    private WebView webView;
    
    //在线连接地址
    private String online_url="";
    String typeid = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);
		
		RelativeLayout titbar = (RelativeLayout) findViewById(R.id.titleBar);
		final TextView Title = (TextView) titbar.findViewById(R.id.bartitle);
		ImageView back = (ImageView) titbar.findViewById(R.id.barback);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Without extras the address stays empty and the title is set to null.
			online_url = bundle.getString("typeid");
		}
		Title.setText(bundle != null ? bundle.getString("name") : null);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				WebBrowser.this.finish();
			}
		});

		initViewAfterOnCreate();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initViewAfterOnCreate() {    	
        webView = (WebView) findViewById(R.id.webView1);
        // Posted so that loadUrl runs after the rest of this method has applied the settings and
        // clients below.
        webView.post(new Runnable() {
			@Override
			public void run() {
		        webView.loadUrl(online_url);		
			}
        });
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        
        webSettings.setAllowFileAccess(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);  
        // A private app directory, used below as the geolocation database path.
        String dir = getApplicationContext().getDir("database",
					Context.MODE_PRIVATE).getPath();
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                // 相应完成返回true
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){  
        	@Override
        	public void onGeolocationPermissionsShowPrompt(String origin,
        				GeolocationPermissions.Callback callback) {           
        		// 只有本应用自己的网站可取得定位，其他网站不给，也不记住
        		Uri own = Uri.parse(getString(R.string.webserviceaddress));
        		Uri from = Uri.parse(origin);
	            // The authority includes host and port, so the same host on another port or scheme
	            // is refused. The final false means the answer is not remembered, so every request
	            // is asked again.
	            callback.invoke(origin, own.getScheme().equals(from.getScheme())
	            		&& own.getAuthority().equals(from.getAuthority()), false);
	            super.onGeolocationPermissionsShowPrompt(origin, callback);
        	}  

        }); 
	}
	
	//返回
	public void webViewDestory(){
		if(webView.canGoBack()){
			webView.goBack();
		}
	}
	
	//用于结束时触发返回，并销毁WebView
    @Override  
    protected void onDestroy() {  
        super.onDestroy();    
        // Runs after super.onDestroy, so it only steps back in history just before the view is
        // destroyed.
        webViewDestory();
        webView.destroy();
    } 

}
