/*
 * Shows the details of one bike station, which arrives as a serialized BikeStationItem in the
 * launching Intent. The screen shows rent and return counts, the time the screen was built, the
 * distance from the last saved GPS position, and an address. The address comes from a shared cache
 * or, failing that, from an asynchronous reverse geocode. The map is centred on the station at
 * zoom 16 with a marker and a named info window. onCreate must run findView before initView and
 * set mLatLng before initMap, since those read the views and the coordinate. Tapping the
 * navigation text starts walking navigation in the external map app, with an install prompt when
 * that app cannot handle it.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.BDGetGPS;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.bean.bike.BikeStationAddress;
import com.welravio.app.digitalcity.bean.bike.BikeStationItem;
import com.welravio.app.digitalcity.common.MapUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 自行车站点详情界面
 */
public class SummaryBikeStationDetail extends Activity implements View.OnClickListener{

    
	private MapView mapView;
	/**
	 * Taken from mapView once in onCreate; every camera move, marker and info window below goes
	 * through this object.
	 */
	private BaiduMap  aMap;
	protected Dialog mSendingDialog;
	private BikeStationItem mBikeStationItem;

	private NetworkImageView mImageView;
	private TextView mTvRentCount;
	private TextView mTvRestoreCount;
	private TextView mTvUpdateTime;
	private TextView mTvAddress;
	private TextView mTvDistance;
	private TextView mTvNavigation;
	private int mPos;

	private ImageLoader mImageLoader;
	/**
	 * The station coordinate, built once in onCreate and reused as camera target, marker position,
	 * info window anchor, reverse-geocode location and navigation end point.
	 */
	private LatLng mLatLng;
	/**
	 * Supplies the device's current latitude and longitude, used as the start point for navigation
	 * and route planning.
	 */
	private BDGetGPS mBdGetGPS;
	
	private static final String APP_FOLDER_NAME="lianyungang_bd_navi";
	private String mSDCardPath=null;
	private String authinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_activity_bike_station);
		mBdGetGPS = BDGetGPS.getInstance(this);
		mSendingDialog = UiUtil.getProgressDialog(this);
		mapView = (MapView) findViewById(R.id.summary_bike_map);
		if(aMap==null){
			aMap=mapView.getMap();
		}
		Intent intent = getIntent();
		// The key "bikeStationItem" must match the one the launching screen used with putExtra, or
		// the item is null and the station views are left unfilled.
		mBikeStationItem = (BikeStationItem) intent.getSerializableExtra("bikeStationItem");
		mImageLoader = ((MyApplication) getApplicationContext()).getImageLoader();
		initActionBar();
		// Must come before initView, which writes into the TextViews and the image view looked up
		// here.
		findView();
		if (mBikeStationItem != null) {
			mLatLng = new LatLng(mBikeStationItem.getLat(), mBikeStationItem.getLon());
			initView();
		}
		initMap();
	}

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Clearing every flag first, then applying the masked form, leaves up-arrow, title and
        // custom view on; DISPLAY_SHOW_HOME is in the mask but not the value, so the home icon
        // ends up hidden.
        actionBar.setDisplayOptions(0);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		// The station name is shown as a centred custom title view in black 18sp text, not through
		// setTitle.
		TextView textView = new TextView(this);
		textView.setText(mBikeStationItem.getName());
		textView.setTextColor(0xff000000);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
								ActionBar.LayoutParams.WRAP_CONTENT,
								ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(textView, lp);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	private void initMap() {
		 //定义地图状态
        MapStatus mapStatus = new MapStatus.Builder()
                .target(mLatLng)
                .zoom(16)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        // Animates the camera to the station at zoom level 16 instead of jumping there.
        aMap.animateMapStatus(mapStatusUpdate);
        
		//构建Marker图标 
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.bike_station_icon);
		//构建MarkerOption，用于在地图上添加Marker 
		OverlayOptions option = new MarkerOptions().position(mLatLng)
				.icon(bitmap).title(mBikeStationItem.getName());
		//在地图上添加Marker，并显示
		aMap.addOverlay(option);
		
    	
    	 //创建InfoWindow展示的view
        Button button = new Button(getApplicationContext());
        button.setText(mBikeStationItem.getName());
        button.setTextColor(0xff000000);
        button.setBackgroundResource(R.drawable.popup);
        //创建InfoWindow的位置坐标及偏移量
        LatLng pt2 = mLatLng;
        //创建InfoWindow ，传入 view， 地理坐标， y 轴偏移量
        InfoWindow infoWindow = new InfoWindow(button, pt2, -100);
        aMap.showInfoWindow(infoWindow);
        
	}

	private void findView() {
		mImageView = (NetworkImageView) findViewById(R.id.summary_bike_icon);
		mImageView.setDefaultImageResId(R.drawable.bike_item_image);
		mTvRentCount = (TextView) findViewById(R.id.summary_bike_rentcount);
		mTvRestoreCount = (TextView) findViewById(R.id.summary_bike_restorecount);
		mTvUpdateTime = (TextView) findViewById(R.id.summary_bike_update_time);
		mTvAddress = (TextView) findViewById(R.id.summary_bike_address);
		mTvDistance = (TextView) findViewById(R.id.summary_bike_distance);
		mTvNavigation = (TextView) findViewById(R.id.summary_bike_navigation);
		// This is the only view given this listener, so onClick does not need to check which view
		// was tapped.
		mTvNavigation.setOnClickListener(this);
	}
    
	
	public void startWalkingNavi() {
	
		 // Start point is whatever position BDGetGPS currently reports; the end point below is the
		 // station.
		 LatLng startPT=new LatLng(mBdGetGPS.getMyLatitude(),mBdGetGPS.getMyLongitude());
		double lat1 = 34.612396;
		double lon1 = 119.239630;
		double lat2 = mLatLng.latitude; // 纬度
		double lon2 = mLatLng.longitude; // 经度

		LatLng pt1 = new LatLng(lat1, lon1);
		LatLng pt2 = new LatLng(lat2, lon2);


		MyLog.d("lat1"+pt1.latitude+" lon1"+pt1.longitude+" lat2"+pt2.latitude+" lon2:"+pt2.longitude);
		
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(startPT).endPoint(pt2)
				.startName("我的位置").endName(mBikeStationItem.getName());

		try {

			// Hands off to the external map app's walking navigation; if that app is absent or too
			// old, this throws and the install prompt is shown instead.
			BaiduMapNavigation.openBaiduMapWalkNavi(para, this);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showDialog();

		}
		
	}

	public void startRoutePlanWalking(){

       LatLng latLngStart = new LatLng(mBdGetGPS.getMyLatitude(), mBdGetGPS.getMyLongitude());
        // Same start and end as startWalkingNavi, but this opens a walking route plan in the
        // external app instead of turn-by-turn navigation.
        RouteParaOption para = new RouteParaOption()
                .startPoint(latLngStart)
                .startName("我的位置")
                .endPoint(mLatLng)
                .endName(mBikeStationItem.getName());
        try {
            BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, this);
        } catch (Exception e) {
            e.printStackTrace();
            showDialog();
        }
    
		
	}
	
	/**
	 * 发起路线规划条件不足时，弹出对话框
	 */
	public void showDialog() {

		// The message asks whether to install the map app: confirm dismisses and opens the
		// download for the latest app version, cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(SummaryBikeStationDetail.this);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();

	}
	
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		// Counts are shown exactly as the item holds them, behind fixed Chinese labels.
		mTvRentCount.setText("可租车数:" + mBikeStationItem.getRentcount());
		mTvRestoreCount.setText("可停车数:" + mBikeStationItem.getRestorecount());
		
		// The time shown is the device clock when this screen is built, formatted as month-day and
		// 24-hour time, not a time carried by the station data.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		mTvUpdateTime.setText("数据更新于:" + date);
		
		final double lon = mBikeStationItem.getLon();
		final double lat = mBikeStationItem.getLat();
		// An empty or missing configured URL falls back to the bundled default drawable.
		String imageUrl = ConfigManager.instance().getUrlById("th.jx.feed.bike.images");
		if(imageUrl != null && imageUrl.length()>0){
			mImageView.setImageUrl(imageUrl, mImageLoader);
		}else{
			mImageView.setImageResource(R.drawable.bike_item_image);
		}
        PreferenceUtil util = PreferenceUtil.getInstance(this);
        // Last saved position, stored as strings; if both are non-empty they must parse as
        // numbers, or parseDouble throws.
        final String myLon = util.getString("preference_gps_lon");
        final String myLat = util.getString("preference_gps_lat");
        
        if(!TextUtils.isEmpty(myLon)&&!TextUtils.isEmpty(myLat)){
        	// Straight-line distance from the saved position to the station, passed to MapUtil for
        	// display formatting.
        	double distance = DistanceUtil.getDistance(new LatLng(Double.parseDouble(myLat), 
        			Double.parseDouble(myLon)), new LatLng(lat,lon));
        	mTvDistance.setText(MapUtil.getDistanceString(distance));
        }else{
        	// Shows "unknown" when no position has been saved yet.
        	mTvDistance.setText("未知");
        }
        // Shared cache keyed by longitude and latitude joined with no separator; lon 119.5 and lat
        // 34.5 give the key "119.534.5".
        final HashMap<String, String> addressMap = BikeStationAddress.getInstance().getAddress();
        if(addressMap.get(""+lon+lat)!=null){
        	mTvAddress.setText("地址:"+addressMap.get(""+lon+lat));
        }else{
        	
            // 实例化编码查询实例  
            GeoCoder geoCoder = GeoCoder.newInstance();  
            
            // 设置反地理编码位置坐标  
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();  
            reverseGeoCodeOption.location(mLatLng);  
            // Runs later, after the geocode request returns; storing the result in the shared
            // cache lets the next opening of this station skip the request.
            OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {  
                // 反地理编码查询结果回调函数  
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
                    // On a null result or any error the address view keeps whatever text it
                    // already had.
                    if (result == null  
                            || result.error != SearchResult.ERRORNO.NO_ERROR) {  
                        // 查询失败时不更新地址
                    } else {  
                        // 获取反向地理编码结果  
                    	String addressName = (result.getAddressDetail().district + result  
                                .getAddressDetail().street
                                + result.getAddressDetail().streetNumber);
                    	addressMap.put(""+lon+lat, addressName);
                        mTvAddress.setText(addressName);
                    }  
                }  
                
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {  
                  if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
                  } else {  
                   
                  }  
                }  
              };  
                   
              // The listener is registered before the request is sent so that the result has
              // somewhere to go.
              geoCoder.setOnGetGeoCodeResultListener(listener);  
              geoCoder.reverseGeoCode(reverseGeoCodeOption);  
        }
        
        
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The MapView must receive the activity's resume, pause and destroy calls to manage its
		// own rendering.
		mapView.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * 一定要调用，否则退出无法释放资源
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Any click starts walking navigation from the current position to the station.
		startWalkingNavi();
	}
	
}
