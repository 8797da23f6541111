/*
 * Provider contract with one call that hands an Integer balance to an Observer instead of
 * returning it.
 */
package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.Observer;

/**
 * 用户金币余额管理
 */
public interface IGoldCoinService extends IProvider {
    void queryBalance(Observer<Integer> observer);
}
