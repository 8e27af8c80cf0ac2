/*
 * Common base of plug-in agents: loadInit runs the subclass's onInit, marks the agent initialised
 * with status 2, then runs the optional callback.
 */
package com.ly.child;

import android.app.Activity;

/**
 * Base of a plug-in agent. getInitStatus() is 2 once loadInit has started it.
 */
public abstract class BaseAgent {
    //--- 初始化状态(2为已经初始化)
    protected int mInitStatus = 0;

    public String getAgentName(){
        return getClass().getSimpleName();
    }

    public int getInitStatus(){
        return mInitStatus;
    }

    /**
     * 初始化插件
     * @param activity 游戏主Activity
     * @param onInitFinish 初始化结束时回调，可为null
     */
    public void loadInit(Activity activity, Runnable onInitFinish){
        // If onInit throws, the status stays 0 and the callback is not run.
        onInit(activity);
        mInitStatus = 2;
        if(onInitFinish != null){
            onInitFinish.run();
        }
    }

    //---- 插件自身的初始化
    protected abstract void onInit(Activity activity);
}
