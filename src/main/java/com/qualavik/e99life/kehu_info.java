/*
 * Wraps the private SharedPreferences file "kehu_info" as a string key-value store, read elsewhere
 * for the "kehuid" key. Each method opens the file anew and writes through commit, which writes
 * synchronously.
 */
package com.qualavik.e99life;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class kehu_info {
	private String info_file;
	private Context mContext;

	public kehu_info(Activity info){
		mContext = info;
		info_file = "kehu_info";
	}
	
	public void clear_all(){
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Activity.MODE_PRIVATE);
		spshopping.edit().clear().commit();
	}
	
	public void del_key(String key){
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Activity.MODE_PRIVATE);
		spshopping.edit().remove(key).commit();
	}
	
	public void set_key(String key,String txt){
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Activity.MODE_PRIVATE);
		spshopping.edit().putString(key, txt).commit();
	}
	
	/**
	 * Returns an empty string, not null, for a missing key.
	 */
	public String get_key(String key){
		String values = "";
    	
		SharedPreferences spshopping = mContext.getSharedPreferences(info_file, Activity.MODE_PRIVATE);

		values = spshopping.getString(key, "");
		
		return values;
	}
}
