/*
 * Shows a grid of menu entries under a user header built from the one entry whose target view
 * flavor is "login". The entries and the menu type come from the arguments or saved state in
 * onCreateView, and onActivityCreated calls updateView. updateView moves the login entry into
 * mLoginMenuItem and keeps its first title and icon in oldTitle and oldLeftIconUrl. onStart then
 * rewrites that entry from the stored login preferences and redraws the header through
 * updateUserView. Taps on a grid cell or on the head image are passed to the host activity, which
 * must implement MenuFragment.MenuItemClickListern.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.ui.MenuItemViewGrid;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment_Edu extends BaseFragment {
    private MyListAdapter<MenuItem> mAdapter;
    private ArrayList<MenuItem> mParams;
    private GridView mGridView;
    private String mType;
    private MenuFragment.MenuItemClickListern listern;

    private NetworkImageView mUserHead;
    private TextView mUserName;
    private TextView mUserSay;
    private MenuItem mLoginMenuItem;
    /**
     * Default title, used until updateView reads the login entry's own title; onStart puts this
     * back when the user is logged out.
     */
    private String oldTitle = "登录账号";
    /**
     * Default icon value, replaced by the login entry's own icon in updateView.
     */
    private String oldLeftIconUrl = "http:null";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement the listener
        // interface.
        listern = (MenuFragment.MenuItemClickListern) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Saved state wins over the arguments; its keys match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("FRAGMENT_KEY_MENU_TYPE");
            mParams = savedInstanceState.getParcelableArrayList("INTENT_KEY_PARAM");
        } else {
            Bundle args = getArguments();
            // On first creation getArguments() must be non-null, or this line throws
            // NullPointerException.
            mParams = args.getParcelableArrayList("INTENT_KEY_PARAM");
            mType = args.getString("FRAGMENT_KEY_MENU_TYPE");
        }
        View v = inflater.inflate(R.layout.menu_grid_edu, null);
        mGridView = (GridView) v.findViewById(R.id.grid);
        mGridView.setSelected(true);

        mUserHead = (NetworkImageView) v.findViewById(R.id.id_menu_userhead);
        mUserName = (TextView) v.findViewById(R.id.id_menu_username);
        mUserSay = (TextView) v.findViewById(R.id.id_menu_usersay);

        mUserHead.setClickable(true);
        mUserHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listern != null) {
                    // The head does nothing when tapped until updateView has found a login entry.
                    if (mLoginMenuItem != null) {
                        listern.onMenuItemclicked(mLoginMenuItem.getTargetView(), mType, mLoginMenuItem.getCode());
                    }
                }
            }
        });

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("INTENT_KEY_PARAM", mParams);
        outState.putString("FRAGMENT_KEY_MENU_TYPE", mType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mType must be non-null here, because setViewStyle calls equals on it.
        setViewStyle(mType);

        mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                MyLog.d("onGridItem Clicked...index = " + index);
                if (listern != null) {
                    // The adapter's item, as the grid leaves out the login item wherever it is in mParams
                    listern.onMenuItemclicked(mAdapter.getItem(index).getTargetView(), mType, mAdapter.getItem(index)
                            .getCode());
                    MyLog.d("onGridItem Clicked...index = " + mParams.get(index).getTitle());
                }
            }

        });

        // Builds the adapter after the click listener is set, so that mAdapter exists before
        // onStart uses it.
        updateView();

    }

    @Override
    public void onStart() {
        MyLog.d("onStart MenuFragment ... ");

        // Skipped when the list has no login entry, because mLoginMenuItem stays null in that
        // case.
        if (mLoginMenuItem != null) {
            PreferenceUtil prefUtil = PreferenceUtil.getInstance(getActivity());
            boolean isLogin = prefUtil.getBoolean("preference_key_is_login");
            boolean isChanged = prefUtil.getBoolean("preference_users_face_is_changed");

            MyLog.d("onStart MenuFragment ... isLogin, isChanged" + isLogin + isChanged);
            // When logged in, the entry shows the stored user name and face URL; when logged out,
            // the captured originals come back, so the header follows each login change made while
            // the fragment was stopped.
            if (isLogin) {
                MyLog.d("onStart MenuFragment ... update head");

                String url = prefUtil.getString("preference_users_face_url");

                String title = prefUtil.getString("preference_user_name");
                mLoginMenuItem.setTitle(title);
                mLoginMenuItem.setLeftIcon(url);
            } else {
                mLoginMenuItem.setTitle(oldTitle);
                mLoginMenuItem.setLeftIcon(oldLeftIconUrl);
            }
            // mAdapter is non-null here, because mLoginMenuItem is only set inside updateView and
            // that method creates the adapter.
            mAdapter.notifyDataSetChanged();
            updateUserView();
        }
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listern = null;
        mAdapter = null;
        mGridView = null;
        mType = null;
        // With mLoginMenuItem cleared, the next updateView captures the title and icon again.
        mLoginMenuItem = null;
        oldTitle = null;
        oldLeftIconUrl = null;
    }

    /**
     * Builds a new adapter on each call. Example: mParams [A, L(login), B] gives grid [A, B], and
     * the header shows L, so grid index 1 maps to B.
     */
    public void updateView() {
        List<MenuItem> listItems = new ArrayList<MenuItem>();

        for (MenuItem item : mParams) {
            // Every entry must have a target view, or this line throws. A null flavor only means
            // the entry is not the login entry.
            String flavor = item.getTargetView().getFlavor();
            if (flavor != null && flavor.equals("login")) {
                // Taken when first seen: on a rebuilt view the item already shows what onStart set.
                if (mLoginMenuItem != item) {
                    mLoginMenuItem = item;
                    oldTitle = mLoginMenuItem.getTitle();
                    oldLeftIconUrl = mLoginMenuItem.getLeftIcon();
                }
                continue;
            }
            listItems.add(item);
        }

        mAdapter = new MyListAdapter<MenuItem>(getActivity(), MenuItemViewGrid.class, listItems);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateUserView();
    }

    /**
     * Does nothing when there is no login entry or the fragment is detached, because getActivity()
     * then returns null.
     */
    private void updateUserView() {
        MenuItem item = mLoginMenuItem;
        Activity act = getActivity();
        if (item != null && act != null) {
            MyApplication application = (MyApplication) getActivity().getApplicationContext();
            ImageLoader imageLoader = application.getImageLoaderJson();

            LinearLayout.LayoutParams params;

            // Always true, because mLoginMenuItem is only ever assigned an entry with the "login"
            // flavor.
            if (item.getTargetView().getFlavor().equals("login")) {
                mUserHead.setBackgroundResource(R.drawable.photoborder);
                float density = DeviceUtil.getSreenPerDpi(getActivity());
                int padDp = 5;
                // The dp values are scaled by screen density. Example: density 2.0 gives pad = 10
                // px and a square head 150 px wide.
                int pad = (int) (density * padDp);
                mUserHead.setPadding(pad, pad, pad, pad);

                int widthDp = 75;
                params = (LinearLayout.LayoutParams) mUserHead.getLayoutParams();
                params.width = (int) (density * widthDp);
                params.height = params.width;
                mUserHead.setLayoutParams(params);

                mUserHead.setDefaultImageResId(R.drawable.userdefault);

                PreferenceUtil prefUtil = PreferenceUtil.getInstance(getActivity());
                boolean isChanged = prefUtil.getBoolean("preference_users_face_is_changed");

                if (isChanged) {
                    // Eviction waits until the head has been laid out. Until then the changed flag
                    // stays true, and a later call retries it.
                    if (mUserHead.getWidth() != 0) {
                        // Drop the cached head image so the changed one is loaded
                        String prifix = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
                        String imageUrl = FeedApi.getImageUrl(prifix, item.getLeftIcon());
                        // The cache key is built from the same prefixed URL and the params size
                        // set just above.
                        String key = ImageLoader.getCacheKey(imageUrl, params.width, params.height);

                        LruImageCache.instance().removeBitmap(key);

                        mUserHead.cleanContains();

                        // The flag is cleared only after the cached image has been evicted, so the
                        // new face is fetched once.
                        prefUtil.setBoolean("preference_users_face_is_changed", false);
                    }
                }
            }

            String name = item.getTitle();
            // A null or empty value hides its view instead of showing blank text. The same rule
            // covers the description and the icon below.
            if (name == null || name.equals("")) {
                mUserName.setVisibility(View.GONE);
            } else {
                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(item.getTitle());
            }

            String say = item.getDescription();
            if (say == null || say.equals("")) {
                mUserSay.setVisibility(View.GONE);
            } else {
                mUserSay.setVisibility(View.VISIBLE);
                mUserSay.setText(item.getDescription());
            }

            String icon = item.getLeftIcon();
            if (icon == null || icon.equals("")) {
                mUserHead.setVisibility(View.GONE);
            } else {
                mUserHead.setVisibility(View.VISIBLE);
                String prifix = ConfigManager.instance().getUrlById("th.jx.feed.menu.images");
                // The icon is a relative value, turned into a full URL with the configured menu
                // image prefix.
                mUserHead.setImageUrl(FeedApi.getImageUrl(prifix, icon), imageLoader);
            }
        }
    }

    private void setViewStyle(String type) {
        // "LEFT" allows a single highlighted choice and "RIGHT" allows none; any other type leaves
        // the grid's default choice mode.
        if (type.equals("LEFT")) {
            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        } else if (type.equals("RIGHT")) {
            mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * Can be called before the adapter exists or after detach. updateUserView does nothing in
     * those states.
     */
    public void update() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        updateUserView();
    }
}
