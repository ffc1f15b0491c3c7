/*
 * Lists bike stations near the user, sorted by Util.bikeStationSort against the user's
 * coordinates, and opens station detail when a row is tapped. updateLoaction takes coordinates
 * from BDGetGPS when it has a fix and saves them to preferences; otherwise it falls back to the
 * last saved pair. getAllData requests stations for those coordinates through the Volley queue,
 * and dealGetData builds a fresh adapter from the result. onResume loads only while no stations
 * are held. The BikeStationAddress address list is cleared on each refresh and in onDestroy, and
 * paging is off because hasMoreData returns false.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.activity.SummaryBikeStationDetail;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.BDGetGPS;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.bean.bike.BikeStation;
import com.welravio.app.digitalcity.bean.bike.BikeStationAddress;
import com.welravio.app.digitalcity.bean.bike.BikeStationItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.model.DataProvideBikeStation;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemBikeItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @description：站点列表
 */
public class BikeNearbyFragment extends BaseListContentFragment<BikeStationItem> {
    protected RequestQueue mQueue;
    /**
     * Replaced by a new adapter on each successful load.
     */
    protected MyListAdapter<BikeStationItem> mListAdapter;
    private ArrayList<BikeStationItem> mBikeStationItems;
    /**
     * Coordinates are kept as strings, the form saved to preferences, and parsed with
     * Double.valueOf for the request and the sort. They are null when there is no fix and nothing
     * saved, and then getAllData stops.
     */
    private String mMyLat;
    private String mMyLon;
    private Class<ContentItemBikeItem> mContentItemClass;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
        // Reads the coordinates here so an early getAllData has them; getAllData(true) reads them
        // again.
        updateLoaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no stations are held, so coming back to the fragment keeps the existing
        // list.
        if(mBikeStationItems == null || mBikeStationItems.size() == 0) {
            MyLog.d("AAAAAAAAAAAAAAAAAAAAA");
            getAllData(true);
        }

    }

    @Override
    public boolean hasMoreData() {
        return false;
    }



    @Override
    protected void getAllData(boolean isRefresh) {
        // A refresh re-reads the position and clears the shared address list before the request.
        if(isRefresh){
            updateLoaction();
            BikeStationAddress bikeStationAddress = BikeStationAddress.getInstance();
            bikeStationAddress.getAddress().clear();        //刷新时清空位置
        }
        // Without coordinates no request is made and the loading status stays as it was.
        if (mMyLat == null || mMyLon == null) return;
        DataProvideBikeStation provideBikeStation = DataProvideBikeStation.getInstance();
        if (provideBikeStation != null) {
            provideBikeStation.getBikeStation(mQueue, Double.valueOf(mMyLat), Double.valueOf(mMyLon), new DataProviderListener<BikeStation>() {
                @Override
                public void onGetStarted() {
                    // Status 1 is set only while the list is empty, so a refresh over existing
                    // rows leaves them in place.
                    if (mBikeStationItems == null || mBikeStationItems.size() == 0) {
                        setLoadingStatus(1);
                    }
                }

                @Override
                public void onGetCompleted(GetDataResult result, BikeStation data) {
                    // The response can arrive after the view is gone; this return keeps it from
                    // touching the list.
                    if(isViewDestroyed()) return;
                    dataLoadingOver();
                    if (data != null) {
                        BikeStationItem[] stationItems = data.getData();
                        // Status 0 when data arrives and 3 when it is null; dealGetData may then
                        // change it to 2 for an empty array.
                        setLoadingStatus(0);
                        dealGetData(stationItems);
                    } else {
                        setLoadingStatus(3);
                    }
                }
            });
        }

    }

    /**
     * Replaces the held list with a copy of the array, sorts it with Util.bikeStationSort using
     * the current coordinates, and sets a new adapter over it. A null or empty array sets status 2
     * and keeps the previous list and adapter.
     */
    public void dealGetData(BikeStationItem[] stationItems) {
        if (stationItems != null && stationItems.length > 0) {
            setEnableGallery(false);
            if (mBikeStationItems != null) mBikeStationItems.clear();
            mBikeStationItems = new ArrayList<BikeStationItem>();
            mBikeStationItems.addAll(Arrays.asList(stationItems));

            //对列表进行数据排序
            Util.bikeStationSort(mBikeStationItems, Double.valueOf(mMyLat),  Double.valueOf(mMyLon));

            mContentItemClass = ContentItemBikeItem.class;
            mListAdapter = new MyListAdapter<BikeStationItem>(getActivity(), mContentItemClass, mBikeStationItems);
            setListViewAdapter(mListAdapter);
            updateDataChanged();
        } else {
            setLoadingStatus(2);
        }
    }

    @Override
    protected void getMoreData() {


    }

    /**
     * With no fix, the last saved coordinates are used. Each fix is written to preferences, so a
     * later start without a fix still has a position.
     */
    private void updateLoaction() {
        PreferenceUtil util = PreferenceUtil.getInstance(getActivity());

        BDGetGPS bdGPS = BDGetGPS.getInstance(getActivity().getApplicationContext());
        boolean isPositionedFlag = bdGPS.isAlreadyPositioned();
        if (isPositionedFlag == false) {
            mMyLat = util.getString("preference_gps_lat");
            mMyLon = util.getString("preference_gps_lon");
        } else {
            mMyLat = String.valueOf(bdGPS.getMyLatitude());
            mMyLon = String.valueOf(bdGPS.getMyLongitude());
            //记录经纬度
            util.setString("preference_gps_lat", mMyLat);
            util.setString("preference_gps_lon", mMyLon);
        }
    }

    @Override
    public void dealOnListItemClick(int pos) {
        MyLog.d("pos::"+pos);
        // Ignores taps before data has loaded. pos indexes mBikeStationItems directly, which
        // matches the rows because the adapter was built on this list.
        if (mBikeStationItems == null || mBikeStationItems.size() <= 0) return;
        BikeStationItem item = mBikeStationItems.get(pos);
        Intent intent = new Intent(getActivity(), SummaryBikeStationDetail.class);
        intent.putExtra("bikeStationItem", item);
        intent.putExtra("pos", pos);
        startActivity(intent);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //清空位置列表
        BikeStationAddress bikeStationAddress = BikeStationAddress.getInstance();
        bikeStationAddress.getAddress().clear();
    }
}
