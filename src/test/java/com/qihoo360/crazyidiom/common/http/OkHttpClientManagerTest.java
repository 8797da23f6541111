/*
 * Runs OkHttpClientManager's singleton client against a local MockWebServer and a closed port. It
 * checks that successes and both kinds of failure reach the callback on the main thread, that each
 * request carries the common headers and query parameters, and that etk is the MD5 of the sorted
 * common parameters. Requests are sent one at a time and each is awaited before the next, so the
 * server's queued responses match them in order.
 */
package com.qihoo360.crazyidiom.common.http;

import static com.elvotro.crazyidiom.AppHost.idleUntil;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;

import com.elvotro.crazyidiom.AppHost;
import com.qihoo360.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OkHttpClientManagerTest {

    @Test
    public void getSendsTheCommonParamsAndHeadersAndAnswersOnTheUiThread() throws Exception {
        try (AppHost host = new AppHost(); MockWebServer server = new MockWebServer()) {
            // Port 0 lets the system choose a free port on the loopback address.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            server.enqueue(new MockResponse().setBody("first"));
            server.enqueue(new MockResponse().setBody("second"));
            // An encoding that the logging interceptor leaves unread: the body is first read in get.
            server.enqueue(new MockResponse().setBody("cut off mid-body").addHeader("Content-Encoding", "deflate")
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            List<String> results = new ArrayList<>();
            OkHttpClientManager.ResponseCallback callback = new OkHttpClientManager.ResponseCallback() {
                @Override
                public void onSuccess(Call call, String data) {
                    // Each result records whether it ran on the main looper, so the assertions can
                    // check that the manager posts its answers back to the UI thread.
                    results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + data);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + e.getClass().getSimpleName());
                }
            };
            OkHttpClientManager.getInstance().get(server.url("/a?ch=mine&os=").toString(), callback);
            idleUntil(() -> results.size() == 1);
            OkHttpClientManager.getInstance().get(server.url("/b").toString(), callback);
            idleUntil(() -> results.size() == 2);
            OkHttpClientManager.getInstance().get(server.url("/c").toString(), callback);
            idleUntil(() -> results.size() == 3);
            // A port that is bound and released at once is almost surely closed, so connecting to
            // it gives ConnectException.
            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            OkHttpClientManager.getInstance().get("http://127.0.0.1:" + closedPort + "/", callback);
            idleUntil(() -> results.size() == 4);
            assertEquals(Arrays.asList("true first", "true second", "true ProtocolException", "true ConnectException"),
                    results);

            RecordedRequest first = server.takeRequest();
            RecordedRequest second = server.takeRequest();
            // The second request reuses the first one's connection: one client for both.
            assertEquals(1, second.getSequenceNumber());
            for (RecordedRequest request : Arrays.asList(first, second)) {
                assertEquals(AppHost.PACKAGE, request.getHeader("pname"));
                assertEquals("10107", request.getHeader("vc"));
                assertEquals("1.1.7", request.getHeader("v"));
            }
            HttpUrl a = first.getRequestUrl();
            HttpUrl b = second.getRequestUrl();
            // The TreeMap sorts parameters by name, which is the order the signature string is
            // built in below.
            Map<String, String> params = new TreeMap<>();
            for (String name : b.queryParameterNames()) {
                params.put(name, b.queryParameter(name));
            }
            // etk is removed before the check so the signature is computed over every other common
            // parameter.
            String etk = params.remove("etk");
            String inst = String.valueOf(DeviceUtils.getInstallDays(host.app));
            assertEquals(inst, params.get("inst"));
            assertEquals(inst, params.get("inst_day"));
            // The second request carries only the common parameters, so all of their names must
            // also appear on the first.
            assertTrue(a.queryParameterNames().containsAll(params.keySet()));
            // A caller's value is kept, an empty one replaced.
            assertEquals("mine", a.queryParameter("ch"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), a.queryParameter("os"));
            // Each map entry prints as name=value, so the joined string is the sorted common
            // parameters in query form, for example a=1&b=2.
            String joined = params.entrySet().stream().map(Object::toString).collect(joining("&"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
            // %032x pads the unsigned digest to 32 lowercase hex digits, keeping any leading
            // zeros.
            assertEquals(String.format("%032x", new BigInteger(1, md5)), etk);
            // The signature covers the common map, not the caller's ch.
            assertEquals(etk, a.queryParameter("etk"));
        }
    }
}
