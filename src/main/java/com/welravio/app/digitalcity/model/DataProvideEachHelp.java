/*
 * Caches paged content per mode string and fetches missing pages over Volley. getContent checks
 * the page map for the mode and answers from memory when the page is held. Otherwise doGetContent
 * posts a request built from the mode and page, and its completion callback stores the reply under
 * that mode and page before passing it to the listener. A refresh empties the cache for every mode
 * before fetching.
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
 * 分页获取广场显示内容
 */
public class DataProvideEachHelp {
    private static DataProvideEachHelp instace;
    /**
     * Maps each mode to its pages, indexed by page number.
     */
    private Map<String, SparseArray<Content>> contentStrMap;

    public static DataProvideEachHelp getInstance() {
        if (instace == null) {
            instace = new DataProvideEachHelp();
        }
        return instace;
    }

    private DataProvideEachHelp() {
        contentStrMap = new HashMap<String, SparseArray<Content>>();
    }

    /**
     * Plain fetch without refresh or extra args.
     */
    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, int page) {
        getContent(queue, listener, mode, page, false);
    }

    /**
     * With pages 1 and 2 held for a mode, page 2 returns at once with a newly built success
     * result, while page 3, or any page of a mode not yet seen, is requested.
     */
    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, int page, boolean update, String... args) {

        if (update) {
            contentStrMap.clear();
            doGetContent(queue, listener, mode, page, args);
        } else {
            SparseArray<Content> contents = contentStrMap.get(mode);
            if (contents == null) {
                doGetContent(queue, listener, mode, page, args);
            } else {
                // A page is served from cache only when it arrived for this mode; a page never
                // fetched, or one that failed and was stored as null, is fetched.
                if (contents.get(page) != null) {
                    listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
                            contents.get(page));
                } else {
                    doGetContent(queue, listener, mode, page, args);
                }
            }
        }
    }

    private void doGetContent(RequestQueue queue, final DataProviderListener<Content> listener, final String mode, final int page,
                              String[] args) {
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
                // The page map is created on the first reply for a mode, so the lookup in
                // getContent finds nothing until some page has come back.
                SparseArray<Content> contents = contentStrMap.get(mode);
                if (contents == null) {
                    contents = new SparseArray<Content>();
                    contentStrMap.put(mode, contents);
                }
                // Stored whatever the result says; a later lookup still refetches when the stored
                // data is null.
                contents.put(page, data);
                if (listener != null) {
                    listener.onGetCompleted(result, data);
                }
            }
        });

        // Mode 0 posts the body as the "json" field and mode 1 issues a bare GET; any other value
        // sends no request, and the listener hears nothing.
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
        String jsonValue = FeedApi.getEachHelpJsonValue(mode, page);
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
