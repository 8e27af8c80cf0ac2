/*
 * Loads plug-in agents by reflection from a comma-separated list in the SDK config, registers them
 * in creation order, then initialises every registered agent with the SDK's current activity.
 * Subclasses supply the config key, which doubles as the package suffix, and the base class an
 * agent must extend. initAgent can be overridden to change how or when an agent starts.
 */
package com.ly.core.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ly.child.BaseAgent;
import com.ly.core.SdkManager;
import com.ly.core.nativ.JniSdkManager;
import com.ly.core.utils.SysConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a manager of plug-in agents. The SDK config lists, under getPluginsPackagePath(), the
 * agents to load from com.ly.child.&lt;path&gt;; each is created, registered and initialised.
 */
public abstract class BaseManager {
    private static final String TAG = "BaseManager";

    //--- 已注册的插件
    protected List<BaseAgent> mAgentList = new ArrayList<BaseAgent>();

    public void init(){
        // Needs SdkManager.init to have stored an activity first.
        init(JniSdkManager.getApplication());
    }

    public void init(Context context){
        //---- 创建配置中的插件
        String agentNames = SysConfig.getProperty(getPluginsPackagePath());
        if(agentNames != null){
            for(String agentName : agentNames.split(",")){
                // E.g. path analytics and value "A, B" give com.ly.child.analytics.A and
                // com.ly.child.analytics.B; an empty value yields one empty name, so that class
                // fails to load and is skipped.
                String className = "com.ly.child." + getPluginsPackagePath() + "." + agentName.trim();
                try{
                    Class<?> agentClass = context.getClassLoader().loadClass(className);
                    if(getPluginBaseClass().isAssignableFrom(agentClass)){
                        addAgent((BaseAgent) agentClass.getDeclaredConstructor().newInstance());
                    } else {
                        Log.w(TAG, className + " is not a " + getPluginBaseClass().getName() + ", skipped");
                    }
                }catch (ReflectiveOperationException e){
                    Log.w(TAG, className + " can't be created, skipped", e);
                }
            }
        }
        //---- 初始化已注册的插件
        Activity activity = SdkManager.getInstance().getCurrentActivity();
        for(BaseAgent agent : mAgentList){
            initAgent(agent, activity);
        }
    }

    public void initAgent(BaseAgent agent, Activity activity){
        agent.loadInit(activity, null);
    }

    public void addAgent(BaseAgent agent){
        mAgentList.add(agent);
    }

    public BaseAgent getAgentByName(String name){
        for(BaseAgent agent : mAgentList){
            // Matches the simple class name, ignoring case; the first match wins.
            if(agent.getAgentName().equalsIgnoreCase(name)){
                return agent;
            }
        }
        return null;
    }

    //---- 插件所在的包(com.ly.child.<path>)
    protected abstract String getPluginsPackagePath();

    //---- 插件的基类
    protected abstract Class getPluginBaseClass();
}
