/*
 * Gates app start-up on a one-time privacy dialog and a one-time permission request, then launches
 * the plugin's splash screen once plugin initialisation has finished. Control runs onCreate →
 * showPrivacyDialog or checkFirstRun → requestPermission or prepare → launchSplash, with
 * onRequestPermissionsResult and onEvent resuming the chain after the asynchronous steps.
 * Preference flags decide which gates are still pending. The activity registers itself as a
 * listener on the PluginInitHelper singleton and unregisters in onDestroy.
 */
package com.elvotro.crazyidiom.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elvotro.crazyanswer.R;
import com.elvotro.crazyidiom.application.HostApplication;
import com.elvotro.crazyidiom.application.PluginInitHelper;
import com.elvotro.crazyidiom.privacy.PrivacyDialog;
import com.qihoo360.crazyidiom.activity.BaseActivity;
import com.qihoo360.crazyidiom.stat.StatFacade;
import com.qihoo360.image_loader.ImageLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.utils.FeatureFlags;
import com.qihoo360.utils.Logger;
import com.qihoo360.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>Description:进行一些预处理的Activity。
 */
public class HostActivity extends BaseActivity implements PluginInitHelper.EventListener {

    /**
     * Requested together in one dialog on first run; only the ones not yet granted are passed on.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Filled by collectMissingPermissions and read back by requestPermission, which receives this
     * same list as its return value.
     */
    private final List<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            setTransparentStatusBar();
        }
        ImageLoader.preload(this, R.drawable.host_bg);
        setContentView(R.layout.host_activity);
        // Defaults to true when the key is absent, so a fresh install goes through
        // showPrivacyDialog first.
        boolean firstCheck = (boolean) PrefUtils.get(this, "s_p_k_is_first_check_privacy_dialog_show", true);
        if (firstCheck) {
            showPrivacyDialog();
        } else {
            checkFirstRun();
        }
        logInstalledPlugins();
    }

    /**
     * Lets the layout draw under a fully transparent status bar instead of beneath a tinted one.
     */
    public void setTransparentStatusBar() {
        Window window = getWindow();
        // 清除透明状态栏的 Flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置系统栏的可见性
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        ViewGroup containerView = window.findViewById(android.R.id.content);
        View contentView = containerView.getChildAt(0);
        // The content frame has a child only after setContentView; when it has none, only the
        // window flags above take effect.
        if (contentView != null) {
            // fitsSystemWindows 是 ViewGroup 的一个属性。
            // 它决定了 ViewGroup 在布局内容时是否要留出系统窗口的空间
            // 来为状态栏和导航栏预留空间。当你将它设置为 true 时，
            // ViewGroup 会调整其内容来避免与系统窗口重叠，以确保你看到完整的界面。
            ViewCompat.setFitsSystemWindows(contentView, false);
            // 更新内容边距，确保界面与状态栏和导航栏保持适当的距离
            ViewCompat.requestApplyInsets(contentView);
        }
    }

    /**
     * Shows the dialog only when the remote switch is exactly "1"; null, empty or any other value
     * skips straight to checkFirstRun.
     */
    private void showPrivacyDialog() {
        String value = HostApplication.privacySwitch;
        Logger.debug("HostActivity", "showPrivacyDialog: 云控开关状态：" + value);

        // Cleared before the dialog is shown, so the dialog is offered at most once while this
        // stored flag persists, whatever the user chooses.
        PrefUtils.put(this, "s_p_k_is_first_check_privacy_dialog_show", false);

        if (!TextUtils.isEmpty(value) && TextUtils.equals(value, "1")) {
            // 展示对话框
            PrivacyDialog dialog = new PrivacyDialog(this);
            // Agreeing continues start-up; refusing finishes this activity from inside the dialog,
            // so checkFirstRun is not reached.
            dialog.setListener(this::checkFirstRun);
            dialog.show();

            StatFacade.sendSplashEvent("show", "privacy");
        } else {
            // 不展示对话框
            checkFirstRun();
        }
    }

    private void checkFirstRun() {
        if (Logger.isEnabled()) Logger.debug("HostActivity", "requestPermissionAndPrepare: []");
        boolean firstRun = (boolean) PrefUtils.get(this, "s_p_k_is_first_run", true);
        // Only the first run asks for permissions; the flag is cleared straight away, so later
        // launches go directly to prepare even if permissions were refused.
        if (firstRun) {
            requestPermission();
            PrefUtils.put(this, "s_p_k_is_first_run", false);
        } else {
            prepare();
        }
    }

    /**
     * 通过RePlugin启动插件资源包中的Activity
     */
    private void prepare() {
        if (Logger.isEnabled()) Logger.debug("HostActivity", "prepare: []");
        // If plugins were already initialised, for example by an earlier launch in the same
        // process, the splash starts at once without waiting for an event.
        if (PluginInitHelper.getInstance().isInitialized()) {
            launchSplash();
        } else {
            // 开始初始化插件资源
            PluginInitHelper.getInstance().start(this);
            // 添加插件初始化的事件监听
            PluginInitHelper.getInstance().addListener(this);
        }
    }

    private void requestPermission() {
        if (Logger.isEnabled()) Logger.debug("HostActivity", "requestPermission: []");
        // Returns the pendingPermissions field itself, so the local and this.pendingPermissions
        // are the same list.
        List<String> pendingPermissions = collectMissingPermissions(permissions);
        // When everything is already granted, no dialog appears and start-up continues
        // immediately.
        if (pendingPermissions.size() > 0) {
            String[] params = new String[this.pendingPermissions.size()];
            params = this.pendingPermissions.toArray(params);
            ActivityCompat.requestPermissions(this, params, 110);
        } else {
            prepare();
        }
    }

    private List<String> collectMissingPermissions(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(permission)) {
                    pendingPermissions.add(permission);
                }
            }
        }
        return pendingPermissions;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any denial stops the scan; "granted" is reported only when the last entry is reached with
     * every result granted. prepare runs either way, so a refusal never blocks start-up, and an
     * empty result array reports nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            Logger.debug("CrazyIdiom", "onRequestPermissionsResult: i = " + i + ", result = " + result);
            if (result == PackageManager.PERMISSION_GRANTED) {
                if (i == grantResults.length - 1) {
                    Logger.debug("CrazyIdiom", "onRequestPermissionsResult: 申请权限通过");
                    StatFacade.sendSplashEvent("return", "granted");
                }
            } else {
                Logger.debug("CrazyIdiom", "onRequestPermissionsResult: 申请权限拒绝");
                StatFacade.sendSplashEvent("return", "denied");
                break;
            }
        }
        prepare();
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the singleton helper from holding or calling back into a destroyed
        // activity.
        super.onDestroy();
        // 移除事件监听
        PluginInitHelper.getInstance().removeListener(this);
    }

    private void launchSplash() {
        // Skips a second launch when an init event arrives after this activity has already started
        // finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.elvotro.plugins.crazyidiom",
                "com.qihoo360.crazyidiom.splash.activity.SplashActivity"));
        intent.putExtra("launchFromLauncher", true);
        RePlugin.startActivity(this, intent, "com.elvotro.plugins.crazyidiom",
                "com.qihoo360.crazyidiom.splash.activity.SplashActivity");
        // Removes the host screen from the back stack so pressing back from the splash does not
        // return here.
        this.finish();
    }

    @Override
    public void onEvent(PluginInitHelper.PluginEvent event) {
        if (Logger.isEnabled()) Logger.debug("HostActivity", "onEvent: [event]" + event.getName());
        // Only the end-of-initialisation event matters; other events are only logged.
        if ("EVENT_INIT_END".equals(event.getName())) {
            launchSplash();
        }
    }

    private void logInstalledPlugins() {
        // Diagnostic listing that runs only in debug builds.
        if (!FeatureFlags.isDebug()) {
            return;
        }
        List<PluginInfo> installedPlugins = RePlugin.getPluginInfoList();
        if (installedPlugins != null) {
            int i = 0;
            for (PluginInfo plugin : installedPlugins) {
                // The pre-increment numbers plugins from 1.
                Logger.info("HostActivity", String.format(Locale.getDefault(), "已安装插件 %d = %s", ++i, plugin));
            }
        }
    }
}
