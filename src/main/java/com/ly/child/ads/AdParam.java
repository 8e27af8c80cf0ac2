/*
 * Read-only app id, app key and placement id of one ad placement.
 */
package com.ly.child.ads;

/**
 * What an ad plug-in reads of one placement.
 */
public interface AdParam {
    String getAppId();

    String getAppKey();

    String getAdPlacementId();
}
