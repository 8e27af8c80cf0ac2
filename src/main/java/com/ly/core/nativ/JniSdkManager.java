/*
 * Reaches the Application through the activity SdkManager.init stored; before init this throws
 * NullPointerException.
 */
package com.ly.core.nativ;

import android.app.Application;

import com.ly.core.SdkManager;

public class JniSdkManager {
    //---- 游戏的Application，取自启动SDK的Activity
    public static Application getApplication(){
        return SdkManager.getInstance().getCurrentActivity().getApplication();
    }
}
