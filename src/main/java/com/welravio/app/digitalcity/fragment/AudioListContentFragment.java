/*
 * Shows a list of audio items, each row drawn by ContentItemImageAndTextView12, and plays a tapped
 * row through the global AudioService player. The adapter hands each row view this fragment as its
 * play listener, so onPlayBtClicked either stops the current item or opens a new one. The id of
 * the item last opened is saved under "preference_key_audio_play_id". When NotificationInstance
 * reports a true state, onResume and updateDataChanged read that id back and mark only the
 * matching row as checked. contentItems is filled in onInitListViewDataOver, so those lookups find
 * nothing until the list has loaded.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaRequest;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.activity.SummaryAudioActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView12;

import java.util.List;

//Audio
public class AudioListContentFragment extends ListContentFragment implements ContentItemImageAndTextView12.OnAudioActionListener {

    /**
     * The same list object handed to the adapter, so setChecked calls on its items show in the
     * rows after notifyDataSetChanged.
     */
    private List<ContentItem> contentItems;

    /**
     * Position of the restored playing item within contentItems, set whenever the saved play id is
     * matched.
     */
    private int mIndex;

    /**
     * The item this fragment last opened for playback; null when nothing was started here, or
     * after the playing row was tapped again.
     */
    private ContentItem mCurCheckedItem;

    @Override
    public void onInitListViewDataOver(String responseDataFlag) {
        // An empty flag means no list data arrived, so no adapter is built and contentItems keeps
        // its earlier value.
        if (!TextUtils.isEmpty(responseDataFlag)) {
            Class<? extends BaseViewGroup<ContentItem>> clazz = ContentItemImageAndTextView12.class;
            contentItems = getListItems();
            AudioListAdapter adapter = new AudioListAdapter(getActivity(), clazz, contentItems, this);
            setListViewAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the checkmark from the saved play id. If that id matches the third item,
        // listIndex is 2 and only contentItems.get(2) ends up checked.
        if(NotificationInstance.getInstance(MyApplication.getInstance()).getState()) {
            String audioPlayId = PreferenceUtil.getInstance(getActivity()).getString("preference_key_audio_play_id");
            ContentItem item = findItemById(audioPlayId);
            if(item != null) {
                // The item came from findItemById over this same list, so indexOf finds it.
                int listIndex = contentItems.indexOf(item);
                for (int i = 0; i < contentItems.size(); i++) {
                    if (listIndex == i) contentItems.get(i).setChecked(true);
                    else contentItems.get(i).setChecked(false);
                }
                mIndex = listIndex;
                notifyDataSetChanged();
            }
        } else {
            // contentItems is still null here if the list has not loaded yet.
            if(contentItems != null) {
                for (int i = 0; i < contentItems.size(); i++) {
                    contentItems.get(i).setChecked(false);
                }
            }
        }
    }


    @Override
    public void updateDataChanged() {
        super.updateDataChanged();
        // Same restore as in onResume, run after the base refresh. onPlayBtClicked ends by calling
        // this, so the rows follow the id that playNew just saved.
        if(NotificationInstance.getInstance(MyApplication.getInstance()).getState()) {
            String audioPlayId = PreferenceUtil.getInstance(getActivity()).getString("preference_key_audio_play_id");
            ContentItem item = findItemById(audioPlayId);
            if(item != null) {
                int listIndex = contentItems.indexOf(item);
                for (int i = 0; i < contentItems.size(); i++) {
                    if (listIndex == i)
                        contentItems.get(i).setChecked(true);
                    else
                        contentItems.get(i).setChecked(false);
                }
                mIndex = listIndex;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The cast in getView requires the classType given to this adapter to be
     * ContentItemImageAndTextView12 or a subclass.
     */
    public class AudioListAdapter extends MyListAdapter<ContentItem> {
        private ContentItemImageAndTextView12.OnAudioActionListener mListener;
        public AudioListAdapter(Context mContext,
                                  Class<? extends BaseViewGroup<ContentItem>> classType, List<ContentItem> mItems, ContentItemImageAndTextView12.OnAudioActionListener mListener) {
            super(mContext, classType, mItems);
            this.mListener = mListener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContentItemImageAndTextView12 vg = (ContentItemImageAndTextView12) super.getView(position, convertView, parent);
            // Set on every getView call, including recycled views, so a reused row still reports
            // its play taps to this fragment.
            vg.setOnAudioActionListener(mListener);
            return vg;
        }
    }
    @Override
    protected void toSummaryActivity(ContentItem contentItem) {
        Intent intent = new Intent();
        Class<?> clz = null;
        ContentTargetView targetView = contentItem.getTargetView();
        String id = targetView.getId();
        String type = targetView.getType();
        // Only a target type of "player", in any letter case, opens SummaryAudioActivity, with the
        // target id and menu id as extras. A null or other type starts nothing.
        if(type != null){
            if(type.equalsIgnoreCase("player")){//进行内部播放
                clz = SummaryAudioActivity.class;
            }

            if (clz != null) {
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", targetView.getMenuId());
                intent.setClass(getActivity(), clz);
                (getActivity()).startActivity(intent);
            }
        }
    }

    private ContentItem findItemById(String id) {
        if(contentItems != null) {
            for(ContentItem item : contentItems) {
                // Case-insensitive match that returns the first hit. A null id matches nothing.
                if(item.getId().equalsIgnoreCase(id)) return item;
            }
            return null;
        }
        return null;
    }


    @Override
    public void onPlayBtClicked(int pos) {
        if (mCurCheckedItem != null) {
            mCurCheckedItem.setChecked(false);
            if (mCurCheckedItem == getListItems().get(pos)) {
                mCurCheckedItem = null;
                AudioService.getGlobalPlayer().releaseMedia();
            } else {
                playNew(getListItems().get(pos));
            }
        } else {
            playNew(getListItems().get(pos));
        }
        updateDataChanged();
    }

    /**
     * The saved play id is what onResume and updateDataChanged use to find the checked row.
     */
    private void playNew(ContentItem item) {
        mCurCheckedItem = item;
        mCurCheckedItem.setChecked(true);
        // The item's video URL serves as the audio source handed to the shared player.
        MediaRequest cmrequest = new MediaRequest(mCurCheckedItem.getVideoUrl());
        AudioService.getGlobalPlayer().openMedia(cmrequest);
        // Saved before updateDataChanged runs, so that refresh finds this row.
        PreferenceUtil.getInstance(getActivity()).setString("preference_key_audio_play_id", mCurCheckedItem.getId());
        MyLog.d("Audio url=" + mCurCheckedItem.getVideoUrl());
    }

}
