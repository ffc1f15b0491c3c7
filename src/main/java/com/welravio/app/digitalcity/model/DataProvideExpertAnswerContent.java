/*
 * Caches paged expert content per mode and expert id and fetches missing pages over Volley.
 * getContent joins mode and expertId into one key, answers a held page at once with a success
 * result, and otherwise calls doGetContent. That method posts a request built from mode, expertId
 * and page, and its callback files the reply under the same key and page before notifying the
 * listener. A refresh empties the cache for every key first.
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
 * 分页获取专家内容
 */
public class DataProvideExpertAnswerContent {
    private static DataProvideExpertAnswerContent instace;
    /**
     * Maps joined mode and expertId to pages by number: mode "a" with expert "7" gives key "a7",
     * and a null expertId adds the text "null".
     */
    private Map<String, SparseArray<Content>> contentStrMap;

    public static DataProvideExpertAnswerContent getInstance() {
        if (instace == null) {
            instace = new DataProvideExpertAnswerContent();
        }
        return instace;
    }

    private DataProvideExpertAnswerContent() {
        contentStrMap = new HashMap<String, SparseArray<Content>>();
    }

    /**
     * Plain fetch without refresh.
     */
    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, String expertId, int page) {
        getContent(queue, listener, mode, expertId, page, false);
    }

    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, String expertId, int page, boolean update, String... args) {

        // Clearing the whole map means a refresh of one expert also drops every other expert's
        // pages, which are then fetched again when next asked for.
        if (update) {
            contentStrMap.clear();
            doGetContent(queue, listener, mode, expertId, page, args);
        } else {
            SparseArray<Content> contents = contentStrMap.get(mode + expertId);
            if (contents == null) {
                doGetContent(queue, listener, mode, expertId, page, args);
            } else {
                // A page is served only when it arrived under this key; a page never fetched, or
                // one that failed and was stored as null, is fetched.
                if (contents.get(page) != null) {
                    listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
                            contents.get(page));
                } else {
                    doGetContent(queue, listener, mode, expertId, page, args);
                }
            }
        }
    }

    private void doGetContent(RequestQueue queue, final DataProviderListener<Content> listener,
                              final String mode, final String expertId, final int page, String[] args) {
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
                // Created on the first reply for this key. The key must match the one used in
                // getContent, or stored pages are never found.
                SparseArray<Content> contents = contentStrMap.get(mode + expertId);
                if (contents == null) {
                    contents = new SparseArray<Content>();
                    contentStrMap.put(mode + expertId, contents);
                }
                contents.put(page, data);
                if (listener != null) {
                    listener.onGetCompleted(result, data);
                }
            }
        });

        // Mode 0 posts the body as the "json" field and mode 1 sends a bare GET; any other value
        // sends nothing.
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
        String jsonValue = FeedApi.getExpertAnswerJsonValue(mode, expertId, page);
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
