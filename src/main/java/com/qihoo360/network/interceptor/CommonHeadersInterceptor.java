/*
 * OkHttp interceptor that copies the app identity from AppInfo into the pname, vc and v headers of
 * each request, then passes the request down the chain.
 */
package com.qihoo360.network.interceptor;

import com.qihoo360.utils.AppInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局请求公共 Header 拦截器: adds the app's package name and version to every request.
 */
public class CommonHeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value the caller already set under the same name.
        Request request = chain.request().newBuilder()
                .header("pname", AppInfo.packageName)
                .header("vc", String.valueOf(AppInfo.versionCode))
                .header("v", AppInfo.versionName)
                .build();
        // AppInfo is read on every call, so values set after the client was built still reach the
        // headers.
        return chain.proceed(request);
    }
}
