/*
 * Reads sdk_config.properties from the app's assets once, on the first lookup, and answers every
 * later lookup from the cached Properties.
 */
package com.ly.core.utils;

import android.util.Log;

import com.ly.core.nativ.JniSdkManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

//---- SDK配置，读取assets中的sdk_config.properties
public class SysConfig {
    private static final String TAG = "SysConfig";

    //--- 配置内容，第一次读取时加载
    private static Properties mProperties = null;

    public static String getProperty(String name){
        if(mProperties == null){
            Properties properties = new Properties();
            try{
                // Needs SdkManager.init first, through JniSdkManager.
                InputStream in = JniSdkManager.getApplication().getAssets().open("sdk_config.properties");
                try{
                    properties.load(in);
                } finally {
                    in.close();
                }
            }catch (IOException e){
                Log.e(TAG, "sdk_config.properties can't be read", e);
            }
            mProperties = properties;
        }
        return mProperties.getProperty(name);
    }

    /**
     * E.g. " 50 " gives 50; "abc" or a missing key gives defaultValue.
     */
    public static int getPropertyInt(String name, int defaultValue){
        String value = getProperty(name);
        if(value == null){
            return defaultValue;
        }
        try{
            return Integer.parseInt(value.trim());
        }catch (NumberFormatException e){
            return defaultValue;
        }
    }

    public static String getProjectId(){
        return getProperty("ProjectId");
    }
}
