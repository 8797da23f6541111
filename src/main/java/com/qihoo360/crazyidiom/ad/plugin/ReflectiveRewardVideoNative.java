/*
 * Presents the object under the key adNative in the extras map as an IRewardVideoNative, calling
 * its showVideoAd, hasShown and supportDownloadListener through reflection. Unlike the
 * interstitial counterpart, it looks each method up again on every call, and it drops any
 * listeners handed to it.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.interfaces.IRewardVideoNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IRewardVideoAdStateListener;

import java.lang.reflect.Method;
import java.util.Map;

class ReflectiveRewardVideoNative implements IRewardVideoNative {
    Map extras;

    /**
     * Listeners passed here are discarded, so no playback or download events reach the caller
     * through this object.
     */
    @Override
    public void setAdInteractionListener(IRewardVideoAdStateListener iRewardVideoAdStateListener) {
    }

    @Override
    public void setDownloadListener(IAdDownloadListener iAdDownloadListener) {
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        try {
            Object adNative = extras.get("adNative");
            Method method = adNative.getClass().getDeclaredMethod("showVideoAd", Activity.class, Bundle.class);
            method.setAccessible(true);
            method.invoke(adNative, activity, bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean hasShown() {
        try {
            Object adNative = extras.get("adNative");
            Method method = adNative.getClass().getDeclaredMethod("hasShown");
            method.setAccessible(true);
            // The Object result is unboxed; a null or non-boolean return throws, which the catch
            // turns into false, as it does for a missing method or map entry.
            return (boolean) method.invoke(adNative);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean supportDownloadListener() {
        try {
            Object adNative = extras.get("adNative");
            Method method = adNative.getClass().getDeclaredMethod("supportDownloadListener");
            method.setAccessible(true);
            return (boolean) method.invoke(adNative);
        } catch (Exception e) {
        }
        return false;
    }
}
