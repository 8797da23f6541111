// Stand-in for the Holmes anti-spam SDK, which is not served: the settings passed to
// HolmesSdk.init.
package com.qihoo.antispam.holmes.config;

public class HolmesConfig {
    public boolean mDebugMode;
    public boolean mEnableLog;
    public String mAppkey;
    public String mChannel;
}
