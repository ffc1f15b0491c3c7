/*
 * Turns the list-content fragment into a keyword search. The keyword set through setKeyWord or
 * updateAllData is sent with each request to the search content provider. A forced full update
 * does nothing while the keyword is null or empty.
 */
package com.welravio.app.digitalcity.fragment;

import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderSearchContent;

public class SearchListContenFragment extends ListContentFragment {

    private String mKeyWord;

    @Override
    public DataProviderContent getDataProvider() {
        return DataProviderSearchContent.getInstance();
    }

    public void setKeyWord(String keyword) {
        this.mKeyWord = keyword;
    }

    public void updateAllData(String keyword) {
        this.mKeyWord = keyword;
        foreceUpdateAll();
    }

    @Override
    public void foreceUpdateAll() {
        if (this.mKeyWord == null || this.mKeyWord.equals(""))return ;
        super.foreceUpdateAll();
    }

    @Override
    public void getAllData(boolean isRefresh) {
        // Both the request parameters and the keyword must already be set, otherwise the call
        // sends nothing.
        if (mParams != null && mKeyWord != null) {
            DataProviderSearchContent.getInstance().getContent(mQueue, getAllListener(), mParams, 0, isRefresh, mKeyWord);
        }
    }

    @Override
    public void getMoreData() {
        // While isGetingMoreFlag is set, further load-more calls return without a request; the
        // next page requested is mCurPage+1.
        if (!isGetingMoreFlag) {
            isGetingMoreFlag = true;
            DataProviderSearchContent.getInstance().getContent(mQueue, getMoreListener(), mParams, mCurPage+1, false, mKeyWord);
        }
    }
}
