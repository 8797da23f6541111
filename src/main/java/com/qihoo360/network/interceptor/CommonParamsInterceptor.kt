/*
 * An OkHttp interceptor that appends device and app query parameters to each outgoing URL,
 * followed by a signature over them. intercept hands the request to rewriteRequest, which rebuilds
 * it with the URL from addParamsToUrl. If that throws, the unmodified request is sent instead.
 * Base values come from the lazy parameters map, computed once per instance, so time-based entries
 * such as ts and sbt keep their first value. The shared paramsListener can add or replace entries
 * on every request before signing.
 */
package com.qihoo360.network.interceptor

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import com.qihoo360.network.sign.ParamSigner
import com.qihoo360.utils.AppInfo
import com.qihoo360.utils.DeviceUtils
import com.qihoo360.utils.PackageStats
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 *  全局请求公共参数拦截器
 */
class CommonParamsInterceptor(val context: Context) : Interceptor {
    /**
     * 为请求URL追加公共参数后继续请求
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        /** The original request sent from the caller.  */
        val request = chain.request()
        // Later interceptors and the network see only the rewritten request.
        return chain.proceed(rewriteRequest(request))
    }


    private fun rewriteRequest(request: Request): Request {

        // Any exception from URL building, the listener or the signer falls back to the original
        // request, so the call still goes out without the added parameters.
        try {
            return request.newBuilder().url(addParamsToUrl(request.url())).build()
        } catch (e: Exception) {
            return request
        }
    }


    /**
     * 添加公共参数到URL
     */
    private fun addParamsToUrl(url: HttpUrl): HttpUrl {
        val urlBuilder = url.newBuilder()

        // A fresh copy per request keeps the listener's additions out of the cached parameters
        // map.
        val myParams = HashMap<String, String>()
        myParams.putAll(parameters)
        paramsListener?.addParams(myParams)

        // Recomputed on every request, unlike the lazy map; the same value goes under both keys.
        val inst = DeviceUtils.getInstallDays(context).toString()
        myParams["inst"] = inst
        myParams["inst_day"] = inst

        for ((key, value) in myParams) {
            try {
                // A key already present with a non-empty value in the caller's URL keeps that
                // value; for example, a URL with ch=x stays ch=x. The signature below is still
                // computed from myParams' value.
                if (TextUtils.isEmpty(url.queryParameter(key))) {
                    urlBuilder.setQueryParameter(key, value)
                }
            } catch (e: Exception) {

            }
        }

        // Signs all of myParams, including keys skipped above; setQueryParameter replaces any etk
        // already in the URL.
        urlBuilder.setQueryParameter("etk", ParamSigner.sign(myParams))

        return urlBuilder.build()
    }

    /**
     * Evaluated on first use and then reused for every request made through this instance.
     */
    private val parameters: Map<String, String> by lazy {
        mapOf<String, String>(
                "os" to Build.VERSION.SDK_INT.toString(),
                "os_version" to Build.VERSION.RELEASE,
                "vc" to AppInfo.versionCode.toString(),
                "v" to AppInfo.versionName,
                "br" to DeviceUtils.getBrand(),
                "md" to DeviceUtils.getModel(),
                "pname" to context.packageName,
                "ca1" to DeviceUtils.getCa1(),
                "ca2" to DeviceUtils.getCa2(),
                "m2" to DeviceUtils.getM2(context),
                "ch" to DeviceUtils.getChannel(context, true),
                "ppi" to DeviceUtils.getPpi(context),
                "dip" to DeviceUtils.getDensity(context).toString(),
                "scr_ori" to DeviceUtils.getScreenOrientation().toString(),
                "info_la" to Base64.encodeToString(DeviceUtils.getLac().toByteArray(), Base64.NO_WRAP),
                "info_ci" to Base64.encodeToString(DeviceUtils.getCid().toByteArray(), Base64.NO_WRAP),
                "manufacturer" to Build.MANUFACTURER,
                "androidid" to DeviceUtils.getAndroidId(context),
                "serialno" to Build.SERIAL,
                "fit" to PackageStats.getFirstInstallTime(context.packageName).toString(),
                "lut" to PackageStats.getLastUpdateTime(context.packageName).toString(),
                "sbt" to Math.abs(System.currentTimeMillis() - SystemClock.elapsedRealtime()).toString(),
                "ts" to Calendar.getInstance(Locale.CHINA).timeInMillis.toString(),
                "pvc" to AppInfo.productVersionCode.toString(),
                "pvn" to AppInfo.productVersionName,
                "pn" to AppInfo.productName
        )

    }

    interface ParamsCallback {
        fun addParams(params: MutableMap<String, String>)
    }

    /**
     * Shared by all instances; it must be set before a request for its entries to be included.
     */
    companion object {
        @JvmField
        var paramsListener: ParamsCallback? = null
    }

}
