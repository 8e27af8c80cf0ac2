/*
 * Checks SDK start-up through TestGame.startSdk. It covers which analytics agents get registered
 * and initialised, and how the stored tracking decision and the second-report meta-data gate the
 * TrackingIO agent. It also checks that analytics calls reach only agents at status 2.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ly.child.analytics.StubAnalyticsAgent;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.utils.LocalStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    @Test
    public void startCreatesRegistersAndInitialisesTheConfiguredAgents() throws Exception {
        TestGame.startSdk();

        // TrackingPercent=100 in the SDK config: this install tracks, and says so in storage
        assertTrue(AnalyticsManager.getInstance().isTracking());
        // The decision is stored under isTracking in the LocalStorage preferences.
        assertTrue(LocalStorageUtil.getBoolean("isTracking", false));
        // no second-report meta-data: TrackingIO is enabled at once
        assertTrue(AnalyticsManager.getInstance().isEnableTrackingIO());
        // Both agents are initialised exactly once, with an Activity.
        for(String name : new String[]{"TrackingIOAnalytics", "UMengAnalytics"}){
            StubAnalyticsAgent agent = TestGame.agent(name);
            assertEquals(2, agent.getInitStatus());
            assertEquals(Arrays.asList("init[Activity]"), agent.mCalls);
        }
    }

    @Test
    public void anInstallThatDoesNotTrackRegistersOnlyUMeng() throws Exception {
        // Stores a decision of false before start, in the same file LocalStorageUtil reads; commit
        // writes it synchronously. The stored value wins over TrackingPercent=100, and TrackingIO
        // is then never registered.
        RuntimeEnvironment.getApplication().getSharedPreferences("LocalStorage", 0).edit().putBoolean("isTracking", false).commit();
        TestGame.startSdk();

        assertFalse(AnalyticsManager.getInstance().isTracking());
        // Not registered, so the lookup returns null rather than an uninitialised agent.
        assertNull(TestGame.agent("TrackingIOAnalytics"));
        assertEquals(2, TestGame.agent("UMengAnalytics").getInitStatus());
    }

    @Test
    public void trackingIOWaitsUntilEnabledAndIsInitialisedOnce() throws Exception {
        // A second-report limit of 1 keeps TrackingIO disabled after start.
        TestGame.putMetaData("TrackingIO_videoInvalidNum2", 1);
        Activity activity = TestGame.startSdk();
        AnalyticsManager manager = AnalyticsManager.getInstance();
        StubAnalyticsAgent trackingIO = TestGame.agent("TrackingIOAnalytics");

        assertFalse(manager.isEnableTrackingIO());
        // Registered even while disabled, but left at status 0.
        assertNotNull(trackingIO);
        assertEquals(0, trackingIO.getInitStatus());
        // initAgent is ignored while TrackingIO is disabled.
        manager.initAgent(trackingIO, activity);
        assertEquals(0, trackingIO.getInitStatus());

        // Once TrackingIO is enabled, the first initAgent initialises it and the second changes
        // nothing, leaving a single init in its record.
        manager.enableTrackingIO();
        manager.initAgent(trackingIO, activity);
        manager.initAgent(trackingIO, activity);
        assertEquals(2, trackingIO.getInitStatus());
        assertEquals(Arrays.asList("init[Activity]"), trackingIO.mCalls);
    }

    @Test
    public void eachAnalyticsCallReachesTheInitialisedAgentsOnly() throws Exception {
        // Keeps TrackingIO disabled and uninitialised, so only UMeng should hear the calls.
        TestGame.putMetaData("TrackingIO_videoInvalidNum2", 1);
        Activity activity = TestGame.startSdk();
        AnalyticsManager manager = AnalyticsManager.getInstance();
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("k", "v");

        // One call of every forwarded method, including the two that take no Context.
        manager.setDebugMode(true);
        manager.setOpenGLContext(null);
        manager.profileSignIn(activity, "u1");
        manager.profileSignIn(activity, "qq", "u1");
        manager.profileSignOff(activity);
        manager.setPlayerLevel(activity, 3);
        manager.pay(activity, 6, 60.0, "wx");
        manager.pay(activity, 6, "sword", 1, 6.0, "wx");
        manager.buy(activity, "potion", 2, 5.0);
        manager.use(activity, "potion", 1, 5.0);
        manager.bonus(activity, 10.0, 1);
        manager.bonus(activity, "gem", 1, 2.0, 2);
        manager.startLevel(activity, "L1");
        manager.finishLevel(activity, "L1", "90");
        manager.failLevel(activity, "L2", "10");
        manager.event(activity, "e1");
        manager.event(activity, "e2", "label");
        manager.event(activity, "e3", attributes);
        manager.event(activity, "e4", attributes, 30);

        // UMeng records every call in order after its init, with the arguments as passed, e.g. the
        // map as {k=v} and the duration 30.
        assertEquals(Arrays.asList("init[Activity]", "setDebugMode[true]", "setOpenGLContext[null]",
                "profileSignIn[u1]", "profileSignIn[qq, u1]", "profileSignOff[]", "setPlayerLevel[3]",
                "pay[6, 60.0, wx]", "pay[6, sword, 1, 6.0, wx]", "buy[potion, 2, 5.0]", "use[potion, 1, 5.0]",
                "bonus[10.0, 1]", "bonus[gem, 1, 2.0, 2]", "startLevel[L1]", "finishLevel[L1, 90]",
                "failLevel[L2, 10]", "event[e1]", "event[e2, label]", "event[e3, {k=v}]", "event[e4, {k=v}, 30]"),
                TestGame.agent("UMengAnalytics").mCalls);
        // TrackingIO, registered but not initialised, receives none.
        assertTrue(TestGame.agent("TrackingIOAnalytics").mCalls.isEmpty());
    }
}
