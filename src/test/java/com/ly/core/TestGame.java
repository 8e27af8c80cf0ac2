/*
 * Test helper that plays the game's part. It sets manifest meta-data through Robolectric's package
 * manager, and it starts the SDK after dropping both singletons, so each test builds them afresh.
 * It also looks up analytics agents by name.
 */
package com.ly.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.ly.child.analytics.StubAnalyticsAgent;
import com.ly.core.analytics.AnalyticsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part in tests: meta-data of its manifest, and an activity that starts the SDK in a
 * fresh process (the singletons of an earlier test are dropped).
 */
final class TestGame {
    static void putMetaData(String name, int value){
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info Robolectric returns, so later meta-data reads see the value.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if(info.metaData == null){
            info.metaData = new Bundle();
        }
        info.metaData.putInt(name, value);
    }

    static Activity startSdk() throws ReflectiveOperationException {
        // Both classes keep their instance in a static field named mInstance; setting it to null
        // forces getInstance to build a new one.
        for(Class<?> singleton : new Class<?>[]{SdkManager.class, AnalyticsManager.class}){
            java.lang.reflect.Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A plain Activity, so GameActivity's native library is not loaded.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().init(activity);
        return activity;
    }

    static StubAnalyticsAgent agent(String name){
        // Null when no agent has that name; the cast assumes the agent is a StubAnalyticsAgent.
        return (StubAnalyticsAgent) AnalyticsManager.getInstance().getAgentByName(name);
    }
}
