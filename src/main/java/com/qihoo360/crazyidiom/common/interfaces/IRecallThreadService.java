/*
 * ARouter provider; MaxLevelLimitingInterceptor calls startRecall after a game route continues.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IRecallThreadService extends IProvider {
    void startRecall();
}
