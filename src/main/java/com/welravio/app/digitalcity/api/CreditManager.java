/*
 * Singleton that turns user actions into credit requests, sharing one request queue, the loaded
 * rules and a list of actions waiting for them. sendAction ignores everything while no user is
 * logged in. Before the rules are loaded it queues the action and starts a single rules load. Once
 * the load succeeds, the queued actions are sent in order, and later actions are sent directly.
 * sendCredit finds the rule for the action, posts it with the stored user id, and adds the credit
 * in the answer to the stored total. release resets all of this state.
 */
package com.welravio.app.digitalcity.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.bean.credit.CreditItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * Earns credit for the logged-in user's actions (Constants.CREDIT_ACTION_*). The credit rules are
 * loaded once from "th.jx.app" (mode "config", config_name "credit"; answer
 * {"status":"success","items":[{"actionType":..,"type":..}]}); an action with a rule is then sent
 * (mode "credit"; answer {"status":"success","credit":gained}). The credit gained is added to
 * "preference_users_credit" and shown through the CreditAnimListener.
 */
public class CreditManager {

	public interface CreditAnimListener {
		void loadCreditAnim(int credit);
	}

	private static CreditManager instance;

	/**
	 * Created by the first logged-in sendAction; release cancels its requests, stops it and drops
	 * it.
	 */
	private RequestQueue mQueue;
	private CreditAnimListener mListener;
	/**
	 * Null until a rules load succeeds; sendCredit is only reached while it is set.
	 */
	private CreditItem[] mItems;
	/**
	 * Set while a rules load runs, so actions that arrive meanwhile do not start a second load.
	 */
	private boolean mConfigLoading = false;
	/** Actions asked for while the rules load. */
	private List<String> mPending = new ArrayList<String>();
	private Context mContext;

	private CreditManager() {
	}

	public static synchronized CreditManager getInstance() {
		if (instance == null) {
			instance = new CreditManager();
		}
		return instance;
	}

	public void setCreditAnimaListner(CreditAnimListener listener) {
		mListener = listener;
	}

	public void sendAction(String action, Context context) {
		// The application context is kept because the callbacks read the preferences after this
		// call returns.
		mContext = context.getApplicationContext();
		PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
		// While no user is logged in, the action is dropped: it is neither queued nor used to
		// start a load.
		if (!pu.getBoolean("preference_key_is_login")) {
			return;
		}
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		// Example: actions A and B come before the rules. Both go into mPending but only one load
		// runs, and on success A and then B are sent.
		if (mItems == null) {
			mPending.add(action);
			loadConfig();
			return;
		}
		sendCredit(action);
	}

	/**
	 * Drops the listener, the loaded rules and the queue; the next sendAction starts over.
	 */
	public void release() {
		mListener = null;
		mItems = null;
		mPending.clear();
		mConfigLoading = false;
		if (mQueue != null) {
			mQueue.cancelAll();
			mQueue.stop();
			mQueue = null;
		}
	}

	private void loadConfig() {
		if (mConfigLoading) {
			return;
		}
		mConfigLoading = true;
		GetJsonData<CreditConfig> gjd = new GetJsonData<CreditConfig>();
		gjd.setOnGetDataListener(new GetDataListener<CreditConfig>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, CreditConfig data) {
				mConfigLoading = false;
				// On failure the pending actions are dropped and mItems stays null, so the next
				// sendAction tries the load again.
				if (result.isSuccess() && "success".equals(data.status) && data.items != null) {
					mItems = data.items;
					// The pending list is copied and emptied before sending, so each queued action
					// is sent once.
					List<String> pending = new ArrayList<String>(mPending);
					mPending.clear();
					for (String action : pending) {
						sendCredit(action);
					}
				} else {
					MyLog.e("Credit config load failed: " + result.getMessage());
					mPending.clear();
				}
			}
		});
		gjd.post(mQueue, ConfigManager.instance().getUrlById("th.jx.app"),
				GetJsonData.getPostParam("json", FeedApi.getCreditJsonValue()), CreditConfig.class);
	}

	private void sendCredit(String action) {
		CreditItem item = null;
		// The first rule whose actionType equals the action wins, and null entries are skipped. An
		// action with no rule sends nothing.
		for (CreditItem ci : mItems) {
			if (ci != null && action.equals(ci.getActionType())) {
				item = ci;
				break;
			}
		}
		if (item == null) {
			MyLog.d("No credit rule for " + action);
			return;
		}
		final PreferenceUtil pu = PreferenceUtil.getInstance(mContext);
		// The user id is read from the preferences when the credit is sent, not when the action
		// was queued.
		String uid = pu.getString("preference_user_id");
		GetJsonData<CreditResult> gjd = new GetJsonData<CreditResult>();
		gjd.setOnGetDataListener(new GetDataListener<CreditResult>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, CreditResult data) {
				if (!result.isSuccess() || !"success".equals(data.status)) {
					return;
				}
				// Example: a stored 120 with credit 5 becomes 125, and 5 is passed to the
				// animation. Credit -3 makes it 117 with no animation. 0 changes nothing.
				if (data.credit != 0) {
					pu.setInt("preference_users_credit",
							pu.getInt("preference_users_credit") + data.credit);
				}
				if (data.credit > 0 && mListener != null) {
					mListener.loadCreditAnim(data.credit);
				}
			}
		});
		gjd.post(mQueue, ConfigManager.instance().getUrlById("th.jx.app"),
				GetJsonData.getPostParam("json", FeedApi.getCreditActionJsonValue(item, uid)),
				CreditResult.class);
	}

	/**
	 * Gson fills these fields by their names, which match the keys of the rules answer.
	 */
	private static class CreditConfig {
		String status;
		CreditItem[] items;
	}

	private static class CreditResult {
		String status;
		/**
		 * When the answer has no "credit" key this stays 0, so nothing is added.
		 */
		int credit;
	}
}
