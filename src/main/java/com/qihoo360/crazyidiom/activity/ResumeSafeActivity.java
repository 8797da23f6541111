/*
 * Wraps the inherited onResume so that an Exception thrown there is reported as an event and the
 * activity finishes instead of crashing.
 */
package com.qihoo360.crazyidiom.activity;

import com.qihoo360.crazyidiom.stat.StatFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * onResume 出错时上报事件并关闭页面
 */
public class ResumeSafeActivity extends BaseActivity {

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception ex) {
            String name = getClass().getSimpleName();
            Map<String, String> params = new HashMap<>(8);
            params.put("name", name);
            // getMessage may be null; StatPluginImpl.parseBundle then drops this key.
            params.put("ex", ex.getMessage());
            params.put("exstr", ex.toString());
            StatFacade.sendEventMap("ACTIVITY_RESUME_FAILED", params);
            finish();
        }
    }
}
