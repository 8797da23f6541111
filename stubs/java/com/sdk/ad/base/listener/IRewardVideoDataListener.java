// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: results of a reward video
// request.
package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IRewardVideoNative;

public interface IRewardVideoDataListener {
    void onError(IAdRequestNative adRequest, int code, String message);

    void onRewardVideoAdLoad(IAdRequestNative adRequest, IRewardVideoNative videoNative);

    void onRewardVideoCached(IAdRequestNative adRequest, IRewardVideoNative videoNative);
}
