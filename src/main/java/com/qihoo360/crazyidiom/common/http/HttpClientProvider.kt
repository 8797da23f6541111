/*
 * Builds one shared OkHttpClient that every caller receives. create passes the system DNS resolver
 * and two interceptors, one for common request parameters and one for common headers, to
 * buildClient. buildClient constructs the client on the first call and caches it in
 * clientInstance. Later calls return the cached client and ignore the context and interceptors
 * they pass.
 */
package com.qihoo360.crazyidiom.common.http

import android.content.Context
import android.os.Build
import com.qihoo360.network.interceptor.CommonHeadersInterceptor
import com.qihoo360.network.interceptor.CommonParamsInterceptor
import com.qihoo360.utils.FeatureFlags
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Http 请求配置
 * 为外部提供 OkHttpClient
 */
object HttpClientProvider {
    private val debugEnabled = FeatureFlags.isDebugEnabled()

    /**
     * Null until the first create call; after that it holds the single client that is returned.
     */
    private var clientInstance: OkHttpClient? = null

    fun create(context: Context): OkHttpClient {
        return buildClient(
                dns = defaultDns,
                interceptors = listOf(
                        CommonParamsInterceptor(context),
                        CommonHeadersInterceptor()
                ))
    }

    private fun buildClient(
            dns: Dns,
            interceptors: List<Interceptor>
    ): OkHttpClient {

        // Only the first call's arguments take effect, so the context passed to later create calls
        // is not used.
        if (clientInstance == null) {

            val builder = OkHttpClient.Builder()
                    .dns(dns)
                    .addInterceptor(HttpLoggingInterceptor().apply {
                        // Added before the other interceptors, so the logged request shows the URL
                        // before the common parameters are appended.
                        setLevel(HttpLoggingInterceptor.Level.BODY)
                    })
            interceptors.forEach {
                builder.addInterceptor(it)
            }

            // Below API 21 the builder's default spec list is replaced with COMPATIBLE_TLS plus
            // cleartext.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.connectionSpecs(Util.immutableList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
            }
            clientInstance = builder.build()
        }

        return clientInstance!!
    }

    /**
     * Resolved on first access; always Dns.SYSTEM.
     */
    private val defaultDns by lazy { Dns.SYSTEM }
}
