/*
 * Drives the reward-video adapter as the ad SDK would. It checks that an error shows the
 * request-error toast, and that once a callback and placement are set, load, playback events and
 * errors reach the callback with an AdInfo built from the request and the adapter's placement. It
 * also checks that the SDK file provider gives a content URI only once the file exists.
 */
package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elvotro.crazyanswer.R;
import com.qihoo360.crazyidiom.ad.impl.AdSdkFileProviderImpl;
import com.sdk.ad.base.core.AdSdkContext;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IRewardVideoNative;
import com.sdk.ad.base.listener.IRewardVideoAdStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = new ArrayList<>();
    private final RewardVideoDataAdapter adapter = new RewardVideoDataAdapter();
    /**
     * A fixed request whose provider and code id appear as a/b in every logged AdInfo.
     */
    private final IAdRequestNative request = new IAdRequestNative() {
        public String getAdProvider() { return "a"; }
        public String getCodeId() { return "b"; }
    };

    /** Hands the adapter a callback that logs each call: its name, the AdInfo and the other arguments. */
    private void recordCallback() {
        adapter.placement = "p";
        adapter.callback = (RewardVideoCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardVideoCallback.class}, (p, m, args) -> {
                    // Every callback method takes the AdInfo first. The remaining arguments are
                    // logged as a list, so a method with no other arguments logs [].
                    AdInfo info = (AdInfo) args[0];
                    log.add(m.getName() + " " + info.provider + "/" + info.codeId + "/" + info.placement
                            + Arrays.asList(args).subList(1, args.length));
                    return null;
                });
    }

    @Test
    public void rewardVideoEventsAndErrorsReachTheCallbackWithTheirAdInfo() {
        AdSdkContext.init(app);
        // The error toast appears even before a callback is set. The later no-fill error adds the
        // second of the two toasts counted below.
        adapter.onError(request, 1, "none");
        assertEquals(app.getString(R.string.ad_request_error), ShadowToast.getTextOfLatestToast());
        recordCallback();
        IRewardVideoAdStateListener[] listener = new IRewardVideoAdStateListener[1];
        // The proxy video answers any no-argument call with "video" and keeps the listener passed
        // to any one-argument call, so the test can fire the state events itself.
        IRewardVideoNative video = (IRewardVideoNative) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRewardVideoNative.class}, (p, m, args) -> args == null ? "video" : (listener[0] = (IRewardVideoAdStateListener) args[0]));
        adapter.onRewardVideoAdLoad(request, video);
        // Load and cached are both reported, yet the log expects a single onVideoLoaded carrying
        // the video, so one of these two calls must log nothing.
        adapter.onRewardVideoCached(request, video);
        listener[0].onAdShow(request);
        listener[0].onAdClick(request);
        listener[0].onVideoComplete(request);
        listener[0].onSkippedVideo(request);
        listener[0].onReward(request, true);
        // A null request gives an AdInfo with an empty provider and code id but still the
        // adapter's placement, as the //p entries show.
        listener[0].onAdClose(null);
        adapter.onError(null, 3, "no fill");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("[onVideoLoaded a/b/p[video], onAdShow a/b/p[], onAdClick a/b/p[], onVideoComplete a/b/p[], onSkippedVideo a/b/p[], "
                + "onReward a/b/p[true], onAdClose //p[], onError //p[3, no fill]]", log.toString());
    }

    @Test
    public void fileProviderGivesAContentUriForAnExistingFileOnly() throws Exception {
        AdSdkContext.init(app);
        File file = new File(app.getFilesDir(), "ad.apk");
        assertNull(new AdSdkFileProviderImpl().getUriForFile(file));
        file.createNewFile();
        assertEquals("content://com.elvotro.crazyanswer.provider/files/ad.apk",
                new AdSdkFileProviderImpl().getUriForFile(file).toString());
    }
}
