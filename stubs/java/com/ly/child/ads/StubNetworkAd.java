package com.ly.child.ads;

import android.content.Context;
import android.text.TextUtils;

import com.ly.core.ads.AdItemWrapper;
import com.ly.core.ads.AdParamImpl;

/**
 * STAND-IN for an ad network's plug-in: it acts as a network would, with no network. A load
 * succeeds, or fails when the placement id is empty; a show succeeds, then rewards a video;
 * destroy closes the ad; the ecpm is the one it was given.
 */
public class StubNetworkAd extends AdItemWrapper {
    private int mEcpm;

    public StubNetworkAd(AdParam adParam, int ecpm){
        super(adParam);
        mEcpm = ecpm;
    }

    @Override
    protected void load(Context context){
        if(TextUtils.isEmpty(getAdPlacementId())){
            onLoadFail(new AdError(2001, "empty placement id"));
        } else {
            onLoadSuccess();
        }
    }

    @Override
    protected void show(Context context){
        onShowSuccess();
        if("video".equalsIgnoreCase(((AdParamImpl) getAdParam()).getAdType())){
            onReward();
        }
    }

    @Override
    protected void destroy(){
        onClosed();
    }

    @Override
    public int getPreEcpm(){
        return mEcpm;
    }
}
