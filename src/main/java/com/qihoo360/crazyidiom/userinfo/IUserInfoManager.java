/*
 * Declares a routing provider that takes a ServiceMarker registration and lets an Integer Observer
 * be removed.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.Observer;
import com.qihoo360.crazyidiom.common.interfaces.ServiceMarker;

public interface IUserInfoManager extends IProvider {

    void register(ServiceMarker modules);

    void unregisterObserver(Observer<Integer> observer);
}
