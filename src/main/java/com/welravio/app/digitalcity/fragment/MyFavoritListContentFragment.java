/*
 * Shows the user's favourites from DataProviderMyContent. Tapping a row opens the summary screen
 * that matches its target type. A long press asks for confirmation, then sends a delete request
 * for that favourite. On a "success" reply the row is removed, the user's like flag for that
 * target is cleared, and the list is refreshed. Any other reply only shows a failure toast.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderMyContent;

public class MyFavoritListContentFragment extends ListContentFragment {

    @Override
    public DataProviderContent getDataProvider() {
        return DataProviderMyContent.getInstance();
    }

    @Override
    protected void toSummaryActivity(ContentItem contentItem) {
        ContentTargetView targetView = contentItem.getTargetView();
        Intent intent = new Intent();
        Class<?> summaryClass = null;
        String id = targetView.getId();
        String type = targetView.getType();
        String modeId = targetView.getModelId();
        // Types are matched without regard to case. A null or unknown type starts nothing.
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                // The news type opens SummaryNewsActivity_lyg when APP_TYPE is 2, and
                // SummaryNewsActivity otherwise.
                if (Constants.APP_TYPE == 2) {
                    summaryClass = SummaryNewsActivity_lyg.class;
                } else {
                    summaryClass = SummaryNewsActivity.class;
                }
            } else if (type.equalsIgnoreCase("photo")) {
                summaryClass = SummaryImageActivity.class;
            } else if (type.equalsIgnoreCase("player")) {
                summaryClass = SummaryVideoActivity.class;
            } else if (type.equalsIgnoreCase("commodity")) {
                summaryClass = SummaryCommodityActivity.class;
            } else if (type.equalsIgnoreCase("localView")) {
                summaryClass = SummaryLocalCityActivity.class;
            }

            if (summaryClass != null) {
                // Passes the target id, its menu id and its model id to the chosen summary screen.
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
                intent.putExtra("modeId", modeId);
                intent.setClass(getActivity(), summaryClass);

                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public boolean dealOnListItemLongClick(int pos) {
        deleteItem(pos);

        // Returning true consumes the long press, so it is not also handled as a tap.
        return true;
    }

    protected void deleteItem(final int pos) {
        UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is sent only after the positive button; the negative
                        // button does nothing.
                        sendDeleteItem(pos);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }

    protected void sendDeleteItem(final int pos) {
        // The item is captured when the request is sent, so the reply acts on the same item even
        // if positions shift.
        final ContentItem item = getListItems().get(pos);
        Provider<ResultBean> pd = new Provider<ResultBean>();

        pd.setOnProvderListener(new ProviderListener<ResultBean>() {

            @Override
            public void onGetStarted() {
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
            }

            @Override
            public void onDataChanged(ResultBean data) {
                // data must be non-null, and its status must read exactly "success".
                if (data.getStatus().equals("success")) {
                    Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                    // Removes the item the request was sent for, wherever it is now.
                    getListItems().remove(item);
                    if (item != null) {
                        PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
                        String id = pu.getString("preference_user_id");
                        // The preference key joins the user id, the target id and "_like".
                        // Example: user "u1" and target "42" give "u142_like".
                        pu.setBoolean(id + item.getTargetView().getId() + "_like", false);
                    }
                    notifyDataSetChanged();

                } else {
                    Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
                }
            }
        });

        String url = ConfigManager.instance().getUrlById("th.jx.app");
        // The request body pairs the list's mParams id with the item's own id.
        String jsonValue = FeedApi.getdeleteFavoritJsonValue(mParams.getId(), item.getId());
        // The request runs asynchronously; the listener above handles its reply.
        pd.get(mQueue, url, jsonValue, ResultBean.class);

    }

}
