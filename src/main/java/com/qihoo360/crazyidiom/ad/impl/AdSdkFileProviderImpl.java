/*
 * Turns a file into a Uri for the ad SDK: a plain file Uri on older setups, or a content Uri
 * through the support FileProvider when FileProviderSupport says one is required.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.qihoo360.crazyidiom.ad.util.FileProviderSupport;
import com.sdk.ad.base.core.AdSdkContext;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

import java.io.File;

public class AdSdkFileProviderImpl implements IFileProviderImpl {
    @Override
    public Uri getUriForFile(File file) {
        // A missing file yields null rather than a Uri.
        if (!file.exists()) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        if (FileProviderSupport.requiresFileProvider()) {
            Context context = AdSdkContext.getContext();
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return fileUri;
    }
}
