/*
 * Reads an int from the app's manifest meta-data, falling back to defaultValue when there is no
 * meta-data, the name is absent or the package lookup fails.
 */
package com.ly.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ly.core.nativ.JniSdkManager;

//---- 应用信息，读取AndroidManifest.xml中的meta-data
public class AppInfoUtil {
    public static int getPropertyInt(String name, int defaultValue){
        Context context = JniSdkManager.getApplication();
        try{
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info.metaData != null){
                // Bundle.getInt also returns the default when the value isn't an int.
                return info.metaData.getInt(name, defaultValue);
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return defaultValue;
    }
}
