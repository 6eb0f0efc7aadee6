/*
 * Handles push broadcasts according to the integer "action" extra. Action 10001 turns the payload
 * bytes into text and posts it as a notification that opens LoginMain. Action 10002 delivers a
 * client id. If a customer id is stored in the "kehu_info" preferences, both ids are sent to the
 * server with UpdateClientId without waiting for a reply. Every other action is ignored.
 */
package com.qualavik.e99life;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qualavik.e99life.mainpage.LoginMain;

import java.util.Hashtable;

public class PushDemoReceiver extends BroadcastReceiver {

	private String clientid = "";
	private String useronlyid = "";

	/**
	 * 接收各种消息
	 */

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {

		// 透传消息数据
		case 10001:

			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);

				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// 创建一个通知
				int icon = R.drawable.life99; // icon from resources
				CharSequence tickerText = "99生活提醒您"; // status bar
				long when = System.currentTimeMillis();
				CharSequence contentTitle = "99生活提醒"; // message title 在通知栏里显示的标题
				CharSequence contentText = data; // message text 在通知栏里显示的内容
				Intent notificationIntent = new Intent(context, LoginMain.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				//这句代码表示“通知”默认弹出的时候界面为LoginMain
				Notification notification = new Notification.Builder(context)
						.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
						.setContentTitle(contentTitle).setContentText(contentText)
						.setContentIntent(contentIntent).getNotification();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Auto-cancel removes the notification when it is tapped, while ongoing keeps the
				// user from swiping it away.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				// The fixed id 1 makes each new message replace the previous notification instead
				// of adding another.
				nm.notify(1, notification);
			}

			break;
		// 取得客户端ID
		case 10002:

			clientid = bundle.getString("clientid");

			//取得我们存放客户信息手机内存文件
			SharedPreferences spshopping = context.getSharedPreferences("kehu_info", Context.MODE_PRIVATE);
			//首选获取其是否有内容，没有返回空串(用户将没有已登入)
			useronlyid = spshopping.getString("kehuid","");
			// Nothing is sent unless both values are non-empty. An empty kehuid means no user is
			// logged in on this device.
			if(clientid.length()>0 && useronlyid.length()>0){
				final Hashtable<String,String> Csvmap = new Hashtable<String,String>();
				Csvmap.put("useronlyid", useronlyid);
				Csvmap.put("clientid", clientid);
				// No latch is passed, so the call runs on its own thread and this receiver returns
				// without waiting.
				Soap soapaction1 = new Soap(context,"UpdateClientId",
								CommonClass.soapStringFromHashTable(Csvmap));
				soapaction1.start();
			}

			break;

		default:
			break;
		}
	}
}
