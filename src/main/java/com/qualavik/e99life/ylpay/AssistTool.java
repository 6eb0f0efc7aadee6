/*
 * Parses a payment URI, launches the UnionPay payment activity with the extracted trade number,
 * and later reports the outcome to a result URL. startPay passes the URI through
 * parserUPPayProtocol, parseUPPayURIParams, decodePayInfo and parserPayInfo, which set tn, mode,
 * amt, order, type, uid and mResultURL as side effects. The getters return those fields and stay
 * null until a parse sets them. notifyUPResult builds its request from mResultURL, so startPay
 * must run first on the same instance.
 */
package com.qualavik.e99life.ylpay;

import android.app.Activity;
import android.util.Log;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AssistTool {
	
	/**
	 * Passed as the payment mode. It changes to "01" only when the pay data contains
	 * usetestmode=true.
	 */
	private String mode = "00";		
	private String amt;	
	private String tn;	
	private String uid;	
	private String type;
	private String phone;
	private String order;
	private String card;
	private String city;
	private String cop;
	private String mResultURL;
	
	public void startPay(Activity activity ,String uppayURI) {
		// The payment screen starts only when parsing found both a non-empty ResultURL and a
		// non-empty tn.
		boolean ret = parserUPPayProtocol(uppayURI);
		if (ret) {
			// 银联支付，start for jar mode
			UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
			// end for jar mode
		}		
	}
	
	public String getAmout() {
		return amt;
	}
	
	public String getTN() {
		return tn;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getType() {
		return type;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public String getOrder() {
		return order;
	}
	
	public String getCard() {
		return card;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCop() {
		return cop;
	}
	
	private boolean parserUPPayProtocol(String uppayURI) {
		if (uppayURI != null) {
			// Only the text after the first "?" is examined, so a URI without "?" makes the parse
			// fail.
			String[] uppayURIparts = uppayURI.split("\\?");
			if (uppayURIparts.length >= 2) {
				return parseUPPayURIParams(uppayURIparts[1]);
			}
		}
		return false;			
	}
	
	private boolean parseUPPayURIParams(String uppayURIparams) {
		String style = null;
		String paydata = null;
		// Keeps only the "style" and "paydata" keys, matched case-insensitively. A repeated key
		// takes its last value, and pieces without "=" are skipped.
		String[] params = uppayURIparams.split("&");
		for (String s : params) {
			String[] kvpair = s.split("=");
			if(kvpair.length >= 2) {
				if (kvpair[0].equalsIgnoreCase("style")) {
					style = kvpair[1];	
				} else {
					if (kvpair[0].equalsIgnoreCase("paydata")) {
						paydata = kvpair[1];
					} 
				}
			}
				
		}
		
		// Pay data is decoded only when style is "token"; any other style returns false.
		if (style != null 
				&& style.equalsIgnoreCase("token")
				&& paydata != null) {
			String decodedPayData = decodePayInfo(paydata);
			return parserPayInfo(decodedPayData);
		}
		return false;
	}
	
	private boolean parserPayInfo(String decodedPayData) {
		if (decodedPayData!= null && decodedPayData.length() != 0) {
			String resultURL = null;
			// The decoded pay data is a comma-separated list of key=value items, and each item is
			// trimmed before it is split.
			String[] items = decodedPayData.split(",");
			for (String item : items) {
				String[] kvPair = item.trim().split("=");
				if (kvPair.length >= 2) {
					if (kvPair[0].trim().equalsIgnoreCase("tn")) {
						tn = kvPair[1].trim();
					} else if (kvPair[0].trim().equalsIgnoreCase("usetestmode")) {
						Log.e("uppay", "mode = " + kvPair[1]);
						if (kvPair[1].trim().equalsIgnoreCase("true")) {
							mode = "01";
						}
					} else if (kvPair[0].trim().equalsIgnoreCase("ResultURL")) {
						try {
							resultURL = URLDecoder.decode(kvPair[1].trim(), "UTF-8");
							// This pass splits the whole URL on "&", so a first parameter attached
							// to the path is missed. For "r?a=10&o=7" the first key read is "r?a",
							// so only o=7 is captured here. The later pass, which looks after "?",
							// picks up a=10.
							String[] params = resultURL.split("&");
							for (String param : params) {
								String[] ylorder = param.split("=");
								if (ylorder.length >= 2) {
									if (ylorder[0].equalsIgnoreCase("a")) {
										amt = ylorder[1];
									} else if (ylorder[0].equalsIgnoreCase("o")) {
										order = ylorder[1];
									} else if (ylorder[0].equalsIgnoreCase("t")) {
										type = ylorder[1];
									} else if (ylorder[0].equalsIgnoreCase("uid")) {
										uid = ylorder[1];
									}
								}
							}
							
							mResultURL = resultURL;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Without a ResultURL the method returns false even when tn was found.
			if (resultURL != null && resultURL.length() > 0) {
				String[] para = resultURL.split("\\?");
				if (para != null && para.length >= 2) {
					String[] eles = para[1].split("&");
					if (eles != null) {
						for (String e : eles) {
							String[] kv = e.split("=");
							if (kv != null && kv.length >= 2) {
								if (kv[0].equalsIgnoreCase("a")) {
									amt = kv[1];
								} else if (kv[0].equalsIgnoreCase("uid")) {
									uid = kv[1];
								} else if (kv[0].equalsIgnoreCase("t")) {
									type = kv[1];
								} else if (kv[0].equalsIgnoreCase("o")) {
									order = kv[1];
								}
							}
						}
					}
				}

			} else {
				return false;
			}
			if (tn != null && tn.length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Decodes in two steps: URL-decoding, then Base64 to bytes read as UTF-8. A failure at either
	 * step skips what follows, and the method returns null.
	 */
	private static String decodePayInfo(String paydata) {
		String ret = null;
		String urldecoderet = null;
		if (paydata != null) {			
			try {
				urldecoderet = URLDecoder.decode(paydata,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
		
		byte[] base64decode = null;
		
		if (urldecoderet != null) {
			try {
				base64decode = Base64.decode(urldecoderet);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (base64decode != null) {
			try {
				ret = new String(base64decode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	public void notifyUPResult(String result) {
		if (result != null) {
			// Maps success, cancel and fail to "0", "-1" and "1". Any other result appends nothing
			// to the URL.
			String sufix = "";
			if ("success".equalsIgnoreCase(result)) {
				sufix = "0";
			} else if ("cancel".equalsIgnoreCase(result)) {
				sufix = "-1";
			} else if ("fail".equalsIgnoreCase(result)) {
				sufix = "1";
			}
			final String resultURL = mResultURL + sufix;
			// The GET runs on a new thread and its response is discarded. Errors are printed or
			// ignored.
			Thread thread = new Thread(new Runnable(){
	
				@Override
				public void run() {
					HttpGet get = new HttpGet(resultURL);
					
					try {
						DefaultHttpClient client = new DefaultHttpClient();  
						client.execute(get);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}catch (Exception e) {
					}
				}});
			
			thread.start();
		}
	}
}
