/*
 * Shows a list of goods fetched by a blocking SOAP call, with price, stock and sale-window state
 * per row and a buy button that adds the item to a cart kept in SharedPreferences. onCreate reads
 * the customer and manager ids, calls getData, and turns each result row into a map in goodsData
 * with two flags from goodsCanBuy1 and goodsCanBuy2. MyAdapter and ViewItemClickListener then read
 * goodsData by list position. The cart uses two preference files: "shopping" holds one '#'-joined
 * record per item, keyed by its id, and "trolleyLists" holds the ids in numbered slots "onlyid0",
 * "onlyid1" and so on. A buy click checks dumponlyid before it calls setSharedPreference and
 * SetOnlyid.
 */
package com.qualavik.e99life.goodsbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class GoodsLists extends Activity {

	/**
	 * Filled once in onCreate. Every row view, buy click and item click indexes it by the ListView
	 * position.
	 */
	private List<Map<String, Object>> goodsData =new ArrayList<Map<String, Object>>();
    ListView lst;
    
    Context mContext;
    LoadImage loadimage;
    String useronlyid="";
    /**
     * Read from the "mangerid" key and sent as the "mangerid" SOAP parameter in getData.
     */
    String depaid="";
   
    private AlertDialog dialog;
    
    String httpadd="http://192.168.199.248/test/upfile/";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {           
       super.onCreate(savedInstanceState);
       // requestWindowFeature must run before setContentView, or Android throws when the feature
       // is requested.
       requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏
       setContentView(R.layout.goodslist);
       
       httpadd = this.getResources().getString(R.string.httpImageAddress);
       
       mContext=GoodsLists.this;
       loadimage=new LoadImage();
       if(dialog==null){
       	createwaitbar();
       }
       
       kehu_info keuinfo=new kehu_info(this);
       useronlyid=keuinfo.get_key("kehuid");
       depaid=keuinfo.get_key("mangerid");
       
       //此界面的标题栏
       RelativeLayout titleBar=(RelativeLayout)findViewById(R.id.titleBar);
       TextView bartitle=(TextView)titleBar.findViewById(R.id.bartitle);
       ImageView	barback=(ImageView)titleBar.findViewById(R.id.barback);
       Button		funcbtn=(Button)titleBar.findViewById(R.id.funcbtn);
       
       bartitle.setText("优选商品");
       barback.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View v) {
				//退出当前界面
				finish();
			}
       });
       funcbtn.setVisibility(View.VISIBLE);
       funcbtn.setText("历史订单");
       funcbtn.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View v) {
				//进入历史订单
		    	Intent intent=new Intent();
				intent.setClass(GoodsLists.this, OrderList.class);
				GoodsLists.this.startActivity(intent);
			}
      });
       
      ImageView		norecoder=(ImageView)this.findViewById(R.id.norecoder);
      List<Hashtable<String, String>> getResults = getData();
      if (getResults.size()>0)
      {
    	  norecoder.setVisibility(View.GONE);
      }else{
    	  norecoder.setVisibility(View.VISIBLE);
      }
        
      for (Hashtable<String, String> goodsitem:getResults) {
    	
    	String onlyId=goodsitem.get("onlyId");
        String goodsName=goodsitem.get("goodsName");
        String salesPrice=goodsitem.get("salesPrice");
        String marketingPrice=goodsitem.get("marketingPrice");
        String havebuyCount=goodsitem.get("havebuyCount");
        String stockCount=goodsitem.get("stockCount");
        // Stored as a full URL, so the adapter and the cart record need no further prefixing.
        String thumbnail=httpadd+goodsitem.get("thumbnail");
        String startTime=goodsitem.get("startTime");
        String endTime=goodsitem.get("endTime");
        String orderDeadTime=goodsitem.get("orderDeadTime");
        String comment1=goodsitem.get("comment1");
        
      
        //取得该项商品是否已到开售时间
        boolean canbuy1=goodsCanBuy1(startTime);
        //取得购买时限有无超时
        boolean canbuy2=goodsCanBuy2(orderDeadTime);
        
        Map<String, Object> listItem = new HashMap<String, Object>();        
        listItem.put("onlyId", onlyId);
        listItem.put("goodsName", goodsName);
        listItem.put("salesPrice", salesPrice);
        listItem.put("marketingPrice", marketingPrice);
        listItem.put("havebuyCount", havebuyCount);
        listItem.put("stockCount", stockCount);
        listItem.put("thumbnail", thumbnail);
        listItem.put("startTime", startTime);
        listItem.put("endTime", endTime);
        listItem.put("orderDeadTime", orderDeadTime);
        listItem.put("comment1", comment1);
        // Stored boxed as Boolean; the adapter casts them back with (boolean), which unboxes them.
        listItem.put("canbuy1", canbuy1);
        listItem.put("canbuy2", canbuy2);
        goodsData.add(listItem); 
      }
      MyAdapter adapter = new MyAdapter(this);      
      lst = (ListView) findViewById(R.id.listView);   
      //将adapter设置到ListView
      lst.setAdapter(adapter);	
      
      //设置ListView对象的项点击事件处理类。 
      lst.setOnItemClickListener(new ViewItemClickListener());
      
      Button		gotrolley=(Button)this.findViewById(R.id.gotrolley);
      gotrolley.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
	    	Intent intent=new Intent();
			intent.setClass(GoodsLists.this, TrolleyLists.class);
			GoodsLists.this.startActivity(intent);
			
		}

      });
      
      // The dialog is set to null after dismissal, so a later null check in onCreate creates a
      // fresh one.
      if(dialog!= null && dialog.isShowing()){
    		dialog.dismiss();
    		dialog=null;
    	}
    }
    
    /**
     * 计算剩余数量
     * @param allowamount 仓库数量
     * @param useramount  已售数量
     */
    public String restGoods(String allowamount,String useramount)
    {
    	// Long.valueOf throws NumberFormatException on non-numeric text. With stock "50" and sold
    	// "12" the result is "38". If more were sold than stocked, it is negative, e.g. "-2".
    	long stock= Long.valueOf(allowamount);
    	long havebuy=Long.valueOf(useramount);
    	Long rest=stock-havebuy;
    	return rest.toString();
    }
    /**
     * 取得该项商品是否已到开售时间
     * @param start 开始时间
     */
    public boolean goodsCanBuy1(String start)
    {
    	// An unparseable start leaves d null and k at -1, so the goods count as not yet on sale.
    	// Example: with a start one hour ago, now compares later, k is 1, and the result is true.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date d = null;
		try {
			d = sdf.parse(start);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar cal=Calendar.getInstance();
        Calendar conv2=Calendar.getInstance();
        int k=-1;
        if (d!=null)
	    {
	       conv2.setTime(d);
	       k=cal.compareTo(conv2);
	    }
		return k>=0?true:false;
    }
    /**
     * 取得购买时限有无超时
     * @param end 下单截止时间
     */
    public boolean goodsCanBuy2(String end)
    {
    	// Comparison is reversed from goodsCanBuy1: true while the deadline is at or after now. An
    	// unparseable deadline also yields false, which the adapter shows as "销售已截止" only when
    	// canbuy1 is true.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date d = null;
		try {
			d = sdf.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar cal=Calendar.getInstance();
        Calendar conv2=Calendar.getInstance();
        int k=-1;
        if (d!=null)
	    {
	       conv2.setTime(d);
	       k=conv2.compareTo(cal);
	    } 
		return k>=0?true:false;
	}
    
  /**
	 * 计算指定时间距现在的毫秒数
	 * @param endTime
	 */
	public static long dateToLong(String endTime){
		// Returns milliseconds from now to the given time, negative once it has passed. For a time
		// 90 seconds ahead it gives about 90000. A parse failure returns 0, which cannot be told
		// apart from "exactly now".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date d = null;
		try {
			d = sdf.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar now=Calendar.getInstance();
        Calendar cal=Calendar.getInstance();
        long k=0;
        if (d!=null)
	    {
	    	cal.setTime(d);
	    	k=cal.getTimeInMillis()-now.getTimeInMillis();
	    }
		return k;
	}
    
	private void setSharedPreference(String key,String value[]) {
        // Each value is followed by the separator, so {"a","b"} is stored as "a#b#".
        String regularEx = "#"; 
        String str = ""; 
        SharedPreferences sp=mContext.getSharedPreferences("shopping", Context.MODE_PRIVATE);
        // A null or empty array writes nothing and leaves any earlier record under the key in
        // place.
        if (value != null && value.length > 0) {
            for (String val : value) {
                str += val; 
                str += regularEx;
           }
            SharedPreferences.Editor et=sp.edit();
		    et.putString(key, str);
		    et.commit();
		 }
           return ;
     }
	private boolean SetOnlyid(String onlyid)
	{
	   	 // Finds the first slot whose key is absent and writes the id there. The default "null"
	   	 // string marks an empty slot, so a stored value of "null" also counts as empty. If all
	   	 // 10000 slots are taken, recoder stays 0 and slot 0 is overwritten.
	   	 SharedPreferences sp=this.getSharedPreferences("trolleyLists", Context.MODE_PRIVATE);
	   	 SharedPreferences.Editor editor=sp.edit();	
	   	 int recoder=0;
	   	 for(int i=0;i<10000;i++)
	   	 {
	   		String tmpstr=sp.getString("onlyid"+i, "null");
	   		if(tmpstr.equals("null"))
	   		{ 
	   			recoder=i;
	   			break;
	   		}
	   	 }
	   	 editor.putString("onlyid"+recoder, onlyid);
	   	 // Returns the synchronous commit result, and the buy click shows the success dialog only
	   	 // when it is true.
	   	 return editor.commit();
	}
	private boolean dumponlyid(String onlyid)
	{
		boolean returnflag=false;
		SharedPreferences sp=this.getSharedPreferences("trolleyLists", Context.MODE_PRIVATE);
	   	// Scans slots from 0 and stops at the first empty one, so this assumes ids fill slots with
	   	// no gaps. An id stored after a gap is not found.
	   	for(int i=0;i<10000;i++)
	   	{
	   		String tmpstr=sp.getString("onlyid"+i, "null");
	   		if(tmpstr.equals("null"))
		   	{
		    		break;
		   	}else{
		   		if(tmpstr.equals(onlyid))
		   		{
		   			returnflag=true;
		   			break;
		   		}
		   	}
	  	 }
	   	return returnflag;
	}
    /** 
     * 取得商品列表数据，供自定义的MyAdapter创建之用 
     * @return data 
     */  
    private List<Hashtable<String, String>> getData() {  	
    	// Count 1: await below returns once the latch is counted down. The result is read only
    	// after that.
    	CountDownLatch latch = new CountDownLatch(1);
		Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("mangerid",depaid);
		Soap 	soapaction=new Soap(GoodsLists.this, "GetGoodsList",CommonClass.soapStringFromHashTable(csvmap), latch);	
		soapaction.start();//soap
		try {
			// On interruption the stack trace is printed and the result is read anyway.
			latch.await();
		} catch (InterruptedException e) {
				e.printStackTrace();
		}   	
		// Converts the SOAP result into one Hashtable per row, keyed by the column names onCreate
		// reads, such as "onlyId" and "thumbnail".
		List<Hashtable<String, String>> getResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
    } 
    
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){  
        // 获得图片的宽高  
        int width = bm.getWidth();  
        int height = bm.getHeight();  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // 得到新的图片  
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
        return newbm;  
    }   
    
    /** 
     * 自定义适配器 
     */  
    class MyAdapter extends BaseAdapter {  
    	LayoutInflater 							mInflater;
        public MyAdapter(Context context) {  
        	this.mInflater=LayoutInflater.from(context);
        	
        }  
        public int getCount() {  
            // How many items are in the data set represented by this Adapter.  
            // 在此适配器中所代表的数据集中的条目数  
            return goodsData.size();  
        }  
  
        /**
         * getItem returns null and getItemId returns 0, so the click handlers read goodsData by
         * position instead of going through the adapter.
         */
        public Object getItem(int position) {  
        	return null;  
         
        }  
  
        public long getItemId(int position) {  
        	return 0;  
        }  
  
        // Get a View that displays the data at the specified position in the data set.  
        public View getView(final int position, View convertView, ViewGroup parent) {  
			// A new holder and a new row are inflated on every call. convertView is not reused and
			// the holder is not stored as a tag.
			ViewHolder holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.goodsitemlst, null);
			holder.onlyid=(TextView) convertView.findViewById(R.id.onlyid);
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			holder.goodsname=(TextView) convertView.findViewById(R.id.goodsname);
			holder.price=(TextView) convertView.findViewById(R.id.sales);
			holder.market=(TextView) convertView.findViewById(R.id.market);
			holder.restcount=(TextView) convertView.findViewById(R.id.restcount);
			holder.resttime=(TextView) convertView.findViewById(R.id.resttime);
			holder.buycount=(TextView) convertView.findViewById(R.id.buycount);
			holder.btbuy=(Button) convertView.findViewById(R.id.btbuy);
		
			// Always prints two decimals: "12.5" becomes "12.50" and "8" becomes "8.00".
			DecimalFormat 					df = new DecimalFormat("######0.00");
			 /** 设置文本 */  
           	holder.onlyid.setText(String.valueOf(goodsData.get(position).get("onlyId")));
           //为ImageView设置图片地址标记，并添加异步加载任务
           holder.imageView.setTag(goodsData.get(position).get("thumbnail").toString());
           // The URL tag is set on the ImageView before the load task is queued. doTask at the end
           // of getView starts queued tasks.
           loadimage.addTask(goodsData.get(position).get("thumbnail").toString(), holder.imageView);
           
           holder.goodsname.setText(goodsData.get(position).get("goodsName").toString());
           // new BigDecimal throws NumberFormatException if the price text is not numeric.
           holder.price.setText("￥"+df.format(new BigDecimal(goodsData.get(position).get("salesPrice").toString())));
           // Strike-through marks the market price as the crossed-out reference price.
           holder.market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
           holder.market.setText("￥"+df.format(new BigDecimal(goodsData.get(position).get("marketingPrice").toString())));

           // When stockCount is "0", the remaining-count view keeps its layout text instead of a
           // computed value.
           if(!"0".equals(goodsData.get(position).get("stockCount").toString()))
           {
           	holder.restcount.setText("剩余："+restGoods(goodsData.get(position).get("stockCount").toString(),goodsData.get(position).get("havebuyCount").toString()));
           }
           holder.buycount.setText("已售："+goodsData.get(position).get("havebuyCount").toString());
           // Tagged with the position, though the click listener below uses the captured final
           // position.
           holder.btbuy.setTag(position);
         
           // resttime is written only when sale has not started or has ended. Otherwise it keeps
           // its layout text.
           if((boolean)goodsData.get(position).get("canbuy1")==false||(boolean)goodsData.get(position).get("canbuy2")==false)
           {
           	//显示起售时间或销售截止状态
           	if ((boolean)goodsData.get(position).get("canbuy1")==false)
           	{
           		String gettime=goodsData.get(position).get("startTime").toString();
           		// A "yyyy-MM-dd HH:mm:ss" value splits into the date part and the time part, which
           		// are rejoined with "起售" appended. A value without a space leaves the text
           		// unchanged.
           		String[]	sourceStrArray = gettime.split(" "); 
           		if(sourceStrArray.length>1){

           			holder.resttime.setText(sourceStrArray[0]+" "+sourceStrArray[1]+"起售");
           		}
           	}else if((boolean)goodsData.get(position).get("canbuy2")==false)
           	{
           		holder.resttime.setText("销售已截止");
           	}else{
           		holder.resttime.setText("");
           	}
           }           

           holder.btbuy.setOnClickListener
	          (new View.OnClickListener() {	
          	public void onClick(View v) {
        		// The checks run in the same order as the row display, so not-yet-started takes
        		// priority over ended.
        		if((boolean)goodsData.get(position).get("canbuy1")==false){            			
        			Toast.makeText(GoodsLists.this, "该商品还未开始销售！", Toast.LENGTH_SHORT).show();
         		}else if((boolean)goodsData.get(position).get("canbuy2")==false){
        			Toast.makeText(GoodsLists.this, "该商品的销售已截止！", Toast.LENGTH_SHORT).show();
        			
        		}else{
        			String onlyid=goodsData.get(position).get("onlyId").toString();
        			String imageView=goodsData.get(position).get("thumbnail").toString();
        			String goodsname=goodsData.get(position).get("goodsName").toString();
        			String price=goodsData.get(position).get("salesPrice").toString();
        			String market=goodsData.get(position).get("marketingPrice").toString();
        			// Each add puts exactly one unit in the cart.
        			String count="1";
        			String tmpprice="0";
        			BigDecimal buy=new BigDecimal(price);
        			BigDecimal buycount=new BigDecimal(count);		
        			// The subtotal keeps the price's scale: "19.90" times 1 gives "19.90".
        			tmpprice=buy.multiply(buycount).toString();
        			String check="1";
        			if(!dumponlyid(onlyid)){
        				// Record order: id, thumbnail URL, name, sale price, market price, count,
        				// subtotal, check flag, stored under the id in "shopping".
        				String[] strary={onlyid,imageView,goodsname,price,market,count,tmpprice,check};	 
        				setSharedPreference(onlyid,strary);
            			// The id slot is written after the record, and the dialog appears only if
            			// that commit succeeded.
            			if(SetOnlyid(onlyid))
            			{
            				new MyDialog.Builder(GoodsLists.this).setTitle("提示").setMessage(goodsname+"已成功加入购物车")
            				.setPositiveButton("去购物车", new DialogInterface.OnClickListener() {
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            		        	    //跳转到购物车界面           		
            		    	    	Intent intent=new Intent();
            		    			intent.setClass(GoodsLists.this, TrolleyLists.class);
            		    			GoodsLists.this.startActivity(intent);
           
            					}
            				})
            				.setNegativeButton("继续购物", null)
            				.create().show();
            			}
        			}else{       				
        				Toast.makeText(GoodsLists.this, "商品"+goodsname+"已经在购物车里了！", Toast.LENGTH_SHORT).show(); 
        				
        			}

       		     }
          	  }
	        });
           // Called once per row built, after this row's image task was queued.
           loadimage.doTask();
           return convertView;  
        }  
        
    }  
    //ListView中某项被选中后的逻辑 
    class ViewItemClickListener implements OnItemClickListener{ 
    	  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        	System.out.println("您点击的是："+ position);  
        	
        	// The position indexes goodsData directly; this matches because the shown code adds no
        	// header rows to the list.
        	String only_id=goodsData.get(position).get("onlyId").toString();
     	    //跳转到商品详情界面           		
	    	Intent intent=new Intent();
			intent.setClass(GoodsLists.this, GoodsDetail.class);
			intent.putExtra("onlyid", only_id);
			// The id goes to the detail screen under the "onlyid" extra, with request code 0.
			GoodsLists.this.startActivityForResult(intent,0);
			
        } 
    } 
    
    //倒计时
    class TimeCount extends CountDownTimer {
		/**
		 * Must be set before the timer finishes: onTick checks for null, but onFinish does not.
		 */
		TextView	textview;
		 public void setTextView(TextView	textview) {
	         this.textview=textview;
	     }  
		
		public TimeCount(long millisInFuture, long countDownInterval) {
	          super(millisInFuture, countDownInterval);
	     }
	         
	     @Override
	     public void onFinish() {
	         //计时完毕时触发
	    	 textview.setText("");
	     }
	         
	     @Override
	     public void onTick(long millisUntilFinished) {
	         //计时过程显示
	    		 if(textview!=null)
	    		 {
	    			 // Whole seconds are formatted and "秒" is appended after the seconds value.
	    			 textview.setText(secToTime(millisUntilFinished/1000)+"秒");	 
	    		 } 
	     }
	     
	     /**
	      * Example: 3725 s gives minute 62, which is at least 60, so hour is 1, minute is 2,
	      * second is 3725-3600-120=5 and day is 0, giving "00天 01时02分05". 125 s gives "02分05". 0
	      * or less gives "00时00分00".
	      */
	     private String secToTime(long time) {//秒数转换为天、时、分、秒
	         String timeStr = null;
	         long hour = 0;
	         long minute = 0;
	         long second = 0;
	         if (time <= 0)
	             return "00时00分00";
	         else {
	             minute = time / 60;
	             if (minute < 60) {
	                 second = time % 60;
	                 timeStr = unitFormat(minute) + "分" + unitFormat(second);
	             } else {
	                 hour = minute / 60;
	                 minute = minute % 60;
	                 // The leftover seconds after whole hours and minutes, equivalent to time %
	                 // 60.
	                 second = time - hour * 3600 - minute * 60;
	                 long day=hour/24;
	                 hour=hour-day*24;
	                 timeStr = unitFormat(day)+"天 "+unitFormat(hour) + "时" + unitFormat(minute) + "分"
	                         + unitFormat(second);
	             }
	         }
	         return timeStr;
	     }
	     /**
	      * Pads 0 to 9 with a leading zero, e.g. 5 becomes "05". Values of 10 or more, and
	      * negative values, are returned unchanged.
	      */
	     private String unitFormat(long i) {
	         String retStr = null;
	         if (i >= 0 && i < 10)
	             retStr = "0" + Long.toString(i);
	         else
	             retStr = "" + i;
	         return retStr;
	     }
	     
	}
    
    /** 
     * 存放控件 
     */  
    static class ViewHolder{  
        /**
         * Filled by getView for a single row and then discarded, since the holder is never
         * attached to the view.
         */
        public TextView onlyid;  
        public ImageView imageView;  
        public TextView goodsname;  
        public TextView price;  
        public TextView market;
        public TextView restcount;
        public TextView resttime;
        public TextView buycount;
        public Button btbuy;
    } 
    
    
  //创建加载进度提示框
	private void	createwaitbar(){
		View 								layout=this.getLayoutInflater().inflate(R.layout.waitprogress, null);
		TextView							textview=(TextView)layout.findViewById(R.id.textview);
		textview.setText("加载中...");
   		dialog = new AlertDialog.Builder(this).create();
   		dialog.show();		
   		// Set after show(), when the dialog has already installed its own content, so this layout
   		// replaces it in the window.
   		dialog.getWindow().setContentView(layout);
   		
	}
}
