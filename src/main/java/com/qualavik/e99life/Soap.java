/*
 * Runs one web-service call on a thread of its own. The call is either CommonInterFace with a
 * method name and a text argument, or ImageUpload of a bitmap as Base64 JPEG. Callers construct
 * it, call start and, if they passed a CountDownLatch, await it. The finally block counts the
 * latch down whether the call succeeds or fails, and getresult then gives the reply split into
 * caret-separated rows of comma-separated fields. The Context, the service address and the
 * uploaded image address are static, so each instance overwrites them for all others.
 */
package com.qualavik.e99life;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.SparseArray;

import com.qualavik.e99life.mainpage.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Soap extends Thread{
	private String methodname;
	private String csv;
	private String images;
	private static Context context;
	private static String WSDL_URL = "http://192.168.199.248/test/Service.asmx";
	private static final String NAME_SPACE = "http://sfpm.app.cn/";
	private static String METHOD_NAME_Common = "CommonInterFace";
	private static String METHOD_NAME_UPLOAD = "ImageUpload";
	private SparseArray<String[]> result = null;
	private String responsestring = "";
	private CountDownLatch latch;
	public static String imageAddress = null;
	/**
	 * Handler is built with no looper argument, so it binds to the thread that constructs Soap.
	 * That lets the network check started in run show its toast on that thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			Soap.checkNetwork();
		}
	};
	
	/**
	 * Its messages only reach the base handleMessage, which does nothing with them.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	public Soap(Context ctx,Bitmap img){
		context = ctx;
		images = this.image2binary(img);
		// Each constructor replaces the static address with the one from the app's resources.
		WSDL_URL = ctx.getResources().getString(R.string.webserviceaddress);
	}
	
	public Soap(Context ctx,Bitmap img,CountDownLatch l){
		context = ctx;
		images = this.image2binary(img);
		latch = l;
		WSDL_URL = ctx.getResources().getString(R.string.webserviceaddress);
	}
	
	public Soap(Context ctx,String method,String Csv){
		context = ctx;
		methodname = method;
		csv = Csv;
		WSDL_URL = ctx.getResources().getString(R.string.webserviceaddress);
	}

	public Soap(Context ctx,String method,String Csv,CountDownLatch l){
		context = ctx;
		methodname = method;
		csv = Csv;
		latch = l;
		WSDL_URL = ctx.getResources().getString(R.string.webserviceaddress);
	}

	/**
	 * Null until a call finishes. After a caught failure it is an empty SparseArray.
	 */
	public SparseArray<String[]> getresult(){
		return result;
	}
	
	public String getresponsestring(){
		return responsestring;	
	}

	public void commandAction(){
		SoapObject soapObject = new SoapObject(NAME_SPACE,METHOD_NAME_Common);
		//传递webservice参数
		soapObject.addProperty("methodname", methodname);
		//去掉中英文、数字、空白及常用中英文标点以外的字符
		String filterExp="[^\\u4E00-\\u9FFFA-Za-z0-9,.，。;；:：（）(){}！？!?_@#\\-\\^\\[\\]\\s\\\\]+";
		csv = csv.replaceAll(filterExp,"");
		soapObject.addProperty("csv", csv);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// Timeout of 10 000 ms.
		HttpTransportSE ht = new HttpTransportSE(WSDL_URL, 10000);
		ht.debug = false;
		try {
			// 调用WebService
			ht.call(NAME_SPACE + METHOD_NAME_Common, envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				// Set only for a non-null response. A null response leaves result null even though
				// the latch is still released.
				result = new SparseArray<String[]>();
				result = getResultFromCsv(response.toString());
				responsestring = response.toString();
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("result", response.toString());
				message.setData(bundle);
				handler.sendMessage(message);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Each caught failure leaves an empty map, so callers see zero rows instead of stale
			// data.
			result = new SparseArray<String[]>();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			result = new SparseArray<String[]>();
		} catch(java.lang.NullPointerException e){
			e.printStackTrace();
			result = new SparseArray<String[]>();
		} catch(java.lang.IllegalArgumentException e){
			e.printStackTrace();
			result = new SparseArray<String[]>();
		} catch(Exception e){
			e.printStackTrace();
			result = new SparseArray<String[]>();
		} finally {
			//实现了主线程等待子线程完成的目标，
			//表示该子线程结束
			if(latch!=null){
				latch.countDown();
			}
		}
	}

	public void imageUpload(){
		SoapObject soapObject = new SoapObject(NAME_SPACE,METHOD_NAME_UPLOAD);
		//传递webservice参数
		soapObject.addProperty("lstB", images);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE ht = new HttpTransportSE(WSDL_URL, 10000);
		ht.debug = false;
		try {
			// 调用WebService
			ht.call(NAME_SPACE + METHOD_NAME_UPLOAD, envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				// Written to a static field that whoever started the upload reads afterwards. It
				// keeps its previous value when the upload fails.
				imageAddress = response.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(java.lang.NullPointerException e){
			e.printStackTrace();
		} finally {
			//实现了主线程等待子线程完成的目标，
			//表示该子线程结束
			if(latch!=null){
				latch.countDown();
			}
		}
	}	
	
	
    @Override
    public void run(){
    	// Posts the network check first, so it runs on the creating thread while the call
    	// continues here.
    	Message msg = new Message();
    	mHandler.sendMessage(msg);
    	// Only the Bitmap constructors set images, so they choose the upload path.
    	if(images == null){
        	commandAction();
    	} else {
    		imageUpload();
    	}
    }
    
    //此函数用于从csv抓取资料
    public static SparseArray<String[]> getResultFromCsv(String csv){
		// Row 0 is always stored as the header under key 0. Until a row equal to
		// "status,describing" appears, each later row is stored under keys 1, 2 and so on. The
		// status row goes under key -1, and every row after it overwrites key -2, so only the last
		// of those rows is kept. Example: "id,name^1,a^2,b" gives 0=[id,name], 1=[1,a], 2=[2,b].
		SparseArray<String[]> resultmap = new SparseArray<String[]>();
		if (csv != null) {
			//行切分
			String[] rowString = csv.split("\\^");
			//用于取得状态Hashtable字段状态行数检查
			int kehuzhuangtaicount = -1;
			int row = 1;
			if (rowString.length > 0) {
				for (int i = 0; i < rowString.length; i++) {
					if(rowString[i].equals("status,describing")){
						kehuzhuangtaicount = i;
					}
					//列切分
					String[] colString = rowString[i].split(",");
					if (colString.length > 0) {
						if (i == 0) { // 取字段名
							resultmap.put(0, colString);
						} else {
							if (i == kehuzhuangtaicount) { // 取客户状态
								resultmap.put(-1, colString);
							} else if (kehuzhuangtaicount != -1) { // 取详细资料
								resultmap.put(-2, colString);
							} else if (kehuzhuangtaicount == -1) { // 取源资料
								// indexOfKey returns a position among the sorted keys. Key 0
								// always holds position 0, so a result above 0 means the current
								// key is already used and the next one is taken.
								if(resultmap.indexOfKey(row)>0){
									row = row + 1;
									resultmap.put(row, colString);
								} else {
									resultmap.put(row, colString);
								}
							}
						}
					}
				}
			}
		}
		return resultmap;
    }
    
    
    //把图转换为2进制文本
    private String image2binary(Bitmap bitmap){ 
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// JPEG at quality 100. Base64.DEFAULT inserts line breaks into the resulting text.
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	String image = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
    	return image;  
    } 
    
    //检查网络情况
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // Returns false both when there is no active network and when the context is null.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static void checkNetwork(){
        // Uses the static context from the most recently constructed Soap.
        if (!isNetworkConnected(context)) {
			CustomToast.showToast(context, "连接错误，请检查您的网络或者稍后再试！", 2000);          
        }
    }


}
