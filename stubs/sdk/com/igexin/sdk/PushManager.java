// Stand-in for the Getui push SDK (served by no registry): no push server is reached. It keeps
// the on/off state in the app's preferences and, on initialize, hands the app's receiver a client
// id, as the real SDK does, through the broadcast "com.igexin.sdk.action.<PUSH_APPID>" (the
// application's meta-data) with extras action=10002 and clientid.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
    }

    public boolean initialize(Context context) {
        SharedPreferences p = prefs(context);
        String clientid = p.getString("clientid", "");
        if (clientid.length() == 0) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("clientid", clientid).commit();
        }
        String appid = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) appid = String.valueOf(info.metaData.get("PUSH_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appid);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientid);
        context.sendBroadcast(intent);
        return true;
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).commit();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).commit();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }
}
