/*
 * Holds the app-wide analytics agents and sends each game event to every agent that has finished
 * initializing. init decides once per install whether this device is tracked. It loads the
 * video-ad reporting thresholds from app properties, local storage or, failing both, an
 * asynchronous config request. It also restores the saved counters and flags that
 * AdItemWrapper.onShowSuccess reads and updates. addAgent and initAgent use these settings to
 * leave agents out when tracking is off and to hold back one agent, matched by name, until
 * reporting is enabled.
 */
package com.ly.core.analytics;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAgent;
import com.ly.child.BaseAnalyticsAgent;
import com.ly.core.base.BaseManager;
import com.ly.core.utils.LocalStorageUtil;
import com.ly.core.utils.SysConfig;
import com.ly.utils.AppInfoUtil;
import com.ly.utils.HttpClient;
import com.ly.utils.HttpResponse;

import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager extends BaseManager {
    //--- 单例对象
    private static AnalyticsManager mInstance = null;

    //--- 是否统计
    private boolean mIsTracking = false;

    //--- TrackingIO 广告匹配参数
    private int mTrackingIO_videoEcpmReport = -1;       // ecpm数据(超过该值才上报)
    /**
     * Latches true once a video show reaches the first-phase eCPM threshold; this class only ever
     * sets it to true.
     */
    private boolean mTrackingIO_isEcpmReport = false;   // ecpm是否已经上报
    private int mTrackingIO_videoInvalidNum = -1;       // 激励视频播放触发事件(v次以后才是有效播放)
    /**
     * Running first-phase video show count, saved on every increment.
     */
    private int mTrackingIO_videoShowNum = 0;           // 激励视频播放次数
    /**
     * The true initializer is replaced in init by the stored value, which defaults to false.
     */
    private boolean mIsEnableTrackingIO = true;         // 是否启用TrackingIO

    //--- TrackingIO 第2次上报参数
    private int mTrackingIO_videoEcpmReport2 = -1;
    /**
     * Second-phase settings, read only while reporting is not yet enabled. The -1 thresholds and
     * the false flag mirror the first phase.
     */
    private boolean mTrackingIO_isEcpmReport2 = false;
    private int mTrackingIO_videoInvalidNum2 = -1;
    private int mTrackingIO_videoShowNum2 = 0;

    public static AnalyticsManager getInstance(){
        // Created on first call. The no-argument init() is inherited; the setup below runs in
        // init(Context).
        if(mInstance == null){
            mInstance = new AnalyticsManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        //---- 读取本地保存的是否统计标记
        if(LocalStorageUtil.contains("isTracking")){
            mIsTracking = LocalStorageUtil.getBoolean("isTracking", false);
        } else {
            // 读取统计的百分比
            int trackingPercent = SysConfig.getPropertyInt("TrackingPercent", 100);
            // 随机产生0~100之间的数
            double randn = Math.random() * 100;
            if (randn < trackingPercent){
                mIsTracking = true;
            }
            LocalStorageUtil.setBoolean("isTracking", mIsTracking);
        }

        //---- 读取TrackingIO广告匹配的参数
        // ecpm数据(超过该值才上报)
        mTrackingIO_videoEcpmReport = AppInfoUtil.getPropertyInt("TrackingIO_videoEcpmReport", -1);
        if(mTrackingIO_videoEcpmReport == -1){
            // 当属性值没有设置时，使用本地保存的值
            mTrackingIO_videoEcpmReport = LocalStorageUtil.getInt("TrackingIO_videoEcpmReport", -1);
        }
        // 激励视频播放触发事件(v次以后才是有效播放)
        mTrackingIO_videoInvalidNum = AppInfoUtil.getPropertyInt("TrackingIO_videoInvalidNum", -1);
        if(mTrackingIO_videoInvalidNum == -1){
            // 当属性值没有设置时，使用本地保存的值
            mTrackingIO_videoInvalidNum = LocalStorageUtil.getInt("TrackingIO_videoInvalidNum", -1);
        }
        // The server is asked only when neither threshold is known from either source. The request
        // is asynchronous, so this launch keeps -1 until the reply arrives, and video shows before
        // then see both values unset.
        if(mTrackingIO_videoEcpmReport == -1 && mTrackingIO_videoInvalidNum == -1){
            // 当属性值没有设置时，访问服务器
            String json = null;
            try{
                JSONObject params = new JSONObject();
                // The request body carries only the project id.
                params.put("projectId", SysConfig.getProjectId());
                json = params.toString();
            }catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient client = new HttpClient();
            client.postJsonAsync("https://config.example/appProjectInfo/getConfig", json, new HttpClient.HttpCallback() {
                @Override
                public void onRequestFinish(HttpResponse response) {
                    if(response.getCode() == 200){
                        try{
                            String responeStr = response.getBody();
                            try{
                                JSONObject jsonObj = new JSONObject(responeStr);
                                int code = jsonObj.optInt("code", -1);
                                // The HTTP status and the body's code field must both be 200, and
                                // a data object must be present.
                                if(code == 200){
                                    JSONObject dataObject = jsonObj.optJSONObject("data");
                                    if(dataObject != null){
                                        int ecpmNum = dataObject.optInt("ecpmNum", -1);
                                        int ipuNum = dataObject.optInt("ipuNum", -1);
                                        // If either value is non-negative, both are taken, so a -1
                                        // in the other is stored and keeps that condition unset.
                                        // When both are negative nothing is stored, and the next
                                        // launch asks again.
                                        if(ecpmNum >= 0 || ipuNum >= 0){
                                            mTrackingIO_videoEcpmReport = ecpmNum;
                                            mTrackingIO_videoInvalidNum = ipuNum;
                                            LocalStorageUtil.setInt("TrackingIO_videoEcpmReport", mTrackingIO_videoEcpmReport);
                                            LocalStorageUtil.setInt("TrackingIO_videoInvalidNum", mTrackingIO_videoInvalidNum);
                                        }
                                    }
                                }
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        } catch (Throwable t){
                            t.printStackTrace();
                        }
                    }
                }
            });
        }
        // ecpm是否已经上报
        mTrackingIO_isEcpmReport = LocalStorageUtil.getBoolean("TrackingIO_isEcpmReport", false);
        // 激励视频播放次数
        mTrackingIO_videoShowNum = LocalStorageUtil.getInt("TrackingIO_videoShowNum", 0);
        // 是否启用TrackingIO
        mIsEnableTrackingIO = LocalStorageUtil.getBoolean("isEnableTrackingIO", false);
        // The second phase is configured only from app properties, with no stored fallback and no
        // server request.
        if(!mIsEnableTrackingIO) {
            // ---- 读取TrackingIO第2次上报方式
            // ecpm数据(超过该值才上报)
            mTrackingIO_videoEcpmReport2 = AppInfoUtil.getPropertyInt("TrackingIO_videoEcpmReport2", -1);
            // 激励视频播放触发事件(v次以后才是有效播放)
            mTrackingIO_videoInvalidNum2 = AppInfoUtil.getPropertyInt("TrackingIO_videoInvalidNum2", -1);
            if ((mTrackingIO_videoEcpmReport2 < 0) && (mTrackingIO_videoInvalidNum2 < 0)) {
                // With no second-phase threshold, reporting is enabled and saved at once, so later
                // launches skip this whole block.
                enableTrackingIO();
            } else {
                // ecpm是否已经上报
                if (mTrackingIO_videoEcpmReport2 >= 0) {
                    // The stored flag is used only when an eCPM threshold exists. Otherwise the
                    // else branch sets it true, and only the show count decides when reporting is
                    // enabled.
                    mTrackingIO_isEcpmReport2 = LocalStorageUtil.getBoolean("TrackingIO_isEcpmReport2", false);
                } else {
                    // 没有设置时，不判断
                    mTrackingIO_isEcpmReport2 = true;
                }
                // 激励视频播放次数
                if (mTrackingIO_videoInvalidNum2 >= 0) {
                    // Without a count threshold, the count starts at 0 each launch. onShowSuccess
                    // still increments and stores it, and any count exceeds -1, so the first show
                    // with the flag set enables reporting.
                    mTrackingIO_videoShowNum2 = LocalStorageUtil.getInt("TrackingIO_videoShowNum2", 0);
                }
            }
        }

        // Runs last, so any addAgent or initAgent call made by the base init sees the tracking and
        // enable flags settled above.
        super.init(context);
    }

    //---- 是否启用TrackingIO
    public boolean isEnableTrackingIO(){
        return mIsEnableTrackingIO;
    }
    public void enableTrackingIO(){
        // Saved at once; nothing in this class turns it back off.
        mIsEnableTrackingIO = true;
        LocalStorageUtil.setBoolean("isEnableTrackingIO", true);
    }

    //---- 获取TrackingIO第2种方式上报的ecpm参数值
    public int getTrackingIOVideoEcpmReport2(){
        return mTrackingIO_videoEcpmReport2;
    }
    public int getTrackingIOVideoInvalidNum2(){
        return mTrackingIO_videoInvalidNum2;
    }
    // ecpm是否已经上报
    public boolean isTrackingIOEcpmReport2(){
        return mTrackingIO_isEcpmReport2;
    }
    public void enableTrackingIOEcpmReport2(){
        mTrackingIO_isEcpmReport2 = true;
        // Only sets the flag true; this class has no reset.
        LocalStorageUtil.setBoolean("TrackingIO_isEcpmReport2", mTrackingIO_isEcpmReport2);
    }
    // 激励视频播放次数递增
    public int addTrackingIOVideoShowNum2(){
        // Increments, then stores, and returns the new count, so the first show yields 1.
        mTrackingIO_videoShowNum2++;
        LocalStorageUtil.setInt("TrackingIO_videoShowNum2", mTrackingIO_videoShowNum2);
        return mTrackingIO_videoShowNum2;
    }

    //---- 获取TrackingIO的ecpm参数值
    public int getTrackingIOVideoEcpmReport(){
        return mTrackingIO_videoEcpmReport;
    }
    public int getTrackingIOVideoInvalidNum(){
        return mTrackingIO_videoInvalidNum;
    }
    // ecpm是否已经上报
    public boolean isTrackingIOEcpmReport(){
        return mTrackingIO_isEcpmReport;
    }
    public void enableTrackingIOEcpmReport(){
        mTrackingIO_isEcpmReport = true;
        // Saved immediately so the latch survives a restart.
        LocalStorageUtil.setBoolean("TrackingIO_isEcpmReport", mTrackingIO_isEcpmReport);
    }
    // 激励视频播放次数递增
    public int addTrackingIOVideoShowNum(){
        mTrackingIO_videoShowNum++;
        LocalStorageUtil.setInt("TrackingIO_videoShowNum", mTrackingIO_videoShowNum);
        return mTrackingIO_videoShowNum;
    }

    @Override
    public void initAgent(BaseAgent agent, Activity activity){
        // Matched by name, ignoring case. While reporting is not enabled this agent stays
        // uninitialized; onShowSuccess later calls its loadInit directly once the second phase
        // passes.
        if("TrackingIOAnalytics".equalsIgnoreCase(agent.getAgentName())){

            //---- 未启用TrackingIO时不初始化
            if(!this.isEnableTrackingIO()) {
                return;
            }

        }

        // Init status 2 is how every method here detects a finished agent; skipping it prevents a
        // second initialization.
        if(agent.getInitStatus() == 2){
            // 当前已经初始化了
            return;
        }
        super.initAgent(agent, activity);
    }

    //---- 判断是否统计
    public boolean isTracking(){
        return mIsTracking;
    }

    @Override
    protected String getPluginsPackagePath(){
        return "analytics";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAnalyticsAgent.class;
    }

    @Override
    public void addAgent(BaseAgent agent) {
        // When this device was not sampled for tracking, only the single agent whose name matches
        // below is added; every other agent is left out.
        if(mIsTracking){
            // 统计时添加所有统计
            super.addAgent(agent);
        } else{
            // 不统计时，只添加友盟
            if(agent.getAgentName().equalsIgnoreCase("UMengAnalytics")){
                super.addAgent(agent);
            }
        }
    }

    /**
     * 设置开启调试模式
     * @param isDebugMode 是否开启调试模式
     */
    public void setDebugMode(boolean isDebugMode){
        // Every forwarder below follows this pattern. It walks the added agents and casts each one
        // to BaseAnalyticsAgent, which throws if an agent of another type was added. Only agents
        // with init status 2 are called, so calls made before an agent finishes initializing are
        // dropped, not queued.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.setDebugMode(isDebugMode);
            }
        }
    }

    /**
     * 设置OpenGL上下文
     * @param gl GL10的句柄
     */
    public void setOpenGLContext(GL10 gl){
        // Only agents that are already initialized get the GL handle. An agent that finishes later
        // does not get it unless this method is called again.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.setOpenGLContext(gl);
            }
        }
    }

    /**
     * 玩家登录帐号事件的回调
     * @param context 上下文对象
     * @param uid 用户ID
     */
    public void profileSignIn(Context context, String uid){
        // An agent that finishes initializing after this call never sees the sign-in.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.profileSignIn(context, uid);
            }
        }
    }

    /**
     * 玩家登录帐号事件的回调
     * @param context 上下文对象
     * @param provider 用户账号类型
     * @param uid 用户ID
     */
    public void profileSignIn(Context context, String provider, String uid){
        // Same as the two-argument form, but also passes the account provider to each ready agent.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.profileSignIn(context, provider, uid);
            }
        }
    }

    /**
     * 玩家账户退出事件的回调
     * @param context 上下文对象
     */
    public void profileSignOff(Context context){
        // Sign-off reaches the same set of ready agents as sign-in did only if none changed status
        // in between.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.profileSignOff(context);
            }
        }
    }

    /**
     *  传入玩家当前等级
     * @param context 上下文对象
     * @param level 玩家当前等级
     */
    public void setPlayerLevel(Context context, int level){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.setPlayerLevel(context, level);
            }
        }
    }

    /**
     * 玩家使用法币购买虚拟币的事件的回调
     * @param context 上下文对象
     * @param money 法币金额
     * @param coin 虚拟币数量
     * @param payType 支付方式
     */
    public void pay(Context context, int money, double coin, String payType){
        // Values are passed through unchanged: money as an int, coin as a double.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.pay(context, money, coin, payType);
            }
        }
    }

    /**
     * 玩家使用法币购买物品的事件的回调
     * @param context 上下文对象
     * @param money 法币金额
     * @param item 物品的描述
     * @param number 物品的数量
     * @param price 物品的单价
     * @param payType 支付方式
     */
    public void pay(Context context, int money, String item, int number, double price, String payType){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.pay(context, money, item, number, price, payType);
            }
        }
    }

    /**
     * 玩家使用虚拟币购买道具的事件的回调
     * @param context 上下文对象
     * @param item 物品的描述
     * @param number 物品的数量
     * @param price 物品的单价
     */
    public void buy(Context context, String item, int number, double price){
        // Each ready agent gets the item, number and price exactly as given; nothing is checked or
        // totalled here.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.buy(context, item, number, price);
            }
        }
    }

    /**
     * 玩家使用物品的事件的回调
     * @param context 上下文对象
     * @param item 物品的描述
     * @param number 物品的数量
     * @param price 物品的单价
     */
    public void use(Context context, String item, int number, double price){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.use(context, item, number, price);
            }
        }
    }

    /**
     * 玩家获取虚拟币的事件的回调
     * @param context 上下文对象
     * @param coin 虚拟币数量
     * @param trigger 触发奖励的事件
     */
    public void bonus(Context context, double coin, int trigger){
        // trigger is forwarded as a plain int; what each value means is left to the agents.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.bonus(context, coin, trigger);
            }
        }
    }

    /**
     * 玩家获取物品的事件的回调
     * @param context 上下文对象
     * @param item 物品的描述
     * @param number 物品的数量
     * @param price 物品的单价
     * @param trigger 触发奖励的事件
     */
    public void bonus(Context context, String item, int number, double price, int trigger){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.bonus(context, item, number, price, trigger);
            }
        }
    }

    /**
     * 玩家开始关卡的事件的回调
     * @param context 上下文对象
     * @param level 关卡ID
     */
    public void startLevel(Context context, String level){
        // Level ids are passed as strings without validation, so start, finish and fail events
        // match only if the caller uses the same id each time.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.startLevel(context, level);
            }
        }
    }

    /**
     * 玩家完成关卡事件的回调
     * @param context 上下文对象
     * @param level 通过的关卡ID
     * @param score 关卡得分
     */
    public void finishLevel(Context context, String level, String score){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.finishLevel(context, level, score);
            }
        }
    }

    /**
     * 玩家关卡失败事件的回调
     * @param context 上下文对象
     * @param level 失败的关卡ID
     * @param score 关卡得分
     */
    public void failLevel(Context context, String level, String score){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.failLevel(context, level, score);
            }
        }
    }

    /**
     * 事件数量统计
     * @param context 上下文对象
     * @param eventId 事件ID
     */
    public void event(Context context, String eventId){
        // AdItemWrapper sends its video events on one agent directly, not through this method, so
        // those events skip the init-status check here and reach no other agent.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.event(context, eventId);
            }
        }
    }

    /**
     * 事件属性统计
     * @param context 上下文对象
     * @param eventId 事件ID
     * @param label 分类标签
     */
    public void event(Context context, String eventId, String label){
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.event(context, eventId, label);
            }
        }
    }

    /**
     * 事件属性统计
     * @param context 上下文对象
     * @param eventId 事件ID
     * @param attributes 属性键值对
     */
    public void event(Context context, String eventId, HashMap<String, String> attributes){
        // The same attributes map is handed to every ready agent in turn; nothing here copies it.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.event(context, eventId, attributes);
            }
        }
    }

    /**
     * 事件属性统计
     * @param context 上下文对象
     * @param eventId 事件ID
     * @param attributes 属性键值对
     * @param duration 该事件的持续时间
     */
    public void event(Context context, String eventId, HashMap<String, String> attributes, int duration){
        // The duration is handed to each ready agent as given; no unit conversion happens here.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) iter.next();
            if(analyticsAgent.getInitStatus() == 2){
                // 当前已经初始化了
                analyticsAgent.event(context, eventId, attributes, duration);
            }
        }
    }
}
