/*
 * Immutable code and message of one ad failure, passed by JniAdManager to the game's native
 * load-fail and show-fail callbacks.
 */
package com.ly.child.ads;

//---- 广告错误
public class AdError {
    private int mCode;
    private String mMessage;

    public AdError(int code, String message){
        mCode = code;
        mMessage = message;
    }

    public int getCode(){
        return mCode;
    }

    public String getMessage(){
        return mMessage;
    }
}
