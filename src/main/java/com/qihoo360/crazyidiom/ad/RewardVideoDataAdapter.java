/*
 * Bridges an ad SDK's reward video data and playback events to one RewardVideoCallback, tagging
 * each event with an AdInfo built from the request's provider, code id and this adapter's
 * placement. A load error first shows a toast and is then forwarded. A cached video gets a
 * playback listener attached before the callback hears it is loaded, so later show, close,
 * complete, skip, click and reward events flow to the same callback. The callback and placement
 * fields are read at each event rather than captured.
 */
package com.qihoo360.crazyidiom.ad;

import com.qihoo360.utils.ToastUtils;
import com.sdk.ad.base.core.AdSdkContext;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IRewardVideoNative;
import com.sdk.ad.base.listener.IRewardVideoAdStateListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;

class RewardVideoDataAdapter implements IRewardVideoDataListener {
    /**
     * May be null; every forwarding path checks it, so events arriving without a callback are
     * dropped, though the load error toast still shows.
     */
    RewardVideoCallback callback;
    /**
     * Copied into every AdInfo this adapter creates; when a request is null, provider and code id
     * become empty strings but placement is kept.
     */
    String placement;

    @Override
    public void onError(IAdRequestNative adRequest, int code, String message) {
        ToastUtils.show(AdSdkContext.getContext(), AdResourceIds.StringRes.ad_request_error);
        if (callback != null) {
            callback.onError(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement), code, message);
        }
    }

    /**
     * Nothing is forwarded at load time; the callback first hears of a video only once it is
     * cached.
     */
    @Override
    public void onRewardVideoAdLoad(IAdRequestNative adRequest, IRewardVideoNative rewardVideoNative) {
        // ignore
    }

    @Override
    public void onRewardVideoCached(IAdRequestNative adRequest, IRewardVideoNative videoNative) {
        // Registered before the callback below runs, so if onVideoLoaded shows the video at once,
        // its playback events already have a listener.
        videoNative.setAdInteractionListener(new IRewardVideoAdStateListener() {
            @Override
            public void onError(IAdRequestNative adRequest, int code, String message) {
                if (callback != null) {
                    callback.onError(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement), code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(IAdRequestNative adRequest) {
                if (callback != null) {
                    // This path reports onVideoLoaded with a null video object, so a callback must
                    // handle a null second argument.
                    callback.onVideoLoaded(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement), null);
                }
            }

            @Override
            public void onAdShow(IAdRequestNative adRequest) {
                if (callback != null) {
                    callback.onAdShow(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement));
                }
            }

            @Override
            public void onAdClose(IAdRequestNative adRequest) {
                if (callback != null) {
                    callback.onAdClose(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement));
                }
            }

            @Override
            public void onVideoComplete(IAdRequestNative adRequest) {
                if (callback != null) {
                    callback.onVideoComplete(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement));
                }
            }

            @Override
            public void onSkippedVideo(IAdRequestNative adRequest) {
                if (callback != null) {
                    callback.onSkippedVideo(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement));
                }
            }

            @Override
            public void onAdClick(IAdRequestNative adRequest) {
                if (callback != null) {
                    callback.onAdClick(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement));
                }
            }

            @Override
            public void onReward(IAdRequestNative adRequest, boolean isRewardValid) {
                if (callback != null) {
                    callback.onReward(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement), isRewardValid);
                }
            }
        });
        if (callback != null) {
            callback.onVideoLoaded(new AdInfo(adRequest == null ? "" : adRequest.getAdProvider(), adRequest == null ? "" : adRequest.getCodeId(), placement), videoNative);
        }
    }
}
