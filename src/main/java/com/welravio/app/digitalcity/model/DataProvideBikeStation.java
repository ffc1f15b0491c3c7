/*
 * Asks a proxy for bike stations near a given position and hands the parsed reply straight to the
 * caller, with nothing cached. getBikeStation builds the target address and its query from the
 * coordinates and two fixed fields, then posts that whole string as one form field to the proxy.
 * The listener's start and completion calls are passed through unchanged.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.bean.bike.BikeStation;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

//易借,易还网点
public class DataProvideBikeStation {
    private static DataProvideBikeStation instance;

    private DataProvideBikeStation() {

    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static DataProvideBikeStation getInstance() {
        if (instance == null) {
            instance = new DataProvideBikeStation();
        }
        return instance;
    }

    public void getBikeStation(RequestQueue queue, double latitude, double longtitude, final DataProviderListener<BikeStation> listener) {
        GetJsonData<BikeStation> gjd = new GetJsonData<BikeStation>();
        gjd.setOnGetDataListener(new GetDataListener<BikeStation>() {
            @Override
            public void onGetStarted() {
                listener.onGetStarted();
            }

            @Override
            public void onGetCompleted(GetDataResult result, BikeStation data) {
                listener.onGetCompleted(result, data);
            }
        });
        String bikeUrl = "http://bicycle.example/proxy?";
        String url = "http://10.23.1.12:8080/web-context/rest/netpoints";
        Map<String, String> params = new HashMap<String, String>();
        // Coordinates are written in Double's default text form, so 120.15 becomes "120.15".
        params.put("lon", longtitude + "");
        params.put("lat", latitude + "");
        params.put("len", "0");
        params.put("type", "3");
        // the target URL with its query is passed to the proxy as the "url" parameter
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        // HashMap order is unspecified, so the pairs may appear in any order. The loop leaves a
        // trailing "&", which is removed once it ends.
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        MyLog.d("url=" + sb.toString());
        gjd.post(queue, bikeUrl, GetJsonData.getPostParam("url", sb.toString()), BikeStation.class);

    }
}
