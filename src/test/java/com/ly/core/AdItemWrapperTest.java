/*
 * Checks how an ad wrapper reports to the game. A Robolectric shadow replaces JniAdManager's
 * native methods and records each callback as a string. Each test compares that list, or the
 * TrackingIO agent's recorded events, with what should arrive. Tests start the SDK through
 * TestGame and play rounds of load, show and destroy.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ly.child.ads.StubNetworkAd;
import com.ly.child.analytics.StubAnalyticsAgent;
import com.ly.core.ads.AdItemWrapper;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.nativ.JniAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * instrumentedPackages lets Robolectric intercept the native methods of com.ly.core.nativ, which
 * it would not instrument otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdItemWrapperTest.ShadowJniAdManager.class, instrumentedPackages = "com.ly.core.nativ")
public class AdItemWrapperTest {
    /** The game's native side, inside the test: each callback that reaches it. */
    @Implements(JniAdManager.class)
    public static class ShadowJniAdManager {
        /**
         * Static, so it outlives one test; clearCalls empties it before each.
         */
        static final List<String> sCalls = new ArrayList<String>();

        @Implementation
        protected static void nativeOnLoadSuccess(String adType, String adPlacementId){
            sCalls.add("loadSuccess " + adType + " " + adPlacementId);
        }

        @Implementation
        protected static void nativeOnLoadFail(String adType, String adPlacementId, int errorCode, String errorMessage){
            // Keeps the error code but not the message.
            sCalls.add("loadFail " + adType + " " + adPlacementId + " " + errorCode);
        }

        @Implementation
        protected static void nativeOnShowSuccess(String adType, String adPlacementId){
            sCalls.add("showSuccess " + adType + " " + adPlacementId);
        }

        @Implementation
        protected static void nativeOnReward(String adType, String adPlacementId){
            sCalls.add("reward " + adType + " " + adPlacementId);
        }

        @Implementation
        protected static void nativeOnClose(String adType, String adPlacementId){
            sCalls.add("close " + adType + " " + adPlacementId);
        }

        @Implementation
        protected static void nativeOnClicked(String adType, String adPlacementId){
            sCalls.add("clicked " + adType + " " + adPlacementId);
        }
    }

    @Before
    public void clearCalls(){
        ShadowJniAdManager.sCalls.clear();
    }

    private static AdItemWrapper video(String adPlacementId, int ecpm){
        return new StubNetworkAd(new AdParamImpl("app", "key", adPlacementId, "video"), ecpm);
    }

    private static void playRound(AdItemWrapper ad, Activity activity){
        ad.loadAd(activity);
        ad.showAd(activity);
        ad.destroyAd();
    }

    @Test
    public void aRewardedVideoReachesTheGameRoundAfterRound() throws Exception {
        Activity activity = TestGame.startSdk();
        AdItemWrapper ad = video("p1", 0);

        playRound(ad, activity);
        // A click after the close of the first round still reaches the game, between the two
        // rounds.
        ad.onClicked();
        playRound(ad, activity);

        // Each round yields these four calls in this order: load success, show success, reward,
        // close.
        List<String> round = Arrays.asList("loadSuccess video p1", "showSuccess video p1", "reward video p1", "close video p1");
        List<String> expected = new ArrayList<String>(round);
        expected.add("clicked video p1");
        expected.addAll(round);
        assertEquals(expected, ShadowJniAdManager.sCalls);
        // After the last round the wrapper reports closed.
        assertTrue(ad.isClosed());
    }

    @Test
    public void statusRulesReportErrorsAndDropCallbacksThatDoNotCount() throws Exception {
        Activity activity = TestGame.startSdk();

        // An empty placement id fails the load with code 2001; the empty id is why the expected
        // string has two spaces.
        video("", 0).loadAd(activity);
        assertEquals(Arrays.asList("loadFail video  2001"), ShadowJniAdManager.sCalls);

        ShadowJniAdManager.sCalls.clear();
        AdItemWrapper ad = video("p2", 0);
        // Showing before any load sends nothing.
        ad.showAd(activity);
        assertTrue(ShadowJniAdManager.sCalls.isEmpty());

        // Traced: the first load succeeds; the second, after the ad has loaded, fails with 1001;
        // the show after that failure sends nothing; a direct onLoadSuccess reports success again.
        ad.loadAd(activity);
        ad.loadAd(activity);
        ad.showAd(activity);
        ad.onLoadSuccess();
        assertEquals(Arrays.asList("loadSuccess video p2", "loadFail video p2 1001", "loadSuccess video p2"), ShadowJniAdManager.sCalls);
    }

    @Test
    public void trackingIOGetsEvent10FromTheThirdShowOn() throws Exception {
        // Set before startSdk, which builds a fresh AnalyticsManager: a report ecpm threshold of
        // 50 and an invalid count of 2, against an ad ecpm of 60.
        TestGame.putMetaData("TrackingIO_videoEcpmReport", 50);
        TestGame.putMetaData("TrackingIO_videoInvalidNum", 2);
        Activity activity = TestGame.startSdk();
        StubAnalyticsAgent trackingIO = TestGame.agent("TrackingIOAnalytics");
        AdItemWrapper ad = video("p3", 60);

        List<Integer> events = new ArrayList<Integer>();
        for(int show = 1; show <= 4; show++){
            playRound(ad, activity);
            // Counts event_10 in the agent's record after each round, so the list holds running
            // totals.
            events.add(Collections.frequency(trackingIO.mCalls, "event[event_10]"));
        }
        // Shows 1 and 2 send no event_10, and every show from the third on sends one.
        assertEquals(Arrays.asList(0, 0, 1, 2), events);
    }

    @Test
    public void theSecondReportEnablesTrackingIOOnlyPastItsLimit() throws Exception {
        // With a second-report limit of 1, TrackingIO starts disabled and uninitialised.
        TestGame.putMetaData("TrackingIO_videoInvalidNum2", 1);
        Activity activity = TestGame.startSdk();
        StubAnalyticsAgent trackingIO = TestGame.agent("TrackingIOAnalytics");
        AdItemWrapper ad = video("p4", 0);

        // After one show the limit is not yet passed.
        playRound(ad, activity);
        assertFalse(AnalyticsManager.getInstance().isEnableTrackingIO());
        assertEquals(0, trackingIO.getInitStatus());

        // The second show passes it, enabling TrackingIO and initialising its agent once.
        playRound(ad, activity);
        assertTrue(AnalyticsManager.getInstance().isEnableTrackingIO());
        assertEquals(2, trackingIO.getInitStatus());
        // the first report goes on in the same show: only an invalid limit (0) applies, so event_9
        assertEquals(Arrays.asList("init[Activity]", "event[event_9]"), trackingIO.mCalls);
    }
}
