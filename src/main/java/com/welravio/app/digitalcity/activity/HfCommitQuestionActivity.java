/*
 * Lets a user file a question with title, content, password, name, phone and an optional email,
 * plus five spinner choices, and posts it as form parameters with a Volley StringRequest. onCreate
 * binds the views and fills four spinners from fixed arrays. It then asks DataProviderContent for
 * the department list, which fills the fifth spinner and the deptItems array used to look up
 * department codes. onItemSelected keeps one numeric index per spinner, and onCommitClicked turns
 * these into request parameters. Network callbacks check isActivityDestroyed because onDestroy
 * clears every field.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MySpinnerAdapter;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;

import java.util.LinkedList;

public class HfCommitQuestionActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener {

    private EditText edTitle;
    private EditText edContent;
    private EditText edPassword;
    private EditText edName;
    private EditText edPhone;
    private EditText edEmail;

    private Spinner questionType;
    private Spinner isDeclare;
    private Spinner dept;
    private Spinner area;
    private Spinner isDeclarePhone;

    private String[] questionTypes;
    private String[] secrecyOptions;
    private String[] areas;
    private LinkedList<String> dataDept;

    /**
     * Indexes sent to the server: question type and area are kept one-based, so the default 1
     * matches their first entry, while the other three are zero-based.
     */
    private int questionTypeIndex = 1;
    private int questionIsDeclareIndex = 0;
    private int deptIndex = 0;
    private int areaIndex = 1;
    private int phoneIsDeclareIndex = 0;

    private RequestQueue mQueue;

    /**
     * Department entries in the same order as the dept spinner, so deptIndex picks the matching
     * code.
     */
    private ContentItem[] deptItems;
    protected Dialog mSendingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hf_question_commit_activity);

        edTitle = (EditText) findViewById(R.id.editText1);
        edContent = (EditText) findViewById(R.id.editText2);
        edPassword = (EditText) findViewById(R.id.editText3);
        edName = (EditText) findViewById(R.id.editText4);
        edPhone = (EditText) findViewById(R.id.editText5);
        edEmail = (EditText) findViewById(R.id.editText6);

        questionType = (Spinner) findViewById(R.id.spinner1);
        isDeclare = (Spinner) findViewById(R.id.spinner2);
        dept = (Spinner) findViewById(R.id.spinner3);
        area = (Spinner) findViewById(R.id.spinner4);
        isDeclarePhone = (Spinner) findViewById(R.id.spinner5);
        questionType.setOnItemSelectedListener(this);
        isDeclare.setOnItemSelectedListener(this);
        dept.setOnItemSelectedListener(this);
        area.setOnItemSelectedListener(this);
        isDeclarePhone.setOnItemSelectedListener(this);
        mQueue = Volley.newRequestQueue(this);
        mSendingDialog = UiUtil.getProgressDialog(this);
        // initData must run before getDeptList, because the department callback appends to the
        // dataDept list that initData creates.
        initData();
        initActionBar();
        getDeptList();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayOptions(0);

        // The mask holds only up-navigation and title, so the home and custom bits in the first
        // argument have no effect and stay cleared by the call above. The title text is then the
        // back label.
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

    private void initData() {
        questionTypes = new String[] {
                "投诉", "咨询", "建议", "反馈"
        };
        questionType.setAdapter(new MySpinnerAdapter(this,
                android.R.layout.simple_spinner_item, questionTypes));

        // The same two secrecy options back two spinners: question secrecy and phone visibility.
        secrecyOptions = new String[] {
                "公开", "保密"
        };
        isDeclare.setAdapter(new MySpinnerAdapter(this,
                android.R.layout.simple_spinner_item, secrecyOptions));

        // Area order fixes the county id: position n is sent as n + 1, so the last entry goes out
        // as 9.
        areas = new String[] {
                "市直", "环翠区", "高区", "经区", "工业新区", "荣成", "文登", "乳山", "其他"
        };
        area.setAdapter(new MySpinnerAdapter(this,
                android.R.layout.simple_spinner_item, areas));

        isDeclarePhone.setAdapter(new MySpinnerAdapter(this,
                android.R.layout.simple_spinner_item, secrecyOptions));

        dataDept = new LinkedList<String>();
    }

    private void getDeptList() {

        // Requests every department entry from the shared content provider, using this activity's
        // queue.
        CategoryTargetView categoryTargetView = new CategoryTargetView();
        categoryTargetView.setMenuId("dept");
        categoryTargetView.setId("all");

        DataProviderListener<Content> dataProviderListener = new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                // The reply can arrive after onDestroy has nulled the dialog, so nothing is
                // touched once the activity is destroyed.
                if (isActivityDestroyed()) {
                    return;
                }
                mSendingDialog.hide();
                // A question cannot be filed without the department list, so a failed load shows a
                // network-error toast and closes the screen.
                if (result.isSuccess()) {
                    initDeptData(data);
                } else {
                    Toast.makeText(HfCommitQuestionActivity.this,
                            R.string.net_error, Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        };
        DataProviderContent.getInstance().getContent(mQueue,
                dataProviderListener, categoryTargetView, 0);
    }

    private void initDeptData(Content data) {
        // A successful result with no content is handled like a network error.
        if (data == null || data.getContent() == null) {
            Toast.makeText(HfCommitQuestionActivity.this, R.string.net_error,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        deptItems = data.getContent().getItems();
        // Titles are appended in item order, so spinner position n maps to deptItems[n].
        for (ContentItem item : deptItems) {
            dataDept.add(item.getTitle());
        }
        if (dataDept != null) {
            // The list is copied into an array because the adapter takes a String array.
            String[] deptNames = new String[dataDept.size()];
            dataDept.toArray(deptNames);
            dept.setAdapter(new MySpinnerAdapter(this,
                    android.R.layout.simple_list_item_1, deptNames));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // All five spinners share this listener, and the view id tells them apart. For example,
        // picking the third question type (position 2) stores 3, while picking the second secrecy
        // option stores 1.
        switch (parent.getId()) {
            case R.id.spinner1:
                questionTypeIndex = position + 1;
                break;
            case R.id.spinner2:
                questionIsDeclareIndex = position;
                break;
            case R.id.spinner3:
                deptIndex = position;
                break;
            case R.id.spinner4:
                areaIndex = position + 1;
                break;
            case R.id.spinner5:
                phoneIsDeclareIndex = position;
                break;
        }

    }

    /**
     * When nothing is selected the stored indexes are left as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void onCommitClicked(View v) {
        // All text fields except email are trimmed; email is sent exactly as typed and may be
        // empty.
        String title = edTitle.getText().toString().trim();
        String content = edContent.getText().toString().trim();
        String password = edPassword.getText().toString().trim();
        String name = edName.getText().toString().trim();
        String phone = edPhone.getText().toString().trim();
        String email = edEmail.getEditableText().toString();
        // Required fields are checked in screen order and only the first missing one is reported,
        // so each tap shows at most one prompt.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(HfCommitQuestionActivity.this, "请输入标题",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(HfCommitQuestionActivity.this, "请输入内容",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(HfCommitQuestionActivity.this, "请输入密码",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(HfCommitQuestionActivity.this, "请输入姓名",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(HfCommitQuestionActivity.this, "请输入联系电话",
                    Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://questions.example/json/js_in.asp";
            // Posts the form. The dialog shown before queueing is hidden by whichever listener
            // runs.
            StringRequest sq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (isActivityDestroyed()) {
                                return;
                            }
                            mSendingDialog.hide();
                            // Any reply text containing a colon is read as failure; anything else
                            // counts as accepted and closes the screen.
                            if (response.contains(":")) {
                                Toast.makeText(HfCommitQuestionActivity.this,
                                        "发表失败，请稍后重试！", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(HfCommitQuestionActivity.this,
                                        "发表成功,等待审核!", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isActivityDestroyed()) {
                                return;
                            }
                            mSendingDialog.hide();
                            Toast.makeText(HfCommitQuestionActivity.this,
                                    "发表失败，请稍后重试！", Toast.LENGTH_SHORT).show();

                        }
                    });
            // Spinner indexes are sent as decimal strings, so with untouched defaults a question
            // goes out as type 1, secret 0, county 1 and contact_open 0.
            sq.addParam("title", title);
            sq.addParam("question", content);
            sq.addParam("info_type", questionTypeIndex + "");// 提问类型
            sq.addParam("secret", questionIsDeclareIndex + "");
            // 是否保密 0：公开
            // 1：保密
            sq.addParam("pwd", password);// 提问密码
            // Reads the code of the department at the chosen spinner position, from the list
            // loaded by getDeptList.
            sq.addParam("dept_code", deptItems[deptIndex].getCode());// 部门代码
            sq.addParam("county_id", areaIndex + "");// 县区ID 1：市直
            // 2：环翠区
            // 3：高 区
            // 4：经区
            // 5：工业新区
            // 6：荣 成
            // 7：文 登
            // 8：乳 山
            sq.addParam("petname", name);// 网名
            sq.addParam("contact", phone);// 手机
            sq.addParam("contact_open", phoneIsDeclareIndex + "");// 手机是否公开
            sq.addParam("email", email);// 邮箱

            // The dialog is shown before the request is queued, so it is already visible when
            // either listener hides it.
            mSendingDialog.show();
            mQueue.add(sq);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is cancelled and stopped before the views are released; any callback that
        // still runs returns early through isActivityDestroyed.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        edTitle = null;
        edContent = null;
        edPassword = null;
        edName = null;
        edPhone = null;
        edEmail = null;
        questionType = null;
        isDeclare = null;
        dept = null;
        area = null;
        isDeclarePhone = null;
        questionTypes = null;
        secrecyOptions = null;
        areas = null;
        dataDept = null;
        deptItems = null;
        mSendingDialog = null;
    }
}
