/*
 * Checks how the SDK stores TrackingIO thresholds fetched from a local config server at start-up.
 * For a known project both values are stored and used; for an unknown one nothing is stored and
 * the manager reports -1.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.utils.LocalStorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingIOSettingsTest {
    private ConfigServer mServer;

    /**
     * A new server per test, stopped afterwards even when the test fails.
     */
    @Before
    public void startServer() throws Exception {
        mServer = new ConfigServer();
        mServer.start();
    }

    @After
    public void stopServer(){
        mServer.stop();
    }

    @Test
    public void aFirstLaunchStoresAndUsesTheProjectsThresholds() throws Exception {
        TestGame.startSdk();
        // Waits up to about ten seconds for the stored key, the sign that the answer was handled.
        for(int i = 0; i < 100 && !LocalStorageUtil.contains("TrackingIO_videoInvalidNum"); i++){
            Thread.sleep(100);
        }

        assertEquals(50, LocalStorageUtil.getInt("TrackingIO_videoEcpmReport", -1));
        assertEquals(2, LocalStorageUtil.getInt("TrackingIO_videoInvalidNum", -1));
        assertEquals(50, AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport());
        assertEquals(2, AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum());
    }

    @Test
    public void nothingIsStoredForAProjectThatTheServerDoesNotKnow() throws Exception {
        // Removes 10001 from the server's projects, so this project is unknown to it.
        mServer.mProjects.remove("10001");
        TestGame.startSdk();
        for(int i = 0; i < 100 && mServer.mRequests == 0; i++){
            Thread.sleep(100);
        }
        // An extra half second, so that a late write would have happened before the checks.
        Thread.sleep(500);

        // Exactly one request: no retry in that window.
        assertEquals(1, mServer.mRequests);
        assertFalse(LocalStorageUtil.contains("TrackingIO_videoEcpmReport"));
        assertEquals(-1, AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport());
        assertEquals(-1, AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum());
    }
}
