/*
 * Shows a list of posts and handles the actions on each one: delete, share, like, reply, and
 * delete or copy a reply. Once the list data loads, the type string picks the item view class. A
 * Volley queue created in onCreate carries every request, and onDetach cancels and stops it. Each
 * request listener shows the shared progress dialog, returns early if the view is gone, and on a
 * "success" status patches the matching ContentItem before calling updateDataChanged.
 * onReplayClicked stores the reply target in fields, and onSendReplayClicked and dealAlertSelected
 * read them later, so those two only work after a reply click.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.adapter.MyPostListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView;
import com.welravio.app.digitalcity.ui.ContentItemPaikeView1;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemPostView2;

import java.io.File;

/**
 * 帖子列表界面
 */
public class PostListContentFragment extends ListContentFragment implements ContentItemPostView.OnPostActionListener{

    /**
     * One progress dialog shared by all requests; onDestroyView nulls it, so listeners check
     * isViewDestroyed before touching it.
     */
    private Dialog mSendingDialog;
    private View mSendReplayView;
    private EditText mSendEt;
    private ImageView mSendBt;
    protected RequestQueue mQueue;

    /**
     * Reply target recorded by onReplayClicked: replayIndex selects the list item and
     * replayFollowIndex selects an entry in that item's hot follows; replayFlag true means the
     * reply is addressed to replayToUser.
     */
    private String replayId;
    private User replayToUser;
    private boolean replayFlag;
    private int replayIndex;
    private int replayFollowIndex;

    private AlertDialog mAlertDialog;
    /**
     * The order matters: dealAlertSelected treats item 0 as delete and item 1 as copy.
     */
    private String[] mAlertContents = {"删除", "复制"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_postlist, null);
        mSendReplayView = view.findViewById(R.id.content_fragment_post_replay);
        mSendBt = (ImageView)view.findViewById(R.id.content_fragment_post_replay_bt);
        mSendEt = (EditText)view.findViewById(R.id.content_fragment_post_replay_et);
        mSendEt.setHintTextColor(Color.GRAY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The selected item index goes straight to dealAlertSelected, so these handlers must stay
        // in step with the order of mAlertContents.
        builder.setItems(mAlertContents, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dealAlertSelected(which);
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);
        mSendingDialog = UiUtil.getProgressDialog(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reply bar stays hidden until onReplayClicked opens it and a successful send or the
        // back key closes it.
        mSendReplayView.setVisibility(View.GONE);
        mSendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendReplayClicked();
            }
        });
        if (Constants.APP_TYPE == 1) {
            setListViewDividerHeight(0);
        }
    }

    /**
     * True only between onStart and onStop; the refresh loop in updateView re-posts itself only
     * while this is set.
     */
    private boolean updateFlag = false;

    @Override
    public void onStart() {
        super.onStart();
        updateFlag = true;
        updateView();
    }

    @Override
    public void onStop() {
        super.onStop();
        ShareCommon.getInstance().statusChange2Pause();
        updateFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSendReplayView = null;
        mSendBt = null;
        mSendEt = null;
        mAlertDialog = null;
        mSendingDialog = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending requests are cancelled before the queue stops, so their listeners are not called
        // after detach.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mSendReplayView = null;
        mSendBt = null;
        mSendEt = null;
        mAlertDialog = null;
        mAlertContents = null;
        mSendingDialog = null;
    }

    /**
     * Refreshes the list first after 1500 ms and then every 1000 ms, re-posting on mSendBt; once
     * onStop clears updateFlag, the loop ends after at most one more refresh.
     */
    private void updateView() {
        mSendBt.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDataChanged();
                if (updateFlag) {
                    mSendBt.postDelayed(this, 1000);
                }
            }
        }, 1500);
    }

    @Override
    public void onInitListViewDataOver(String type) {
        // Maps the type string to a row view class; an empty or unknown type leaves the current
        // adapter untouched.
        Class<? extends BaseViewGroup<ContentItem>> viewClass = null;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("post")) {
                viewClass = ContentItemPostView.class;
            } else if (type.equals("post_2")) {
                viewClass = ContentItemPostView2.class;
            } else if (type.equals("paiker")) {
                // For "paiker", APP_TYPE 0 and 5 use ContentItemPaikeView1 and every other value
                // uses ContentItemPaikeView.
                if ((Constants.APP_TYPE != 0) && (Constants.APP_TYPE != 5)) {
                    viewClass = ContentItemPaikeView.class;
                } else {
                    viewClass = ContentItemPaikeView1.class;
                }
            }
            if (viewClass != null) {
                MyPostListAdapter adapter = new MyPostListAdapter(
                        getActivity(), viewClass, getListItems(), this);
                setListViewAdapter(adapter);
            }
        }
    }

    @Override
    public void onDeleteClicked(final String id, final int index) {
        MyLog.d("onDeleteClicked id="+id);
        // The confirmation dialog appears only for a logged-in user; its negative button does
        // nothing.
        if (checkIsLogin()) {
            UiUtil.getDialog(getActivity(), R.string.notice, R.string.notice_config_delete,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendDeletePost(id, index);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    private void sendDeletePost(String id, int index) {
        doDeletePost(index, id);
    }

    public void doDeletePost(int pos, String id) {
        SendApi.deletePost(mQueue, getDelPostListener(pos), id);
    }

    /**
     * pos is captured when the request is made and is later used to remove that row. If the list
     * changes before the reply arrives, the removal hits whatever is then at that index.
     */
    public GetDataListener<ResultBean> getDelPostListener(final int pos) {
        return new GetDataListener<ResultBean>() {
            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(GetDataResult result, ResultBean data) {
                if (isViewDestroyed()) {
                    return;
                }
                mSendingDialog.dismiss();
                if (result.isSuccess()) {
                    // A transport success alone is not enough; the body status must also equal
                    // "success" before the row is removed.
                    if (data.getStatus().equals("success")) {
                        Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                        dealDeletePost(pos);
                    } else {
                        Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onShareClicked(String id, int index) {
        final String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
        // The share image is the configured base URL plus the first thumbnail, for example base
        // "B/" and thumb "a.jpg" give "B/a.jpg"; with no thumbnails imgUrl stays null.
        String imgUrl = null, arr[] = getListItems().get(index).getThumbUrls();
        if (arr != null && arr.length > 0) {
            imgUrl = arr[0]; 
            imgUrl = baseUrl + imgUrl;
        }
        Log.d("qudajiang2", "onShareClicked id="+id + "  img:" + imgUrl + "   menu:" + mMenuId);
        ShareCommon.getInstance().showShare(getActivity(), getActivity().getString(R.string.share_title), mMenuId, id, null, imgUrl);
    }

    @Override
    public void onLikeClicked(String id, int index) {
        MyLog.d("onLikeClicked id="+id);
        if (checkIsLogin()) {
            PreferenceUtil p = PreferenceUtil.getInstance(getActivity());
            String uid = p.getString("preference_user_id");
            // The liked state is kept only in local preferences, keyed by user id + post id +
            // "_like"; for example uid "7" and id "42" give "742_like", and a true value blocks a
            // second like.
            boolean hasLike = p.getBoolean(uid+id+"_like", false);
            if (hasLike) {
                Toast.makeText(getActivity(), R.string.likeed, Toast.LENGTH_SHORT).show();
            } else {
                doLikePost(index, id, uid);
            }
        }
    }

    public void doLikePost(final int pos, final String id, final String uid) {
        SendApi.likePost(mQueue, getLikePostListener(pos, id), id, uid);
    }

    public GetDataListener<Summary> getLikePostListener(final int pos, final String id) {
        return new GetDataListener<Summary>() {
            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(GetDataResult result, Summary data) {
                if (isViewDestroyed()) {
                    return;
                }
                mSendingDialog.dismiss();
                if (result.isSuccess()) {
                    if (data.getStatus().equals("success")) {
                        dealLikeChanged(data, pos);
                        PreferenceUtil p = PreferenceUtil.getInstance(getActivity());
                        String uid = p.getString("preference_user_id");
                        // The flag is written only after the server confirms, so a failed like can
                        // be tried again.
                        p.setBoolean(uid+id+"_like", true);
                    } else {
                        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onReplayClicked(String id, User user, boolean type, int index, int followIndex) {
        MyLog.d("onReplayClicked id="+id + "to="+user.getuName());
        if (checkIsLogin()) {
            replayId = id;
            replayToUser = user;
            replayFlag = type;
            replayIndex = index;
            replayFollowIndex = followIndex;
            String memeberId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
            // The input bar opens unless the tapped reply was written by the current user (uid
            // match with type true). In that case the delete/copy menu opens instead.
            if (!memeberId.equals(user.getuid()) || !type) {
                mSendReplayView.setVisibility(View.VISIBLE);
                mSendEt.requestFocus();
                mSendEt.setText("");
                UiUtil.showSoftInput(mSendEt);
                // A reply to a user gets a "回复 name:" hint; a reply to the post itself gets an
                // empty hint.
                if (type) {
                    mSendEt.setHint("回复 " + user.getuName() + ":");
                } else {
                    mSendEt.setHint("");
                }
            } else if (type) {
                mAlertDialog.show();
            }
        }
    }

    /**
     * Sends the typed reply for the target stored by onReplayClicked and does nothing if there is
     * no target or the text is empty. toMemeverId is set only for a reply to a user. On success it
     * refreshes the row at replayIndex and closes the bar and keyboard; on failure the bar and
     * text stay, so the user can resend.
     */
    public void onSendReplayClicked() {
        if (TextUtils.isEmpty(replayId)) {
            return;
        }
        String textReplay = mSendEt.getText().toString();
        if (TextUtils.isEmpty(textReplay)) {
            return;
        }
        PreferenceUtil p = PreferenceUtil.getInstance(getActivity());
        String memeberId = p.getString("preference_user_id");
        String toMemeverId = null;
        if (replayFlag) {
            toMemeverId = replayToUser.getuid();
        }
        SendApi.replayPost(mQueue, new GetDataListener<Summary>() {
            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(GetDataResult result, Summary data) {
                if (isViewDestroyed()) {
                    return;
                }
                mSendingDialog.dismiss();
                if (result.isSuccess()) {
                    if (data.getStatus().equals("success")) {
                        dealFollowChanged(data, replayIndex);
                        mSendReplayView.setVisibility(View.GONE);
                        UiUtil.hideSoftInput(mSendEt);
                    } else {
                        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, replayId, memeberId, toMemeverId, textReplay);
    }

    @Override
    public void onMoreClicked(String id, int index) {
        MyLog.d("onMoreClicked id="+id);
        Intent intent = new Intent(getActivity(), SummaryFollowActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", id);
        intent.putExtra("INTENT_KEY_MENU_ID", "moments");
        startActivity(intent);
    }

    /**
     * Returns true when the back press was used to close an open reply bar, and false when the
     * caller should handle it.
     */
    public boolean onBackKeyDown() {
        if (mSendReplayView != null && mSendReplayView.getVisibility() == View.VISIBLE) {
            mSendReplayView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * The server's like count is stored as a string; with no content in the response, the row and
     * list stay unchanged.
     */
    private void dealLikeChanged(Summary data, int pos) {
        if (data.getContent() != null) {
            ContentItem item = getListItems().get(pos);
            item.setLikeCount(String.valueOf(data.getContent().getLikeCount()));
            item.setLikeUser(data.getContent().getLikeUser());
            updateDataChanged();
        }
    }

    private void dealFollowChanged(Summary data, int pos) {
        if (data.getContent() != null) {
            ContentItem item = getListItems().get(pos);
            item.setFollowCount(data.getContent().getFollowCount());
            item.setHotFollows(data.getContent().getHotFollows());
            updateDataChanged();
        }
    }

    /**
     * Removes the row. For a video it also deletes the download record, the downloaded file and a
     * sidecar file at the same path plus ".info", for example "/d/v.mp4" and "/d/v.mp4.info".
     */
    private void dealDeletePost(int pos) {
        ContentItem item = getListItems().remove(pos);
        if (item.getContentType().equalsIgnoreCase("video")) {
            MomentsDownloadManager m = MomentsDownloadManager.instance(getActivity());
            DownLoadItem download = m.getItem(item.getVideoUrl());
            if (download != null) {
                m.deleteItem(download);
                File file = new File(download.getPath());
                if (file.exists()) {
                    file.delete();
                }
                file = new File(download.getPath()+".info");
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        updateDataChanged();
    }

    /**
     * Acts on the reply chosen in the last onReplayClicked, using replayIndex and
     * replayFollowIndex to find it in the row's hot follows.
     */
    private void dealAlertSelected(int which) {
        switch (which) {
        case 0: {//删除
            String followId = getListItems().get(replayIndex).getHotFollows()[replayFollowIndex].getId();
            String summaryId = getListItems().get(replayIndex).getId();
            // The delete goes out under the "moments" menu id with the reply id and the post id;
            // the reply view is refreshed from the server's answer, not by local removal.
            SendApi.deletePostFollow(mQueue, new GetDataListener<Summary>(){
                @Override
                public void onGetStarted() {
                    mSendingDialog.show();
                }

                @Override
                public void onGetCompleted(GetDataResult result, Summary data) {
                    if (isViewDestroyed()) {
                        return;
                    }
                    mSendingDialog.dismiss();
                    if (result.isSuccess()) {
                        if (data.getStatus().equals("success")) {
                            dealDeletePostFollow(data);
                        } else {
                            Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.delete_faliure, Toast.LENGTH_SHORT).show();
                    }
                }
            }, "moments", followId, summaryId);
            break;
        }
        case 1: {//复制评论内容
            ClipboardManager cb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the reply text as a plain-text clip with no label.
            cb.setPrimaryClip(ClipData.newPlainText(null, getListItems().get(replayIndex).getHotFollows()[replayFollowIndex].getContent()));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Replaces the row's hot follows and follow count with what the server returns after the
     * deletion.
     */
    private void dealDeletePostFollow(Summary data) {
        ContentItem item = getListItems().get(replayIndex);
        item.setHotFollows(data.getContent().getHotFollows());
        item.setFollowCount(data.getContent().getFollowCount());
        updateDataChanged();
    }

    /**
     * Reads the login flag from preferences and shows a "please login" toast when it is false, so
     * callers only need to return on false.
     */
    private boolean checkIsLogin() {
        boolean isLogin = PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login");
        if (!isLogin) {
            Toast.makeText(getActivity(), R.string.please_login, Toast.LENGTH_SHORT).show();
        }
        return isLogin;
    }
}
