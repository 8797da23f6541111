/*
 * Adapts an ad object held under the key adNative in the extras map to IInterstitialAdNative,
 * forwarding show and destroy by reflection to same-named methods declared on its runtime class.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.reflect.Method;
import java.util.Map;

class ReflectiveInterstitialAdNative implements IInterstitialAdNative {
    /**
     * Looked up on first use and reused afterwards, so later calls skip the reflective search.
     */
    private Method showMethod;
    private Method destroyMethod;
    Map extras;

    @Override
    public void show(Activity activity, Bundle bundle) {
        try {
            Object adNative = extras.get("adNative");
            if (showMethod == null) {
                // getDeclaredMethod sees only methods declared by that class itself, not inherited
                // ones; any lookup or invocation failure, including null extras, is printed and
                // swallowed.
                showMethod = adNative.getClass().getDeclaredMethod("show", Activity.class, Bundle.class);
                showMethod.setAccessible(true);
            }
            showMethod.invoke(adNative, activity, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            Object adNative = extras.get("adNative");
            if (destroyMethod == null) {
                destroyMethod = adNative.getClass().getDeclaredMethod("destroy");
                destroyMethod.setAccessible(true);
            }
            destroyMethod.invoke(adNative);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
