/*
 * Static bridge from ad events to the game's native code. Each public method unpacks the placement
 * into its ad type and placement id, plus the error's code and message for failures, and calls the
 * matching native method. The native methods need the game's library loaded, as GameActivity does;
 * tests replace them with a Robolectric shadow.
 */
package com.ly.core.nativ;

import com.ly.child.ads.AdError;
import com.ly.core.ads.AdParamImpl;

/**
 * JNI bridge to the game: each ad callback hands the ad's type and placement id, and the error's
 * code and message where there is one, to the game's native code.
 */
public class JniAdManager {
    public static void onLoadSuccess(AdParamImpl adParam){
        nativeOnLoadSuccess(adParam.getAdType(), adParam.getAdPlacementId());
    }

    /**
     * Both arguments must be non-null: their getters are called directly, so null throws
     * NullPointerException.
     */
    public static void onLoadFail(AdParamImpl adParam, AdError error){
        nativeOnLoadFail(adParam.getAdType(), adParam.getAdPlacementId(), error.getCode(), error.getMessage());
    }

    public static void onShowSuccess(AdParamImpl adParam){
        nativeOnShowSuccess(adParam.getAdType(), adParam.getAdPlacementId());
    }

    public static void onShowFailed(AdParamImpl adParam, AdError error){
        nativeOnShowFailed(adParam.getAdType(), adParam.getAdPlacementId(), error.getCode(), error.getMessage());
    }

    /**
     * Reward is reported on its own; AdItemWrapperTest sees it after showSuccess and before close.
     */
    public static void onReward(AdParamImpl adParam){
        nativeOnReward(adParam.getAdType(), adParam.getAdPlacementId());
    }

    public static void onClose(AdParamImpl adParam){
        nativeOnClose(adParam.getAdType(), adParam.getAdPlacementId());
    }

    public static void onClicked(AdParamImpl adParam){
        nativeOnClicked(adParam.getAdType(), adParam.getAdPlacementId());
    }

    //---- 游戏的native代码实现
    private static native void nativeOnLoadSuccess(String adType, String adPlacementId);
    private static native void nativeOnLoadFail(String adType, String adPlacementId, int errorCode, String errorMessage);
    private static native void nativeOnShowSuccess(String adType, String adPlacementId);
    private static native void nativeOnShowFailed(String adType, String adPlacementId, int errorCode, String errorMessage);
    private static native void nativeOnReward(String adType, String adPlacementId);
    private static native void nativeOnClose(String adType, String adPlacementId);
    private static native void nativeOnClicked(String adType, String adPlacementId);
}
