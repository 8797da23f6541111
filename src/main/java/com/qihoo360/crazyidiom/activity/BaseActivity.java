/*
 * Activity base that reports page statistics through StatFacade: onCreate marks the page as
 * current, onResume reports a resume and then a page enter, and onPause reports a pause and then a
 * page leave, with getPageName naming both sides.
 */
package com.qihoo360.crazyidiom.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qihoo360.crazyidiom.stat.StatFacade;

/**
 * 带页面统计的基础Activity
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatFacade.setCurrentPage(getPageName());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keyed by canonical class name, unlike enter and leave; an anonymous subclass yields null
        // here.
        StatFacade.resumePage(getClass().getCanonicalName());
        StatFacade.enterPage(getPageName());
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatFacade.pausePage();
        StatFacade.leavePage(getPageName(), getPageRefer());
    }

    protected String getPageRefer() {
        return null;
    }

}
