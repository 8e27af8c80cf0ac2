/*
 * Contract of an analytics plug-in on top of BaseAgent's initialisation: one abstract method per
 * analytics call, so a manager can forward each call to the agents with its arguments unchanged.
 */
package com.ly.child;

import android.content.Context;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of an analytics agent: AnalyticsManager forwards each call to every initialised agent.
 */
public abstract class BaseAnalyticsAgent extends BaseAgent {
    public abstract void setDebugMode(boolean isDebugMode);

    /**
     * Takes no Context; SdkStartTest passes null here and expects it to arrive as is.
     */
    public abstract void setOpenGLContext(GL10 gl);

    public abstract void profileSignIn(Context context, String uid);

    public abstract void profileSignIn(Context context, String provider, String uid);

    public abstract void profileSignOff(Context context);

    public abstract void setPlayerLevel(Context context, int level);

    /**
     * Overload with an amount and a coin count, e.g. pay(ctx, 6, 60.0, "wx"); the overload below
     * adds an item, a number and a unit price.
     */
    public abstract void pay(Context context, int money, double coin, String payType);

    public abstract void pay(Context context, int money, String item, int number, double price, String payType);

    public abstract void buy(Context context, String item, int number, double price);

    public abstract void use(Context context, String item, int number, double price);

    public abstract void bonus(Context context, double coin, int trigger);

    public abstract void bonus(Context context, String item, int number, double price, int trigger);

    public abstract void startLevel(Context context, String level);

    public abstract void finishLevel(Context context, String level, String score);

    public abstract void failLevel(Context context, String level, String score);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    /**
     * The map form and the timed form below; SdkStartTest expects {k=v} and 30 to reach the agent
     * as passed.
     */
    public abstract void event(Context context, String eventId, HashMap<String, String> attributes);

    public abstract void event(Context context, String eventId, HashMap<String, String> attributes, int duration);
}
