// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: a loaded interstitial ad.
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

public interface IInterstitialAdNative {
    void show(Activity activity, Bundle bundle);

    void destroy();
}
