// Stand-in for the RePlugin host library, which is not served: the base Application that
// HostApplication extends. Plug-in loading is not part of this stand-in, so it stays a plain
// Application.
package com.qihoo360.replugin;

import android.app.Application;

public class RePluginApplication extends Application {
}
