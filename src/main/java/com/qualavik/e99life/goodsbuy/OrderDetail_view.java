/*
 * Shows one order's details, picked by the "onlyid" intent extra, and lets the user pay for it,
 * cancel it or review its goods. onCreate runs a chain of blocking Soap requests, each started and
 * then awaited on a CountDownLatch. The first looks up the customer, whose id and houseid go into
 * static fields that the payment requests later send. The next two load the order and its goods
 * lines and fill the views. The order and cancel codes decide which payment, cancel and review
 * controls are shown. Paying first creates a payment record through save_fee_bgn and hands its id
 * to AliPay or UPPayAssistEx; on success paybillone reports it, and the activity finishes with
 * RESULT_OK.
 */
package com.qualavik.e99life.goodsbuy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.R;
import com.qualavik.e99life.Soap;
import com.qualavik.e99life.alipay.Result;
import com.qualavik.e99life.kehu_info;
import com.qualavik.e99life.mainpage.LoadImage;
import com.qualavik.e99life.mainpage.MyDialog;
import com.qualavik.e99life.mainpage.MyRatingBar;
import com.qualavik.e99life.mainpage.ReviewItem;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class OrderDetail_view  extends  Activity{

    /**
     * Filled from the customer lookup in onCreate, where the last returned row wins, and sent with
     * each payment request; being static, they are shared by all instances of this activity and
     * keep their values after it finishes.
     */
    private static String kehuid;
    private static String houseid;
    private static String manger;
    Context mContext;
    /**
     * Order id from the "onlyid" extra, null when the intent has no extras; it keys GetOrdersOne,
     * both payment requests and the cancel request.
     */
    String onlyid;
    /**
     * One map per ordered goods line, built in onCreate; the review requests read only the first
     * entry's goodsOnlyid.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    MyRatingBar myratingbar;
    ListView lst;
    /**
     * Customer id read from kehu_info under the "kehuid" key; it keys the customer lookup and both
     * review requests.
     */
    String useronlyid="";
    LoadImage loadimage;
    /**
     * Prefix joined to each thumbnail name; onCreate replaces this initial value with the
     * httpImageAddress string resource before any image URL is built.
     */
    String httpadd="http://192.168.199.248/test/upfile/";


    ReviewItem reviewitem;
    RatingBar ratingBar1;
    EditText reviewedit;
    Button reviewcommit;

    /**
     * Its text is both display and state: the cancel handler decides whether to offer cancelling
     * by comparing this text with two status labels.
     */
    TextView vstatuet ;
    TextView zffs;
    ImageButton zfbbtn;
    ImageButton ylbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.orderdetail_view);

        mContext=this;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        httpadd = this.getResources().getString(R.string.httpImageAddress);
        loadimage=new LoadImage();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            onlyid = extras.getString("onlyid");
        }

        kehu_info keuinfo =new kehu_info(this);
        // Must be read before the customer lookup below, which is keyed by it.
        useronlyid=keuinfo.get_key("kehuid");

        //主框架内容栏
        RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);
        bartitle.setText("订单详情");
        barback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //获取用户所在基地信息
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        csvmap.put("onlyid", useronlyid);
        // Pattern shared by every request here: build a key/value table, give it and a latch of
        // count one to a Soap object, start it, then block in await until the latch reaches zero
        // before reading getresult(). An interrupt is only printed, and the result is read anyway.
        Soap soapaction=new Soap(this,"Get_kehuxx", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}

        // Each row overwrites the three static fields, so with several rows the last is kept; with
        // no rows they keep whatever an earlier instance stored.
        List<Hashtable<String,String>> getResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());
        for(Hashtable<String,String> merchantsitem: getResults) {
            kehuid=merchantsitem.get("onlyid").toString();
            houseid=merchantsitem.get("houseid").toString();
            manger=merchantsitem.get("manger").toString();
        }

        TextView vorderid = (TextView) findViewById(R.id.orderid);  //订单号


        vstatuet = (TextView) findViewById(R.id.statue);            //订单状态

        TextView vreceiver = (TextView) findViewById(R.id.receivername);

        TextView vtelNo = (TextView) findViewById(R.id.telNo);

        TextView vaddress = (TextView) findViewById(R.id.address);

        TextView vreceipt = (TextView) findViewById(R.id.receipt);

        TextView vcomment = (TextView) findViewById(R.id.comment);

        TextView getmode = (TextView) findViewById(R.id.getmode);

        TextView varriveDate = (TextView) findViewById(R.id.arrviedate);

        // Declared final so the click listener set at the end of onCreate can capture it.
        final ImageView retrunimg = (ImageView) findViewById(R.id.retrunimg);



        //商品信息
        TextView pricea =(TextView) findViewById(R.id.pricea);
        TextView goodsname =(TextView) findViewById(R.id.goodsname);
        TextView sales =(TextView) findViewById(R.id.sales);
        TextView market =(TextView) findViewById(R.id.market);
        TextView pricecount =(TextView) findViewById(R.id.pricecount);
        ImageView imageView = (ImageView)findViewById(R.id.imageView);

        zffs = (TextView) findViewById(R.id.zffs);
        zfbbtn = (ImageButton) findViewById(R.id.zfbbtn);
        ylbtn = (ImageButton) findViewById(R.id.ylbtn);
        // Both payment buttons call save_fee_bgn first and go no further if it returns an empty
        // id.
        zfbbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alipay_pay();
            }
        });
        ylbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {yl_pay();}
        });



        //订单状态图片
        statueimg = (ImageView) findViewById(R.id.statueimg);

        //评论
        myratingbar=(MyRatingBar) findViewById(R.id.myratingbar);
        // These three views are looked up inside the MyRatingBar view, so their ids resolve within
        // that layout only.
        ratingBar1 =(RatingBar) myratingbar.findViewById(R.id.ratingBar);
        reviewedit =(EditText) myratingbar.findViewById(R.id.reviewedit);
        reviewcommit =(Button) myratingbar.findViewById(R.id.reviewcommit);

        reviewitem=(ReviewItem) findViewById(R.id.reviewitem);

        // Each order row redraws the same views, so if there are several rows the last row's
        // values remain.
        List<Hashtable<String,String>> results=getData();
        for(Hashtable<String,String> merchantsitem: results) {
            String orderId=merchantsitem.get("orderId");
            String receiver=merchantsitem.get("receiver");
            String telNo=merchantsitem.get("telNo");
            String address=merchantsitem.get("address");
            String invoiceTitle=merchantsitem.get("invoiceTitle");
            String comment=merchantsitem.get("comment");
            final String orderStatue=merchantsitem.get("orderStatue");
            String deliverType=merchantsitem.get("deliverType");
            String ordertime=merchantsitem.get("orderTime");
            String cancelOrder=merchantsitem.get("cancelOrder");
            // Kept in a field, not a local, because getorderItemData reads it to key its request,
            // so it must be set before that call.
            orderGoodsId=merchantsitem.get("orderGoodsId");

            // 订单商品详细信息
            if(orderGoodsId!=null) {
                List<Hashtable<String,String>> getGoodsResults=getorderItemData();
                // BigDecimal sums avoid binary rounding. Lines "12.50" x "2" and "3.10" x "1" give
                // priceall 25.00 + 3.10 = 28.10.
                BigDecimal countall=new BigDecimal(0);
                BigDecimal priceall=new BigDecimal(0);
                for(Hashtable<String,String> goodsitem: getGoodsResults) {
                    String onlyId=goodsitem.get("onlyId");
                    String goodsOnlyid=goodsitem.get("goodsOnlyid");
                    String goodsName=goodsitem.get("goodsName");
                    String goodsPrice=goodsitem.get("goodsPrice");
                    String marketingPrice=goodsitem.get("marketingPrice");
                    String goodsCount=goodsitem.get("goodsCount");
                    String thumbnail= httpadd + goodsitem.get("thumbnail");


                    Map<String,Object> listItem=new HashMap<String,Object>();
                    listItem.put("onlyId",onlyId);
                    listItem.put("goodsOnlyid",goodsOnlyid);
                    listItem.put("goodsName",goodsName);
                    listItem.put("goodsPrice", goodsPrice);
                    listItem.put("marketingPrice", marketingPrice);

                    listItem.put("goodsCount", goodsCount);//数量
                    // Per-line total as a double: "12.50" x "2" gives 25.0, shown later as ￥25.00.
                    // A non-numeric price or count throws NumberFormatException here.
                    listItem.put("goodsCountPrice", Double.valueOf(goodsPrice)*Double.valueOf(goodsCount));//总价


                    listItem.put("thumbnail", thumbnail);//缩略图

                    countall=countall.add(new BigDecimal(goodsCount));
                    priceall=priceall.add(new BigDecimal(goodsPrice).multiply(new BigDecimal(goodsCount)));
                    mData.add(listItem);
                }


                // The layout has a single set of goods views, so each pass overwrites them and the
                // last line's name, prices, image and count stay on screen.
                for(Map<String, Object> getitem : mData){
                    imageView.setTag( getitem.get("thumbnail").toString() );
                    loadimage.addTask(getitem.get("thumbnail").toString(),imageView);
                    goodsname.setText(getitem.get("goodsName").toString());
                    // "######0.00" keeps at least one integer digit and exactly two decimals, so
                    // 0.5 prints as 0.50 and 25.0 as 25.00.
                    DecimalFormat dfprice = new DecimalFormat("######0.00");
                    sales.setText("￥"+dfprice.format(new BigDecimal(getitem.get("goodsPrice").toString())));
                    market.setText("￥"+dfprice.format(new BigDecimal(getitem.get("marketingPrice").toString())));
                    // setFlags replaces all of the paint's flags with the strike-through flag
                    // instead of adding to them.
                    market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    pricea.setText("￥"+dfprice.format(new BigDecimal(getitem.get("goodsCountPrice").toString())));
                    pricecount.setText(getitem.get("goodsCount").toString());
                }
                // Replaces the last line's total, written in the loop, with the whole order's
                // total from priceall.
                pricea.setText("￥"+new DecimalFormat("######0.00").format(priceall));//订单总价
                // The queued image tasks run once, after every line has been added.
                loadimage.doTask();
            }


            //初始化所有支付图标不显示
            zffs.setVisibility(View.GONE);
            // Payment, cancel and review controls all start hidden; the status branches below turn
            // on only what that state allows.
            zfbbtn.setVisibility(View.GONE);
            ylbtn.setVisibility(View.GONE);

            retrunimg.setVisibility(View.INVISIBLE);

            reviewitem.setVisibility(View.GONE);
            myratingbar.setVisibility(View.GONE);



            vorderid.setText(orderId);
            // Interim text; it stays on screen only when orderStatue is none of "1" to "6" and
            // cancelOrder is none of "1" to "5".
            vstatuet.setText("电话号码："+telNo);

            // Only status "1" shows the payment views and the cancel image. Statuses "3" and "4"
            // share one label, and "5" reuses the image of "3".
            if("1".equals(orderStatue)){//待付款
                vstatuet.setText("待付款");
                statueimg.setBackgroundResource(R.drawable.nav_indent1_normal);
                zffs.setVisibility(View.VISIBLE);

                zfbbtn.setVisibility(View.VISIBLE);
                ylbtn.setVisibility(View.VISIBLE);

                retrunimg.setVisibility(View.VISIBLE);

            }else if("2".equals(orderStatue)){ //已付款
                vstatuet.setText("已付款");
                statueimg.setBackgroundResource(R.drawable.nav_indent2_normal);

                retrunimg.setVisibility(View.INVISIBLE);
            }else if("3".equals(orderStatue) || "4".equals(orderStatue)){ //待收货
                vstatuet.setText("待收货");
                statueimg.setBackgroundResource(R.drawable.nav_indent3_normal);
            }else if("5".equals(orderStatue)){ //已到站
                vstatuet.setText("已到站");
                statueimg.setBackgroundResource(R.drawable.nav_indent3_normal);
            }else if("6".equals(orderStatue)){ //已收货
                vstatuet.setText("已收货");
                statueimg.setBackgroundResource(R.drawable.nav_indent4_normal);
                // mData.isEmpty() is tested first, so findMyReview, which reads mData.get(0), runs
                // only when there is at least one line. A failed lookup returns -1, which is not
                // above zero, so the rating bar is shown then.
                if(mData.isEmpty() || findMyReview()>0){//没有商品则无可评论
                    reviewitem.setVisibility(View.GONE);
                }else{
                    myratingbar.setVisibility(View.VISIBLE);
                }

            }

            vreceiver.setText(receiver);
            vtelNo.setText(telNo);
            vaddress.setText(address);
            vreceipt.setText(invoiceTitle);
            vcomment.setText(comment);


            // Any other deliverType leaves getmode with its layout text.
            if("1".equals(deliverType)){//送货上门
                getmode.setText("送货上门");
            }else if("2".equals(deliverType)){//自提
                getmode.setText("自提");
            }



            //时间
            int index = ordertime.indexOf(' ');
            // Keeps the text before the first space, e.g. "D T" becomes "D". With no space (index
            // -1), or a space as the first character, the view keeps its layout text.
            if(index>0 && index < ordertime.length()) {
                  varriveDate.setText(ordertime.substring(0,index));
            }


            // Tested after orderStatue, so any cancel code replaces the label and image set above.
            // For "1" the payment views become INVISIBLE; codes "2" to "5" leave them as the
            // status branch set them.
            if("1".equals(cancelOrder)){ //已撤单
                vstatuet.setText("已撤单");
                retrunimg.setVisibility(View.INVISIBLE);
                statueimg.setBackgroundResource(R.drawable.nav_indent5_normal);

                zffs.setVisibility(View.INVISIBLE);
                zfbbtn.setVisibility(View.INVISIBLE);
                ylbtn.setVisibility(View.INVISIBLE);

            }else if("2".equals(cancelOrder)){ //待退货
                vstatuet.setText("待退货");
                retrunimg.setVisibility(View.INVISIBLE);
                statueimg.setBackgroundResource(R.drawable.nav_indent5_normal);
            }else if("3".equals(cancelOrder)){ //待换货
                vstatuet.setText("待换货");
                retrunimg.setVisibility(View.INVISIBLE);
                statueimg.setBackgroundResource(R.drawable.nav_indent5_normal);
            }else if("4".equals(cancelOrder)){ //已退货
                vstatuet.setText("已退货");
                retrunimg.setVisibility(View.INVISIBLE);
                statueimg.setBackgroundResource(R.drawable.nav_indent5_normal);
            }else if("5".equals(cancelOrder)){ //已换货
                vstatuet.setText("已换货");
                retrunimg.setVisibility(View.INVISIBLE);
                statueimg.setBackgroundResource(R.drawable.nav_indent5_normal);
            }

        }

        // Acts only when the label shows the unpaid or paid text, and cancel codes replace that
        // label, so a cancelled or returning order never gets the dialog. Confirming calls
        // returngoods, which counts as success when above zero, and then finishes either way.
        retrunimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if("待付款".equals(vstatuet.getText().toString()) || "已付款".equals(vstatuet.getText().toString())) {

                    new MyDialog.Builder(OrderDetail_view.this).setTitle("提示")
                            .setMessage("您确定要取消订单吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            //确认返回操作
                            if (returngoods(onlyid)>0 ) {
                                Toast.makeText(OrderDetail_view.this, "取消订单成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OrderDetail_view.this, "取消订单失败", Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }
                    }).setNegativeButton("取消", null).create().show();
                }

            }
        });
        // Comments must be 2 to 80 characters. Any non-negative status from PostMyReview counts as
        // success, clears the text and hides both review views. The button can only be reached
        // after the status "6" branch showed myratingbar, which needs the non-empty mData that
        // PostMyReview reads.
        reviewcommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reviewedit.getText().length()<2){//少于2字
                    Toast.makeText(OrderDetail_view.this, "您发表的评论内容少于2个字", Toast.LENGTH_SHORT).show();
                }else if(reviewedit.getText().length()>80){
                    Toast.makeText(OrderDetail_view.this, "您输入的文字过多，最多可输入80个字", Toast.LENGTH_SHORT).show();
                }else{
                    if(PostMyReview()>=0) {
                        Toast.makeText(OrderDetail_view.this, "您发表了一条评论！", Toast.LENGTH_SHORT).show();
                        reviewedit.setText("");
                        OrderDetail_view.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        myratingbar.setVisibility(View.GONE);
                        reviewitem.setVisibility(View.GONE);
                    }
                }
            }
        });

    }



    /**
     * Message codes for mHandler; alipay_pay always sends RQF_LOGIN, and both codes fall into the
     * same branch.
     */
    private static final int RQF_PAY = 1;
    private static final int RQF_LOGIN = 2;

    //支付宝返回处理
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);

            switch (msg.what) {
                case RQF_PAY:
                case RQF_LOGIN: {
                    // Success is found by searching the raw result string for resultStatus={9000}.
                    // The payment is then reported with paybillone, RESULT_OK goes back to the
                    // caller and the screen closes; any other result shows Result.getResult() in a
                    // toast.
                    if(((String) msg.obj).indexOf("resultStatus={9000}")>=0){
                        paybillone("支付宝");
                        Intent in = new Intent();
                        setResult(RESULT_OK, in);
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(), result.getResult(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                default:
                    break;
            }
        };
    };

    /**
     * Reports a finished payment of the given type with the order id, customer id and houseid, and
     * returns the response status as an int. A missing or non-numeric status makes Integer.valueOf
     * throw NumberFormatException, which leaves -1.
     */
    private int paybillone(String type){ //支付成功，返回状态。
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        csvmap.put("onlyId", onlyid);
        csvmap.put("kehuid", kehuid);
        csvmap.put("houseid", houseid);
        csvmap.put("notetype", type);
        Soap soapaction=new Soap(this,"PayBillOne", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}

        Hashtable<String,String> getResults=CommonClass.getErrFromSparseArray(soapaction.getresult());
        int returncode=-1;
        try{
            returncode=Integer.valueOf(getResults.get("status"));
        }catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return returncode;
    }

    String a_out_trade_no;
    /**
     * Creates the payment record and returns its id, which becomes the AliPay order string or the
     * UPPay trade number. A status of "-1" shows the response's describing text and returns "";
     * otherwise the first row's id is used, and with no rows the result is also "".
     */
    private String save_fee_bgn (String notetype){
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        csvmap.put("onlyId", onlyid);
        csvmap.put("kehuid", kehuid);
        csvmap.put("houseid", houseid);
        csvmap.put("notetype", notetype);
        Soap soapaction=new Soap(this,"PayBillOnePre", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}

        List<Hashtable<String,String>> getResults1=CommonClass.getRowsFromSparseArray(soapaction.getresult());
        Hashtable<String,String> getResults2=CommonClass.getErrFromSparseArray(soapaction.getresult());
        String temp_out_trade_no="";
        if("-1".equals(getResults2.get("status"))){
            Toast.makeText(this, getResults2.get("describing"), Toast.LENGTH_SHORT).show();
        }else if(getResults1.size()>0){
            temp_out_trade_no=getResults1.get(0).get("id").toString();
        }
        return temp_out_trade_no;
    }
    //支付宝支付。
    public void alipay_pay() {
        // save_fee_bgn runs here on the calling thread, before the worker starts; orderInfo is
        // final so the thread can capture it.
        final String orderInfo =save_fee_bgn("支付宝");   //创建流水帐，返回id值
        try {

            Thread payThread = new Thread() {
                @Override
                public void run() {
                    // An empty id skips the pay call, so no message reaches mHandler.
                    if (orderInfo.length() > 0) {
                        AliPay alipay = new AliPay(OrderDetail_view.this, mHandler);
                        String result = alipay.pay(orderInfo);
                        Message msg = new Message();
                        msg.what = RQF_LOGIN;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }
            };

            // 必须异步调用
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

     //银联支付
    public void yl_pay(){
        // An empty trade number skips payment; the control's pay_result is handled in
        // onActivityResult.
        String tn =save_fee_bgn("手机银联");
        if(tn.length()>0)
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 步骤3：处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            // Without result data there is nothing to read, so nothing is reported.
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // Only "success", in any letter case, reports the payment and closes with RESULT_OK;
        // "fail" and "cancel" only show a toast and leave the screen open.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            paybillone("手机银联");
            Intent in = new Intent();
            setResult(RESULT_OK, in);
            finish();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }




    /**
     * Returns the order rows for onlyid, possibly none, in which case onCreate's loop fills no
     * order views.
     */
    private List<Hashtable<String,String>> getData(){
        //获取订单信息
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        csvmap.put("onlyId", onlyid);
        Soap soapaction=new Soap(this,"GetOrdersOne", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}
        List<Hashtable<String,String>> getResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());
        return  getResults;
    }

     String orderGoodsId;
    /**
     * Keyed by the orderGoodsId field, not by the order id; onCreate sets that field from the
     * order row just before calling this.
     */
    private List<Hashtable<String,String>> getorderItemData(){
        //获取商品信息
        CountDownLatch latch = new CountDownLatch(1);
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        csvmap.put("onlyId", orderGoodsId);
        Soap soapaction=new Soap(this,"GetOrdersItems", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}
        List<Hashtable<String,String>> getResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());
        return  getResults;
    }

    ImageView statueimg;
    /**
     * Sends the OrderReturn request for the given order and returns its status, or -1 when the
     * status is missing or not a number; the cancel dialog treats a value above zero as success.
     */
    public int returngoods(String orderOnlyid){
        int returncode=-1;
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        CountDownLatch latch = new CountDownLatch(1);
        csvmap.put("orderOnlyid", orderOnlyid);
        Soap soapaction=new Soap(this,"OrderReturn", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();

        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}

        Hashtable<String,String> getResults=CommonClass.getErrFromSparseArray(soapaction.getresult());
        try{
            returncode=Integer.valueOf(getResults.get("status"));
        }catch(NumberFormatException nfe) {
            nfe.printStackTrace();

        }
        return returncode;
    }



    //发表对该商品的评论，返回status。
    private int PostMyReview(){
        // Reviews the first goods line only, with reviewType "1". The rating goes as its float
        // text, so 3.5 stars becomes "3.5". Returns the response status, or -1 when it is missing
        // or not numeric.
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        CountDownLatch latch = new CountDownLatch(1);
        csvmap.put("userOnlyid", useronlyid);
        csvmap.put("reviewType", "1");
        csvmap.put("reviewOnlyid", mData.get(0).get("goodsOnlyid").toString());
        csvmap.put("comment", reviewedit.getText().toString());
        csvmap.put("score", String.valueOf(ratingBar1.getRating()));

        Soap soapaction=new Soap(this,"PostMyReview", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}
        Hashtable<String,String> getResults=CommonClass.getErrFromSparseArray(soapaction.getresult());

        int returncode=-1;
        try{
            returncode=Integer.valueOf(getResults.get("status"));
        }catch(NumberFormatException nfe) {
            nfe.printStackTrace();

        }

        return returncode;
    }




    //查询评论中是否已经发表过该商品的意见？返回counts：0没有，否则已有评论了。
    private int findMyReview(){
        // Counts the user's existing reviews of the first goods line, read from the first row's
        // counts field. No rows (IndexOutOfBoundsException) or a missing or non-numeric count
        // (NumberFormatException) leave -1.
        Hashtable<String, String> csvmap =new Hashtable<String, String>();
        CountDownLatch latch = new CountDownLatch(1);
        csvmap.put("userOnlyid", useronlyid);
        csvmap.put("reviewType", "1");
        csvmap.put("reviewOnlyid", mData.get(0).get("goodsOnlyid").toString());

        Soap soapaction=new Soap(this,"FindMyReview", CommonClass.soapStringFromHashTable(csvmap),latch);
        soapaction.start();
        try {
            latch.await();
        } catch (InterruptedException e1) {e1.printStackTrace();}
        List<Hashtable<String,String>> getResults=CommonClass.getRowsFromSparseArray(soapaction.getresult());

        int returncode=-1;
        try{
            returncode=Integer.valueOf(getResults.get(0).get("counts"));

        }catch(NumberFormatException | IndexOutOfBoundsException nfe) {
            nfe.printStackTrace();
        }

        return returncode;
    }

}
