// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: a loaded reward video.
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IRewardVideoAdStateListener;

public interface IRewardVideoNative {
    void setAdInteractionListener(IRewardVideoAdStateListener listener);

    void setDownloadListener(IAdDownloadListener listener);

    void showVideoAd(Activity activity, Bundle bundle);

    boolean hasShown();

    boolean supportDownloadListener();
}
