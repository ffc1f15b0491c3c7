/*
 * Lets the user gather pictures into a row of thumbnails. The "INTENT_KEY_POST_TYPE" extra decides
 * on start whether to open the gallery picker, the camera, or neither. The add button opens the
 * gallery again. Every successful result is decoded into a Bitmap and appended to the image group
 * as a square ImageView. The send action only closes the screen.
 */
package com.welravio.app.digitalcity.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.common.MyLog;

import java.io.File;

/**
 * 写内容， 包括文字图片
 */
public class ContentPostActivity extends BaseConfigActivity {
	/**
	 * Request codes for the two sources; onActivityResult routes on them.
	 */
	private static final int REQ_CODE_IMPORT_FROM_GALLERY = 7;
	private static final int REQ_CODE_IMPORT_FROM_CAMERA = 8;

	private int mType = -1;

	private ViewGroup mImageViewGroup;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_post_activity);
		// -1 and any unknown type fall through to default, so no picker opens.
		mType = getIntent().getIntExtra("INTENT_KEY_POST_TYPE", -1);
		switch (mType) {
		case Constants.INTENT_VALUE_POST_PIC:
			// 从相册选取
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, REQ_CODE_IMPORT_FROM_GALLERY);
			break;
		case Constants.INTENT_VALUE_POST_PHOTO:
			// 拍照获取
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(captureIntent, REQ_CODE_IMPORT_FROM_CAMERA);

			break;
		default:
			break;
		}
		// Reading the sizes after starting a picker is fine: results are delivered only after
		// onCreate has finished.
		mImageViewGroup = (ViewGroup) findViewById(R.id.content_post_activity_image_viewgroup);
		imageWidth = getResources().getDimensionPixelSize(R.dimen.content_post_image_add_width);
		imageMargin = getResources().getDimensionPixelSize(R.dimen.content_post_image_add_margin);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageViewGroup = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a cancelled or failed pick adds nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQ_CODE_IMPORT_FROM_GALLERY:
				onSelectImage(data);
				break;
			case REQ_CODE_IMPORT_FROM_CAMERA:
				onImageCapture(data);
				break;
			default:
				break;
			}
			break;
		case RESULT_CANCELED:
		default:
			break;
		}
	}

	public void onAddImageClicked(View button) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQ_CODE_IMPORT_FROM_GALLERY);
	}

	public void onSendClicked(View v) {
		finish();
	}

	/**
	 * A null intent adds nothing. A null URI still adds an ImageView, showing no bitmap.
	 */
	private void onSelectImage(Intent data) {
		Bitmap pic = null;
		if (null != data) {
			pic = getImageFormUri(data.getData());
			addImage(pic);
		}
	}

	private void onImageCapture(Intent data) {
		// A camera intent without an output target usually returns no URI, only a small thumbnail
		// Bitmap in the "data" extra, so both shapes are handled.
		Uri uri = data.getData();
		if (uri == null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = (Bitmap) bundle.get("data"); // get bitmap
				addImage(photo);
			}
		}else {
			
			addImage(getImageFormUri(uri));
		}
	}

	/**
	 * 打开图库或相册时根据回调取的图片的uri生成一个bitmap图片
	 */
	private Bitmap getImageFormUri(Uri uri) {
		Bitmap result = null;
		if (uri != null) {
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			cursor.moveToFirst();
			String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 图片文件路径
			File photoFile = new File(imgPath);
			if (photoFile.exists()) {
				result = getFileBitmap(imgPath);
			}

		}
		return result;
	}

	/**
	 * Filled from dimension resources in onCreate; -1 until then.
	 */
	private int imageWidth = -1;
	private int imageMargin = -1;

	/**
	 * 添加图片到列表中
	 */
	private void addImage(Bitmap bmp) {
		MyLog.d("pic =" + bmp);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bmp);
		LinearLayout.LayoutParams lp_add_image = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		lp_add_image.leftMargin = imageMargin;
		imageView.setLayoutParams(lp_add_image);
		mImageViewGroup.addView(imageView);
	}

	/**
	 * A first pass reads only the dimensions. Pictures under 512 px on both sides decode at full
	 * size. Otherwise the sample size is width / 1024: for 3000x2000 that is 2, giving 1500x1000.
	 * For 800x600 it is 0, and BitmapFactory treats any value up to 1 as no scaling.
	 */
	private Bitmap getFileBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if ((opts.outWidth < 512) && (opts.outHeight < 512)) {
		} else {
			opts.inSampleSize = opts.outWidth / 1024;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
