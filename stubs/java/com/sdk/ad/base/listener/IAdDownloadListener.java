// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: the download listener type
// passed to IRewardVideoNative.setDownloadListener. No callbacks are used here.
package com.sdk.ad.base.listener;

public interface IAdDownloadListener {
}
