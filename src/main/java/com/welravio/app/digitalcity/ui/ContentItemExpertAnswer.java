/*
 * Shows a help request with its expert answer: the asker's avatar, name, request time and title
 * from getHelp, and the answer text and time from getAnswer. On the first updateView call the six
 * child views are cached in a Holder. A field is written only when its source value is non-empty,
 * so a missing value leaves the view's existing text. Times are parsed with TimeUtil.strToDate and
 * reformatted with getStandardDate plus a suffix; when parsing returns null, the raw string is
 * shown unchanged.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

public class ContentItemExpertAnswer extends BaseViewGroup<ContentItem>
{

	private Holder mHolder;
	/**
	 * Read once per instance, when it is constructed, so a later change to the configured base URL
	 * does not reach existing views.
	 */
	private String mBaseUrl = ConfigManager.instance()
			.getUrlById("th.jx.feed.content.images");

	public ContentItemExpertAnswer(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_expert_answer,
				this);
	}

	public ContentItemExpertAnswer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_expert_answer,
				this);
	}

	@Override
	public void updateView()
	{
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null)
		{
			mHolder = new Holder();
			mHolder.mHeadImage = (NetworkImageView) findViewById(
					R.id.content_item_expertanswer_head);
			mHolder.mHeadImage
					.setDefaultImageResId(R.drawable.content_image_test2);
			mHolder.mHelperName = (TextView) findViewById(
					R.id.content_item_expertanswer_name);
			mHolder.mHelpTime = (TextView) findViewById(
					R.id.content_item_expertanswer_time);
			mHolder.mProblemTitle = (TextView) findViewById(
					R.id.content_item_expertanswer_forhelp_title);
			mHolder.mAnswerTime = (TextView) findViewById(
					R.id.content_item_expertanswer_help_time);
			mHolder.mAnswerContent = (TextView) findViewById(
					R.id.content_item_expertanswer_answer_content);
		}
		if (mParams != null)
		{
			ContentItem help = mParams.getHelp();
			if (help != null)
			{
				// help.getUser() must be non-null, because it is dereferenced directly here and
				// again for the name.
				String headUrl = help.getUser().getuHead();
				if (!TextUtils.isEmpty(headUrl))
				{
					String url = FeedApi.getImageUrl(mBaseUrl, headUrl);
					mHolder.mHeadImage.setImageUrl(url, imageLoader);
				} else
				{
					// An empty avatar path shows the bundled drawable instead of a network image.
					mHolder.mHeadImage
							.setImageResource(R.drawable.content_image_test2);
				}
				String name = help.getUser().getuName();

				if (!TextUtils.isEmpty(name))
				{
					mHolder.mHelperName.setText(name);
				}
				String helpTime = help.getDate();
				if (!TextUtils.isEmpty(helpTime))
				{
					// For example, a string that parses gives the getStandardDate text followed by
					// the request suffix, and one that does not parse is shown exactly as
					// received.
					Date date = TimeUtil.strToDate(helpTime);
					if (date != null)
					{
						String str = TimeUtil
								.getStandardDate(date.getTime());
						mHolder.mHelpTime.setText(str + "求助");
					} else
					{
						mHolder.mHelpTime.setText(helpTime);
					}
				}

				String helpTitle = help.getTitle();
				if (!TextUtils.isEmpty(helpTitle))
				{
					mHolder.mProblemTitle.setText(helpTitle);
				}
			}

			// The answer is handled on its own, so a null answer leaves the answer views untouched
			// even when the help part was filled.
			ContentItem answer = mParams.getAnswer();
			if (answer != null)
			{
				String answerContent = answer.getContent();
				if (!TextUtils.isEmpty(answerContent))
				{
					mHolder.mAnswerContent.setText(answerContent);
				}
				String answerTime = answer.getDate();
				if (!TextUtils.isEmpty(answerTime))
				{
					// Same parse-then-fallback rule as the request time, with the answer suffix
					// instead.
					Date date = TimeUtil.strToDate(answerTime);
					if (date != null)
					{
						String str = TimeUtil
								.getStandardDate(date.getTime());
						mHolder.mAnswerTime.setText(str + "回答");
					} else
					{
						mHolder.mAnswerTime.setText(answerTime);
					}
				}

			}
		}
	}

	private class Holder
	{
		NetworkImageView mHeadImage;
		TextView mHelperName;
		TextView mHelpTime;
		TextView mProblemTitle;
		TextView mAnswerTime;
		TextView mAnswerContent;
	}
}
