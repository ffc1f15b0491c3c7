/*
 * Shows a full-width dialog anchored to the screen bottom for typing a comment. Send passes the
 * text to a registered OnSendClickListener, clears the field and dismisses, while cancel only
 * dismisses. Views are bound in onCreate, so etComment is null until the dialog is first created
 * for showing.
 */
package com.welravio.app.digitalcity.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.welravio.app.digitalcity.R;

public class CommentDialog extends Dialog {
	private Context context;
	private EditText etComment;

	public CommentDialog(Context context) {
		this(context, R.style.Theme_Comment_Dialog_From_Bottom);
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	private void init() {
		// Set at construction so a tap outside cancels the dialog from its first show.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog_custom_bottom);
		initViews();
		initValues();
	}

	private void initViews() {
		findViewById(R.id.comment_dialog_reply_cancel).setOnClickListener(
				clickListener);
		etComment = (EditText) findViewById(R.id.comment_dialog_reply_ed);
		findViewById(R.id.comment_dialog_reply_sure).setOnClickListener(
				clickListener);
	}

	private void initValues() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The window takes the screen's full pixel width, and the gravity pins it to the bottom
		// edge.
		lp.width = dm.widthPixels;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_dialog_reply_cancel:
				CommentDialog.this.dismiss();
				break;
			case R.id.comment_dialog_reply_sure:
				// The field is cleared only when a listener received the text; with no listener
				// the dialog still closes, but the typed text stays for the next show.
				if (onSendClickListener != null) {
					onSendClickListener.onSendClick(etComment.getText()
							.toString());
					etComment.setText("");
				}
				CommentDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Null until setOnSendClickListener is called. It is read at click time, so it can be set
	 * before or after the dialog is shown.
	 */
	private OnSendClickListener onSendClickListener;

	public interface OnSendClickListener {
		void onSendClick(String content);
	}

	public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
		this.onSendClickListener = onSendClickListener;
	}
}
