/*
 * Caches single help items keyed by mode, or by mode followed by helpId, and fetches an item over
 * Volley when it is not held. getContent answers a cached item at once with a success result.
 * Otherwise doGetContent posts a request built from mode and helpId, and its callback stores the
 * reply under the same key before notifying the listener. A refresh fetches and overwrites that
 * one entry and leaves the rest of the cache as it is.
 */
package com.welravio.app.digitalcity.model;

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

public class DataProvideEachHelpDetail {
    private static DataProvideEachHelpDetail instace;
    /**
     * The key is mode alone when helpId is null, else the two joined: mode "x" with helpId "12"
     * gives "x12".
     */
    private Map<String, Content> contentMap;

    public static DataProvideEachHelpDetail getInstance() {
        if (instace == null) {
            instace = new DataProvideEachHelpDetail();
        }
        return instace;
    }

    private DataProvideEachHelpDetail() {
        contentMap = new HashMap<String, Content>();
    }

    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, String helpId) {
        getContent(queue, listener, mode, helpId, false);
    }

    public void getContent(RequestQueue queue, DataProviderListener<Content> listener,
                           String mode, String helpId, boolean update) {

        // A refresh skips the lookup, and the new reply replaces the cached item when it arrives.
        if (update) {
            doGetContent(queue, listener, mode, helpId);
        } else {
            Content content;
            if (helpId != null) {
                content = contentMap.get(mode + helpId);
            } else {
                content = contentMap.get(mode);
            }

            if (content == null) {
                doGetContent(queue, listener, mode, helpId);
            } else {
                listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS), content);
            }
        }
    }

    private void doGetContent(RequestQueue queue, final DataProviderListener<Content> listener, final String mode, final String helpId) {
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
                // The key is built exactly as in getContent, so the entry is found again. The
                // reply is stored whatever the result, and a null reply counts as missing on the
                // next lookup.
                if (helpId != null) {
                    contentMap.put(mode + helpId, data);
                } else {
                    contentMap.put(mode, data);
                }
                if (listener != null) {
                    listener.onGetCompleted(result, data);
                }
            }
        });

        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
        String jsonValue = FeedApi.getEachHelpDetail(mode, helpId);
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
