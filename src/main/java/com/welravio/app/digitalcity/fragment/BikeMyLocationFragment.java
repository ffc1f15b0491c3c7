/*
 * Shows the user's position on a Baidu map, marks nearby bike stations and opens station detail
 * when a marker is tapped. The position comes from the shared BDGetGPS instance: at once in
 * onCreateView if it already has a fix, or later through the listener registered in onCreate. Both
 * paths call locationAndAddMarker. That method sets the location overlay and then either draws
 * cached stations or requests them through DataProvideBikeStation on the Volley queue. The request
 * callback stores the stations in bikeStationList and calls dealData to add markers. mMarkers and
 * bikeStationList share indexes, which is how a tapped marker finds its station.
 */
package com.welravio.app.digitalcity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryBikeStationDetail;
import com.welravio.app.digitalcity.api.BDGetGPS;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.bike.BikeStation;
import com.welravio.app.digitalcity.bean.bike.BikeStationItem;
import com.welravio.app.digitalcity.model.DataProvideBikeStation;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class BikeMyLocationFragment extends BaseFragment {
    /**
     * Created in onCreate and stopped in onDestroy; every station request goes through it.
     */
    protected RequestQueue mQueue;
    BDGetGPS mBdGetGPS;
    private View mapLayout;
    private MapView mapView;
    private BaiduMap mBaiduMap;

    /**
     * Filled in the same order as bikeStationList, so index i of one refers to index i of the
     * other.
     */
    private ArrayList<Marker> mMarkers;
    private ArrayList<BikeStationItem> bikeStationList;

    private LoadingView mLoadingView;

    /**
     * True until dealData first runs; locationAndAddMarker redraws cached stations only while it
     * is still true.
     */
    private boolean isFirstMarker = true;

    /**
     * Cleared once a location has been applied to an existing map, after which the listener
     * ignores further fixes.
     */
    private boolean isFirstLocate = true;

    /**
     * Limits the failure toast to the first station request.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
        mBdGetGPS = BDGetGPS.getInstance(getActivity().getApplicationContext());
        // The listener field is initialised at declaration, so it exists before this call; it is
        // removed again in onDestroy.
        mBdGetGPS.addLoationChangedListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept and reused when the view is recreated. The else branch
        // detaches it from its old parent first, because a view can have only one parent.
        if(mapLayout == null){
            mapLayout = inflater.inflate(R.layout.bike_my_location_fragment, null);
            mLoadingView = (LoadingView)mapLayout.findViewById(R.id.id_content_loading_view);
            mapView=(MapView) mapLayout.findViewById(R.id.bmapView);
            // The loading view starts at status 1. dealData and a failed request later set it to
            // 0, and a null location sets it to 3.
            mLoadingView.setStatus(1);
            if(mBaiduMap == null) {
                mBaiduMap = mapView.getMap();
                //开启定位图层
                mBaiduMap.setMyLocationEnabled(true);
                // FOLLOWING mode keeps the map centred on the position passed to
                // setMyLocationData, drawn with icon_distance, at zoom 17.
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_distance)));
                MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build());
                mBaiduMap.setMapStatus(msu);
                // If BDGetGPS already has a fix, the position is drawn now instead of waiting for
                // the listener.
                if(mBdGetGPS.isAlreadyPositioned()) {
                    locationAndAddMarker(mBdGetGPS.getMyLatitude(), mBdGetGPS.getMyLongitude());
                }
            }
        } else {
            if(mapLayout.getParent()!=null){
                ((ViewGroup) mapLayout.getParent()).removeView(mapLayout);
            }
        }
        return mapLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the fragment's onResume, onPause and onDestroy forwarded to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After these fields are nulled, late request callbacks are stopped by the mBaiduMap and
        // mapView checks in dealData and by the mLoadingView check in the failure branch.
        mapView.onDestroy();
        mapView = null;
        mBaiduMap = null;
        if(bikeStationList != null) bikeStationList.clear();
        bikeStationList = null;
        mLoadingView = null;
        mQueue.stop();
        // Unregistering stops BDGetGPS from calling into this fragment after it is destroyed.
        mBdGetGPS.removeLoationChangedListener(listener);
        listener = null;
    }

    /**
     * 定位SDK监听函数
     */
    private BDGetGPS.OnLocationChangedListener listener = new BDGetGPS.OnLocationChangedListener() {
        @Override
        public void onMyLocationChanged(BDLocation bdLocation) {
            if(bdLocation == null) {
                mLoadingView.setStatus(3);
            } else if(isFirstLocate) {
                // Only the first fix reaches the map through here, because locationAndAddMarker
                // clears isFirstLocate.
                locationAndAddMarker(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
        }

    };

    /**
     * Requests stations near the given coordinates. On success the cached list is replaced and
     * drawn; on failure the loading view goes to status 0 and a toast shows only on the first
     * attempt.
     */
    private void getBikeStation(double latitude,double longtitude) {
        DataProvideBikeStation provideBikeStation = DataProvideBikeStation.getInstance();
        if(provideBikeStation != null) {
            provideBikeStation.getBikeStation(mQueue, latitude, longtitude, new DataProviderListener<BikeStation>() {
                @Override
				public void onGetStarted() {}

				@SuppressLint({ "ShowToast", "ShowToast" })
				@Override
				public void onGetCompleted(GetDataResult result, BikeStation data) {
					if(data != null) {
						BikeStationItem[] bikeStationItems = data.getData();
						if(bikeStationList != null && bikeStationList.size() > 0) {
						    bikeStationList.clear();
						}
						// A fresh list replaces the old one, and dealData then rebuilds mMarkers
						// against it, keeping the indexes aligned.
						bikeStationList = new ArrayList<BikeStationItem>();
						bikeStationList.addAll(Arrays.asList(bikeStationItems));
						dealData(bikeStationList);
					} else {
						// The answer can come after onDestroy, which nulls the loading view.
						if(mLoadingView == null) return;
						mLoadingView.setStatus(0);
	                    if(isFirstLoadData) Toast.makeText(getActivity(), "加载失败，请检查网络", Toast.LENGTH_LONG).show();
					}
					// Set after either outcome, so later failures show no toast.
					isFirstLoadData = false;
				}
            });
        }
    }
    /**
     * Adds one marker per station in list order, then sets a click listener that maps the tapped
     * marker back to its station through the shared index. isFirstMarker is cleared even when the
     * map is already gone, so locationAndAddMarker will not redraw cached stations afterwards.
     */
    protected void dealData(ArrayList<BikeStationItem> stationItem) {
        //有结果
        isFirstMarker = false;
        if(mMarkers != null) mMarkers.clear();
        //判断地图是否已经销毁
        if(mBaiduMap == null || mapView == null) return;
        mMarkers = new ArrayList<Marker>();
        //给站点位置添加mark点
        if(stationItem != null && stationItem.size()>0){
            int num = stationItem.size();
            for(int i=0;i<num;i++){
                // Given MarkerOptions, addOverlay returns a Marker, which is kept so clicks can be
                // matched by reference.
                mMarkers.add((Marker)mBaiduMap.addOverlay(
                        new MarkerOptions()
                        .position(new LatLng(stationItem.get(i).getLat(), stationItem.get(i).getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_station_icon))));
            }
        }
        // Reached with an empty station list too, so the loading view leaves status 1 even when no
        // markers were drawn.
        mLoadingView.setStatus(0);

        //判断地图是否已经销毁
        if(mBaiduMap == null || mapView == null) return;

        //给站点添加弹出跳转
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Linear search by reference; if nothing matches, num stays 0 and the first
                // station is used. With three markers and the second one tapped, num becomes 1, so
                // bikeStationList.get(1) supplies the name, the point and the detail extra.
                int num = 0;
                int size = mMarkers.size();
                for (int i=0;i<size;i++){
                    if(marker == mMarkers.get(i)){
                        num = i;
                    }
                }
                Button button = new Button(getActivity().getApplicationContext());
                button.setText(bikeStationList.get(num).getName());
                button.setTextColor(Color.BLACK);
                button.setBackgroundResource(R.drawable.popup);
                InfoWindow infoWindow;
                LatLng pt = new LatLng(bikeStationList.get(num).getLat(),bikeStationList.get(num).getLon());
                // The info window shows a button with the station name at the station's point,
                // with a y offset of -100.
                infoWindow = new InfoWindow(button, pt, -100);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(infoWindow);
                //跳转站点详情
                if(bikeStationList.get(num)!=null){
                    Intent intent = new Intent(getActivity(), SummaryBikeStationDetail.class);
                    intent.putExtra("bikeStationItem", (Serializable)bikeStationList.get(num));
                    startActivity(intent);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * Applies the position to the map's location layer and clears isFirstLocate only if the map
     * exists. Cached stations are redrawn only while no markers have been drawn; with no cached
     * stations, a new request is made for this position.
     */
    protected void locationAndAddMarker(double latitude, double longitude) {
        MyLocationData locData = new MyLocationData.Builder().latitude(latitude).longitude(longitude).build();
        if(mBaiduMap != null) {
            mBaiduMap.setMyLocationData(locData);
            if(isFirstLocate) isFirstLocate = false;
        }
        if(bikeStationList != null && bikeStationList.size() > 0) {
            if( isFirstMarker) dealData(bikeStationList);
        } else {
            getBikeStation(latitude, longitude);
        }
    }
}
