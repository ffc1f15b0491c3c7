/*
 * Shows one question and, when it has one, its reply, loaded by id from a JSON endpoint. onCreate
 * reads the id from the launching intent, binds the text views and the loading view, and calls
 * getSummary. getSummary builds the address with getUrl and queues a JsonArrayRequest. The success
 * listener passes the array to dealGetAllData, which fills the views from the first element
 * through QuestionSummay. Both listeners check isActivityDestroyed first, because onDestroy clears
 * the views and the queue.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionSummay;
import com.welravio.app.digitalcity.widget.LoadingView;

import org.json.JSONArray;
import org.json.JSONException;

public class HfSummaryQuestionActivity extends BaseActivity {

    private TextView mTvDept;
    private TextView mTvDate;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvDivider;
    private TextView mTvReplyDate;
    private TextView mTvReplyContent;
    private LoadingView mLoadingView;
    private RequestQueue mQueue;
    /**
     * Question id taken from the intent extra "quesId", or -1 when that extra is absent.
     */
    private int quesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hf_question_summary_activity);
        quesId = getIntent().getIntExtra("quesId", -1);
        mTvDept = (TextView) findViewById(R.id.hf_summary_ques_dept);
        mTvDate = (TextView) findViewById(R.id.hf_summary_ques_date);
        mTvTitle = (TextView) findViewById(R.id.hf_summary_ques_title);
        mTvContent = (TextView) findViewById(R.id.hf_summary_ques_content);
        mTvDivider = (TextView) findViewById(R.id.hf_summary_ques_divide);
        mTvReplyDate = (TextView) findViewById(R.id.hf_summary_ques_reply_date);
        mTvReplyContent = (TextView) findViewById(R.id.hf_summary_ques_reply_content);
        mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);
        mQueue = Volley.newRequestQueue(this);
        initActionBar();
        getSummary();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayOptions(0);

        // As in the other screens, the mask limits the change to up-navigation and title, so the
        // home and custom bits stay cleared.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(R.string.back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void getSummary() {
        JsonArrayRequest request = new JsonArrayRequest(getUrl(),
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // Skips all UI work once onDestroy has cleared the views.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        // The status is set before the data is parsed, so a parsing failure still
                        // leaves the loading view in this state.
                        mLoadingView.setStatus(0);
                        dealGetAllData(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        mLoadingView.setStatus(3);
                    }
                });
        // Status 1 is set just before the request is queued; the listeners later switch it to 0
        // after a response or to 3 after an error.
        mLoadingView.setStatus(1);
        mQueue.add(request);
    }

    public String getUrl() {
        // The id is appended as a query parameter, so quesId 42 yields the endpoint followed by
        // ?id=42, and a missing extra yields ?id=-1.
        StringBuffer sb = new StringBuffer("http://questions.example/json/js_detail.asp");
        sb.append("?id=" + quesId);
        return sb.toString();
    }

    public void dealGetAllData(JSONArray result) {
        try {
            // Only the first element is read; an empty array leaves every text view as the layout
            // defines it.
            if (result.length() > 0) {
                QuestionSummay questionSummay = new QuestionSummay(
                        result.getJSONObject(0));
                mTvDept.setText("部门：" + questionSummay.getDepartment());
                mTvDate.setText("提问时间：" + questionSummay.getEntry_date());
                mTvTitle.setText(questionSummay.getTitle());
                mTvContent.setText(questionSummay.getQuestion());
                // A reply date whose text is "null", in any letter case, marks an unanswered
                // question, so the reply date, reply text and divider are all hidden.
                if (questionSummay.getReply_date().equalsIgnoreCase("null")) {
                    mTvReplyDate.setVisibility(View.GONE);
                    mTvReplyContent.setVisibility(View.GONE);
                    mTvDivider.setVisibility(View.GONE);
                } else {
                    mTvReplyDate.setText("回复时间：" + questionSummay.getReply_date());
                    mTvReplyContent.setText(questionSummay.getReply());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTvDept = null;
        mTvDate = null;
        mTvTitle = null;
        mTvContent = null;
        mTvDivider = null;
        mTvReplyDate = null;
        mTvReplyContent = null;
        mLoadingView = null;
        // The queue is cancelled, stopped and released last, after the view fields have been
        // cleared.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
    }

}
