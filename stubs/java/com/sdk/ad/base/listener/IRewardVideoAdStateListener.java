// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: events of a reward video
// while it is shown.
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;

public interface IRewardVideoAdStateListener {
    void onError(IAdRequestNative adRequest, int code, String message);

    void onRewardVideoAdLoad(IAdRequestNative adRequest);

    void onAdShow(IAdRequestNative adRequest);

    void onAdClose(IAdRequestNative adRequest);

    void onVideoComplete(IAdRequestNative adRequest);

    void onSkippedVideo(IAdRequestNative adRequest);

    void onAdClick(IAdRequestNative adRequest);

    void onReward(IAdRequestNative adRequest, boolean isRewardValid);
}
