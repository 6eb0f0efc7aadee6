/*
 * Shows a payment page in a WebView, picking its title and address from the "paytype" extra and
 * appending the id stored under "kehuid" by kehu_info. When the page navigates to a link with the
 * payment scheme checked below, the link goes to AssistTool.startPay, and the order details it
 * then reports are posted in a PostYlpay call whose reply supplies orderonlyid. When an activity
 * started from here returns, onActivityResult shows a toast for the result. If orderonlyid is set,
 * it also posts an UpdateYlpay call carrying that id and the result string. orderonlyid is carried
 * across recreation through the saved state.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.ylpay.AssistTool;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Ylpay extends Activity {
	private WebView webview_pay_credit;
	/**
	 * Null when the extras lack the key; any value other than "1" to "5" leaves the default title
	 * and address below in place.
	 */
	private String paytype="";
	private String title="话费充值";
    private String online_payment = "http://203.0.113.10:8080/testmpay/recharge/third/sfpm?uid=";
	private AssistTool assistTool;
	/**
	 * Empty until a PostYlpay reply supplies an onlyId; while it is empty, onActivityResult sends
	 * no update.
	 */
	private String orderonlyid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ylpay);
		if (savedInstanceState != null) {
			orderonlyid = savedInstanceState.getString("orderonlyid", "");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			paytype = bundle.getString("paytype");
		}
    	if ("1".equals(paytype)) {
			title="话费充值";
            online_payment = "http://mpay.unionpay.com/recharge/third/sfpm?uid=";
    	} else if ("2".equals(paytype)) {
			title="信用卡还款";
            online_payment = "http://mpay.unionpay.com/credit/third/sfpm?uid=";
    	} else if ("3".equals(paytype)) {
			title="缴水费";
            online_payment = "http://mpay.unionpay.com/jiaofei/third/sfpm/water?uid=";
    	} else if ("4".equals(paytype)) {
			title="缴电费";
            online_payment = "http://mpay.unionpay.com/jiaofei/third/sfpm/electric?uid=";
    	} else if ("5".equals(paytype)) {
			title="缴燃气费";
            online_payment = "http://mpay.unionpay.com/jiaofei/third/sfpm/gas?uid=";
    	}

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		bartitle.setText(title);
		
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		kehu_info kehuinfo = new kehu_info(this);
	    String useronlyid = kehuinfo.get_key("kehuid");
	    
	    // get_key gives an empty string when nothing is stored, so the address then ends with an
	    // empty uid value.
	    online_payment = online_payment + useronlyid;
	    
	    webview_pay_credit = (WebView) findViewById(R.id.webView1);
    	// Posting defers the load to the view's message queue, so it runs after this onCreate has
    	// applied the settings and the client below.
    	webview_pay_credit.post(new Runnable() {
			@Override
			public void run() {
		        webview_pay_credit.loadUrl(online_payment);
			}
		});
        webview_pay_credit.requestFocus();
        webview_pay_credit.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings setting = webview_pay_credit.getSettings();
        // Used for pages that declare no charset of their own.
        setting.setDefaultTextEncodingName("gb2312");
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(false);
        setting.setSupportZoom(false);

        setting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webview_pay_credit.setWebViewClient(new WebViewClient() {
        	
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the scheme link itself; every
                // other link gets the default handling.
                if (url != null && url.startsWith("uppay://uppayservice")) {
					assistTool = new AssistTool();
					assistTool.startPay(Ylpay.this, url);
					// The count of 1 lets this thread wait in await until the Soap call releases
					// the latch, so getresult is read only afterwards.
					CountDownLatch latch = new CountDownLatch(1);
					Hashtable<String, String> csvmap = new Hashtable<String, String>();
					// These values are read back from the same AssistTool instance after startPay
					// has been given the link.
					csvmap.put("uid", assistTool.getUid());
					csvmap.put("amt", assistTool.getAmout());
					csvmap.put("type", assistTool.getType());
					csvmap.put("order", assistTool.getOrder());
					Soap soapaction = new Soap(Ylpay.this, "PostYlpay", CommonClass
							.soapStringFromHashTable(csvmap), latch);
					soapaction.start();
					try {
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					List<Hashtable<String, String>> getResults = new ArrayList<Hashtable<String, String>>();
					getResults = CommonClass.getRowsFromSparseArray(soapaction
							.getresult());
					// With several rows the last onlyId wins; with none, the previous orderonlyid
					// is kept.
					for (Hashtable<String, String> hashtable : getResults) {
						orderonlyid = hashtable.get("onlyId");
					}					
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // A result without an intent (the plug-in ended without answering) is sent as an empty
	    // pay_result; assistTool is null when this screen was recreated while the plug-in ran.
	    String str = data != null && data.getExtras() != null ? data.getExtras().getString("pay_result", "") : "";
	    if (assistTool != null) assistTool.notifyUPResult(str);
	    // Any other string, the empty one included, shows no toast but is still sent as the result
	    // below.
	    if ("success".equals(str)) {
	        Toast.makeText(this, "交易成功", Toast.LENGTH_SHORT).show();
	    } else if ("cancel".equals(str)) {
	        Toast.makeText(this, "交易取消", Toast.LENGTH_SHORT).show();
	    } else if ("fail".equals(str)) {
	        Toast.makeText(this, "交易失败", Toast.LENGTH_SHORT).show();
	    }
	    if (!orderonlyid.isEmpty()) {
			Hashtable<String, String> csvmap = new Hashtable<String, String>();
			csvmap.put("onlyId", orderonlyid);
			csvmap.put("result", str);
			// Nothing reads the reply, so the update is sent without waiting for it.
			Soap soapaction = new Soap(this, "UpdateYlpay", CommonClass
					.soapStringFromHashTable(csvmap));
			soapaction.start();
	    }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that a screen recreated while the plug-in ran still sends the order update.
		outState.putString("orderonlyid", orderonlyid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the screen is finished with it.
		webview_pay_credit.destroy();
	}
}
