/*
 * Builds dialogs, shows and hides the soft keyboard, crops bitmaps to a circle and opens the
 * personal centre. The dialog builders return dialogs without showing them, so callers must call
 * show().
 */
package com.welravio.app.digitalcity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.PersonalCenterActivity;

public class UiUtil {

	public static ProgressDialog getProgressDialog(Context context) {
		// The one-argument form uses the standard waiting message.
		return getProgressDialog(context, context.getString(R.string.core_loading_wait));
	}

	public static ProgressDialog getProgressDialog(Context context, int msgResId) {
		return getProgressDialog(context, context.getString(msgResId));
	}

	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		// Touching outside does not dismiss it, but the back key still can unless the caller also
		// calls setCancelable(false).
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * An OK/Cancel dialog, not yet shown.
	 */
	public static Dialog getDialog(Context context, int titleResId, int msgResId,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return getDialog(context, context.getString(titleResId), context.getString(msgResId),
				okListener, cancelListener);
	}

	public static Dialog getDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// A null listener still shows its button; pressing it just closes the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.core_ok, okListener)
				.setNegativeButton(R.string.core_cancel, cancelListener).create();
	}

	public static void hideSoftInput(Activity activity) {
		// Nothing to hide when no view has focus.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hideSoftInput(focus);
		}
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was shown.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(View view) {
		// The input method shows only for the focused view, and SHOW_IMPLICIT is a request the
		// system may decline.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The largest centred circle of the bitmap, outside transparent.
	 */
	public static Bitmap makeRound(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		// ARGB_8888 has an alpha channel, so pixels outside the circle stay transparent.
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// Shifts the source so its centre lands on the square's centre. For a 200x100 source, size
		// is 100 and the offset is -50 horizontally and 0 vertically.
		m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/**
	 * Opens the personal centre of the user uid.
	 */
	public static void JumpToPersonCenter(Context context, String uid) {
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		intent.putExtra("INTENT_KEY_PERSON_ID", uid);
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK; an activity context keeps the current task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
