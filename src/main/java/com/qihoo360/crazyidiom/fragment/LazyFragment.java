/*
 * Fragment base that keeps a started or stopped flag for page statistics, driven by the lifecycle
 * and by the user-visible hint. With isLazyEnabled false, which is the default, onResume and
 * onPause toggle the flag directly. When a subclass enables it, they act only while visibleToUser
 * is set, and setUserVisibleHint starts or stops on its own. It also empties restored state and
 * guards onCreateView with the inflated flag.
 */
package com.qihoo360.crazyidiom.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LazyFragment extends Fragment {

    /**
     * Last value passed to setUserVisibleHint; it gates onResume and onPause only in lazy mode.
     */
    protected boolean visibleToUser = false;
    protected boolean inflated;
    protected boolean statStarted = false;
    protected boolean resumed = false;

    /**
     * 丢弃已保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (inflated) {
            return super.onCreateView(inflater, container,
                    savedInstanceState);
        }
        return createViewOnce(container, savedInstanceState);
    }

    /**
     * The flag is set before re-entering onCreateView, so the re-entry takes the superclass branch
     * instead of recursing again; the inflater passed on is built from the host activity.
     */
    private View createViewOnce(ViewGroup container, Bundle savedInstanceState) {
        inflated = true;
        return onCreateView(LayoutInflater.from(getActivity()), container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same as !isLazyEnabled() || visibleToUser; e.g. with lazy mode on and the hint never set
        // to true, nothing starts here.
        if ((isLazyEnabled() && visibleToUser) || !isLazyEnabled()) {
            startStat();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((isLazyEnabled() && visibleToUser) || !isLazyEnabled()) {
            stopStat();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            startStat();
        } else {
            stopStat();
        }

    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    public void startStat() {
        // A second start while started, or a page with an empty name, changes nothing; this only
        // flips statStarted and sends no report.
        if (statStarted || TextUtils.isEmpty(this.getPageName())) {
            return;
        }
        statStarted = true;
    }

    public void stopStat() {
        if (!statStarted || TextUtils.isEmpty(this.getPageName())) {
            return;
        }
        statStarted = false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // API 15 及以下写入占位数据，规避 4.0.3 的问题
        if (Build.VERSION.SDK_INT <= 15) {
            outState.putString("BUG_FIX_4_0_3", "BUG_FIX_4_0_3");
        }
        super.onSaveInstanceState(outState);
    }

    protected String getPageRefer() {
        return null;
    }

    /**
     * Subclasses return true to tie statistics to the visibility hint instead of plain resume and
     * pause.
     */
    protected boolean isLazyEnabled() {
        return false;
    }
}
