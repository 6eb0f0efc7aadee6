/*
 * Builds a settings screen whose rows open other screens, check for an app update, reset the
 * values held by kehu_info and re-request them through Login_youke, and toggle push messages. The
 * update row asks the server for version data and compares it with SystemCommon.checkVersion. On
 * confirmation it downloads the package on a worker thread while a round progress dialog shows the
 * bytes received, then launches the installer. Network calls go through Soap objects started with
 * a CountDownLatch, and the caller waits on that latch before reading the result. The dialog,
 * progress bar, size label and unit divisor are fields shared by the click handlers, the download
 * thread and runnableUi.
 */
package com.qualavik.e99life.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.KehuPassActivity;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.RoundProgressBar;
import com.qualavik.e99life.mainpage.SystemCommon;
import com.qualavik.e99life.mainpage.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements both listener interfaces, but every row gets its own anonymous listeners; the
 * activity-level onClick below is empty and onTouch returns false.
 */
public class MainActivity extends Activity implements OnClickListener,OnTouchListener {
	Context mContext ;
	private RelativeLayout tv2;
	private RelativeLayout tv3;	
	private RelativeLayout tv4;	
	private RelativeLayout tv5; 
	private RelativeLayout tv6; 
	private RelativeLayout tv7; 	
	private TextView ttv2;
	private TextView ttv3;
	private TextView ttv4;
	private TextView ttv5;
	private TextView ttv6;
	private TextView ttv7;
		

	private Button mbt ;
	List<Map<String, Object>> homehostLst = new ArrayList<Map<String, Object>>();
    private boolean switchs; // 是否开启推送
    private ImageView iv1; // 推送开关
    private ImageView iv2;
	/**
	 * Prints sizes with at most two decimals and no digit grouping, so 1536.5 prints as "1536.5"
	 * and 2.0 as "2".
	 */
	private static final DecimalFormat df = new DecimalFormat("###.##");
	public final static int K=1024;//换成K
	public final static int M=1024*1024;//换成M
	/**
	 * Divisor for the size label; it starts at K, and the download thread sets it to K or M from
	 * the content length before the first label update.
	 */
	private int middle=K;
	
	//检测更新相关
	private static String userinfosp = "UserInfo";
	private static String versionCode = "versionCode";
	private static String versionName = "versionName";
	boolean versionshowflag=false;
	/**
	 * Static so that the dialog built in the positive-button handler is the same one that downFile
	 * shows and that the completion handler and the error path cancel.
	 */
	static AlertDialog pd = null;// 更新进度条
	String UPDATE_SERVERAPK = "";
	String DOWNLOAD_ADDRESS = "";
	RoundProgressBar roundprocessBar;
	TextView sizetext;
	/**
	 * Created in downFile on the calling thread, so runnables posted from the download thread run
	 * on that thread's looper instead of the worker.
	 */
	Handler filedownhandler ;
	
	/**
	 * Rewrites the size label as received/total, each divided by middle, with a K suffix when
	 * middle is K and M otherwise; it is posted once when the length is known and again after
	 * every chunk.
	 */
	Runnable runnableUi=new  Runnable(){ 	 
		@Override 
		public void run() { 
			//更新界面   	
			sizetext.setText(new  StringBuilder(  
					df.format(roundprocessBar.getProgress()/middle)+( middle==K?"K":"M")+"/"+df.format(roundprocessBar.getMax()/middle  )+( middle==K?"K":"M") 
					) ); 
		}   
	};  
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_main);
		
		UPDATE_SERVERAPK = getResources().getString(R.string.UPDATE_SERVERAPK);
		DOWNLOAD_ADDRESS = getResources().getString(R.string.DOWNLOAD_ADDRESS);
		mContext = this;
		new kehu_info(this);
		tv2 = (RelativeLayout)findViewById(R.id.LLo2);
		tv3 = (RelativeLayout)findViewById(R.id.LLo3);
		tv4 = (RelativeLayout)findViewById(R.id.LLo4);
		tv5 = (RelativeLayout)findViewById(R.id.LLo5);
		tv6 = (RelativeLayout)findViewById(R.id.LLo6);
		tv7 = (RelativeLayout)findViewById(R.id.LLo7);
		ttv2 = (TextView)findViewById(R.id.m_textView2);
		ttv3 = (TextView)findViewById(R.id.m_textView3);
		ttv4 = (TextView)findViewById(R.id.m_textView4);
		ttv5 = (TextView)findViewById(R.id.m_textView5);
		ttv6 = (TextView)findViewById(R.id.m_textView6);
		ttv7 = (TextView)findViewById(R.id.m_textView7);
		iv1 = (ImageView) findViewById(R.id.mimageView2);
		//检测更新
		DOWNLOAD_ADDRESS = getResources().getString( R.string.DOWNLOAD_ADDRESS);
		    {
			RelativeLayout titleBar = (RelativeLayout) this.findViewById( R.id.titleBar );
			TextView bartitle = (TextView) titleBar.findViewById( R.id.bartitle );
			ImageView barback = (ImageView) titleBar.findViewById( R.id.barback);
			bartitle.setText("设置");
			
	        barback.setOnClickListener
	        (
        		new View.OnClickListener() 
        		{
		           	@Override
		           	public void onClick(View v) 
		           	{
		           		finish();
		           	}
        		}
	        );
		
			tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,feedbackActivity.class);
				startActivity(intent);	
			}
		});
		// Returning false leaves the touch unconsumed, so the click listener set just above still
		// receives the tap; the DOWN and UP branches change nothing.
		tv2.setOnTouchListener(new OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {	            
			
	    } else if (event.getAction() == MotionEvent.ACTION_UP) {    	
	        
	    	}
	    	return false;      
	     }
		});
		tv3.setOnClickListener(new OnClickListener() {
			// Created with the listener during onCreate, so it is bound to the main thread; down()
			// sends it an empty message from a worker thread, and handling that message closes the
			// progress dialog and opens the installer.
			Handler handler = new Handler(){		        
	             public void handleMessage(Message msg) {
	            	 super.handleMessage(msg);	            	
	            	 pd.cancel();
	            	 update();	            	
	             };
	          };
			  /***
	          * 从服务器中下载APK
	          * @param url
	          */
	         public void downFile(final String url) {

	         	pd.show();
	         	filedownhandler = new Handler();
	 			new Thread() {         	
	 				@Override
	 				public void run() {
	 					HttpClient client = new DefaultHttpClient();
	 					HttpGet get = new HttpGet(url);
	 					HttpResponse response;
	 					FileOutputStream fileOutputStream = null;
	 					try {
	 						response = client.execute(get);							
	 						HttpEntity entity = response.getEntity();	
	 						long length = entity.getContentLength();
	 						roundprocessBar.setMax(length);
	 						// A body longer than M bytes is shown in megabytes and anything else
	 						// in kilobytes; 2,000,000 exceeds 1,048,576 and picks M, while 300,000
	 						// or an unknown length of -1 picks K.
	 						if(length>M)
								
							{								
								middle=M;
							}else
							{
								middle=K;
							}
	 						filedownhandler.post(runnableUi);
	 						InputStream is = entity.getContent();
	 						if (is != null) {							

	 							File file = new File(
	 									Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK
	 									);
	 							fileOutputStream = new FileOutputStream(file);
	 							byte[] buf = new byte[1024];
	 							int ch = -1;
	 							int process = 0;
	 							// read returns -1 at end of stream; process is the running byte
	 							// total fed to the bar, so after three reads of 1024 bytes it is
	 							// 3072.
	 							while ((ch = is.read(buf)) != -1) {								
	 								fileOutputStream.write(buf, 0, ch);
	 								process += ch;
	 								roundprocessBar.setProgress( process);   
	 								filedownhandler.post(runnableUi);
	 							}

	 						}
	 						fileOutputStream.flush();
	 						if (fileOutputStream != null) {
	 							fileOutputStream.close();
	 						}
	 						// Reached only after the whole body has been written and the stream
	 						// closed, so installation starts only after the read loop has
	 						// finished.
	 						down();
	 					} catch (Exception e) {
	 						e.printStackTrace();
	 						filedownhandler.post(new Runnable() {
	 							public void run() {
	 								pd.cancel();
	 								Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
	 							}
	 						});
	 					} finally {
	 						try {
	 							if (fileOutputStream != null) {
	 								fileOutputStream.close();
	 							}
	 						} catch (Exception e) {
	 							e.printStackTrace();
	 						}
	 						client.getConnectionManager().shutdown();
	 					}

	 				}
	 			}.start();
	 		}
	 		//安装apk
	 		 public void update() {
	             Intent intent = new Intent(Intent.ACTION_VIEW);
	             
	            
	            intent.setDataAndType(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK
						)), "application/vnd.android.package-archive");
	            MainActivity.this. startActivity(intent);
	        }

	        // Hands completion to handler through a short-lived thread, so pd.cancel and update
	        // run on the main thread.
	        public void down() {
	             new Thread() {
	                 public void run() {
	                     Message message = handler.obtainMessage();
	                     handler.sendMessage(message);
	                 }
	             }.start();
	         }
			@Override
			public void onClick(View arg0) {
	    		SharedPreferences sp = mContext.getSharedPreferences(userinfosp,Activity.MODE_PRIVATE);
	    		int version = sp.getInt(versionCode, 0);
	    		String lastname = sp.getString(versionName, "");
	    		int nversion=0;
	    		
	    		
	    		List<Hashtable<String, String>> versionlst = getNewVersion(MainActivity.this);
	    		for (Hashtable<String, String> ver : versionlst) {
	    	    	if ("001".equals(ver.get("ID"))) {
	    	    		// Integer.valueOf throws NumberFormatException if that Content is not a
	    	    		// decimal integer.
	    	    		nversion=Integer.valueOf(ver.get("Content").toString());
	    	    	} else if ("002".equals(ver.get("ID"))) {	    	    		
	    	    		ver.get("Content").toString();
	    	    	}
	    		}
	    		
	    		
	    		/**
	             * 比较版本信息   
	             */

	    		 Hashtable<String, String> versiontb = 
	    	        	SystemCommon.checkVersion(mContext);
	    		 //先判断最新版本是否大于当前版本
	    		 if(versiontb.size()>0){
	    			 
	    			 Integer currentVersionCd = Integer.valueOf(versiontb.get("currentVersionCode").toString());
	    			 String currentVersionNm = versiontb.get("currentVersionName").toString();
	    			 Integer versionCd_new = Integer.valueOf(versiontb.get("versionCode").toString());
	    			 String versionNm_new = versiontb.get("versionName").toString();
	    			 
	    			 //最新版本更高时才更新
	    			 if(versionCd_new>currentVersionCd){
	    				 
	    				 CountDownLatch newlatch = new CountDownLatch(1);
		 		        
						Hashtable<String, String> csvmap = new Hashtable<String, String>();						
						csvmap.put("versionCd", versionCd_new.toString());
						csvmap.put("systype", "1");

						Soap soapaction = new Soap(mContext, "GetUpdateInfo",
								CommonClass.soapStringFromHashTable(csvmap),
								newlatch);
						soapaction.start();

						try {
							newlatch.await();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction
								.getresult());
						StringBuffer sb = new StringBuffer();
						StringBuffer sb2 = new StringBuffer();
						// Every returned row contributes; the content and description values are
						// joined without separators after ToDBC turns full-width characters into
						// ASCII.
						for (Hashtable<String, String> info : getResults) {							
							sb.append(ToDBC(info.get("content").toString()));
							sb2.append(ToDBC(info.get("description").toString()));
						}
						
						
						 new UpdateDialog.Builder(MainActivity.this)
			        		.setTitle("升级提示")
			        		.setMessage(sb.toString())
			        		.setMessage2(sb2.toString())
			        		.setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
			        			public void onClick(DialogInterface dialog, int which) {
			        				
									// The dialog view is inflated here, and its bar and label are
									// stored in the shared fields before downFile uses them.
									AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
									

									// 获取布局管理器
									LayoutInflater inflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									LinearLayout loginLayout = (LinearLayout) inflater.inflate(R.layout.circleprogress,null);
														     
									roundprocessBar=(RoundProgressBar)loginLayout.findViewById(R.id.roundProgressBar);
									sizetext=(TextView)loginLayout.findViewById(R.id.textview);
									pd=builder.create();
									pd.setView(loginLayout, 0, 0, 0, 0);
									downFile(DOWNLOAD_ADDRESS); 
			        			}
			        		})
			        		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			        			public void onClick(DialogInterface dialog, int which) {			        				
			        				
			        			}
			        		})
			        		.create()
			        		.show();
	    			 }else
	    			 {		
	    				
	    				 Toast tst = Toast.makeText(MainActivity.this.getApplicationContext(),  "当前已是最新版本",Toast.LENGTH_SHORT);
	 						tst.show();
	    			 }
	    		 }	
			}

				/**
					 * 获取最新版本
					 * @param mContext
					 */
				private List<Hashtable<String,String>> getNewVersion(Context mContext) {
					CountDownLatch latch = new CountDownLatch(1);
					Hashtable<String, String> csvmap = new Hashtable<String, String> ();


					Soap soapaction = new Soap(MainActivity.this, "GetVersion",
							CommonClass.soapStringFromHashTable(csvmap), latch);
					soapaction.start();

					try {
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					List<Hashtable<String, String>> getResults = CommonClass
							.getRowsFromSparseArray(soapaction.getresult());

					return getResults;
					}
		        
		    	});


		 tv3.setOnTouchListener(new OnTouchListener() {
	     		@Override
		     		public boolean onTouch(View v, MotionEvent event) {
		     			if (event.getAction() == MotionEvent.ACTION_DOWN) {
		     			
		     	} else if (event.getAction() == MotionEvent.ACTION_UP) {
		     			
		     	} 
		     		
		     	return false;}
		     });
		     
		     tv4.setOnClickListener(new OnClickListener() {
		     			@Override
		     			public void onClick(View arg0) {		     				
		     				Intent intent = new Intent(MainActivity.this,xyActivity.class);
		     				startActivity(intent);			     				
		     			}
		     		});
		     		
		     tv4.setOnTouchListener(new OnTouchListener() {
	     			@Override
	     			public boolean onTouch(View v, MotionEvent event) {
	     				if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	 		 			
	 		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
	 		        }
	 		        return false;
	     			}
	     		});		      

	
		     tv5.setOnClickListener(new OnClickListener() {
		  			@Override
		  			public void onClick(View arg0) {		  				
		  				Intent intent = new Intent(MainActivity.this,KehuPassActivity.class);
		  				startActivity(intent);		    			
		  			}
		  		}	
		    );
		  		
		    tv5.setOnTouchListener(new OnTouchListener() {
			    @Override
			  	public boolean onTouch(View v, MotionEvent event) {
			  		if (event.getAction() == MotionEvent.ACTION_DOWN) {         		
			  			
			        } else if (event.getAction() == MotionEvent.ACTION_UP) {
			        }
			        return false;
			  	}
			  });
		    tv6.setOnClickListener(new OnClickListener() {
	  			@Override
	  			public void onClick(View arg0) {
	  				
	  				Intent intent = new Intent(MainActivity.this,phoneinfoActivity.class);
	  				startActivity(intent);		    				
	  			}
	  		});
	  		
	  		tv6.setOnTouchListener(new OnTouchListener() {
	  			@Override
	  			public boolean onTouch(View v, MotionEvent event) {
	  				if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	  		 			
	  		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
	  		        }
	  		        return false;
		  			}
		  		});
		 		 
		    tv7.setOnClickListener(new OnClickListener() {
      			@Override
      			public void onClick(View arg0) {
      				
      				 // The three values are read before clear_all and handed to save_youke, which
      				 // sends manger and mangerid in a Login_youke request and stores mangername
      				 // back; the screen closes only after that request returns.
      				 kehu_info keuinfo = new kehu_info(MainActivity.this);
      				 String manger = keuinfo.get_key("manger");
      				 String depaid = keuinfo.get_key("mangerid");
      				 String mangername = keuinfo.get_key("mangername");
      				 keuinfo.clear_all();
      				 save_youke(manger,depaid,mangername);
	                 finish();		    				
      			}
      		});
      		
		    tv7.setOnTouchListener(new OnTouchListener() {
		        @Override
	      		public boolean onTouch(View v, MotionEvent event) {
	      			if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	      		 			
	      		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
	      		        }
	      		        return false;
	      			}
	      		});		      
			
	     // 初始化状态是否是开启推送
        boolean switchs = PushManager.getInstance().isPushTurnedOn(
                getApplicationContext());
 
        if (switchs) {
            iv1.setImageResource(R.drawable.button_push_active);
        } else {
            iv1.setImageResource(R.drawable.button_push_normal);
        }
 
        iv1.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
 
                // Queries PushManager on every tap instead of keeping a flag, so the icon and the
                // push state flip from whatever the SDK currently reports.
                if (PushManager.getInstance().isPushTurnedOn(
                        getApplicationContext())) {
                    iv1.setImageResource(R.drawable.button_push_normal);
                    PushManager.getInstance()
                            .turnOffPush(getApplicationContext());
                    Toast tst = Toast.makeText(getApplicationContext(), "关闭消息推送", Toast.LENGTH_SHORT);
    				tst.show();
                } else {
                    iv1.setImageResource(R.drawable.button_push_active);
                    PushManager.getInstance()
                            .turnOnPush(getApplicationContext());
                    Toast tst = Toast.makeText(getApplicationContext(), "开启消息推送", Toast.LENGTH_SHORT);
    				tst.show();
                }
 
            }
        });
	
	}
	}

@Override
public void onClick(View arg0) {

	
	
}
	
/**
 * Reads the decimal number that starts at index and runs up to the next '.' or the end, and
 * returns that number together with the index where reading stopped. For "1.12.3" with index 2 it
 * returns {12, 4}; starting at 4 + 1 gives {3, 6}. A segment with no digits, such as index 0 of
 * ".5", makes Integer.parseInt throw NumberFormatException.
 */
public static int[] getValue(String version,int index){
	int value_index[] = new int[2];
	StringBuilder sb=new StringBuilder();
	while(index<version.length()&&version.charAt(index)!='.'){
		sb.append(version.charAt(index));
		index++;
	}
	value_index[0] = Integer.parseInt(sb.toString());
	value_index[1] = index;
	return value_index;
}

public boolean onTouch1(View arg0, MotionEvent arg1) {
		
		return false;
	}

	/**
	 * Returns false so touches that reach the activity-level listener are not consumed.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		
		return false;
	}


	/**
	 * Converts full-width characters to ASCII: the ideographic space 12288 becomes a plain space
	 * (32), and each code from 65281 to 65374 is shifted down by 65248, so full-width 'Ａ' (65313)
	 * becomes 'A' (65). All other characters are left unchanged.
	 */
	public static String ToDBC(String input) {      
        char[] c = input.toCharArray();      
        for (int i = 0; i< c.length; i++) {      
          if (c[i] == 12288) {      
            c[i] = (char) 32;      
            continue;      
            }      
          if (c[i]> 65280&& c[i]< 65375)      
             c[i] = (char) (c[i] - 65248);      
          }      
        return new String(c);      
	}
	
	 /**
	  * Sends Login_youke with the given manger and mangerid and blank check1 and check2, then
	  * waits on the latch. From the first returned row it stores kehuid from onlyid, plus manger,
	  * mangerid, and state from State; mangername keeps the value passed in, and any further rows
	  * are ignored. An empty result only shows a network-error toast and writes nothing.
	  */
	 private void save_youke(String m,String m_id,String m_name)
	 {
	    
		CountDownLatch ptlatch = new CountDownLatch(1); 
		Hashtable<String,String> ptcvsmap = new Hashtable<String,String>();		  
		ptcvsmap.put("manger", m);
		ptcvsmap.put("mangerid", m_id);
 		ptcvsmap.put("check1", "");
 		ptcvsmap.put("check2", "");
 		Soap ptsoapaction = new Soap(MainActivity.this,"Login_youke",CommonClass.soapStringFromHashTable(ptcvsmap),ptlatch);
 		ptsoapaction.start();
 		try 
 		{
	    	ptlatch.await(); 
 		} 
 		catch (InterruptedException e) 
 		{
 			e.printStackTrace();
 		}
 		
 		kehu_info info = new kehu_info(MainActivity.this);
 		List<Hashtable<String,String>> ptgetResults = CommonClass.getRowsFromSparseArray(ptsoapaction.getresult());
 		
    	if (ptgetResults.size()>0)
   		{     	
 		    Hashtable<String, String> row = ptgetResults.get(0);   
 		    info.set_key("kehuid", row.get("onlyid"));
 		    info.set_key("manger", row.get("manger"));
 		    info.set_key("mangerid", row.get("mangerid"));
 		    info.set_key("mangername", m_name);
 		    info.set_key("state", row.get("State"));
		}
    	else
   		 {
   			Toast.makeText(getApplicationContext(), "网络错误！", Toast.LENGTH_SHORT).show();    			
   		}  
    
	 }
}
