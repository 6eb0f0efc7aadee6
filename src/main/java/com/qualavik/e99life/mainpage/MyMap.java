/*
 * Shows a map with a single marker at a geocoded address. onCreate initialises the map manager and
 * takes the address, city and display text from the extras, or keeps the defaults. It then starts
 * an MKSearch geocode whose callbacks go to mknew. Only onGetAddrResult acts: it replaces the
 * overlays with one marker at the result, centres there and zooms in. A failed lookup only shows a
 * toast.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.qualavik.e99life.R;

import java.util.List;

public class MyMap extends Activity {

	TextView text = null;
	
	/**
	 * Created and initialised before setContentView, so the manager exists when the layout's
	 * MapView is inflated.
	 */
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	GeoPoint mypoint = null;
	
	Drawable marker = null;

	/**
	 * Used only when the activity starts without extras.
	 */
	String searchAddress = "上海市示例路100号";
	String searchCity = "上海市";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);  

//-----------------------------------------以下是百度地图标注------------------------------------------------------------------
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(null);
		
		setContentView(R.layout.baidumap);
		mMapView = (MapView)findViewById(R.id.bmapsView);  
		mMapView.setBuiltInZoomControls(true);
		
		text = (TextView) findViewById(R.id.text);

		marker = getResources().getDrawable(R.drawable.icon_location3_normal);//得到需要标记的图标
		// Gives the marker its natural size as bounds, anchored at 0,0, so the overlay can draw
		// it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());  //为maker定义位置和边界

		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.titleBar);
        TextView bartitle = (TextView)titleBar.findViewById(R.id.bartitle);
        ImageView barback = (ImageView)titleBar.findViewById(R.id.barback);
        bartitle.setText("商户位置");
        
        barback.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
 //------------------------获取传递值-------------------------       
		Bundle extras = getIntent().getExtras(); //获取前面的值
		// With extras present, all three values come from them; showAddress is only displayed, and
		// the other two drive the geocode.
		if(extras != null){
			searchAddress = extras.getString("searchAddress");
			searchCity = extras.getString("searchCity");
			text.setText(extras.getString("showAddress"));
		}
		
        // The geocode runs asynchronously; its answer arrives in mknew.onGetAddrResult, not here.
        MKSearch mksearch = new MKSearch();
        mksearch.init(mBMapMan, new mknew());
        mksearch.geocode(searchAddress, searchCity);       
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

//----------------------------------------以下是百度地图标记--------------------------------------------------------------------------------------	

	class mknew implements MKSearchListener {
        	@Override
        	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
        	}

        /**
         * Of all the listener callbacks, only this geocode result changes the map.
         */
        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {
            // A null result or any non-zero error code leaves the map as it is and only shows a
            // toast.
            if (result == null || iError != 0) {
            	Toast.makeText(MyMap.this, "解析地址失败", Toast.LENGTH_LONG).show(); 
            } else {
		    int la = result.geoPt.getLatitudeE6();
		    int lo = result.geoPt.getLongitudeE6();
		    
		    // Kept in mypoint and used both for the marker and as the centre.
		    mypoint = new GeoPoint(la,lo);
		    ItemizedOverlay<OverlayItem>  pioverlay = new ItemizedOverlay<OverlayItem>(marker, mMapView);
	
		    // The item's title is the searched address and its snippet is the city.
		    OverlayItem poverlayItem = new OverlayItem(mypoint, searchAddress,searchCity);
			
			pioverlay.addItem(poverlayItem);  
			
			List<Overlay> mapOverlays = mMapView.getOverlays();
			// Clearing first means a repeated result still leaves only one marker.
			mapOverlays.clear();
			mapOverlays.add(pioverlay); 
			
			//关闭实时交通显示
			mMapView.setTraffic(false);
			mMapView.refresh();

	        MapController mMapController=mMapView.getController();
			mMapController.setCenter(mypoint); 
			// Zoom level 18 gives a close street view around the marker.
			mMapController.setZoom(18);  
            }

        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
        }

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

    }
}
