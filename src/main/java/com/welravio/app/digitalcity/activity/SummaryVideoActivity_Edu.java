/*
 * Plays a summary's video with the media library's CommonVideoController and rearranges the player
 * and content views for screen orientation. addContentView inflates the layout and wires the
 * controller. showSummary then picks the stream, either a direct URL for "live" content or the
 * first episode resolved against the configured video base, and opens it through onStreamSelected.
 * Lifecycle callbacks pause and resume the controller's advertisements, release the media on
 * destroy, and stop the audio service from onStart until onStop restarts it. Orientation changes
 * made while in full screen wait on mRequestedChangeOrientation until full screen toggles. The
 * volume keys are redirected to the player's own volume.
 */
package com.welravio.app.digitalcity.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseSummaryActivity;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.widget.VolumnController;

public class SummaryVideoActivity_Edu extends BaseSummaryActivity {


    /**
     * Because this is null, the block in initComponent that loads a strategy from a string is
     * skipped, and the controller keeps whatever strategy it starts with.
     */
    private static final String DEFAULT_PLAYER_STRATEGY = null;
    private final MediaStrategy mMediaStrategy = new MediaStrategy();

    private VolumnController mVolumnController;
    @Override
    protected void onStart() {
        if(Constants.APP_TYPE != 4){
        	NotificationInstance.getInstance(getApplicationContext()).cancelNotification();	
        }
        // Paired with startService in onStop, so the audio service is stopped for as long as this
        // activity is started.
        AudioService.stopService(getApplicationContext());
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mController is assigned only in initComponent, so these null checks cover lifecycle
        // calls that arrive before the content view has been built.
        if( mController != null )
            mController.resumeAdvertisement();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( mController != null )
            mController.pauseAdvertisement();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioService.startService(getApplicationContext(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( mController != null )
            mController.releaseMedia();
    }

    @Override
    public View addContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.summary_video_activity_edu, container, true);
        initComponent(v);
        mVolumnController = new VolumnController(this);
        hideFavAndShareBt();
        return v;
    }

    @Override
    protected void initActionBar() {

    }

    private void initComponent(View v) {
        MediaLog.setLogger(new DemoMediaLogger());

        View player = v.findViewById(R.id.d_video_view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)player.getLayoutParams();
        // Gives the player a 16:9 height from the screen width. A 1080-pixel-wide screen gives
        // 1080 * 9 / 16 = 607 pixels, with integer division dropping the .5.
        params.height = DeviceUtil.getSreenWidth(this) * 9 / 16;
        player.setLayoutParams(params);

        CommonVideoController controller = (CommonVideoController) v.findViewById(R.id.d_video_controller);
        controller.setOnCompletionListener(new MediaControl.OnCompletionListener() {

            @Override
            public void onCompletion() {
                // When playback completes, the player leaves full screen and pins its control bar
                // so the bar stays visible.
                if(mController != null){
                    mController.setFullScreen(false);
                    mController.setKeepControlBar(true);
                }
            }
        });
        controller.setOnPreparedListener(new MediaControl.OnPreparedListener() {

            @Override
            public void onPrepared() {
                // Once the media is prepared, the pin set on completion is released and the bar is
                // hidden.
                mController.setKeepControlBar(false);
                mController.hideControlBar();
            }
        });
        if (DEFAULT_PLAYER_STRATEGY != null) {
            final MediaStrategy mms = mMediaStrategy;
            mms.clean();
            mms.fromString(DEFAULT_PLAYER_STRATEGY);
            controller.setMediaStrategy(mms);
        }
        controller.setOnFullScreenChangedListener(mOnFullScreenChangedListener);

        // The listeners read mController when they are called, not when they are created, so
        // assigning it here makes them work for every later event.
        mController = controller;
        mController.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
            
            @Override
            public void onScrollVertically(float percent, int downY) {
                MyLog.d("player", "percent="+percent+" value="+downY);
                if(mVolumnController != null){
                    // The scroll percent is scaled by 100 for the volume overlay, the same scale
                    // that onKeyDown uses.
                    mVolumnController.show(percent * 100);
                }
            }
        });

    }

    private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener =
            new MediaControl.OnFullScreenChangedListener() {

                @Override
                public void onFullScreenChanged(boolean fullScreen) {
                    MyLog.d( "play OnFullScreenChangedListener fullScreen=" + fullScreen + " mRequestedChangeOrientation=" + mRequestedChangeOrientation);
                    // setOrientation only sets this flag while the player is in full screen. The
                    // pending layout is applied here from the current configuration once full
                    // screen toggles.
                    if(mRequestedChangeOrientation){
                        setOrientation( getResources().getConfiguration() ); // 请求改变了, 这里会处理.
                    }
                }
            };

    private CommonVideoController mController;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.d("play onConfigurationChanged...");
        setOrientation(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back first leaves full screen. Only a press in normal mode reaches the base class and
        // leaves the screen.
        if ((mController != null)&&mController.isFullScreen()) {
            mController.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    public void onBackClicked(View view) {
        finish();
    }


    /**
     * Holds four prebuilt layout params for d_player and d_content. In landscape, content has a
     * fixed width and the player fills the space to its right. In portrait, the player has a fixed
     * height and content fills the space below. setOrientation builds it once, lazily, and reuses
     * it for each later change.
     */
    private static class LayoutHelper {
        final RelativeLayout.LayoutParams landPlayer;
        final RelativeLayout.LayoutParams landContent;
        final RelativeLayout.LayoutParams portPlayer;
        final RelativeLayout.LayoutParams portContent;

        LayoutHelper(Resources res ) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);
            landPlayer = lp;

            lp = new RelativeLayout.LayoutParams(
                    res.getDimensionPixelSize(R.dimen.d_land_content_width),
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The 1-pixel margins leave a thin gap between content and player: on the right in
            // landscape, below the player in portrait.
            lp.rightMargin = 1;
            landContent = lp;

            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.d_port_player_height));
            lp.bottomMargin = 1;
            portPlayer = lp;

            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.d_player);
            portContent = lp;
        }
    }

    private LayoutHelper mHelper;

    private boolean mRequestedChangeOrientation;

    private void setOrientation(Configuration newConfig) {
        // While in full screen the layout is left untouched, and the flag records the pending
        // change for mOnFullScreenChangedListener.
        if ((mController != null) && mController.isFullScreen()) {
            mRequestedChangeOrientation = true;
        } else {
            mRequestedChangeOrientation = false;

            View player = findViewById(R.id.d_player);
            View content = findViewById(R.id.d_content);
            // If the layout lacks either view, nothing changes and the flag stays cleared.
            if( (player == null) || (content == null) )
                return;

            LayoutHelper h = mHelper;
            if( h == null ) {
                mHelper = h = new LayoutHelper(getResources());
            }

            if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                player.setLayoutParams( h.landPlayer );
                content.setLayoutParams(h.landContent);
            } else {
                player.setLayoutParams( h.portPlayer );
                content.setLayoutParams( h.portContent );
            }
        }
    }


    private static class DemoMediaLogger implements MediaLog.MediaLogger {
        private static final String TAG = "NeuPlayer";

        @Override
        public boolean isEnabled() {
            // Logging is always on. The tag argument is ignored, and every message goes under the
            // fixed NeuPlayer tag.
            return true;
        }

        @Override
        public void i(String tag, CharSequence msg) {
            android.util.Log.i(TAG, msg.toString());
        }

        @Override
        public void d(String tag, CharSequence msg) {
            android.util.Log.d(TAG, msg.toString());
        }

        @Override
        public void e(String tag, CharSequence msg) {
            android.util.Log.e(TAG, msg.toString());
        }
    }
    
    
    

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The volume keys move the player's volume percent in steps of 0.1. For example, 0.5
    	// becomes 0.4 on volume down or 0.6 on volume up, and the overlay shows 40 or 60.
    	// Returning true consumes the key, so the system volume does not change.
    	float value = mController.getVolumePercent();
    	switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			value -= 0.1;
			mVolumnController.show(value * 100);
			mController.setVolumePercent(value);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			value += 0.1;
			mVolumnController.show(value * 100);
			mController.setVolumePercent(value);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * showSummary fills these fields, and play and onStreamSelected read them. If showSummary
	 * returns early (no type, or no episodes), play is not called and the fields keep their
	 * earlier values.
	 */
	private String title = "";
    private String path = "";
    private String type = "";
    @Override
    public void showSummary(Summary summary) {
        super.showSummary(summary);
        if(summary.getContent() != null){
            title = summary.getContent().getTitle();
            type = summary.getContent().getType();
            if(type == null)
                return;
            // "live" content plays its videoUrl directly. Any other type plays only the first
            // episode, whose URL FeedApi.getVideoUrl builds from the base configured under
            // th.jx.feed.video.
            if(type.equals("live")){
                path = summary.getContent().getVideoUrl();
            }else{
                EpisodeItem[] items = summary.getContent().getEpisodes();
                if(items == null || items.length == 0)
                    return;
                String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.video");
                path = FeedApi.getVideoUrl(baseUrl, items[0].getVideoUrl());
            }
            play();
        }
    }

    private void play(){
        onStreamSelected(path);
    }


    public void onStreamSelected(String path) {
        final CommonVideoController controller = mController;
        if( controller != null ) {
            // The control bar is unpinned before the media opens, so onPrepared can hide it.
            controller.setKeepControlBar(false);

            CommonVideoController.CommonTextsEditor editor = controller.editTexts();
            // The description text is set to null. The title shown comes from the title field that
            // showSummary set.
            String title = null;
            editor.setTitleText(this.title);
            editor.setDescriptionText(title);
            editor.commit();

            MyLog.d( "play url=" + path);
            MediaRequest req = new MediaRequest(path);
            controller.openMedia(req);
        }
    }
}
