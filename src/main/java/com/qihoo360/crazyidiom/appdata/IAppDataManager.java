/*
 * Marker provider interface that extends IProvider without adding any methods.
 */
package com.qihoo360.crazyidiom.appdata;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppDataManager extends IProvider {
}
