/*
 * Shows a member's profile header and two user-list tabs, and sends profile actions to the server.
 * onCreate compares the intent's person id with the stored user id to decide whether the page is
 * the user's own. An own page for a logged-out user first opens LoginActivity and builds its views
 * only after a successful result. initView fills the header from PreferenceUtil for the own page,
 * or hides the personal fields for another member, then initPages adds a follow list and a fans
 * list, each a UserListContentFragment keyed by the person id. Signature edits and follow requests
 * both go through sendAction, which posts JSON on the activity's Volley queue and reports the
 * outcome by toast. logout clears the stored account and finishes with RESULT_OK.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.viewpagerindicator.TabPageIndicator;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.fragment.UserListContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 of the member under "INTENT_KEY_PERSON_ID" (the logged-in user when it is empty or
 * theirs): head, name, signature, credits, and the lists of who they follow and who follows them.
 * The own centre edits the signature and logs out; another member's centre follows or unfollows
 * them.
 */
public class PersonalCenterActivity extends BaseConfigActivity implements View.OnClickListener {

	/**
	 * personalcenter list menus, and the menu of the follow action.
	 */
	private static final String MENU_ID_ATTENTION = "attention";
	private static final String MENU_ID_FANS = "fans";

	/**
	 * The member shown on this page. For the own page, initView replaces it with the stored user
	 * id, so an empty extra still ends up as a real id.
	 */
	private String mPersonId;
	/**
	 * Fixed in onCreate; it decides which header fields and buttons initView shows.
	 */
	private boolean mIsMine;
	private RequestQueue mQueue;
	/**
	 * One progress dialog shared by every sendAction call: shown when a request starts and
	 * dismissed when it completes.
	 */
	private Dialog mSendingDialog;
	/**
	 * Kept as a field so a successful signature update can refresh the text without looking the
	 * view up again.
	 */
	private TextView mSignatureTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_activity);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.screens_person_center_title);
		mQueue = Volley.newRequestQueue(this);
		// The queue and dialog are created before the login check, so onDestroy can tear them down
		// even when the views were never built.
		mSendingDialog = UiUtil.getProgressDialog(this);

		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		String uid = pu.getString("preference_user_id");
		mPersonId = getIntent().getStringExtra(Constants.INTENT_KEY_PERSON_ID);
		// Example: no extra, or an extra equal to the stored user id, makes mIsMine true. Any
		// other id shows another member's page, which needs no login here.
		mIsMine = TextUtils.isEmpty(mPersonId) || mPersonId.equals(uid);
		if (mIsMine && !pu.getBoolean("preference_key_is_login")) {
			// The own centre needs an account: log in first.
			startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN);
			// initView is deferred to onActivityResult, so the layout stays unfilled until the
			// login returns.
			return;
		}
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request is handled here: a successful result builds the page, and any
		// other result closes the screen.
		if (requestCode == Constants.REQUEST_CODE_LOGIN) {
			if (resultCode == RESULT_OK) {
				initView();
			} else {
				finish();
			}
		}
	}

	private void initView() {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// The id is read again here so it belongs to the account stored after a login that has
		// just finished.
		if (mIsMine) {
			mPersonId = pu.getString("preference_user_id");
		}
		NetworkImageView head = (NetworkImageView) findViewById(R.id.personal_center_head);
		head.setDefaultImageResId(R.drawable.icon_personnal_head_defaut);
		TextView nameTv = (TextView) findViewById(R.id.personal_center_name);
		mSignatureTv = (TextView) findViewById(R.id.personal_center_signature);
		TextView creditTv = (TextView) findViewById(R.id.personal_center_credit);
		View followBt = findViewById(R.id.personal_center_follow_bt);
		View logoutBt = findViewById(R.id.personal_center_logout_bt);
		if (mIsMine) {
			nameTv.setText(pu.getString("preference_user_name"));
			String signature = pu.getString("preference_users_signature");
			// An empty signature shows placeholder text. Tapping the signature view opens
			// editSignature.
			mSignatureTv.setText(TextUtils.isEmpty(signature) ? getString(R.string.screens_person_center_no_signature) : signature);
			mSignatureTv.setOnClickListener(this);
			creditTv.setText(getString(R.string.screens_person_center_credit, pu.getInt("preference_users_credit")));
			String face = pu.getString("preference_users_face_url");
			if (!TextUtils.isEmpty(face)) {
				// The stored face value is combined with the configured image base URL by
				// FeedApi.getImageUrl and loaded through the application's shared image loader.
				String base = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
				head.setImageUrl(FeedApi.getImageUrl(base, face), MyApplication.getInstance().getImageLoader());
			}
			followBt.setVisibility(View.GONE);
			logoutBt.setOnClickListener(this);
		} else {
			// Another member's page shows no signature, credit or logout button, only the follow
			// button.
			nameTv.setText(R.string.screens_person_center_other);
			mSignatureTv.setVisibility(View.GONE);
			creditTv.setVisibility(View.GONE);
			logoutBt.setVisibility(View.GONE);
			followBt.setOnClickListener(this);
		}
		// After a recreation the pager adapter finds the restored pages again by their tags.
		initPages();
	}

	private void initPages() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		// Follow list first, fans second. Fragments and titles are added in pairs so their indices
		// match in the adapter.
		fragments.add(getUserListFragment(MENU_ID_ATTENTION));
		titles.add(getString(R.string.screens_person_center_attention));
		fragments.add(getUserListFragment(MENU_ID_FANS));
		titles.add(getString(R.string.screens_person_center_fans));
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MyFragmentPagerAdatper(getSupportFragmentManager(), fragments, titles));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.notifyDataSetChanged();
		indicator.setVisibility(View.VISIBLE);
	}

	private Fragment getUserListFragment(String menuId) {
		CategoryTargetView params = new CategoryTargetView();
		params.setMenuId(menuId);
		// The person's id keeps each member's lists apart in the provider's cache.
		params.setId(mPersonId);
		Bundle args = new Bundle();
		args.putParcelable(Constants.INTENT_KEY_PARAMS, params);
		args.putString(Constants.INTENT_KEY_MENU_ID, menuId);
		// The person id is passed twice: inside params and as its own argument.
		args.putString(Constants.INTENT_KEY_PERSON_ID, mPersonId);
		Fragment frag = new UserListContentFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_center_signature:
			editSignature();
			break;
		case R.id.personal_center_logout_bt:
			logout();
			break;
		case R.id.personal_center_follow_bt:
			follow();
			break;
		default:
			break;
		}
	}

	private void editSignature() {
		final EditText et = new EditText(this);
		et.setText(PreferenceUtil.getInstance(this).getString("preference_users_signature"));
		new AlertDialog.Builder(this).setTitle(R.string.screens_person_center_signature).setView(et)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed, so a blank entry is rejected by sendSignature with
						// a toast.
						sendSignature(et.getText().toString().trim());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void sendSignature(final String signature) {
		if (TextUtils.isEmpty(signature)) {
			Toast.makeText(this, R.string.screens_person_center_signature_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		String json = FeedApi.getSignatureJsonValue(mPersonId, signature);
		// The preference, the visible text and the credit action change only after the server
		// answers "success", so a rejected update leaves the old signature in place.
		sendAction(json, new Runnable() {
			@Override
			public void run() {
				PreferenceUtil.getInstance(PersonalCenterActivity.this).setString("preference_users_signature", signature);
				mSignatureTv.setText(signature);
				CreditManager.getInstance().sendAction("addSignature", PersonalCenterActivity.this);
			}
		});
	}

	private void follow() {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// Following needs an account, even though viewing another member's page does not.
		if (!pu.getBoolean("preference_key_is_login")) {
			Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
			return;
		}
		// The request names the logged-in user as the follower and mPersonId as the followed
		// member. No follow state is kept locally, so the only feedback is the server's message.
		String json = FeedApi.getAttentUserJsonValue(MENU_ID_ATTENTION, pu.getString("preference_user_id"), mPersonId);
		sendAction(json, null);
	}

	/**
	 * Posts an action to th.jx.app; the server's message is shown, and onSuccess runs on "success".
	 */
	private void sendAction(String json, final Runnable onSuccess) {
		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// After onDestroy the dialog and text view are null, so late callbacks return
				// early.
				if (isActivityDestroyed()) {
					return;
				}
				// onSuccess runs before the message toast. A status other than "success" still
				// shows the server's message when it has one.
				if ("success".equals(data.getStatus()) && onSuccess != null) {
					onSuccess.run();
				}
				if (!TextUtils.isEmpty(data.getMessage())) {
					Toast.makeText(PersonalCenterActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (isActivityDestroyed()) {
					return;
				}
				// The dialog is dismissed for every completion. Only a "failure" status adds the
				// network error toast.
				mSendingDialog.dismiss();
				if ("failure".equals(result.getStatus())) {
					Toast.makeText(PersonalCenterActivity.this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
				}
			}
		});
		pvd.get(mQueue, ConfigManager.instance().getUrlById("th.jx.app"), json, ResultBean.class);
	}

	/**
	 * Forgets the account and its profile; the password is kept only when it is remembered.
	 */
	private void logout() {
		PreferenceUtil pu = PreferenceUtil.getInstance(this);
		pu.setBoolean("preference_key_is_login", false);
		pu.setString("preference_user_id", "");
		pu.setString("preference_users_email", "");
		pu.setString("preference_users_phone", "");
		pu.setString("preference_users_signature", "");
		pu.setString("preference_users_userauth", "");
		pu.setString("preference_users_face_url", "");
		pu.setInt("preference_users_credit", 0);
		// The flag is set to true together with clearing the stored face URL.
		pu.setBoolean("preference_users_face_is_changed", true);
		if (!pu.getBoolean("preference_key_is_rember_pwd")) {
			pu.setString("preference_users_pwd", "");
		}
		// The starter receives RESULT_OK only after a logout; leaving through back or up finishes
		// without setting a result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is created unconditionally in onCreate, so it is not null here.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mSendingDialog = null;
		mSignatureTv = null;
	}
}
