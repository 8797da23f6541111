// Stand-in for the RePlugin host library, which is not served: the callback through which the
// host hands its binders to plug-ins.
package com.qihoo360.replugin;

import android.os.IBinder;

public interface IHostBinderFetcher {
    /**
     * Returns the host binder registered under name, or null.
     */
    IBinder query(String name);
}
