/*
 * Lists nearby managers (communities) and lets the user join or switch to one. onCreate reads the
 * stored user keys and shows a wait dialog, then starts location. The first location fix calls
 * full_manger, which blocks on a Get_manger Soap call and binds the rows to a name-filterable
 * ListAdapter. Tapping a row returns the pick to the caller when the tag extra is "111". Otherwise
 * it logs a visitor in through save_youke, or moves an existing user with Set_Kehu_manger, then
 * stores the manger keys and closes. lstcommunity is the one list shared by full_manger, the
 * adapter and its filter.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.igexin.sdk.PushManager;
import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CommunitySearch extends Activity {
	
	/**
	 * Read from the "kehuid" key in onCreate; an empty value marks a visitor and picks the branch
	 * in both the search button and the row click.
	 */
	String useronlyid = "";
	String manger = "";
	String depaid = "";
	
	/**
	 * Wait dialog from createwaitbar; the first location fix dismisses it and sets it back to
	 * null.
	 */
	private AlertDialog dialog;
	
	ListView lst;
	ListAdapter lstadapter;
	
	Button search; 
	EditText actv;
	
	LocationClient mLocationClient;
	/**
	 * Stays true until the first fix is handled, so the list is fetched once even though the
	 * client keeps reporting locations.
	 */
	boolean bmyLocal = true;
	/**
	 * Holds the fix in microdegrees (degrees × 1E6 as int); it stays null until the first fix, and
	 * full_manger then sends 0,0.
	 */
	GeoPoint localpoint;
	
	/**
	 * The same instance is handed to the adapter and its filter, so clear() and add() in
	 * full_manger change what they see.
	 */
	List<Community> lstcommunity = new ArrayList<Community>();
	/**
	 * Static, and rewritten on every onCreate from the "tag" extra, which may be null; the row
	 * click compares with "111".equals, which is false for null.
	 */
	private static String is_Result = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        Bundle extras = getIntent().getExtras();
		if(extras != null){
			is_Result = extras.getString("tag"); 
		}
		else
			is_Result = "";
        
        this.setContentView(R.layout.communitysearch);
        
	    SysApplication.getInstance().addActivity(this);

	    this.getWindow().setSoftInputMode(
       		 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This second call replaces the hidden-keyboard mode set just above; the state-hidden
        // flag is not kept.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        
		//----------获取用户的信息----------------------------
      	kehu_info keuinfo = new kehu_info(CommunitySearch.this);
      	useronlyid = keuinfo.get_key("kehuid");
      	// A visitor is only marked with state "游客" here; the manger keys are read only for a known
      	// user.
      	if(useronlyid.length() == 0)
      		keuinfo.set_key("state", "游客");
      	else
      	{
      		manger = keuinfo.get_key("manger");
      		depaid = keuinfo.get_key("mangerid");
      	}
        
        actv = (EditText) findViewById(R.id.actv);
        search = (Button) findViewById(R.id.search); 

    	// dialog is always null on a fresh instance, so the wait dialog is shown before location
    	// starts.
    	if(dialog == null)
    		createwaitbar();
    	
    	// The list is filled later, in the location callback, not when this returns.
    	getLocalpoint();
      	
        search.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
        	  // A visitor with no kehuid is logged in against the first (nearest) row; an existing
        	  // user just leaves. Nothing happens while the list is still empty, and nothing is saved
        	  // when the visitor login fails.
        	  if(useronlyid.length() == 0)//判断用户是否无记录
        	  {
        		  if(lstcommunity.size()>0){
        			String name = lstcommunity.get(0).Name;
 	        		String manger = lstcommunity.get(0).Manger;
						String onlyid = lstcommunity.get(0).onlyid;
						
	     	        	if(!save_youke(manger,onlyid,name))
	     	        		return;
	     	        	
	     	        	//保存此次获取的manger信息
	     	        	kehu_info info = new kehu_info(CommunitySearch.this);
						info.set_key("manger", manger);
						info.set_key("mangerid", onlyid);
						info.set_key("mangername", name);
        			}
        	  }else
        		  finish();
          }
        });
        
        actv.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus)
            {  
            }
        });
        
        
        // Every edit re-runs the adapter's filter on the loaded rows; it does not query the server
        // again.
        actv.addTextChangedListener(filterTextWatcher); //动态查询
	}
	
    private void getLocalpoint(){
		
		mLocationClient = new LocationClient( this );      //声明LocationClient类 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);                           //打开gps
		option.setAddrType("all");                         //返回的定位结果包含地址信息
		option.setCoorType("bd09ll");                      //设置坐标类型
		// With the cache off, each fix is a fresh location rather than a stored one.
		option.disableCache(true);                         //禁止启用缓存定位
		option.setPoiNumber(5);    //最多返回POI个数   
		option.setPoiDistance(1000); //poi查询距离        
		option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息        
		mLocationClient.setLocOption(option);                //A locationClientOption  该类用来设置定位SDK的定位方式。
		mLocationClient.registerLocationListener( new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation location) {
				 Dispose(location);
			}			
			
			@Override
			public void onReceiveLocation(BDLocation location) { 			 
		 
		    	Dispose(location);
		 	}
		 
			private void Dispose(BDLocation location)
			{
				if (location == null)  
					return ; 
		    	if(bmyLocal){  
		    		double lat = location.getLatitude();
					double lon = location.getLongitude();
		    		// Converts degrees to integer microdegrees, truncating, e.g. 31.2345678
		    		// becomes 31234567.
		    		localpoint = new GeoPoint( (int) (lat * 1E6), (int) (lon * 1E6));
					//-----------------------------刚启动时获取服务器端最近的manger---------------
					 
					 	full_manger();
					
					bmyLocal = false;

					if (dialog != null && dialog.isShowing())
					{ 
				    	dialog.dismiss(); 
				    	dialog = null; 
					}
		    	}
		 	} 
			
		});
		// The client stays running after the first fix until onDestroy stops it.
		if (mLocationClient != null && !mLocationClient.isStarted()) 
		{ 
			mLocationClient.requestLocation(); 
			mLocationClient.start(); 
		}
	}
	private void full_manger() {
	// The latch is given to the Soap call, and await waits until it reaches zero. If the wait is
	// interrupted, the rows are read from whatever result is there.
	CountDownLatch  latch1 = new CountDownLatch(1);
					Hashtable<String,String> csvmap1 = new Hashtable<String,String>();
					
					if(localpoint == null)
					{
						csvmap1.put("lat", "0");
						csvmap1.put("lon", "0");
					}else
					{
						// Converts back to degrees for the query, e.g. 31234567/1E6 = 31.234567.
						csvmap1.put("lat", String.valueOf(localpoint.getLatitudeE6()/1E6));
						csvmap1.put("lon", String.valueOf(localpoint.getLongitudeE6()/1E6));
					}
					
					// The box text is sent as the name; at the first fix it is normally still
					// empty.
					csvmap1.put("Name", actv.getText().toString());
	
					Soap soapaction1=new Soap(CommunitySearch.this, "Get_manger", CommonClass.soapStringFromHashTable(csvmap1),latch1);
					soapaction1.start();
					try {
						latch1.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}   //wait for call back 
					
					// The old rows are cleared before refilling, because the adapter shares this
					// list.
					lstcommunity.clear();
					List<Hashtable<String, String>> commGetResults = CommonClass.getRowsFromSparseArray(soapaction1.getresult());
					
					for (int i = 0; i < commGetResults.size(); ++i)
					{ 
			      		Hashtable<String, String> row = commGetResults.get(i);
			    		String strdistance = "";
			    		// The pattern always gives at least one integer digit and exactly two
			    		// decimals.
			    		DecimalFormat   df   =new   DecimalFormat("######0.00"); 
			    		Double distance = Double.valueOf(row.get("distance")); 
			    		// Values above 1 are shown in km, and 1 or less in metres. So 1.5 gives
			    		// "1.50km", 0.35 gives "350.00m", and exactly 1 gives "1000.00m".
			    		if(distance>1)
			    			strdistance = df.format(distance) + "km";
			    		else{
			    			distance = distance*1000;
			    			strdistance = df.format(distance) + "m";
			    		}
			    		
					    Community com1 = new Community(row.get("Name").toString(),strdistance,row.get("Address").toString(),
					    		row.get("OnlyID").toString(),row.get("Manger").toString());

					    lstcommunity.add(com1);
					}
					// Each load builds a new adapter, so its filter is also built fresh over the
					// reloaded rows.
					lstadapter = new ListAdapter(lstcommunity, this);
					lst = (ListView) findViewById(R.id.comlst);
					lst.setAdapter(lstadapter);
		
	}

	/**
	 * Logs in a visitor under the chosen manger and stores the returned kehuid, manger, mangerid
	 * and state, plus the display name passed in. It opens LoginMain only when the server returns
	 * at least one row, and shows a toast otherwise; the result tells which.
	 */
	private boolean save_youke(String m,String m_id,String m_name){
		

		//--------------------游客登录并保存返回的用户信息----------------------------
        CountDownLatch latch = new CountDownLatch(1);
		// Only manger and mangerid have values; check1 and check2 are sent as empty strings.
		Hashtable<String,String> csvmap = new Hashtable<String,String>();
		
		csvmap.put("manger", m);
		csvmap.put("mangerid", m_id);
		
		String value="";
		
		csvmap.put("check1", value);
		csvmap.put("check2", value);

		Soap soapaction=new Soap(CommunitySearch.this, "Login_youke", CommonClass.soapStringFromHashTable(csvmap),latch);
		soapaction.start();
		
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}   //wait for call back 
		
		kehu_info info = new kehu_info(CommunitySearch.this);
		
		List<Hashtable<String, String>> getResults = CommonClass.getRowsFromSparseArray(soapaction.getresult());
		// Only the first returned row is used; any others are ignored.
		if(getResults.size()>0){
			Hashtable<String, String> row = getResults.get(0);
		
			info.set_key("kehuid", row.get("onlyid"));
			info.set_key("manger", row.get("manger"));
			info.set_key("mangerid", row.get("mangerid"));
			info.set_key("mangername", m_name);
			info.set_key("state", row.get("State"));

			// The visitor's main page opens here, which is why the row click skips opening it for
			// visitors.
			Intent mainIntent = new Intent(CommunitySearch.this, LoginMain.class);

			CommunitySearch.this.startActivity(mainIntent);
		} else
			Toast.makeText(getApplicationContext(), "网络错误！", Toast.LENGTH_SHORT).show();
		return getResults.size()>0;
	}
	/**
	 * One server row: the display name, formatted distance, address, the row's OnlyID (saved as
	 * mangerid) and its Manger value.
	 */
	private class Community {  
	       public String Name;  
	       public String distance;  
	       public String Address;  
	       public String onlyid;  
	       public String Manger;  
	       
	       // constructor  
	       public Community(String Name,String distance,String Address,String onlyid,String Manger) {  
	           this.Name = Name;  
	           this.distance = distance;
	           this.Address = Address;
	           this.onlyid = onlyid;  
	           this.Manger = Manger;
	       }
	}

	/**
	 * Binds Community rows to communityitem views and narrows them by name. Filtering swaps the
	 * adapter's list reference, while the filter keeps the full list.
	 */
	private class ListAdapter extends BaseAdapter implements Filterable {  
	       private List<Community> list;  
	       private Context context;  
	         
	       private CommunityFilter filter;//自定义的Filter 
	         
	       // constructor  
	       public ListAdapter(List<Community> list, Context context) {  
	            // Keeps the caller's list by reference until the first filter result replaces it.
	            this.list = list;  
	            this.context = context;  
	       }  
	         
	       @Override  
	       public int getCount() {  
	            return list.size();  
	       }  
	  
	       @Override  
	       public Object getItem(int position) {  
	            return list.get(position);  
	       }  
	  
	       @Override  
	       public long getItemId(int position) {  
	            return position;  
	       }  
	   
	       @Override  
	       public View getView(final int position, View convertView, ViewGroup parent) {  
	            // Reuses a recycled row view and inflates one only when none is given.
	            if (convertView == null) {  
	                convertView = LayoutInflater.from(context).inflate(R.layout.communityitem, null);  
	            }  
	              
	            Community c = list.get(position);  
	              
	            TextView commname = (TextView) convertView.findViewById(R.id.commname);  
	            TextView distance = (TextView) convertView.findViewById(R.id.distance);  
	            TextView commaddress = (TextView) convertView.findViewById(R.id.commaddress);  
	            TextView onlyid = (TextView) convertView.findViewById(R.id.onlyid); 
	            
	            commname.setText(c.Name);  //商户名
	            distance.setText(c.distance);
	            commaddress.setText(c.Address); //地址 
	            onlyid.setText(c.onlyid);
	            // Re-set on every getView, so the last one set is the one that runs. It reads the
	            // adapter's current list, so after filtering, position maps to the visible
	            // filtered row.
	            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            public void onItemClick(AdapterView<?> adapter, View view, int position,
		                    long id) { //单击事件处理函数
		            	
		            	String name = list.get(position).Name;
		            	String manger = list.get(position).Manger;
		            	String onlyid = list.get(position).onlyid;
		            	
		            	// In "111" mode the picked name, manger and mangerid go back to the caller
		            	// with RESULT_OK. Nothing is stored, and the screen then finishes.
		            	if("111".equals(is_Result)) //返回单位信息
		            	{
		            		Intent in = new Intent();  

			               Bundle b =new Bundle();  

			               b.putString("name", name);  
			               b.putString("manger", manger);  
			               b.putString("mangerid", onlyid);  
			              
			               in.putExtras(b);  
			    
			               setResult(RESULT_OK, in); 
		            	}
		            	else
		            	{		            	
			            	//切换商户 或 加入商户
			            	if(useronlyid.length() == 0){//判断用户是否无记录
			            		// Push is turned on only on the visitor path, before the visitor
			            		// login. A failed login (toast shown) saves nothing and stays here.
			            		PushManager.getInstance().turnOnPush(CommunitySearch.this); 
			            		if(!save_youke(manger,onlyid,name))
			            			return;
			            	}
			            	else //切换商户
			            	{
			            		CountDownLatch  latch1 = new CountDownLatch(1);
								Hashtable<String,String> csvmap1 = new Hashtable<String,String>();
								
								csvmap1.put("onlyid", useronlyid);
								csvmap1.put("manger", manger);
								csvmap1.put("mangerid", onlyid);
				
								// An existing user is moved to the chosen manger on the server.
								// Only when the server reports the move (status above 0) are the
								// local keys below written; otherwise a toast and the screen stays.
								Soap soapaction1=new Soap(CommunitySearch.this, "Set_Kehu_manger", CommonClass.soapStringFromHashTable(csvmap1),latch1);
								soapaction1.start();
								try {
									latch1.await();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}   //wait for call back 
								// Starts at -1, so a status that is missing or not a number
								// (NumberFormatException) counts as a failure.
								int returncode = -1;
								try {
									returncode = Integer.valueOf(CommonClass.getErrFromSparseArray(soapaction1.getresult()).get("status"));
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								if(returncode <= 0){
									Toast.makeText(getApplicationContext(), "切换小区失败！", Toast.LENGTH_SHORT).show();
									return;
								}
			            	}
			            	//保存此次获取的manger信息
			            	kehu_info info = new kehu_info(CommunitySearch.this);
							info.set_key("manger", manger);
							info.set_key("mangerid", onlyid);
							info.set_key("mangername", name);
							Intent mainIntent = new Intent(CommunitySearch.this, LoginMain.class);

							if(useronlyid.length() != 0) //游客的主页已由save_youke打开
								CommunitySearch.this.startActivity(mainIntent);
		            	}
		            	
                    	// Runs on every path but a failed login or switch, so this screen closes
                    	// after a pick.
                    	CommunitySearch.this.finish();
		            }
		        });
	            return convertView;  
	       }  
	       @Override  
	       public Filter getFilter() {  
	            // Created once per adapter around the list at that moment. That full list stays
	            // the original, so clearing the text restores every row.
	            if (filter == null) {  
	                 filter = new CommunityFilter(list);  
	            }  
	            return filter;  
	       }  
	         
	         
	       private class CommunityFilter extends Filter {  
	            private List<Community> original;  
	              
	            // constructor  
	            public CommunityFilter(List<Community> list) {  
	                 original = list;  
	            }  
	              
	            @Override  
	            protected FilterResults performFiltering(CharSequence constraint) {  
	                 FilterResults results = new FilterResults();  
	                   
	                 // Null or empty text returns the whole original list unchanged.
	                 if (constraint == null || constraint.length() == 0) {  
	                      results.values = original;  
	                      results.count = original.size();  
	                 }else {  
	                      List<Community> mList = new ArrayList<Community>();  
	                        
	                      for (Community c : original) {  
	                           // Case-sensitive substring match on Name only, e.g. "花园" keeps
	                           // every name containing it.
	                           if (c.Name.contains(constraint)) {  // 商户名过滤
	                                mList.add(c);  
	                           }
	                      }  
	                        
	                      results.values = mList;  
	                      results.count = mList.size();  
	                 }  
	                   
	                 return results;  
	            }  
	  
	            @SuppressWarnings("unchecked")   
	            @Override  
	            protected void publishResults(CharSequence constraint,  FilterResults results) {  
	                 // Only the adapter's view list changes; original is never modified.
	                 list = (List<Community>) results.values;  
	                 notifyDataSetChanged();  
	            }  
	       }  
	         
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client started in getLocalpoint keeps locating until it is stopped.
		if (mLocationClient != null)
			mLocationClient.stop();
	}
	
	/**
	 * The custom layout is set on the window after show(), once the dialog has built its own
	 * content, so it replaces that content.
	 */
	private void createwaitbar() {
		
		 LayoutInflater factory = getLayoutInflater(); //取得factory
		 View layout = factory.inflate(R.layout.waitprogress, null);
		
		 TextView text = (TextView)layout.findViewById(R.id.textview); 
	 
	     text.setText("加载中...");
	     
	     dialog = new AlertDialog.Builder(this).create();
	     dialog.show();
	 
	     Window window = dialog.getWindow();
	     
	     window.setContentView(layout);
	} 
	
	
	// 动态查询
    private TextWatcher filterTextWatcher = new TextWatcher() {  
        public void afterTextChanged(Editable s) {  
        }  
  
        public void beforeTextChanged(CharSequence s, int start, int count,  int after) {  
        }  
  
        // The null check skips typing that happens before the first load has built an adapter.
        public void onTextChanged(CharSequence s, int start, int before,  int count) {  
        	if (lstadapter != null)
        		lstadapter.getFilter().filter(s);  
        }  
    };  

}
