/*
 * Answers host-binder lookups from plugins. Only "IStatWrapper" returns the stored binder, which
 * is null before setBinder; any other name returns null.
 */
package com.elvotro.crazyidiom.binder;

import android.os.IBinder;

import com.qihoo360.replugin.IHostBinderFetcher;

public class HostBinderFetcher implements IHostBinderFetcher {
    private volatile IBinder binder;

    @Override
    public IBinder query(String name) {
        if ("IStatWrapper".equals(name)) {
            return binder;
        }
        return null;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }
}
