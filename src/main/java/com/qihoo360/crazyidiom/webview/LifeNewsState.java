/*
 * A single static stopped flag that setStopped overwrites; the whole process shares it.
 */
package com.qihoo360.crazyidiom.webview;

/**
 * Process-wide state of the life news page.
 */
public class LifeNewsState {

    /**
     * Set once the life news page has been stopped.
     */
    private static boolean stopped;

    public static void setStopped(boolean stopped) {
        LifeNewsState.stopped = stopped;
    }
}
