/*
 * Lazily created singleton that keeps the game's current activity and starts analytics; other
 * static code reaches the Application through that stored activity.
 */
package com.ly.core;

import android.app.Activity;

import com.ly.core.analytics.AnalyticsManager;

/**
 * The SDK's entry: the game's main activity calls init(activity) in its onCreate.
 */
public class SdkManager {
    //--- 单例对象
    private static SdkManager mInstance = null;

    //--- 游戏当前的Activity
    private Activity mCurrentActivity = null;

    public static SdkManager getInstance(){
        if(mInstance == null){
            mInstance = new SdkManager();
        }
        return mInstance;
    }

    /**
     * 启动SDK，在游戏主Activity的onCreate中调用
     * @param activity 游戏主Activity
     */
    public void init(Activity activity){
        // Stored before analytics starts, because agent loading reads the activity and the
        // Application from here.
        mCurrentActivity = activity;
        //---- 启动统计
        AnalyticsManager.getInstance();
    }

    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }
}
