/*
 * Listener for the reward-video lifecycle, from loading and errors through showing, clicks,
 * completion, skipping, closing and reward.
 */
package com.qihoo360.crazyidiom.ad;

import com.sdk.ad.base.interfaces.IRewardVideoNative;

/**
 * Reward-video events as RewardVideoDataAdapter reports them, each tagged with its AdInfo.
 */
public interface RewardVideoCallback {

    /**
     * code and message describe the failure as reported for that ad.
     */
    void onError(AdInfo adInfo, int code, String message);

    /**
     * videoNative is null when the load is reported without a cached video.
     */
    void onVideoLoaded(AdInfo adInfo, IRewardVideoNative videoNative);

    void onAdShow(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);

    void onVideoComplete(AdInfo adInfo);

    void onSkippedVideo(AdInfo adInfo);

    void onAdClick(AdInfo adInfo);

    /**
     * isRewardValid is passed on as reported, alongside the ad it belongs to.
     */
    void onReward(AdInfo adInfo, boolean isRewardValid);
}
