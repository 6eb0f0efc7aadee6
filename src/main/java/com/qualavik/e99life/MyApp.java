/*
 * Keeps the logged-in user's id, an authority string and a startup flag for the whole application.
 * The values live only in memory, are lost when the process ends, and the flag starts as false.
 */
package com.qualavik.e99life;

import android.app.Application;

//定义程序全局变量
public class MyApp extends Application{
    private String sess_UserOnlyid;
    private String sess_authority;
    private boolean startupflag;
    
    public String getUserOnlyid(){
        return sess_UserOnlyid;
    }
    public void setUserOnlyid(String s){
    	sess_UserOnlyid = s;
    }
    public String getauthority(){
        return sess_authority;
    }
    public void setauthority(String s){
    	sess_authority = s;
    }
    public boolean getStartupflag(){
        return startupflag;
    }
    public void setStartupflag(boolean s){
    	startupflag = s;
    }
}
