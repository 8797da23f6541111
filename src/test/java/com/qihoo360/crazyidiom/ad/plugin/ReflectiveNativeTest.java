/*
 * Checks that the reflective reward-video and interstitial wrappers find the object stored under
 * "adNative" in their extras and call its same-named private methods. When that object lacks a
 * method, the call does nothing and the boolean queries give false.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveNativeTest {
    private static final List<String> calls = new ArrayList<>();

    /** An ad SDK object as it is stored under "adNative", with private methods. */
    static class SdkAd {
        private void showVideoAd(Activity activity, Bundle bundle) { calls.add("showVideoAd " + bundle); }
        private boolean hasShown() { return true; }
        private boolean supportDownloadListener() { return true; }
        private void show(Activity activity, Bundle bundle) { calls.add("show " + bundle); }
        private void destroy() { calls.add("destroy"); }
    }

    /**
     * Both wrappers share one extras map, so every entry in the returned string comes from the
     * same stored object. The calls list is static and is cleared first, so each use starts empty.
     */
    private static String use(Object adNative) {
        calls.clear();
        ReflectiveRewardVideoNative video = new ReflectiveRewardVideoNative();
        video.extras = Collections.singletonMap("adNative", adNative);
        video.showVideoAd(null, Bundle.EMPTY);
        ReflectiveInterstitialAdNative interstitial = new ReflectiveInterstitialAdNative();
        interstitial.extras = video.extras;
        interstitial.show(null, Bundle.EMPTY);
        interstitial.destroy();
        return calls + " " + video.hasShown() + " " + video.supportDownloadListener();
    }

    @Test
    public void callsReachTheStoredAdNativeOrDoNothingWithoutTheMethod() {
        assertEquals("[showVideoAd Bundle[{}], show Bundle[{}], destroy] true true", use(new SdkAd()));
        assertEquals("[] false false", use(new Object()));
    }
}
