/*
 * Shows one CategoryItem's title in a single text view inflated from hf_dept_cate_item, hiding the
 * view when the title is null or empty.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryItem;

public class HfDeptCateTextView extends BaseViewGroup<CategoryItem> {

	/**
	 * Cached title view, looked up on the first updateView only.
	 */
	private Holder mHolder;
	
	public HfDeptCateTextView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_cate_item, this);
	}
	
	public HfDeptCateTextView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.hf_dept_cate_item, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView)findViewById(R.id.hf_dept_cate_item);
		}
		
		// mParams is read without a null check, so an item must be bound before updateView runs.
		String title = mParams.getTitle();
		if(title != null && !"".equals(title)){
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}else{
			mHolder.tvTitle.setVisibility(View.GONE);
		}
	}

	private class Holder {
		TextView tvTitle; 
	}

	
	
}
