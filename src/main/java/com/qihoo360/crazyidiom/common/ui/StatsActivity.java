package com.qihoo360.crazyidiom.common.ui;

import com.qihoo360.crazyidiom.fragment.LazyFragment;
import com.qihoo360.crazyidiom.stat.StatFacade;

/**
 * Page statistics follow LazyFragment's startStat and stopStat and are reported under getPageName,
 * only when LazyFragment's guard lets the start or stop through.
 */
public class StatsActivity extends LazyFragment {

    @Override
    public void startStat() {
        boolean started = statStarted;
        super.startStat();
        if (!started && statStarted) {
            StatFacade.enterPage(getPageName());
        }
    }

    @Override
    public void stopStat() {
        boolean started = statStarted;
        super.stopStat();
        if (started && !statStarted) {
            StatFacade.leavePage(getPageName(), getPageRefer());
        }
    }
}
