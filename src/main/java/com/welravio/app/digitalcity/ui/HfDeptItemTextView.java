/*
 * Renders one ContentItem as a question row inflated from hf_dept_item: the title, a numbered
 * label built from the item id, and a status label. The first updateView caches the child views in
 * a Holder; each later call rewrites the title, number and status from mParams.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;

public class HfDeptItemTextView  extends BaseViewGroup<ContentItem>{

	/**
	 * Cached child views, filled once on the first updateView.
	 */
	private Holder mHolder;
	
	public HfDeptItemTextView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_item, this);
	}
	
	public HfDeptItemTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_item, this);
	}
	
	@Override
	public void updateView() {
		super.updateView();
		
		if (mHolder == null) {
			mHolder = new Holder();
			// The ids are the hf_question_item_* ones, so hf_dept_item must contain views with
			// those ids.
			mHolder.tvTitle = (TextView)findViewById(R.id.hf_question_item_title);
			mHolder.tvDept = (TextView)findViewById(R.id.hf_question_item_dept);
			mHolder.tvNum = (TextView)findViewById(R.id.hf_question_item_num);
			mHolder.tvStatus = (TextView)findViewById(R.id.hf_question_item_reply_status);
		}
		
		// mParams is read without a null check, so an item must be bound before updateView runs.
		String title = mParams.getTitle();
		String num = ""+mParams.getId();
		// The status label is fixed here and does not depend on the item.
		String status = "未回复";
		
		if(title != null && !"".equals(title)){
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}else{
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		
		// For id 42 the label reads 编号:[42].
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
