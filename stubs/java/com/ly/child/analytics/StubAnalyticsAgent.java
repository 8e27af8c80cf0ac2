/*
 * Prints each analytics call as its name plus Arrays.toString of its values, tagged with
 * getAgentName(), and appends that line to the public mCalls list, so a caller can check what was
 * sent; no call reaches any analytics service.
 */
package com.ly.child.analytics;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAnalyticsAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN, not the real thing: the shared part of the two analytics agents in stubs/, which take
 * the place of agents that wrap third-party analytics SDKs that can't be had here. It prints and
 * keeps every call that it receives, with its values, in mCalls.
 */
public abstract class StubAnalyticsAgent extends BaseAnalyticsAgent {
    public final List<String> mCalls = new ArrayList<String>();

    private void record(String call, Object... values){
        String line = call + Arrays.toString(values);
        System.out.println("[" + getAgentName() + "] " + line);
        mCalls.add(line);
    }

    @Override
    protected void onInit(Activity activity){
        record("init", activity.getClass().getSimpleName());
    }

    @Override
    public void setDebugMode(boolean isDebugMode){
        record("setDebugMode", isDebugMode);
    }

    @Override
    public void setOpenGLContext(GL10 gl){
        record("setOpenGLContext", gl);
    }

    @Override
    public void profileSignIn(Context context, String uid){
        record("profileSignIn", uid);
    }

    @Override
    public void profileSignIn(Context context, String provider, String uid){
        record("profileSignIn", provider, uid);
    }

    @Override
    public void profileSignOff(Context context){
        record("profileSignOff");
    }

    @Override
    public void setPlayerLevel(Context context, int level){
        record("setPlayerLevel", level);
    }

    @Override
    public void pay(Context context, int money, double coin, String payType){
        record("pay", money, coin, payType);
    }

    @Override
    public void pay(Context context, int money, String item, int number, double price, String payType){
        record("pay", money, item, number, price, payType);
    }

    @Override
    public void buy(Context context, String item, int number, double price){
        record("buy", item, number, price);
    }

    @Override
    public void use(Context context, String item, int number, double price){
        record("use", item, number, price);
    }

    @Override
    public void bonus(Context context, double coin, int trigger){
        record("bonus", coin, trigger);
    }

    @Override
    public void bonus(Context context, String item, int number, double price, int trigger){
        record("bonus", item, number, price, trigger);
    }

    @Override
    public void startLevel(Context context, String level){
        record("startLevel", level);
    }

    @Override
    public void finishLevel(Context context, String level, String score){
        record("finishLevel", level, score);
    }

    @Override
    public void failLevel(Context context, String level, String score){
        record("failLevel", level, score);
    }

    @Override
    public void event(Context context, String eventId){
        record("event", eventId);
    }

    @Override
    public void event(Context context, String eventId, String label){
        record("event", eventId, label);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes){
        record("event", eventId, attributes);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes, int duration){
        record("event", eventId, attributes, duration);
    }
}
