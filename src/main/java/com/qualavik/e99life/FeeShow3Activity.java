/*
 * Shows one property-fee bill and lets the user pay it through Alipay or UnionPay, recording each
 * payment attempt on a SOAP server. onCreate fills the fields from the intent extras and the
 * stored customer keys, and looks up a house title to show. Each pay button asks the server for an
 * order string, then calls save_fee_bgn to open a pending fee record whose id is kept in
 * pay_onlyid, then starts the payment SDK. A success result calls save_fee and closes with
 * RESULT_OK; any other result calls save_fee_del. Most Soap calls block the UI thread on a
 * CountDownLatch passed to the request, but save_fee and save_fee_del start theirs without
 * waiting.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.qualavik.e99life.alipay.Result;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FeeShow3Activity extends Activity {
	private String houseId;
	private String spareText;
	private String houseAddress;
	private String feeName;
	private String   beginDate;
	private String   endDate;
	private String totalFee;
	/**
	 * Order number for the current attempt, built by each pay method and sent both as OrderId and
	 * as noteno in the fee records.
	 */
	private String a_out_trade_no;
	private String kehuid,manger,mangerid;
	/**
	 * Id of the pending record returned by Save_fee_house_bgn; it is empty when no record is open,
	 * and save_fee_del acts only when it has at least 10 characters.
	 */
	private String pay_onlyid;
	
	/**
	 * mHandler treats both request codes the same way; the Alipay thread sends RQF_LOGIN.
	 */
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;
	
	private String re_1="123";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fee_show3);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    houseId = "";	    
	    spareText = "";
	    houseAddress ="";
	    feeName="";
	    beginDate="";
	    endDate="";
	    totalFee="";
	    
	    // The customer id and the two manager values are read once here and are sent with every
	    // order and fee record this screen makes.
	    final kehu_info info=new kehu_info(this); 
	    kehuid=info.get_key("kehuid");
	    manger=info.get_key("manger");
	    mangerid=info.get_key("mangerid");
	    pay_onlyid="";
	    
	    loadtitle();
	    
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	houseId = extras.getString("houseid");

        	houseAddress = extras.getString("houseaddress");
        	feeName      = extras.getString("feename");
            beginDate    = extras.getString("bgndate");
            endDate      = extras.getString("enddate");
            totalFee     = extras.getString("je");
            
            TextView bt1 = (TextView) findViewById(R.id.fee_ed32);
        	bt1.setText("缴费合计："+extras.getString("je"));
        	
        	// Blocks until the Get_house_title request counts the latch down; the first row's "id"
        	// goes into fee_ed31, and with no rows the field is left as it is.
        	final CountDownLatch         latch = new CountDownLatch(1);  
        	Hashtable<String, String> csvmap = new Hashtable<String, String>();
		           			
	                csvmap.put("houseid", houseId);
	  			final Soap soapaction = new Soap(this, "Get_house_title", CommonClass.soapStringFromHashTable(csvmap), latch);
	  			soapaction.start();
	  			
	  			try {
					// An interruption is only printed, and the result is read anyway.
					latch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	  			List<Hashtable<String, String>> getResults =CommonClass.getRowsFromSparseArray(soapaction.getresult());
	  			if (getResults.size()>0)
	  			{
	  				Hashtable<String, String> row= getResults.get(0);
	  	        	EditText et2 = (EditText) findViewById(R.id.fee_ed31);
	  	            et2.setText(row.get("id"));
	  			};
         }
        
    	// These run even without extras, so the views then show the initial empty values, for
    	// example "-" for the dates and "￥" for the amount.
    	TextView tv1 = (TextView) findViewById(R.id.fee_ed32);
        tv1.setText(houseAddress);
        
    	TextView tv11 = (TextView) findViewById(R.id.fee_ed33);
        tv11.setText(feeName);
        
        TextView tv12 = (TextView) findViewById(R.id.fee_ed34);
        tv12.setText(beginDate+"-"+endDate);
        
        TextView tv13 = (TextView) findViewById(R.id.fee_ed35);
        tv13.setText("￥"+totalFee);
    }

    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// The UnionPay button is reset to its normal image on every result, even when data is
		// null.
		ImageButton ib2 = (ImageButton) findViewById(R.id.fee_bt33);
        ib2.setBackgroundDrawable(getResources().getDrawable(R.drawable.control_unionpay_normal));
        
        if (data != null) {
			String msg = "";
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				// save_fee sends the record with the current pay_onlyid before finish closes the
				// screen.
				save_fee("手机银联");
				
           	    Intent in = new Intent();
           	    setResult(RESULT_OK,in);    
    		    finish();							//关闭页面	
				
			} else {
				// Every result other than success, including an unknown string, deletes the
				// pending record; an unknown string leaves msg empty, so the toast has no text.
				save_fee_del();
				if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}
			}
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}		
	}	

    //返回按钮
    public void backclick(View source) 
    {
	    finish();									//关闭页面		
    }

    public void alipay_pay(View source) {
    	  ImageButton ib1 = (ImageButton) findViewById(R.id.fee_bt31);
          ib1.setBackgroundDrawable(getResources().getDrawable(R.drawable.control_alipay_active));
    	  
    	  String a_subject = feeName;
    	  String a_body    = houseAddress + ":"+beginDate+"-"+endDate;    	
    	  // The order number is "wy" followed by the current time in milliseconds, so two taps
    	  // within the same millisecond would get the same number.
    	  a_out_trade_no   = "wy"+String.valueOf((new java.util.Date()).getTime());
    	  String a_total_fee = totalFee;    

    		//将返回值转换为本类或其它Activity需要的数据
  			final CountDownLatch         latch = new CountDownLatch(1);  
  			Hashtable<String, String> csvmap = new Hashtable<String, String>();
	           			
	          csvmap.put("OrderId",a_out_trade_no);
	          csvmap.put("Pay", a_total_fee);
              csvmap.put("OrderDesc",a_body);
              csvmap.put("subject", a_subject);
              csvmap.put("Manger", manger);
              csvmap.put("Type", "wy");
  			final Soap soapaction = new Soap(this, "Get_zfb_Order", CommonClass.soapStringFromHashTable(csvmap), latch);
  			soapaction.start();
  			
  			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
  			List<Hashtable<String, String>> getResults =CommonClass.getRowsFromSparseArray(soapaction.getresult());
  			String str1="";
  			if (getResults.size()>0)
  			{
  				Hashtable<String, String> row= getResults.get(0);
  				str1=row.get("id");
  			}  
  			
  			// Only a reply id longer than 10 characters counts as an order string; otherwise
  			// nothing is started and the Alipay button keeps its active image.
  			if (str1.length()>10)
  			{
  				try {
  					// The pending record is opened on the UI thread before the pay thread starts,
  					// so pay_onlyid is already set when mHandler later reads it.
  					save_fee_bgn("支付宝");
  					final String orderInfo = str1;
  					// AliPay.pay blocks until the payment ends, so it runs on its own thread and
  					// hands the raw result string to mHandler on the main thread.
  					Thread payThread = new Thread(){
 						public void run() {
 							AliPay alipay = new AliPay(FeeShow3Activity.this, mHandler);

 							//调用支付接口
 							String result = alipay.pay(orderInfo);
 							re_1 = result;
 							Message msg = new Message();
 							msg.what = RQF_LOGIN;
 							msg.obj = result;
 							mHandler.sendMessage(msg);
 							
 						}
 					};
 					payThread.start();
 					
  				} catch (Exception e) {
  					e.printStackTrace();					
  				}       			   		
  			}
  	
    }
    
    public void yl_pay(View source) {
    	// The amount is sent in cents; adding 0.01 before truncating keeps float error from losing
    	// a cent, e.g. "19.99" gives 1998.9999999999998, which becomes 1999. An empty totalFee
    	// throws NumberFormatException here.
    	double dval=Double.parseDouble(totalFee) * 100;
		int pay=(int) (dval+0.01);;
        ImageButton ib1 = (ImageButton) findViewById(R.id.fee_bt33);   //银联
        ib1.setBackgroundDrawable(getResources().getDrawable(R.drawable.control_unionpay_active));
        
        a_out_trade_no   = "wy"+String.valueOf((new java.util.Date()).getTime());
		String str1="";
		
   		    //获取订单号
  			final CountDownLatch         latch = new CountDownLatch(1);  
  			Hashtable<String, String> csvmap = new Hashtable<String, String>();
	           			
	          csvmap.put("OrderId",a_out_trade_no);
	          csvmap.put("Pay", Integer.toString(pay) );
              csvmap.put("OrderDesc", houseAddress + ":"+beginDate+"-"+endDate);
              csvmap.put("Manger", manger);
              csvmap.put("Type", "wy");
  			final Soap soapaction1 = new Soap(this, "Get_yl_Order", CommonClass.soapStringFromHashTable(csvmap), latch);
  			soapaction1.start();
  			
  			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
  			List<Hashtable<String, String>> getResults1 =CommonClass.getRowsFromSparseArray(soapaction1.getresult());
  			if (getResults1.size()>0)
  			{
  				Hashtable<String, String> row1= getResults1.get(0);
  				str1=row1.get("id");
  			}
   		
   		// The same length check applies as for Alipay; the SDK's outcome comes back through
   		// onActivityResult as "pay_result".
   		if (str1.length()>10) {			
			save_fee_bgn("手机银联");
   			//银联控件调用,获取返回结果在onActivityResult
   			UPPayAssistEx.startPayByJAR(FeeShow3Activity.this,
					 PayActivity.class, null, null,
					 str1, "00");
   		}
    }
    
    private void save_fee_del() 
    {
    	// The delete request is started without waiting on the latch, and pay_onlyid is not
    	// cleared here.
    	if (pay_onlyid.length()>=10) 
    	{
 			final CountDownLatch         latch = new CountDownLatch(1); 	    		
      		Hashtable<String, String> csvmap = new Hashtable<String, String>();
  			csvmap.put("onlyid",pay_onlyid);
  			
 			final Soap soapaction = new Soap(this, "Save_fee_house_del",  CommonClass.soapStringFromHashTable(csvmap), latch);
 			soapaction.start();    			    		
 		}
    }
    /**
     * Blocks until the server replies; pay_onlyid is replaced only when a row comes back,
     * otherwise it keeps its previous value.
     */
    private void save_fee_bgn(String notetype) 
    {
     		final CountDownLatch         latch = new CountDownLatch(1);           			
       		    Hashtable<String, String> csvmap = new Hashtable<String, String>();
            	csvmap.put("kehuid",kehuid);
                csvmap.put("houseid",houseId);
                csvmap.put("bgndate", beginDate);
                csvmap.put("enddate", endDate);
                // Every record from this screen uses the same fee type; only notetype tells the
                // two payment channels apart.
                csvmap.put("feetype", "物业费");
                csvmap.put("title", houseAddress + ":"+beginDate+"-"+endDate);
                csvmap.put("je", totalFee);
                csvmap.put("notetype", notetype);
                csvmap.put("manger", manger);
                csvmap.put("noteno", a_out_trade_no);
      			final Soap soapaction = new Soap(this, "Save_fee_house_bgn",  CommonClass.soapStringFromHashTable(csvmap), latch);
      			soapaction.start();
      			
      			try {
      				latch.await();
      			} catch (InterruptedException e) {
      				e.printStackTrace();
      			}
      			List<Hashtable<String, String>> getResults1 =CommonClass.getRowsFromSparseArray(soapaction.getresult());
      			if (getResults1.size()>0)
      			{
      				Hashtable<String, String> row1= getResults1.get(0);
      				pay_onlyid=row1.get("id");
      			}      			
	}
    private void save_fee(String notetype) 
    {
     		final CountDownLatch         latch = new CountDownLatch(1);           			
       		    Hashtable<String, String> csvmap = new Hashtable<String, String>();
            	csvmap.put("kehuid",kehuid);
                csvmap.put("houseid",houseId);
                csvmap.put("bgndate", beginDate);
                csvmap.put("enddate", endDate);
                csvmap.put("feetype", "物业费");
                csvmap.put("title", houseAddress + ":"+beginDate+"-"+endDate);
                csvmap.put("je", totalFee);
                csvmap.put("notetype", notetype);
                csvmap.put("manger", manger);
                csvmap.put("noteno", a_out_trade_no);
                // Passing pay_onlyid lets the server link this final record to the pending one
                // opened by save_fee_bgn.
                csvmap.put("onlyid", pay_onlyid);
                
      			final Soap soapaction = new Soap(this, "Save_fee_house",  CommonClass.soapStringFromHashTable(csvmap), latch);
      			soapaction.start();
      			
      			// The request map was already built with the old id, so clearing it here does not
      			// change what is sent; it only stops a later save_fee_del from deleting the
      			// finished record.
      			pay_onlyid="";
	}
   
    private void loadtitle() {  //初始化Title
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);

		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);		
		Title.setText("付费明细");
		// The title bar's back image closes the screen in the same way as backclick.
		barback.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
    
	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread and can
	 * touch views; it resets the Alipay button before it checks the result.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			Result resultObj = new Result((String) msg.obj);
			ImageButton ib1 = (ImageButton) findViewById(R.id.fee_bt31);
	        ib1.setBackgroundDrawable(getResources().getDrawable(R.drawable.control_alipay_normal));
 
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				// resultStatus={9000} 表示支付成功
				if (((String)msg.obj).indexOf("resultStatus={9000}")>=0) {
					save_fee("支付宝");
	           	    Intent in = new Intent();
	           	    setResult(RESULT_OK,in);    
	    		    finish();							//关闭页面					
				}
				else
				{
					save_fee_del();
					Toast.makeText(getApplicationContext(), resultObj.getResult(), Toast.LENGTH_SHORT).show();
				}
				break;
			}  
			default:
				break;
			}
		}
	};	
	
	

}
