/*
 * Renders one QuestionItem as a question row inflated from hf_question_item: title, handling
 * department, a numbered label from the id, and a reply status picked from the item's reply flag.
 * The first updateView caches the child views in a Holder; each call rewrites them from mParams,
 * which must already be bound since it is read without a null check.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionItem;

public class HfQuestionItemTextView extends BaseViewGroup<QuestionItem> {

	/**
	 * Cached child views, looked up once on the first updateView.
	 */
	private Holder mHolder;
	
	public HfQuestionItemTextView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.hf_question_item, this);
	}
	
	public HfQuestionItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_question_item, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView)findViewById(R.id.hf_question_item_title);
			mHolder.tvDept = (TextView)findViewById(R.id.hf_question_item_dept);
			mHolder.tvNum = (TextView)findViewById(R.id.hf_question_item_num);
			mHolder.tvStatus = (TextView)findViewById(R.id.hf_question_item_reply_status);
		}
		
		String title = mParams.getTitle();
		String dept = mParams.getDepartment();
		String num = ""+mParams.getId();
		String status;
		
		// The comparison ignores case, so both "y" and "Y" select the first label; any other value
		// selects the second. A null reply flag throws here.
		if(mParams.getReply().equalsIgnoreCase("y")){
			status = "已回复";
		}else{
			status = "未回复";
		}
		
		if(title != null && !"".equals(title)){
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}else{
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		
		// String concatenation turns a null department into the text "null" after the prefix.
		mHolder.tvDept.setText("处理部门:"+dept);
		mHolder.tvNum.setText("编号:["+num+"]");
		mHolder.tvStatus.setText(status);
	}

	private class Holder {
		TextView tvTitle; 
		TextView tvDept; 
		TextView tvNum;
		TextView tvStatus;
	}

	
	
}
