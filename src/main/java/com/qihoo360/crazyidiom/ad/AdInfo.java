/*
 * Immutable value that tags each reward-video callback; the constructor sets all three fields once
 * and does not check them for null.
 */
package com.qihoo360.crazyidiom.ad;

/**
 * Identifies the ad an event belongs to: its provider, its code id and the app placement that
 * requested it.
 */
public class AdInfo {
    public final String provider;
    public final String codeId;
    public final String placement;

    public AdInfo(String provider, String codeId, String placement) {
        this.provider = provider;
        this.codeId = codeId;
        this.placement = placement;
    }
}
