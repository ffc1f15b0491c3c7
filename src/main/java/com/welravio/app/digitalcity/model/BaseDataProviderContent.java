/*
 * Caches paged feed content per category view and argument list, and fetches a page over Volley
 * only when it is not already held. getContent looks up the page under a key built from the view
 * and its args. A hit calls the listener at once with a new success result. A miss goes to
 * doGetContent, which posts the request and, on a successful reply, stores the page under the same
 * key before passing it on. Subclasses fix the parsed type through the constructor and may
 * override getJsonValue to shape the request body.
 */
package com.welravio.app.digitalcity.model;

import android.util.SparseArray;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDataProviderContent<T> {
    /**
     * Class the JSON reply is parsed into, handed to every post or get call.
     */
    Class<T> mClass;

    /**
     * For each category view and request args (keyword, filter...), maps page number to the
     * fetched result.
     */
    private Map<List<Object>, SparseArray<T>> contentMap;

    protected BaseDataProviderContent(Class<T> clazz) {
        mClass = clazz;
        contentMap = new HashMap<List<Object>, SparseArray<T>>();
    }

    /**
     * Plain paged fetch with no refresh and no extra args, so the cache key is the view paired
     * with an empty list.
     */
    public void getContent(RequestQueue queue, DataProviderListener<T> listener,
                           CategoryTargetView item, int page) {
        getContent(queue, listener, item, page, false);
    }

    /**
     * With update set, the whole cache is emptied, not just this view's pages, and the page is
     * always fetched. Otherwise, with pages 1 and 2 held for a view, page 2 is answered from
     * memory while page 3 goes to the network.
     */
    public void getContent(RequestQueue queue, DataProviderListener<T> listener,
                           CategoryTargetView item, int page, boolean update, String... args) {
        if (update) {
            contentMap.clear();
            doGetContent(queue, listener, item, page, args);
        } else {
            SparseArray<T> contents = contentMap.get(Arrays.<Object>asList(item, Arrays.asList(args)));
            if (contents == null) {
                doGetContent(queue, listener, item, page, args);
            } else {
                // A page comes from cache only when that page is stored for this view; any other
                // page is fetched.
                if (contents.get(page) != null) {
                    listener.onGetCompleted(new GetDataResult(GetDataResult.SUCCESS),
                            contents.get(page));
                } else {
                    doGetContent(queue, listener, item, page, args);
                }
            }
        }

    }

    /** Drops every cached page, so each view fetches again when next shown. */
    public void clear() {
        contentMap.clear();
    }

    private void doGetContent(RequestQueue queue, final DataProviderListener<T> listener,
                              final CategoryTargetView item, final int page, String... args) {
        // Built the same way as in getContent, so a stored page is found again only when the view
        // and every arg compare equal, in the same order.
        final List<Object> key = Arrays.<Object>asList(item, Arrays.asList(args));
        GetJsonData<T> gjd = new GetJsonData<T>();
        gjd.setOnGetDataListener(new GetDataListener<T>() {
            @Override
            public void onGetStarted() {
                if (listener != null) {
                    listener.onGetStarted();
                }
            }

            @Override
            public synchronized void onGetCompleted(GetDataResult result, T data) {
                SparseArray<T> contents = contentMap.get(key);
                if (contents == null) {
                    contents = new SparseArray<T>();
                    contentMap.put(key, contents);
                }
                // Only pages that arrived are kept, so a failed page is fetched again next time.
                if (result.isSuccess()) {
                    contents.put(page, data);
                }
                if (listener != null) {
                    listener.onGetCompleted(result, data);
                }
            }
        });

        // Mode 0 posts the JSON body as the "json" form field and mode 1 sends a plain GET to the
        // same URL without it; any other value sends nothing, and the listener is never called.
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
        String url = FeedApi.getContentUrl(baseUrl, item.getId(), 0);
        String jsonValue = getJsonValue(item, page, args);
        switch (Constants.CUR_DEBUG_MODE) {
            case 0:
                gjd.post(queue, url, GetJsonData.getPostParam("json", jsonValue), mClass);
                break;
            case 1:
                gjd.get(queue, url, mClass);
                break;
        }
    }

    /**
     * The default body uses the view's menu id, id and page and leaves args out. A subclass can
     * override it to add them, and args split the cache either way.
     */
    protected String getJsonValue(CategoryTargetView item, int page, String... args) {
        return FeedApi.getContentJsonValue(item.getMenuId(), item.getId(), page);
    }
}
