package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 用户现金余额管理
 */
public interface ICashService extends IProvider {
}
