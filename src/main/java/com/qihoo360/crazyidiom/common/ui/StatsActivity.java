package com.qihoo360.crazyidiom.common.ui;

import com.qihoo360.crazyidiom.fragment.LazyFragment;
import com.qihoo360.crazyidiom.stat.StatFacade;

/**
 * Page statistics follow LazyFragment's startStat and stopStat and are reported under getPageName.
 */
public class StatsActivity extends LazyFragment {

    @Override
    public void startStat() {
        super.startStat();
        StatFacade.enterPage(getPageName());
    }

    @Override
    public void stopStat() {
        super.stopStat();
        StatFacade.leavePage(getPageName(), getPageRefer());
    }
}
