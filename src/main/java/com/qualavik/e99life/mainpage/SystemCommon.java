/*
 * Static helpers over the "UserInfo" SharedPreferences file, which holds the first-run flag and
 * the stored version code and name. Two methods make a Soap call and wait on a latch for its
 * result. checkVersion combines the stored version with the rows returned by the server into one
 * table of strings. getVersionCode and getVersionName read the installed package info.
 */
package com.qualavik.e99life.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qualavik.e99life.CommonClass;
import com.qualavik.e99life.Soap;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SystemCommon {
	/**
	 * The file name and key names used by every preferences access in this class; versionCode and
	 * versionName are also reused as result keys in checkVersion.
	 */
	private static String userinfosp = "UserInfo";
	private static String strFirst = "FirstRun";
	private static String versionCode = "versionCode";
	private static String versionName = "versionName";
	
	private static String versionCodeForce = "versionCodeForce";
	private static String currentVersionCode = "currentVersionCode";
	private static String currentVersionName = "currentVersionName";
	
	public static void getUserInfo(Context mContext){
	}
	//true:首次启动
	public static boolean isFirstRun(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(userinfosp, Activity.MODE_PRIVATE);
		// Defaults to true, so an install that has never stored the flag counts as a first run.
		boolean firstrun = sp.getBoolean(strFirst, true);
		return firstrun;
	}
	
	//设置，已启动
	public static void setFirstRun(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(userinfosp, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(strFirst, false);
		editor.commit();
	}
	
	//设置版本号
	public static void setVersion(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(userinfosp, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Records the installed package's code and name, read through the helpers at the end of
		// this class.
		editor.putInt(versionCode, getVersionCode(mContext));
		editor.putString(versionName, getVersionName(mContext));
		editor.commit();
	}
	
	//更新版本号
	public static void updateVersion(Context mContext, int VersionCode, String VersionName){
		SharedPreferences sp = mContext.getSharedPreferences(userinfosp, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(versionCode, VersionCode);
		editor.putString(versionName, VersionName);
		editor.commit();
	}
	
	/**
	 * Sends onlyId as the only parameter of GetAppUserInfo, waits on the latch until the count
	 * reaches zero, then turns the Soap result into rows. An interrupt is only printed, and the
	 * result is read anyway.
	 */
	public static List<Hashtable<String, String>> refreshUserInfo(Context context, String onlyId){
		//取最新的用户信息
		final CountDownLatch latch = new CountDownLatch(1);
		final Hashtable<String, String> csvmap = new Hashtable<String, String>();
		csvmap.put("onlyId", onlyId);
		
		Soap soapaction = new Soap(context, "GetAppUserInfo", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
	}
	
	/**
	 * Same flow as refreshUserInfo, but calls GetVersion with an empty parameter table.
	 */
	public static List<Hashtable<String, String>> getNewVersion(Context context){
		final CountDownLatch latch = new CountDownLatch(1);
		final Hashtable<String, String> csvmap = new Hashtable<String, String>();
		
		Soap soapaction = new Soap(context, "GetVersion", CommonClass.soapStringFromHashTable(csvmap), latch);
		soapaction.start();
		try {
			latch.await();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		List<Hashtable<String, String>> getResults = CommonClass
				.getRowsFromSparseArray(soapaction.getresult());
		return getResults;
	}
	
	//判定系统是否需要升级
	public static Hashtable<String, String> checkVersion(Context context){
		// With nothing stored, the current values default to 0 and an empty name.
		SharedPreferences sp = context.getSharedPreferences(userinfosp, Activity.MODE_PRIVATE);
		int version = sp.getInt(versionCode, 0);
		String verName = sp.getString(versionName, "");
		
		int nversion = 0;
		String nverName = "";
		int nversionforce = 0;
		
		List<Hashtable<String, String>> versionlst = SystemCommon.getNewVersion(context);
		// Rows are matched by ID: 001 gives the code, 002 the name and 003 the force code, and
		// other IDs are ignored. A repeated ID overwrites the earlier value, and non-numeric
		// Content for 001 or 003 throws NumberFormatException. For example, the row {ID "001",
		// Content "12"} gives nversion 12.
		for(Hashtable<String, String> ver:versionlst){
			if("001".equals(ver.get("ID"))){
				nversion = Integer.valueOf(ver.get("Content").toString());
				continue;
			}
			if("002".equals(ver.get("ID"))){
				nverName = ver.get("Content").toString();
				continue;
			}
			if("003".equals(ver.get("ID"))){
				nversionforce = Integer.valueOf(ver.get("Content").toString());
				continue;
			}
		}
		
		// The current* keys hold the stored values, while versionCode, versionName and
		// versionCodeForce hold the server values (0 or empty when absent). Every value is a
		// string.
		Hashtable<String, String> retuversion = new Hashtable<String, String>();
		retuversion.put(currentVersionCode, String.valueOf(version));
		retuversion.put(currentVersionName, verName);
		
		retuversion.put(versionCode, String.valueOf(nversion));
		retuversion.put(versionName, nverName);
		retuversion.put(versionCodeForce, String.valueOf(nversionforce));

		return retuversion;
	}
	
	//取程序版本名称
	public static String getVersionName(Context context){
        // If the package cannot be found, the fixed string set in the catch block is returned
        // instead of throwing.
        String versionName = "";
        try {  
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0); 
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "未知";
        }
        return versionName;
    }
	
	//取程序版本号
	public static int getVersionCode(Context context){
		// Returns 0 when the package cannot be found.
		int versionCode = 0;
        try {  
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0); 
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
