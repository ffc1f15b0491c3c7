/*
 * Builds a settings row that acts by its key: "feedback" and "about" open their activities, and
 * "clean" asks to clear caches. When bound, the row shows its title and a per-key icon. For
 * "clean" it also shows the total size of the two Volley cache folders under the app cache dir.
 * Confirming the clean dialog empties those folders and the moments video cache folder, deletes
 * all moments downloads, and shows zero as the size.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.AboutActivity;
import com.welravio.app.digitalcity.activity.FeedBackActivity;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

import java.io.File;

public class MorePreference extends Preference {
    private static final String DEFAULT_CACHE_DIR = "volley";
    private static final String DEFAULT_CACHE_DIR_JSON = "volley_json";

    private TextView mCacheSizeView;

    private Context mContext;

    public MorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean isClickd = false;
                MyLog.d("Prefercnec Clicked");
                // getKey() must be non-null. Any other key returns false, so the click is left
                // unhandled.
                if (preference.getKey().equals("clean")) {
                    cleanCahe();
                    isClickd = true;
                } else if (preference.getKey().equals("feedback")) {
                    getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                    isClickd = true;
                } else if (preference.getKey().equals("about")) {
                    getContext().startActivity(new Intent(getContext(), AboutActivity.class));
                    isClickd = true;
                }

                return isClickd;
            }
        });
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.preference_item_more, null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView tv1 = (TextView) view.findViewById(R.id.textView1);
        tv1.setText(this.getTitle());

        ImageView iv = (ImageView) view.findViewById(R.id.imageView2);
        Log.d("MorePreference", "this.getIcon()=" + this.getIcon());
        // The generic icon is set first and then replaced for the three known keys.
        iv.setImageDrawable(this.getIcon());
        if (this.getKey().equals("feedback")) {
            iv.setImageResource(R.drawable.ic_suggesticon);
        } else if (this.getKey().equals("about")) {
            iv.setImageResource(R.drawable.ic_abouticon);
        } else if (this.getKey().equals("clean")) {
            view.findViewById(R.id.imageView1).setVisibility(View.GONE);
            TextView tv2 = (TextView) view.findViewById(R.id.textView2);
            File dir1 = new File(mContext.getCacheDir(), DEFAULT_CACHE_DIR);
            File dir2 = new File(mContext.getCacheDir(), DEFAULT_CACHE_DIR_JSON);

            // Only the two Volley folders are counted, although cleaning also empties the video
            // cache folder.
            long size = Util.getDirSize(dir1) + Util.getDirSize(dir2);

            tv2.setText(Util.getSizeString(size));
            tv2.setVisibility(View.VISIBLE);

            // Kept so that cleaning can reset the shown size. Cleaning is only reachable for the
            // "clean" key, whose row has been bound by then.
            mCacheSizeView = tv2;

            iv.setImageResource(R.drawable.ic_delicon);

        }

    }

    private void cleanCahe() {
        UiUtil.getDialog(mContext, R.string.hint, R.string.clean_cache_message,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File dir1 = new File(mContext.getCacheDir(), DEFAULT_CACHE_DIR);
                        clearAll(dir1);

                        File dir2 = new File(mContext.getCacheDir(), DEFAULT_CACHE_DIR_JSON);
                        clearAll(dir2);

                        File dir3 = new File(MyApplication.MOMENTS_VIDEO_CACHE_DIR);
                        // The video cache uses a fixed folder path from MyApplication, not the app
                        // cache dir.
                        clearAll(dir3);

                        MomentsDownloadManager.instance(getContext()).deleteAll();
                        // The text is set to zero directly instead of measuring the folders again.
                        mCacheSizeView.setText(Util.getSizeString(0L));
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }

        ).show();

    }

    /**
     * Deletes only the direct children of dir and ignores failed deletes; File.delete does not
     * remove a subfolder that still has files. listFiles returns null when dir is missing or is
     * not a folder, so that case does nothing.
     */
    public synchronized void clearAll(File dir) {

        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
