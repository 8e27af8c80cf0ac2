/*
 * Drives one ad placement through a status cycle and passes its events on to native code through
 * JniAdManager. Subclasses supply load, show and destroy and report back through the on*
 * callbacks. Each callback checks the current status, so a late or repeated call is dropped or
 * redirected. Callers must call loadAd, wait for the load success, then call showAd. For video
 * ads, onShowSuccess also runs a two-phase reporting gate whose counters and flags live in the
 * AnalyticsManager singleton and are saved to local storage, so they carry over between launches.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAnalyticsAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdStatus;
import com.ly.core.SdkManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.nativ.JniSdkManager;

public abstract class AdItemWrapper {
    /**
     * Starts at Inited; only loadAd, showAd, destroyAd and the callbacks below change it.
     */
    private AdStatus status = AdStatus.Inited;
    private boolean isReward = false;

    //--- 数据字段
    protected AdParam adParam;

    public AdItemWrapper(AdParam adParam) {
        this.adParam = adParam;
    }

    public AdParam getAdParam() {
        return adParam;
    }

    protected String getAppId() {
        return adParam.getAppId();
    }

    protected String getAppKey() {
        return adParam.getAppKey();
    }

    protected String getAdPlacementId() {
        return adParam.getAdPlacementId();
    }

    //  ---- 广告操作 ----------------------
    protected abstract void load(Context context);

    protected abstract void show(Context context);

    protected abstract void destroy();


    public void loadAd(Context context) {
        // Accepted only from a resting state. Status becomes Loading before load runs, so a
        // success callback made synchronously inside load is still accepted.
        if(status==AdStatus.Inited || status==AdStatus.LoadFail || status==AdStatus.ShowFail || status==AdStatus.Closed) {
            status = AdStatus.Loading;
            isReward = false;
            load(context);
        }else{
            // Any other state is refused, and the error goes through onLoadFail. Loading or
            // LoadSuccess become LoadFail with error 1001, Showing becomes ShowFail, and
            // ShowSuccess or Closing send nothing.
            onLoadFail(new AdError(1001,"加载广告状态错误"));
        }
    }

    public void showAd(Activity activity) {
        if(status==AdStatus.LoadSuccess) {
            // Set before show runs, so show callbacks fired during the call match the Showing
            // state.
            status = AdStatus.Showing;
            show(activity);
        }else{
            // Routed through onLoadFail: Loading becomes LoadFail and Showing becomes ShowFail,
            // each with error 3002; other states send nothing.
            onLoadFail(new AdError(3002,"广告未加载成功"));
        }
    }

    public void destroyAd() {
        // Only a successfully shown ad is marked Closing, but destroy runs in every state. Closing
        // is left only through onClosed, because loadAd does not accept it.
        if(isShowSuccess()) {
            this.status = AdStatus.Closing;
        }
        destroy();
    }

    //  ---- 回调接口 ----------------------
    public void onLoadSuccess() {
        // A late success after a failure is still accepted, which turns LoadFail back into
        // LoadSuccess.
        if (status == AdStatus.Loading ||status==AdStatus.LoadFail) {
            status = AdStatus.LoadSuccess;
            //---通知广告回调
            AdParamImpl adParam=(AdParamImpl)getAdParam();
            JniAdManager.onLoadSuccess(adParam);
        }
    }

    public void onLoadFail(AdError error) {
        // A failure after success downgrades the ad to LoadFail. During Showing, the error is
        // handled as a show failure instead.
        if (status == AdStatus.Loading||status==AdStatus.LoadSuccess) {
            status = AdStatus.LoadFail;
            //---通知广告回调
            AdParamImpl adParam=(AdParamImpl)getAdParam();
            JniAdManager.onLoadFail(adParam, error);
        }else if (status == AdStatus.Showing) {
            //----- 展示失败
            onShowFailed(error);
        }
    }

    public void onShowSuccess() {
        if (status == AdStatus.Showing) {
            status = AdStatus.ShowSuccess;
            AdParamImpl adParam = (AdParamImpl)getAdParam();
            JniAdManager.onShowSuccess(adParam);

            //---- 激励视频广告的效果上报
            String adType=adParam.getAdType();
            // Only an ad type equal to "video", ignoring case, enters the gate. If the agent
            // lookup yields null, all reporting is skipped.
            if("video".equalsIgnoreCase(adType)) {
                BaseAnalyticsAgent trackingIO= (BaseAnalyticsAgent)AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics");
                if(null!=trackingIO) {

                    //---- TrackingIO第2次上报
                    int ecpm_2=AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport2();
                    int invalid_2=AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum2();
                    do {
                        if(AnalyticsManager.getInstance().isEnableTrackingIO()){
                            break;
                        }
                        // The eCPM condition latches. A negative threshold passes at once;
                        // otherwise the first show whose getPreEcpm reaches the threshold sets the
                        // persisted flag.
                        if(!AnalyticsManager.getInstance().isTrackingIOEcpmReport2()) {
                            if(ecpm_2>=0) {
                                int itemEcpm = getPreEcpm();
                                if (itemEcpm >= ecpm_2) {
                                    AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                                }
                            }else{
                                AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                            }
                        }
                        // Every video show is counted here, even before the eCPM flag is set.
                        // Example: threshold 0, invalid count 2, default getPreEcpm 0. Shows 1 and
                        // 2 return below; show 3 gives 3 > 2, so the agent is enabled and control
                        // falls through.
                        int showNum=AnalyticsManager.getInstance().addTrackingIOVideoShowNum2();
                        if(AnalyticsManager.getInstance().isTrackingIOEcpmReport2()) {
                            if (showNum > invalid_2) {
                                AnalyticsManager.getInstance().enableTrackingIO();

                                //---- 初始化TrackingIO，然后继续第1次上报
                                trackingIO.loadInit(SdkManager.getInstance().getCurrentActivity(),null);
                                break;
                            }
                        }
                        return;
                    }while(false);


                    //---- TrackingIO第1次上报
                    int ecpm=AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport();
                    int invalid=AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum();
                    // A first-phase value left at -1 counts as 0 when the second phase set its own
                    // value, so such a setup always reaches the combined branch.
                    if(ecpm==-1&&ecpm_2>=0) {
                        ecpm=0;
                    }
                    if(invalid==-1&&invalid_2>=0) {
                        invalid=0;
                    }
                    // Both values are set: the eCPM flag latches on the first qualifying show, and
                    // event_10 is sent on every show whose running count exceeds the invalid
                    // number once the flag is true.
                    if(ecpm>=0 && invalid>=0) {
                        int adEcpm = getPreEcpm();
                        if(adEcpm>=ecpm&&!AnalyticsManager.getInstance().isTrackingIOEcpmReport()) {
                            AnalyticsManager.getInstance().enableTrackingIOEcpmReport();
                        }
                        int showNum=AnalyticsManager.getInstance().addTrackingIOVideoShowNum();
                        if(showNum > invalid)
                        {
                            if(AnalyticsManager.getInstance().isTrackingIOEcpmReport()) {
                                trackingIO.event(JniSdkManager.getApplication(), "event_10");
                            }
                        }
                    }else if(ecpm>=0) {
                        int adEcpm = getPreEcpm();
                        if(adEcpm >= ecpm) {
                            trackingIO.event(JniSdkManager.getApplication(), "event_10");
                        }
                    }else if(invalid>=0) {
                        int showNum=AnalyticsManager.getInstance().addTrackingIOVideoShowNum();
                        if(showNum > invalid) {
                            trackingIO.event(JniSdkManager.getApplication(), "event_9");
                        }
                    }
                }
            }
        }
    }

    public void onShowFailed(AdError error) {
        if (status == AdStatus.Showing ) {
            status = AdStatus.ShowFail;
            //---通知广告回调
            AdParamImpl adParam=(AdParamImpl)getAdParam();
            JniAdManager.onShowFailed(adParam, error);
        }
    }

    /**
     * The reward is sent at most once per loaded ad. loadAd clears isReward, so an ad loaded
     * again through the same wrapper rewards again.
     */
    public void onReward() {
        if (isReward) {
            return;
        }

        isReward = true;

        //---通知广告回调
        AdParamImpl adParam=(AdParamImpl)getAdParam();
        JniAdManager.onReward(adParam);
    }

    public void onClosed() {
        // The close is reported once per cycle. loadAd moves Closed back to Loading, so the next
        // cycle can report again.
        if (status != AdStatus.Closed) {
             status = AdStatus.Closed;

            //---通知广告回调
            AdParamImpl adParam=(AdParamImpl)getAdParam();
            JniAdManager.onClose(adParam);
        }
    }

    public void onClicked()
    {
        //---通知广告回调
        AdParamImpl adParam=(AdParamImpl)getAdParam();
        // Sent on every click, with no status check.
        JniAdManager.onClicked(adParam);
    }

    public void getRootView(Activity activity) {
    }

    //---------------------- 状态访问 ---------------------
    public int getPreEcpm()
    {
        // Default eCPM of 0, read by both reporting phases; subclasses can override it.
        return 0;
    }

    public final boolean isLoading() {
        return status == AdStatus.Loading;
    }

    public final boolean isLoadSuccess() {
        return status == AdStatus.LoadSuccess;
    }

    public final boolean isLoadFail() {
        return status == AdStatus.LoadFail;
    }

    public final boolean isShow() {
        // True for the whole show attempt, whether it succeeded, failed or is still pending.
        return status == AdStatus.Showing
            || status == AdStatus.ShowFail
            || status == AdStatus.ShowSuccess;
    }

    public final boolean isShowSuccess() {
        return status == AdStatus.ShowSuccess;
    }

    public final boolean isShowFail() {
        return status == AdStatus.ShowFail;
    }

    public final boolean isClosed() {
        // Closing counts as closed here, though loadAd accepts only Closed.
        return status == AdStatus.Closing || status==AdStatus.Closed;
    }
}
