/*
 * Builds share links from a base address read from ConfigManager and sends them through a one-key
 * share panel, straight to one chosen platform, or to the system share chooser. A single lazily
 * created instance serves as both the panel's content-customize callback and the platform result
 * listener. The show methods store the progress dialog and title text in fields that onShare and
 * the result callbacks read later, so a show method must run before those callbacks fire.
 * Completed platform shares, and two of the chooser variants, report a "share" credit action
 * unless Constants.APP_TYPE is 4.
 */
package com.welravio.app.digitalcity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.onekeyshare.OnekeyShare;
import com.welravio.app.digitalcity.onekeyshare.ShareContentCustomizeCallback;

import java.util.HashMap;

public class ShareCommon implements ShareContentCustomizeCallback, PlatformActionListener{

	/**
	 * Created by showShare, showShareNormal and OnSharePlatform, and set to null by
	 * showVideoShare, so video shares show no dialog; every callback checks for null before
	 * touching it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Title text of the most recent share; onShare puts it in place of the Wechat Moments title
	 * when it is not empty.
	 */
	private String mContent;
	private static ShareCommon shareInstance;
	private Context mContext;

	private ShareCommon() {

	}

	/**
	 * Creates the instance on first use; every caller shares it, so starting a new share replaces
	 * the previous share's dialog and content.
	 */
	public static ShareCommon getInstance() {
		if (shareInstance == null)
			shareInstance = new ShareCommon();
		return shareInstance;
	}
	
	/**
	 * @param content 分享的内容
	 * @param context 上下文
	 */
	public void showShare(Context context, String content,String menuId,String id,String modelId,String imageUrl) {
		String shareurl = ConfigManager.instance().getUrlById("th.jx.feed.share.html");
		String url = "";

		// Example: menuId "government", id "7", modelId "3" gives base +
		// "government.html?menuId=news&id=7&modelId=3", so the page name keeps menuId while the
		// query says news. menuId must not be null because equalsIgnoreCase is called on it, and a
		// null id is appended as the text "null".
		if(modelId != null){
			if(menuId.equalsIgnoreCase("government")){
				url = shareurl+menuId+".html?menuId=news"+"&id="+id+"&modelId="+modelId;
			}else{
				url = shareurl+menuId+".html?menuId="+menuId+"&id="+id+"&modelId="+modelId;
			}
		}else{
			if(menuId.equalsIgnoreCase("government")){
				url = shareurl+menuId+".html?menuId=news"+"&id="+id;
			}else{
				url = shareurl+menuId+".html?menuId="+menuId+"&id="+id;
			}
		}
		MyLog.d("url::::"+url);
		
		// The dialog is only created here; onShare shows it once the user picks a platform.
		mProgressDialog = UiUtil.getProgressDialog(context, "正在加载，请稍等...");
		
		this.mContent = content;
		mContext = context;
		String txt = context.getString(R.string.share_content);
		
		OnekeyShare oks = new OnekeyShare();
		
		// The title is the content followed by "--" and the app name.
		oks.setTitle(mContent + "--" + context.getString(R.string.app_name));
		oks.setTitleUrl(url);
		oks.setText(txt);
		// Only null counts as no image here, so an empty string is passed on as an image URL; the
		// fallback is the launch image path held by the application.
		if (imageUrl==null) {
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}else {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(url);
		oks.setComment(txt);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		
		// 弹出分享列表
		oks.setCallback(this);
		// Registers this instance so the panel calls onShare for each platform before sending.
		oks.setShareContentCustomizeCallback(this);
		
		oks.show(context);
	}

	public void showShareNormal(Context context, String url, String title, String content, String imageUrl) {
		
		mProgressDialog = UiUtil.getProgressDialog(context, "正在加载，请稍等...");
		// onShare gives WechatMoments mContent as its title, so an earlier share's must not stay.
		this.mContent = title;
		
		
		OnekeyShare oks = new OnekeyShare();
		
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		if (imageUrl==null) {
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}else {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		
		// 弹出分享列表
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		
		oks.show(context);
	}
	
	/**
	 * @param content 分享的内容
	 * @param context 上下文
	 */
	public void showVideoShare(Context context, String content,String menuId,String videoUrl,String imageUrl) {
		String shareurl = ConfigManager.instance().getUrlById("th.jx.feed.share.html");
		// Example: menuId "video" and videoUrl "a.mp4" give base + "video.html?vod=a.mp4"; the
		// video URL is appended as given.
		String url = shareurl+menuId+".html?vod="+videoUrl;
		
		// With no dialog, onShare and the result callbacks skip every dialog step for video
		// shares.
		mProgressDialog = null;
		this.mContent = content;
		mContext = context;
		String txt = context.getString(R.string.share_content);
		
		OnekeyShare oks = new OnekeyShare();
		
		oks.disableSSOWhenAuthorize();
		oks.setTitle(mContent + "--" + context.getString(R.string.app_name));
		oks.setTitleUrl(url);
		// Unlike showShare, the body text carries the link itself, with the URL appended after the
		// share_content string.
		oks.setText(txt+url);
		if (imageUrl==null) {
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}else {
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(url);
		oks.setComment(txt);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		
		// 弹出分享列表
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		
		oks.show(context);
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		if (Wechat.NAME.equals(platform.getName())) {
			platform.setPlatformActionListener(this);
		}
		if (WechatMoments.NAME.equals(platform.getName())) {
			if(!TextUtils.isEmpty(mContent)){
				paramsToShare.setTitle(mContent);
			}
		}	
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("jdoe", "cancel share..."+platform.getName());
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		MyLog.d("complete share..."+platform.getName());
		// 分享内容灌水
		if (Constants.APP_TYPE != 4) {
			addCredit(MyApplication.getInstance());
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		MyLog.d("error share..."+platform.getName());
		// The toast is posted to the application's handler, so it runs on that handler's thread
		// whichever thread reports the error.
		MyApplication.getInstance().mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(MyApplication.getInstance(), "分享失败！", Toast.LENGTH_SHORT).show();		
			}
		});
		
	}

	/**
	 * Closes the dialog only if it is showing; the field stays set, so a later onShare can show it
	 * again.
	 */
	public void statusChange2Pause() {
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	private String WechatAppPackageName = "com.tencent.mm";
	private String QQAppPackageName = "com.tencetn.mobileqq";
	private String SinaWeiboAppPackageName = "com.sina.weibo";
	/**
	 * The two Wechat platform names map to the Wechat package field and every other name maps to
	 * QQAppPackageName. The result is false when the package manager reports the name as not
	 * found.
	 */
	private boolean isInstalled(String platformName) {
		String name;
		if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName) ) {
			name = WechatAppPackageName ;
		}else {
			name = QQAppPackageName;
		}
		PackageInfo info = null;
		try {
			 info = MyApplication.getInstance().getPackageManager()
					.getPackageInfo(name, 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
		}
		
		if (info == null) {
			return false;
		}else {
			return true;
		}
		
	}

	/**
	 * Example: title "Park" gives the text "#Park#" followed by the share_content string. Credit
	 * is sent right after the chooser opens, before the user has picked any target.
	 */
	public void toastShare(Context context,String title) {
		Intent intent=new Intent(Intent.ACTION_SEND);   
		intent.setType("text/plain"); 
		intent.putExtra(Intent.EXTRA_TEXT, "#"+title+"#"+context.getString(R.string.share_content));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser is what is started, so it carries the flag too: starting an activity from a
		// context that is not an Activity requires a new task.
		context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		
		startActivityFlag = true;
		
		if (Constants.APP_TYPE != 4) {
			// 分享内容灌水
			addCredit(context);
		}
	}
	
	/**
	 * Appends the configured download page URL to share_content and, unlike the other chooser
	 * variants, sends no credit.
	 */
	public void toastShare(Context context) {
		Intent intent=new Intent(Intent.ACTION_SEND);   
		intent.setType("text/plain");

		String url = ConfigManager.instance().getUrlById("th.jx.feed.download.html");
		
		String content = context.getString(R.string.share_content)+url;
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		
		startActivityFlag = true;
		
	}
	/**
	 * Same as the download variant but with the caller's URL, and it does send credit.
	 */
	public void toastShareUrl(Context context, String url){
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String content = context.getString(R.string.share_content)+url;
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		
		startActivityFlag = true;
		
		if (Constants.APP_TYPE != 4) {
			// 分享内容灌水
			addCredit(context);
		}

	}
	
	/**
	 * Set true by each toastShare variant after it starts the chooser.
	 */
	private boolean startActivityFlag = false;
	
	private void addCredit(Context context){
		CreditManager cm = CreditManager.getInstance();
		cm.sendAction("share", context);
	}
	
	/**
	 * 通过具体平台分享
	 */
	public void  OnSharePlatform(Context context, String title, String menuId,String id,String modelId,String imageUrl,Platform platform){
		// The URL is built as in showShare, but without the government-to-news change in the
		// query.
		String shareurl = ConfigManager.instance().getUrlById("th.jx.feed.share.html");
		String url = "";

		if(modelId != null){
			url = shareurl+menuId+".html?menuId="+menuId+"&id="+id+"&modelId="+modelId;
		}else{
			url = shareurl+menuId+".html?menuId="+menuId+"&id="+id;
		}
		mProgressDialog = UiUtil.getProgressDialog(context, "正在加载，请稍等...");
		// Shown at once because no panel is involved here; the listener attached below dismisses
		// it on complete, cancel or error.
		mProgressDialog.show();
		
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(context.getString(R.string.share_content));
		// Both null and empty mean no image here, and the launch image is used instead.
		if (imageUrl==null || imageUrl.length()==0) {
			sp.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		}else {
			MyLog.d("分享图片："+imageUrl);
			sp.setImageUrl(imageUrl);
		}
		sp.setSite(context.getString(R.string.app_name));
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setSiteUrl(url);
		sp.setComment(context.getString(R.string.share_content));
		sp.setUrl(url);
		
		// The listener must be attached before share() so the result callbacks reach this
		// instance.
		platform.setPlatformActionListener(this);
		platform.share(sp);

	}
	
	
}
