/*
 * Caches paged followed content per mode and helpId and fetches missing pages over Volley.
 * getContent looks up the pages under the joined mode and helpId, answers a held page at once with
 * a success result, and otherwise calls doGetContent. That method posts a request from mode,
 * helpId and page with the member slot left null. Its callback stores the reply under the same key
 * and page before notifying the listener. A refresh clears every key before fetching.
 */
package com.welravio.app.digitalcity.model;

import android.util.SparseArray;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页获取我的关注中心内容
 */
public class DataProvideHelpFollowContent {
    private static DataProvideHelpFollowContent instace;
    /**
     * Pages are keyed by mode and helpId joined into one string, then by page number.
     */
    private Map<String, SparseArray<Content>> contentMap;

    public static DataProvideHelpFollowContent getInstance() {
        if (instace == null) {
            instace = new DataProvideHelpFollowContent();
        }
        return instace;
    }

    private DataProvideHelpFollowContent() {
        contentMap = new HashMap<String, SparseArray<Content>>();
    }

    /**
     * Plain fetch without refresh.
     */
    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, String helpId, int page) {
        getContent(queue, listener, mode, helpId, page, false);
    }

    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, String helpId, int page, boolean update, String... args) {

        // The clear covers every mode and helpId, so a refresh of one list drops the pages of all
        // the others.
        if (update) {
            contentMap.clear();
            doGetContent(queue, listener, mode, helpId, page, args);
        } else {
            // The key is joined by plain string concatenation, so mode "f" with helpId "3" looks
            // up "f3", and a null helpId is written as "null".
            SparseArray<Content> contents = contentMap.get(mode + helpId);
            if (contents == null) {
                doGetContent(queue, listener, mode, helpId, page, args);
            } else {
                // A page is served only when it arrived for this mode and helpId; a page never
                // fetched, or one that failed and was stored as null, is fetched.
                if (contents.get(page) != null) {
                    listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
                            contents.get(page));
                } else {
                    doGetContent(queue, listener, mode, helpId, page, args);
                }
            }
        }
    }

    private void doGetContent(RequestQueue queue, final DataProviderListener<Content> listener,
                              final String mode, final String helpId, final int page, String[] args) {
        GetJsonData<Content> gjd = new GetJsonData<Content>();
        gjd.setOnGetDataListener(new GetDataListener<Content>() {
            @Override
            public void onGetStarted() {
                if (listener != null) {
                    listener.onGetStarted();
                }
            }

            @Override
            public synchronized void onGetCompleted(GetDataResult result, Content data) {
                // Created on the first reply for the key. The key must be built as in getContent
                // for later lookups to hit.
                SparseArray<Content> contents = contentMap.get(mode + helpId);
                if (contents == null) {
                    contents = new SparseArray<Content>();
                    contentMap.put(mode + helpId, contents);
                }
                // Stored whatever the result; a null reply is fetched again next time.
                contents.put(page, data);
                if (listener != null) {
                    listener.onGetCompleted(result, data);
                }
            }
        });

        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
        // Same request builder as DataProvideMyEachHelp, here with helpId filled in and member
        // left null.
        String jsonValue = FeedApi.getMyHelpJsonValue(mode, null, helpId, page);
        // Mode 0 posts the body as the "json" field and mode 1 sends a bare GET; other values send
        // nothing.
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                gjd.post(queue, baseUrl, GetJsonData.getPostParam("json", jsonValue), Content.class);
                break;
            case 1:
                gjd.get(queue, baseUrl, Content.class);
                break;
        }
    }
}
