/*
 * Generic ARouter provider type that declares no methods of its own.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IIdiomBarrierService<T> extends IProvider {

}
