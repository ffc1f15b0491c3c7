/*
 * Adds an episode list below the content of the summary video screen. addContentView builds the
 * list on the base view. showSummary refills the list from the summary and then hands the summary
 * to the base. A tap moves the single play flag to the tapped row and plays that episode's URL.
 */
package com.welravio.app.digitalcity.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.ui.EpisodeItemView;
import com.welravio.app.digitalcity.widget.MyFixedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 剧集视频: the video screen with the summary's episodes listed under the introduction; a tap
 * plays that episode.
 */
public class SummaryVideoActivity2 extends SummaryVideoActivity implements AdapterView.OnItemClickListener {

	private MyFixedListView mEpisodeListView;
	private MyListAdapter<EpisodeItem> mEpisodeAdapter;
	/**
	 * The adapter reads this list live, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<EpisodeItem> mEpisodeItems = new ArrayList<EpisodeItem>();

	@Override
	protected int getContentLayoutId() {
		return R.layout.summary_video_activity2;
	}

	@Override
	public View addContentView(LayoutInflater inflater, ViewGroup container) {
		// The base inflates the layout named by getContentLayoutId, so the list is looked up
		// inside that view.
		View v = super.addContentView(inflater, container);
		mEpisodeListView = (MyFixedListView) v.findViewById(R.id.summary_video_episode_list);
		mEpisodeAdapter = new MyListAdapter<EpisodeItem>(this, EpisodeItemView.class, mEpisodeItems);
		mEpisodeListView.setAdapter(mEpisodeAdapter);
		mEpisodeListView.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void showSummary(Summary summary) {
		mEpisodeItems.clear();
		// A summary without content or episodes leaves the list empty, but the adapter and the
		// list height are still refreshed.
		if (summary.getContent() != null && summary.getContent().getEpisodes() != null) {
			mEpisodeItems.addAll(Arrays.asList(summary.getContent().getEpisodes()));
			// The first episode is the one the base starts playing.
			if (mEpisodeItems.size() > 0 && !"live".equals(summary.getContent().getType())) {
				mEpisodeItems.get(0).setPlay(true);
			}
		}
		mEpisodeAdapter.notifyDataSetChanged();
		// This runs after notifyDataSetChanged so that the height is measured from the new rows.
		mEpisodeListView.setListViewHeightBasedOnChildren();
		super.showSummary(summary);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing every flag first leaves exactly one row marked, the tapped one.
		for (EpisodeItem item : mEpisodeItems) {
			item.setPlay(false);
		}
		EpisodeItem item = mEpisodeItems.get(position);
		item.setPlay(true);
		mEpisodeAdapter.notifyDataSetChanged();
		play(getEpisodeUrl(item));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEpisodeListView = null;
		mEpisodeAdapter = null;
	}
}
