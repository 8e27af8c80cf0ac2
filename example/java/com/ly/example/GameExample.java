/*
 * Runs the example game under Robolectric against a local config server. It starts GameActivity,
 * waits for the server's thresholds to be stored, and sends a few analytics calls. It then plays
 * one rewarded video three times and shows one that was never loaded. The server is started first
 * and stopped in finally, so it is released even when a step throws.
 */
package com.ly.example;

import android.app.Activity;

import com.ly.child.ads.StubNetworkAd;
import com.ly.core.ads.AdItemWrapper;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.utils.LocalStorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stub.ConfigServer;

/**
 * The example: plays the game's part under Robolectric (mvn -q test -Pexample).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        ConfigServer server = new ConfigServer();
        server.start();
        try{
            //---- 游戏启动，SDK随之启动，等待配置服务器的应答
            Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Polls at most 100 times, every 100 ms, so about ten seconds; the stored key is the
            // sign that the server's answer arrived, and the loop ends either way.
            for(int i = 0; i < 100 && !LocalStorageUtil.contains("TrackingIO_videoInvalidNum"); i++){
                Thread.sleep(100);
            }
            AnalyticsManager analytics = AnalyticsManager.getInstance();
            System.out.println("[game] TrackingIO thresholds from the config server: ecpm "
                    + analytics.getTrackingIOVideoEcpmReport() + ", invalid " + analytics.getTrackingIOVideoInvalidNum());

            //---- 统计
            analytics.startLevel(activity, "level-1");
            analytics.finishLevel(activity, "level-1", "980");
            analytics.pay(activity, 6, 60.0, "wechat");
            HashMap<String, String> attributes = new HashMap<String, String>();
            attributes.put("weapon", "bow");
            analytics.event(activity, "boss_defeated", attributes);

            //---- 激励视频，ecpm 60
            AdItemWrapper video = new StubNetworkAd(new AdParamImpl("app-1", "key-1", "video-1", "video"), 60);
            // Each round loads, shows and destroys the same wrapper, so it is reused after
            // destroyAd.
            for(int show = 1; show <= 3; show++){
                System.out.println("[game] rewarded video, show " + show);
                video.loadAd(activity);
                video.showAd(activity);
                video.destroyAd();
            }

            System.out.println("[game] showAd on an ad that isn't loaded: nothing reaches the game");
            // A fresh wrapper with its own placement, never loaded.
            new StubNetworkAd(new AdParamImpl("app-1", "key-1", "video-2", "video"), 60).showAd(activity);
        } finally {
            server.stop();
        }
    }
}
