/*
 * Turns push SDK callbacks into log lines, a broadcast and local notifications. The registration,
 * unregistration and tag callbacks log their outcome according to the error code. A shown
 * notification sends the shared intent field as a broadcast. A text message whose JSON holds an
 * "aps" object with a contentid becomes a notification that opens SummaryNewsActivity_lyg with
 * that id. The click callback parses the custom JSON and logs its "key" value.
 */
package com.welravio.app.digitalcity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity_lyg;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.xgpush.XGNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 作用：信鸽推送消息监听器
 *
 */
public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
    /**
     * One instance per receiver object, sent again on every shown notification. Listeners must
     * register for this exact action string.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    private void show(Context context, String text) {

    }
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt
                .getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));
        // 刷新listview
        context.sendBroadcast(intent);

        show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action type 0 is a tap in the notification bar and 2 is a dismissal. Any other type
        // leaves text empty, so an empty line is logged.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // 获取自定义key-value

        String customContent = message.getCustomContent();
        MyLog.d("xinge:" + customContent);
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";

            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        String content = message.getContent();
        if(content!= null&&content.length()>0){
        	String contentid=null,modelid=null,alert=null,title = null;
        	JSONObject obj;
			try {
				obj = new JSONObject(content);
				// Each get call throws JSONException when its field is missing, and the catch
				// keeps whatever was read before the failure. For example, with no "alert",
				// contentid and modelid are set while alert and title stay null, and the
				// notification below is still posted with blank text.
				JSONObject aps = obj.getJSONObject("aps");
	        	contentid = aps.getString("contentid");
	        	modelid = aps.getString("modelid");
				alert = aps.getString("alert");
				title = aps.getString("title");
	        	Log.d(LogTag, contentid+";"+modelid+";"+alert+""+title);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Without a content id there is no item to open, so no notification is shown.
			if (contentid == null) {
				return;
			}
        	
        	// The channel id "push" must match the id of the channel created below, or Android 8
        	// and later posts nothing.
        	NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(MyApplication.getInstance(), "push");
        	
        	NotificationManager manager = (NotificationManager) MyApplication
                    .getInstance().getSystemService(
                            Context.NOTIFICATION_SERVICE);
        	// Android 8+ shows a notification only on a channel
        	if (Build.VERSION.SDK_INT >= 26) {
        		// Creating a channel whose id already exists does not add a second one; only its
        		// name can change.
        		manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.settings_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        	}
        	//自定义通知，使用对象属性或者扩展属性传递启动参数
        	Intent intent =  new Intent(context, SummaryNewsActivity_lyg.class);
        	intent.putExtra(Constants.INTENT_KEY_PUSH_FLAG, true);
        	intent.putExtra(Constants.INTENT_KEY_PARAMS, contentid);
            intent.putExtra(Constants.INTENT_KEY_MENU_ID, "news");
            // "modeId" is a literal key rather than a Constants entry, so the opened screen must
            // read it by exactly this string.
            intent.putExtra("modeId", modelid);
            // One PendingIntent per contentid, so taps on older notifications still work.
            PendingIntent pIntent = PendingIntent.getActivity(context, String.valueOf(contentid).hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(pIntent);
            // setAutoCancel removes the notification when it is tapped. DEFAULT_SOUND requests
            // only the default sound, not the default vibration or lights.
            mBuilder.setSmallIcon(R.drawable.icon_launcher)
            .setTicker(title).setContentTitle(title).setContentText(alert).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);

            // The notification is tagged with the contentid, so a repeated contentid replaces its
            // earlier notification.
            manager.notify(contentid, 0, mBuilder.build());
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // A JSONException here is caught after the notification has already been posted, so bad
        // custom JSON never stops it.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    obj.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        show(context, text);
    }
}
