/*
 * Caches one expert summary per id and fetches it over Volley when it is not held. getContent
 * returns a cached summary at once with a success result. Otherwise doGetContent posts a request
 * built from mode and id, and its callback stores the reply under id before notifying the
 * listener.
 */
package com.welravio.app.digitalcity.model;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

public class DataProvideExpertDetail {

    private static DataProvideExpertDetail instace;
    /**
     * Keyed by id alone, so mode takes no part in the lookup: a second call with the same id and
     * another mode is answered with the stored summary.
     */
    private Map<String, Summary> contentMap;

    public static DataProvideExpertDetail getInstance() {
        if (instace == null) {
            instace = new DataProvideExpertDetail();
        }
        return instace;
    }

    private DataProvideExpertDetail() {
        contentMap = new HashMap<String, Summary>();
    }

    public void getContent(RequestQueue queue, DataProviderListener<Summary> listener,
                           String mode, String id) {
        getContent(queue, listener, mode, id, false);
    }

    public void getContent(RequestQueue queue, DataProviderListener<Summary> listener,
                           String mode, String id, boolean update) {

        // A refresh goes straight to the network, and the reply overwrites the entry for this id;
        // other ids stay cached.
        if (update) {
            doGetContent(queue, listener, mode, id);
        } else {
            Summary content = contentMap.get(id);
            if (content == null) {
                doGetContent(queue, listener, mode, id);
            } else {
                listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), content);
            }
        }
    }

    private void doGetContent(RequestQueue queue, final DataProviderListener<Summary> listener,
                              final String mode, final String id) {
        GetJsonData<Summary> gjd = new GetJsonData<Summary>();
        gjd.setOnGetDataListener(new GetDataListener<Summary>() {
            @Override
            public void onGetStarted() {
                if (listener != null) {
                    listener.onGetStarted();
                }
            }

            @Override
            public synchronized void onGetCompleted(GetDataResult result, Summary data) {
                // Stored whatever the result. A null reply is treated as missing on the next
                // lookup, so it is fetched again.
                contentMap.put(id, data);
                if (listener != null) {
                    listener.onGetCompleted(result, data);
                }
            }
        });

        // Mode 0 posts the body as the "json" field and mode 1 sends a bare GET; other values send
        // nothing.
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
        String jsonValue = FeedApi.getExpertDetailJsonValue(mode, id);
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                gjd.post(queue, baseUrl, GetJsonData.getPostParam("json", jsonValue), Summary.class);
                break;
            case 1:
                gjd.get(queue, baseUrl, Summary.class);
                break;
        }
    }
}
