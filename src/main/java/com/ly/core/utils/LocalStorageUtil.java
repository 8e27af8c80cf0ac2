/*
 * Static key-value store over the Application's private SharedPreferences file "LocalStorage", the
 * same file tests write directly; getters return the default when the key is missing.
 */
package com.ly.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ly.core.nativ.JniSdkManager;

//---- 本地存储，保存在应用的SharedPreferences中
public class LocalStorageUtil {
    private static SharedPreferences getPreferences(){
        return JniSdkManager.getApplication().getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
    }

    public static boolean contains(String key){
        return getPreferences().contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue){
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value){
        // apply writes to disk in the background, but the new value is readable at once in this
        // process.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue){
        return getPreferences().getInt(key, defaultValue);
    }

    public static void setInt(String key, int value){
        getPreferences().edit().putInt(key, value).apply();
    }
}
