/*
 * Shows and edits the signed-in customer's profile and the list of properties linked to it, with
 * every read and write done through blocking SOAP requests. onCreate sends visitors to the login
 * screen. Otherwise it loads the profile with Get_kehuxx, fills the form, and then calls
 * full_list, which loads the properties with Get_Kehu_wuye into myAdapter. Tapping a row makes it
 * the default and long-pressing removes it. go_list opens KehuShowMxActivity for request 9, and
 * onActivityResult adds the returned property and reloads the list. Each request starts a Soap
 * object and blocks the UI thread on a one-count latch, while the static kehuid, manger and
 * house_list are shared by all of these paths.
 */
package com.qualavik.e99life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.mainpage.MyDatePickerDialog;
import com.qualavik.e99life.mainpage.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class KehuShowActivity extends Activity {
	/**
	 * Customer id sent with every request; it is first read from kehu_info and then replaced by
	 * the onlyid the server returns in onCreate.
	 */
	private static String kehuid;
	/**
	 * Passed on to KehuShowMxActivity by go_list; onCreate and read_kehu refresh it from the
	 * server row.
	 */
	private static String manger;
	/**
	 * Number of rows the last full_list loaded; go_list uses it to cap additions at 3, and
	 * del_wuye uses it to refuse removing the last row.
	 */
	private static int house_list;
	/**
	 * Position that getView highlights; full_list resets it to 0, so after any reload the first
	 * row is shown as selected.
	 */
	private int currentindex;
	myAdapter simpleAdapter;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Request code 9 matches the one go_list uses; a cancelled or empty result leaves the list
		// untouched.
		if (requestCode==9 && resultCode==RESULT_OK){   
			Bundle mdata=data.getExtras();
			if (mdata!=null){
				String houseid=mdata.getString("houseid");
				// This local shadows the field, so the returned value goes only to add_wuye.
				String manger=mdata.getString("manger");
				add_wuye(houseid, manger);
				full_list();
			}
		}
	}
	/**
	 * Rebuilds the property list from the server, resetting the row count and highlight first so
	 * they match the new rows.
	 */
	private void full_list(){
		house_list=0;
		currentindex=0;
		CountDownLatch latch1 = new CountDownLatch(1); 
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();		
		csvmap1.put("kehuid",kehuid);
		// The list request always sends manger as "0", not the stored field.
		csvmap1.put("manger","0");
        Soap soapaction1 = new Soap(KehuShowActivity.this, "Get_Kehu_wuye", CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
 		List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();		
        List<Hashtable<String, String>> getResults1= CommonClass.getRowsFromSparseArray(soapaction1.getresult());
        for (int i=0;i<getResults1.size();i++){
    		Hashtable<String, String> row1=getResults1.get(i);
    		Map<String, Object> listItem1 = new HashMap<String, Object>();
    		// Braces in the id are shown as angle brackets, so "{ab}" displays as "<ab>"; set_wuye
    		// and del_wuye turn them back before sending.
    		listItem1.put("a0",row1.get("onlyid").replace('{','<').replace('}','>'));
    		listItem1.put("a1",row1.get("name"));   
    		listItem1.put("a2",row1.get("address"));
    		listItems1.add(listItem1);
    		house_list++;
        }
        simpleAdapter= new myAdapter(KehuShowActivity.this, listItems1, R.layout.kehu_mx_list); 
		ListView lst = (ListView) findViewById(R.id.mx_view1);
        //取出屏幕尺寸 
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each row is given a tenth of the screen height; on a 1920-pixel screen that is 192, so
        // two rows give 2*192+192 = 576 pixels, one spare row included.
        int totalHeight = dm.heightPixels/10; 
        //得到ListView的布局属性 
        ViewGroup.LayoutParams lp = lst.getLayoutParams();
        //设置子项在ListView中的大小，这里我把它设为屏幕的1/10 
        lp.height = house_list * totalHeight+totalHeight;
        //设置ListView的布局属性 
        lst.setLayoutParams(lp);
        //为装载好的ListView加上适配器 
        lst.setAdapter(simpleAdapter);
		  lst.setOnItemClickListener(new OnItemClickListener() {
		      public void onItemClick(AdapterView<?> arg0,View arg1,int arg2, long arg3) {
		     	  // The id is read back from the row's visible a0 text, so it is in the
		     	  // angle-bracket form.
		     	  TextView tv1=(TextView) arg1.findViewById(R.id.a0);
		    	  String houseid=tv1.getText().toString();
		     	  set_wuye(houseid);
		     	  // The highlight moves only after set_wuye returns, and notifyDataSetChanged
		     	  // makes getView redraw the colours.
		     	  currentindex=arg2;
		     	  simpleAdapter.notifyDataSetChanged();
		     	  
		       }
		  });
		  lst.setOnItemLongClickListener(new OnItemLongClickListener() {
		      // Returning true consumes the long press so the click handler does not also fire.
		      public boolean onItemLongClick(AdapterView<?> arg0,View arg1,int arg2, long arg3) {
		     	  TextView a0=(TextView) arg1.findViewById(R.id.a0);
		     	  String onlyid = (String) a0.getText();
		     	  del_wuye(onlyid);
		     	  return true;
		       }
		  });
		  if (lst.getAdapter()==null){
		  }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kehu_show);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		/** 加载标题栏 */
		loadtitle();     
		
		Spinner spinner = (Spinner) findViewById(R.id.kh_et4);
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, R.layout.yu_spinner_item1);
		// Item order matters: index 0 is 男 and index 1 is 女, which the setSelection calls below
		// depend on.
		adapter.add("男");
		adapter.add("女");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		kehu_info info=new kehu_info(this);
		kehuid  = info.get_key("kehuid");
		manger= info.get_key("manger");
		currentindex=0;
		// A visitor account closes this screen and opens the login screen instead of loading any
		// data.
		if ("游客".equals(info.get_key("state"))){
			finish();
			
			Intent intent = new Intent();
			intent.setClass(KehuShowActivity.this, KehuloginActivity.class);
			startActivity(intent);
			Toast.makeText(getApplicationContext(), "请登录！", Toast.LENGTH_LONG).show();
			
			
		}else{
			// The hint image stays visible until close_jpg stores "1" under kehuxx_show.
			if (!info.get_key("kehuxx_show").equals("1")){
				ImageView iv1=(ImageView) this.findViewById(R.id.kh_jpg);
				iv1.setVisibility(View.VISIBLE);
			}			
			
	        CountDownLatch latch = new CountDownLatch(1); 
	        Hashtable<String, String> csvmap = new Hashtable<String, String>();		
			csvmap.put("onlyid",kehuid);
	        Soap soapaction = new Soap(KehuShowActivity.this, "Get_kehuxx", CommonClass.soapStringFromHashTable(csvmap), latch);
	        soapaction.start();
			try {
				latch.await();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
	        List<Hashtable<String, String>> getResults= CommonClass.getRowsFromSparseArray(soapaction.getresult());
	        // Only the first returned row is used; with no rows the form stays blank and the
	        // property list is never loaded.
	        if (getResults.size()>0){
	        	Hashtable<String, String> row=getResults.get(0);
	        	kehuid=row.get("onlyid");
	        	manger=row.get("manger");
		        EditText et1 =  (EditText)findViewById(R.id.kh_et1); 
		        et1.setText(row.get("cellphone"));
		        EditText et2= (EditText) findViewById(R.id.kh_et2);
		        et2.setText(row.get("name"));
		        TextView  et3=  (TextView)findViewById(R.id.kh_et3);
		        et3.setText(row.get("nickname"));
				
				Spinner et4= (Spinner) findViewById(R.id.kh_et4);
				String gender=row.get("gender");
				// Any gender other than these two leaves the spinner at its default first item.
				if ("男".equals(gender)){
					et4.setSelection(0);
				}
				if ("女".equals(gender)){
					et4.setSelection(1);
				}
				
				
				String Birthday=row.get("Birthday");
				final EditText et5= (EditText) findViewById(R.id.kh_et5);
				et5.setText(Birthday);		
				Calendar  cd = Calendar.getInstance();
				// A 10-character value is parsed as yyyy-MM-dd, so "1990-05-17" sets year 1990,
				// month index 4 and day 17; any other length starts the picker at today.
				if (Birthday.length()==10){
					cd.set(Integer.parseInt(Birthday.substring(0, 4)),Integer.parseInt(Birthday.substring(5, 7))-1,Integer.parseInt(Birthday.substring(8)));
				}else{
					cd.setTime(new Date());
				}
		    	// The picker always opens at the date loaded here, not at the date picked last,
		    	// because cd is never updated.
		    	et5.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	MyDatePickerDialog dlg = new MyDatePickerDialog(KehuShowActivity.this,
							new MyDatePickerDialog.OnDateSetListener() {
								@SuppressLint("NewApi")
								public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
									String month;
									int imonth;
									// monthOfYear is zero-based, so one is added; month 3 and day
									// 9 are padded to give "2001-03-09", the same form the parse
									// above reads.
									imonth=monthOfYear+1;
									if (imonth<10){
										month = "0" + imonth;
									}else{
										month = "" + imonth;
									}
				                    String day;
				                    if (dayOfMonth<10){
				                    	day = "0" + dayOfMonth;
				                    }else{
				                    	day = "" + dayOfMonth;
				                    }
									et5.setText(year+"-"+month+"-"+day);
								}
							},cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH),0L);
			    		dlg.myShow(); 
				        }
				    });
				full_list();
			}
			
		}
	}
	
	/**
	 * Button handler that allows at most three properties; the request code 9 must match the check
	 * in onActivityResult.
	 */
	public void go_list(View v){
		if (house_list >=3){
			Toast.makeText(getApplicationContext(), "最多只能添加3个物业！", Toast.LENGTH_SHORT).show();
	    }else{
			Intent intent = new Intent();
			intent.putExtra("manger",manger);
			intent.setClass(KehuShowActivity.this, KehuShowMxActivity.class);
			startActivityForResult(intent,9);
		}
		
	}	

	/**
	 * Hides the hint image and stores the flag so onCreate keeps it hidden next time.
	 */
	public void close_jpg(View v){
		ImageView iv1=(ImageView) this.findViewById(R.id.kh_jpg);
		iv1.setVisibility(View.GONE);
		kehu_info info=new kehu_info(this);
		info.set_key("kehuxx_show", "1");
	}
	/**
	 * Links a property to the customer; the reply is not read, and the caller reloads the list
	 * afterwards.
	 */
	private void add_wuye(String houseid,String manger_str){
        CountDownLatch latch1 = new CountDownLatch(1); 
        Hashtable<String, String> csvmap1 = new Hashtable<String, String>();		
		csvmap1.put("kehuid",kehuid);
		csvmap1.put("houseid",houseid);
		csvmap1.put("manger",manger_str);
        Soap soapaction1 = new Soap(KehuShowActivity.this, "Set_Kehu_wuye", CommonClass.soapStringFromHashTable(csvmap1), latch1);
        soapaction1.start();
		try {
			latch1.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Removes a property only when more than one is listed, and only after the user confirms it in
	 * a dialog.
	 */
	private void del_wuye(final String house_str){
		if (house_list<=1){
			 Toast.makeText(getApplicationContext(), "不能删除最后1个物业！",Toast.LENGTH_SHORT).show();
		}else{
			// Ids of five characters or fewer are ignored without any message.
			if (house_str.length()>5){				
				// Restores the braces that full_list swapped for display.
				final String houseid=house_str.replace('<','{').replace('>','}');
				new MyDialog.Builder(KehuShowActivity.this)    
				.setTitle("提示")    
				.setMessage("是否删除该物业？")    
				.setPositiveButton("确认",
			     new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {

			     		CountDownLatch latch = new CountDownLatch(1); 
			            Hashtable<String, String> csvmap = new Hashtable<String, String>();		
			            csvmap.put("kehuid",kehuid);
			            // Unlike the other requests, the houseid is wrapped in single quotes here.
			            csvmap.put("houseid","'"+houseid+"'");
			            Soap soapaction = new Soap(KehuShowActivity.this, "Del_Kehu_wuye", CommonClass.soapStringFromHashTable(csvmap), latch);
			            soapaction.start();
			    		try {
			    			latch.await();
			    		} catch (InterruptedException e) {
			    			e.printStackTrace();
			    		}
			            // The list is reloaded and the cached profile refreshed, since removing a
			            // property can change the stored profile fields such as manger.
			            full_list();
			            read_kehu();
	    			
				        }    
				   })   
				.setNegativeButton("取消", null)    
				.create().show();
				
			}
		}
	}
	/**
	 * Marks the tapped property as the default through Set_Kehu_wuye_mr and then refreshes the
	 * cached profile.
	 */
	private void set_wuye(String house_str){
		if (house_str.length()>5){
			// Besides restoring braces, commas become tildes, so "<a,b>" is sent as "{a~b}".
			String houseid=house_str.replace('<','{').replace('>','}').replace(',','~');
     		CountDownLatch latch = new CountDownLatch(1); 
            Hashtable<String, String> csvmap = new Hashtable<String, String>();		
            csvmap.put("kehuid",kehuid);
            csvmap.put("houseid",houseid);
            Soap soapaction = new Soap(KehuShowActivity.this, "Set_Kehu_wuye_mr", CommonClass.soapStringFromHashTable(csvmap), latch);
            soapaction.start();
    		try {
    			latch.await();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
            
            read_kehu();
		}
		
	}	
	/**
	 * Fetches the profile again, stores it through KehuloginActivity.save_info, and updates manger
	 * so a later go_list passes the new value.
	 */
	private void read_kehu(){
		
		CountDownLatch latch = new CountDownLatch(1); 
        Hashtable<String, String> csvmap = new Hashtable<String, String>();		
        csvmap.put("onlyid",kehuid);
        Soap soapaction = new Soap(KehuShowActivity.this, "Get_kehuxx", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        List<Hashtable<String, String>> getResults= CommonClass.getRowsFromSparseArray(soapaction.getresult());
        if (getResults.size()>0){
        	Hashtable<String, String> row=getResults.get(0);
            KehuloginActivity.save_info(KehuShowActivity.this, row);
            
            manger=row.get("manger");
        }		
		
	}
	/**
	 * Sends the edited gender, birthday and name; the gender is the spinner's text, not its index.
	 */
	public void save_kehu(View v){
		Spinner et4= (Spinner) findViewById(R.id.kh_et4);
		EditText et5= (EditText) findViewById(R.id.kh_et5);
		EditText et2= (EditText) findViewById(R.id.kh_et2);
    	CountDownLatch latch = new CountDownLatch(1); 
        Hashtable<String, String> csvmap = new Hashtable<String, String>();		
		csvmap.put("onlyid",kehuid);
		csvmap.put("gender",et4.getSelectedItem().toString());
		csvmap.put("Birthday",et5.getText().toString());
		csvmap.put("name",et2.getText().toString());
        Soap soapaction = new Soap(KehuShowActivity.this, "Up_kehuxx", CommonClass.soapStringFromHashTable(csvmap), latch);
        soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        List<Hashtable<String, String>> getResults= CommonClass.getRowsFromSparseArray(soapaction.getresult());
        // Success is judged only by whether any row came back.
        if (getResults.size()>0){
        	Toast.makeText(getApplicationContext(), "保存成功 ", Toast.LENGTH_SHORT).show();

        }else{
        	Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
        }		
		
		
	}

    /**
     * Adapter over the maps built by full_list; it reads the outer currentindex to decide which
     * row is highlighted.
     */
    public class myAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<Map<String, Object>> students;
        private int source;
        public myAdapter(Context context,List<Map<String, Object>> students,int resource){
            this.students=students;
            source=resource;            
            this.inflater=(LayoutInflater)
                context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount(){
             return students.size();      
        }
        public Object getItem(int position){
            return students.get(position);
        }
        public long getItemId(int position){
            return position;
        }
        /**
         * Recycled rows keep their TextViews in a ViewCache tag, so findViewById runs only when a
         * row is first inflated.
         */
        public View getView(int position,View view,ViewGroup parent){
            TextView a0;
            TextView a1;
            TextView a2;

            ViewCache viewCache; 
            if(view==null){                
                view=inflater.inflate(source, null);
                a0=(TextView)view.findViewById(R.id.a0);
                a1=(TextView)view.findViewById(R.id.a1);
                a2=(TextView)view.findViewById(R.id.a2);

                viewCache = new ViewCache();
                viewCache.onlyIdView     = a0;
                viewCache.nameView = a1;
                viewCache.addressView = a2;
                view.setTag(viewCache);
            }else{
                viewCache = (ViewCache) view.getTag(); 
                a0 = viewCache.onlyIdView;
                a1 = viewCache.nameView;
                a2 = viewCache.addressView;
            } 
            Map<String,Object> stu = students.get(position);
            a0.setText(stu.get("a0").toString());
            a1.setText(stu.get("a1").toString());
            a2.setText(stu.get("a2").toString());            

    		TextView a1g=(TextView) view.findViewById(R.id.a1);
    		TextView a2g=(TextView) view.findViewById(R.id.a2);
    		ImageView a3g=(ImageView) view.findViewById(R.id.a3);
    		// Rows other than the current one get grey text and a hidden a3 icon, and the current
    		// row gets orange text with the icon shown; both branches set every value because
    		// recycled views keep old state.
    		if (position!=currentindex){
    			a1g.setTextColor(0xff666666);
    			a2g.setTextColor(0xff666666);
    			a3g.setVisibility(View.INVISIBLE);
    		}else{
    			a1g.setTextColor(0xffff8300);
    			a2g.setTextColor(0xffff8300);
    			a3g.setVisibility(View.VISIBLE);    			
    		}            
            return view;
        }
        /**
         * Holds the three text views of one row, stored as the row's tag.
         */
        private final class ViewCache{           
            public TextView onlyIdView;
            public TextView nameView;
            public TextView addressView;
        }        
    }	

	//标题栏信息定义
	private void loadtitle() {
		/** 获取标题栏 */
		RelativeLayout titleBar = (RelativeLayout) this
				.findViewById(R.id.titlebar);
		// The title bar is looked up inside the included titlebar layout, not in the whole window.
		TextView Title = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
		Title.setText("我的信息");
		// The back arrow simply closes this screen.
		barback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				KehuShowActivity.this.finish();
			}
		});
	}    
}
