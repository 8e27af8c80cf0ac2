/*
 * Holds the four strings of one placement; besides AdParam's three values it keeps the ad type,
 * which JniAdManager hands to the game with each callback.
 */
package com.ly.core.ads;

import com.ly.child.ads.AdParam;

/**
 * The AdParam that the SDK hands to an ad plug-in; adType is "video" for a rewarded video.
 */
public class AdParamImpl implements AdParam {
    private String mAppId;
    private String mAppKey;
    private String mAdPlacementId;
    private String mAdType;

    public AdParamImpl(String appId, String appKey, String adPlacementId, String adType){
        mAppId = appId;
        mAppKey = appKey;
        mAdPlacementId = adPlacementId;
        mAdType = adType;
    }

    @Override
    public String getAppId(){
        return mAppId;
    }

    @Override
    public String getAppKey(){
        return mAppKey;
    }

    @Override
    public String getAdPlacementId(){
        return mAdPlacementId;
    }

    /**
     * Not part of AdParam, so plug-ins that see only the interface don't read it.
     */
    public String getAdType(){
        return mAdType;
    }
}
