// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: one ad request.
package com.sdk.ad.base.interfaces;

public interface IAdRequestNative {
    String getAdProvider();

    String getCodeId();
}
