/*
 * Bootstraps the host app process by process. attachBaseContext loads secondary dex files before
 * any other startup code runs. onCreate sets up globals, routing and the keep-alive daemon in
 * every process. Only in the process whose name equals the package name does it run initServices,
 * in a fixed order: an optional privacy-switch fetch, static app config, stats, the host binder
 * for plugins, the Holmes SDK, and finally plugin start. Plugin start is skipped while the
 * first-run flag is unset. The static privacySwitch is the one field written later, from the fetch
 * callback.
 */
package com.elvotro.crazyidiom.application;

import android.content.Context;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.binder.HostBinderFetcher;
import com.elvotro.crazyidiom.stats.DaemonInitializer;
import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo360.crazyidiom.common.http.OkHttpClientManager;
import com.qihoo360.crazyidiom.common.http.UrlConfig;
import com.qihoo360.crazyidiom.stat.StatFacade;
import com.qihoo360.crazyidiom.stat.impl.StatServiceImpl;
import com.qihoo360.replugin.IHostBinderFetcher;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.utils.AppGlobals;
import com.qihoo360.utils.AppInfo;
import com.qihoo360.utils.ChannelUtils;
import com.qihoo360.utils.DeviceInfo;
import com.qihoo360.utils.Logger;
import com.qihoo360.utils.PrefUtils;
import com.qihoo360.utils.PushUtils;
import com.qihoo360.utils.startup.AttachInit;
import com.qihoo360.utils.startup.EarlyInit;
import com.umeng.umzid.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HostApplication extends RePluginApplication {

    /**
     * Stays "0" until a fetch response with a privacy_pop_window object arrives. If that object
     * lacks the key, optString stores "" instead. It is written from the asynchronous HTTP
     * callback, so readers may see either value depending on timing.
     */
    public static String privacySwitch = "0";

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext and the init calls, so classes packed in secondary
        // dex files can be loaded by the code that follows.
        MultiDex.install(base);
        super.attachBaseContext(base);
        EarlyInit.init();
        AttachInit.init();

    }

    @Override
    public void onCreate() {
        // AppGlobals, ARouter and the daemon are set up in every process; everything in
        // initServices is guarded by the process check below.
        super.onCreate();
        AppGlobals.init(this, this);
        ARouter.init(this);
        DaemonInitializer.init(this);
        // getProcessName returns null on failure, and TextUtils.equals(name, null) is false, so
        // initServices is then skipped. A process named "<package>:worker" also fails the match
        // and gets no services.
        if (TextUtils.equals(getPackageName(), getProcessName())) {
            initServices();
        }
    }

    /**
     * 获取进程名
     */
    public static String getProcessName() {
        try {
            // cmdline holds the process name padded with NUL bytes and no newline, so readLine
            // returns name plus NULs. trim() strips them because it removes every char <= ' '. An
            // empty file makes readLine return null, and the resulting NullPointerException lands
            // in the catch, which returns null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initConfig() {
        // Fills static AppInfo fields that other modules read. It runs after fetchPrivacySwitch
        // has been started but before initStat, so the fetch URL is built before these values are
        // set.
        AppInfo.debug = false;
        AppInfo.packageName = "com.elvotro.crazyanswer";
        AppInfo.versionCode = 10107;
        AppInfo.versionName = "1.1.7";
        AppInfo.appName = getString(R.string.app_name);
        Logger.init(false, false, null);
    }

    private void initServices() {
        // PrefUtils.get returns Object, cast here to boolean. With the default true, a device that
        // never stored this key fetches the switch. Nothing in this class writes the key.
        if((boolean) PrefUtils.get(this, "s_p_k_is_first_check_privacy_dialog_show", true)) {
            fetchPrivacySwitch();
        }
        initConfig();
        initStat();
        registerHostBinder();
        initHolmes();
        tryInitBusiness();
    }

    private void tryInitBusiness() {
        // An absent key counts as a first run. This method never clears the flag, so plugins stay
        // unstarted from here until the value is stored as false elsewhere.
        boolean isFirstRun = (boolean) PrefUtils.get(this, "s_p_k_is_first_run", true);
        if (isFirstRun) {
            if (Logger.isDebug()) {
                Logger.d("HostApplication", "tryInitBusiness do nothing");
            }
            return;
        }

        if (Logger.isDebug()) {
            Logger.d("HostApplication", "tryInitBusiness do initPlugin");
        }
        // start is idempotent, so repeated calls start only one init thread.
        PluginInitHelper.getInstance().start(this);
    }

    private void fetchPrivacySwitch() {
        // Query values are concatenated without URL encoding, so the key and device id are sent as
        // returned.
        String adConfigURL = UrlConfig.getAdvConfigUrl()
                + "?key=" + PushUtils.getConfigKey()
                + "&device_id=" + DeviceInfo.getDeviceId(this);
        OkHttpClientManager.getInstance().get(adConfigURL, new OkHttpClientManager.ResponseCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(Call call, String body) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            // Reads the path data.privacy_pop_window.privacy_pop_window_switc. A
                            // missing level at any step leaves privacySwitch unchanged, and
                            // malformed JSON is only printed.
                            JSONObject popWindow = data.optJSONObject("privacy_pop_window");
                            if (popWindow != null) {
                                privacySwitch = popWindow.optString("privacy_pop_window_switc");
                                Logger.d("CrazyIdiom", "onResponse: 隐私弹窗云控开关：" + privacySwitch);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initStat() {
        StatFacade.init(this, false, PushUtils.getAppKey(), PushUtils.getChannel(),
                DeviceInfo.getStatDeviceId(this, false));
    }

    private void initHolmes() {
        HolmesConfig config = new HolmesConfig();
        config.mDebugMode = false;
        config.mEnableLog = false;
        config.mAppkey = PushUtils.getAppKey();
        // The channel here comes from ChannelUtils, while initStat and createHostBinder take it
        // from PushUtils.getChannel.
        config.mChannel = ChannelUtils.getChannel(this);
        HolmesSdk.init(this, config);
    }

    private void registerHostBinder() {
        // Plugins reach host services through this fetcher. It must be registered before plugins
        // start querying, which holds because tryInitBusiness runs after it.
        RePlugin.registerHostBinder(createHostBinderFetcher(this));
    }

    private IHostBinderFetcher createHostBinderFetcher(Context context) {
        HostBinderFetcher fetcher = new HostBinderFetcher();
        fetcher.setBinder(createHostBinder(context));
        return fetcher;
    }

    private IBinder createHostBinder(Context context) {
        // A second StatServiceImpl, separate from the one StatFacade sets up, initialised with the
        // same key, channel and device id. It is returned as the IBinder that HostBinderFetcher
        // hands out under "IStatWrapper".
        StatServiceImpl stat = new StatServiceImpl();
        String appKey = PushUtils.getAppKey();
        stat.init(context.getApplicationContext(), false, appKey, PushUtils.getChannel(),
                DeviceInfo.getStatDeviceId(context, false));
        return stat;
    }
}
