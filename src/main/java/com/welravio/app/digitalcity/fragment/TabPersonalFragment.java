/*
 * Shows the personal tab: a header with the user's avatar and name, above a list of menu entries
 * that DataProviderMenu fetches through this fragment's own Volley queue. onAttach raises
 * mFirstAttachFlag, and onActivityCreated fetches the menu only while the flag is up. dealMenu
 * lowers the flag once items are shown, so a rebuilt view reuses mAdapter instead of fetching
 * again. onStart refreshes the header from PreferenceUtil on every start and requests the avatar
 * when logged in; the response is scaled and rounded before setUserIcomn shows it. A tapped row
 * hands its MenuTargetView to onRightMenuItemClicked, whose flavor picks the screen to open, and
 * onDetach stops the queue and clears the list state.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.client.android.CaptureActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ContactUsActivity;
import com.welravio.app.digitalcity.activity.DownloadContentActivity;
import com.welravio.app.digitalcity.activity.PersonalCenterActivity;
import com.welravio.app.digitalcity.activity.SettingActivity;
import com.welravio.app.digitalcity.activity.SlideContentActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseNet;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMenu;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.PersonnalMenuItemView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;

public class TabPersonalFragment extends BaseFragment {

    /**
     * Built by updateView; onActivityCreated reattaches it to a new ListView when the menu is not
     * fetched again.
     */
    protected MyListAdapter<MenuItem> mAdapter;

    protected ListView mListView;

    protected MenuFragment mRightFrag;

    protected TextView mTitle;

    protected String mType;

    protected MenuItem mLoginMenuItem;

    protected String oldTitle = "登录账号";

    protected String oldLeftIconUrl = "http:null";

    protected String oldDes = "";

    /**
     * Personal items without the first one; a row position, once the header count is subtracted,
     * indexes straight into this list.
     */
    protected ArrayList<MenuItem> mMenuList;

    /**
     * Set to 1 when a fetch starts, 3 when the request fails, 2 when no items come back and 0 once
     * the list is shown.
     */
    protected LoadingView mLoadingView;

    /**
     * Created in onCreate, shared by the menu and avatar requests, and stopped in onDetach.
     */
    private RequestQueue mQueue;

    // 缓存右侧个人中心menuId
    private String mRightMenuId;
    /**
     * 个人中心缓存了头像,如果没有获取到,那么就放defaut
     */
    protected boolean isUserIconGetSuccess = false;

    /**
     * Avatar already scaled to the screen size and made round by the image response listener.
     */
    private Bitmap userIcon;

    /**
     * Up from attach until a menu has been shown; onActivityCreated reads it to choose between
     * fetching and reusing mAdapter.
     */
    private boolean mFirstAttachFlag = false;

    private ImageView ivUserIcon;
    private TextView tvUserName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Raised on every attach, so the first onActivityCreated after it requests the menu.
        mFirstAttachFlag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_personal_fragment, null);
        // The header is inflated without a parent and added to the list, so every list position
        // below is shifted by the header count.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.personnal_menu_head_view, null);
        // 初始化头布局
        ivUserIcon = (ImageView) headView.findViewById(R.id.personnal_head_iv);
        ivUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read when the avatar is clicked, so it reflects the login state
                // at that moment rather than at view creation.
                String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                intent.putExtra("INTENT_KEY_PERSON_ID", uid);
                startActivity(intent);
            }
        });
        tvUserName = (TextView) headView.findViewById(R.id.personnal_head_tv);

        mListView = (ListView) view.findViewById(R.id.fragment_personal_list);
        // Added before any adapter is set on this ListView, the order that older ListView versions
        // require for header views.
        mListView.addHeaderView(headView);
        mLoadingView = (LoadingView) view.findViewById(R.id.fragment_personal_loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // With one header, tapping the third row gives position 2, which becomes index 1
                // in mMenuList; tapping the header gives -1 and is ignored.
                position = position - mListView.getHeaderViewsCount();
                if (position >= 0)
                    onRightMenuItemClicked(mMenuList.get(position)
                            .getTargetView());
            }
        });

        // Fetch only while the flag set in onAttach is still up. After dealMenu has shown a menu,
        // no new request is made until the next attach, and a new view gets the menu shown.
        if (mFirstAttachFlag)
            getPersonlMenu();
        else
            mListView.setAdapter(mAdapter);
    }

    /**
     * Acts only on targets whose type is "native"; any other type, and any flavor not listed
     * below, does nothing.
     */
    private void onRightMenuItemClicked(MenuTargetView targetView) {
        String type = targetView.getType();
        if (targetView.getParams() != null) {
            mRightMenuId = targetView.getParams().getId();
        }
        if (type != null && type.equals("native")) {
            String flavor = targetView.getFlavor();
            if (flavor.equals("category")
                    || flavor.equals("content")) {
                Intent intentPerson = new Intent(getActivity(), SlideContentActivity.class);
                intentPerson.putExtra("INTENT_KEY_MENU_TARGETVIEW", targetView);
                intentPerson.putExtra("INTENT_KEY_MENU_ID", mRightMenuId);
                // Category and content targets get the whole target and the cached menu id.
                startActivityForResult(intentPerson, 0);
            } else if (flavor.equals("barcode")) {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // Opens the ZXing capture screen under the request code kept in Constants.
                startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_BARCODE);
            } else if (flavor.equals("setting")) {
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                startActivityForResult(intentSetting, 0);
            } else if (flavor.equals("share")) {
                ShareCommon.getInstance().toastShare(getActivity());
            } else if (flavor.equals("download")) {
                Intent intent = new Intent(getActivity(), DownloadContentActivity.class);
                intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", targetView);
                startActivityForResult(intent, 1);
            } else if (flavor.equals("contact")) {
                Intent it = new Intent(getActivity(), ContactUsActivity.class);
                if (targetView.getParams() != null) {
                    // The contact URL is added only when the target has params; otherwise the
                    // activity starts without that extra.
                    it.putExtra("contactUsUrl", targetView.getParams().getLinkUrl());
                }
                startActivity(it);

            }
        }
    }

    @Override
    public void onStart() {
        // The header is rebuilt on each start, so a login or logout made on another screen shows
        // when this tab comes back; isChanged is only logged.
        MyLog.d("onStart MenuFragment ... ");
        PreferenceUtil util = PreferenceUtil.getInstance(getActivity());
        boolean isLogin = util.getBoolean("preference_key_is_login");
        MyLog.d("ISLOGIN:" + isLogin);
        boolean isChanged = util.getBoolean("preference_users_face_is_changed");
        MyLog.d("onStart MenuFragment ... isLogin, isChanged" + isLogin + isChanged);
        if (isLogin) {
            MyLog.d("onStart MenuFragment ... update head");
            String name = util.getString("preference_user_name");
            // Credit is appended for every APP_TYPE except 4; a user "abc" with 20 credits shows
            // "abc  积分: 20".
            if (Constants.APP_TYPE != 4) {
                name += "  积分: " + util.getInt("preference_users_credit");
            }
            tvUserName.setText(name);
            getUserIcon();
        } else {
            // Logged out: the default avatar and the login prompt replace whatever the header
            // showed before.
            ivUserIcon.setImageResource(R.drawable.icon_personnal_head_defaut);
            tvUserName.setText("点击头像登录/注册");
        }
        super.onStart();
    }

    /**
     * Copies the array and drops element 0, so five personal items give four rows; dealMenu calls
     * this only with a non-empty array.
     */
    public void updateView(MenuItem[] menuItems) {
        MyLog.d("data size=" + menuItems.length);
        mMenuList = new ArrayList<MenuItem>();
        mMenuList.addAll(Arrays.asList(menuItems));
        mMenuList.remove(0);
        mAdapter =
                new MyListAdapter<MenuItem>(getActivity(),
                        PersonnalMenuItemView.class, mMenuList);

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    protected int getOffset() {
        return 0;
    }

    /**
     * 获取右侧menu信息
     */
    private void getPersonlMenu() {
        // onGetStarted shows the loading state, and onGetCompleted does nothing once the view is
        // gone, since the response can arrive after the view is destroyed.
        DataProviderMenu.getInstance().getMenu(
                mQueue,
                new DataProviderListener<Menu>() {

                    @Override
                    public void onGetStarted() {
                        mLoadingView.setStatus(1);
                    }

                    @Override
                    public void onGetCompleted(GetDataResult result,
                                               Menu data) {
                        if (!isViewDestroyed()) {
                            if (result.isSuccess()) {
                                dealMenu(data);
                            } else {
                                mLoadingView.setStatus(3);
                            }
                        }

                    }

                });
    }

    /**
     * A null content or a null or empty item array leaves status 2 and keeps the flag up.
     */
    protected void dealMenu(Menu data) {
        if (data.getContent() == null) {
            mLoadingView.setStatus(2);
        } else {
            if (data.getContent().getPersonalItems() == null
                    || data.getContent().getPersonalItems().length == 0) {
                mLoadingView.setStatus(2);
            } else {
                updateView(data.getContent().getPersonalItems());
                mLoadingView.setStatus(0);
                // The flag is lowered only here, so a failed or empty fetch is tried again on the
                // next onActivityCreated.
                mFirstAttachFlag = false;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Re-raised so the next attach fetches the menu again; stopping the queue halts its
        // dispatchers for this instance.
        mFirstAttachFlag = true;
        mQueue.stop();
        mAdapter = null;
        mListView = null;
        mTitle = null;
        mType = null;
        mLoginMenuItem = null;
        oldTitle = null;
        oldLeftIconUrl = null;
        oldDes = null;
        mMenuList = null;
    }

    /**
     * 获取用户头像
     */
    private void getUserIcon() {
        // Login is checked again with a default of false, since this can run apart from onStart.
        boolean isLogin =
                PreferenceUtil.getInstance(getActivity()).getBoolean(
                        "preference_key_is_login", false);
        if (isLogin) {
            // 90 dp turned into pixels by DeviceUtil's factor: a factor of 2.0 gives 180 px.
            int size =
                    (int) (90 * DeviceUtil.getSreenPerDpi(getActivity()));
            // Errors are ignored, so the header keeps whatever avatar it already had.
            BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };

            Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap bitmap) {
                    // The success flag is set before the bitmap is resized, so setUserIcomn shows
                    // the rounded result.
                    isUserIconGetSuccess = true;
                    userIcon =
                            Bitmap.createScaledBitmap(bitmap, size, size, true);
                    userIcon = UiUtil.makeRound(userIcon);
                    setUserIcomn();
                }
            };
            // Image URL built from the launcher images base in ConfigManager and the face path
            // stored at login.
            String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
            String name =
                    PreferenceUtil.getInstance(getActivity()).getString(
                            "preference_users_face_url");
            // Volley decodes the image to at most 150 by 150 in RGB_565, and the listener then
            // rescales it to size by size.
            ImageRequest request =
                    new ImageRequest(FeedApi.getImageUrl(baseUrl, name), respListen,
                            150, 150, Bitmap.Config.RGB_565, errListen);
            mQueue.add(request);
        }
    }

    /**
     * Shows the fetched avatar once any request has succeeded, or the fallback drawable otherwise.
     */
    protected void setUserIcomn() {
        if (isUserIconGetSuccess) {
            ivUserIcon.setImageBitmap(userIcon);
        } else {
            ivUserIcon.setImageResource(R.drawable.main_top_personal);
        }
    }

}
