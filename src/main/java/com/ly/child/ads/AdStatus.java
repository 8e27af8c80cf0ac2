/*
 * States an ad moves through, from initialised via loading and showing to closed.
 */
package com.ly.child.ads;

//---- 广告状态
public enum AdStatus {
    Inited,
    Loading,
    LoadSuccess,
    LoadFail,
    Showing,
    ShowSuccess,
    ShowFail,
    Closing,
    Closed
}
