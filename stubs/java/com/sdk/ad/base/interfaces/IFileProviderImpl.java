// Stand-in for the ad SDK base library (com.sdk.ad.base), which is not served: the app's hook that turns a
// downloaded file into a shareable Uri.
package com.sdk.ad.base.interfaces;

import android.net.Uri;

import java.io.File;

public interface IFileProviderImpl {
    Uri getUriForFile(File file);
}
