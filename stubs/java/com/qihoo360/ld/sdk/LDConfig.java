// Stand-in for the LD device-id SDK, which is not served: the settings passed to LDSdk.init.
package com.qihoo360.ld.sdk;

public class LDConfig {
    String appKey;
    boolean processLock = true;

    public LDConfig setAppkey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public LDConfig disableProcessLock() {
        processLock = false;
        return this;
    }
}
