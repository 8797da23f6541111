/*
 * Starts the app under Robolectric the way a device launch would, and stops what it started on
 * close. The constructor resets static state that a fresh process wouldn't carry and writes the
 * app's preference files. It then starts a real helper process and gives its pid to ShadowProcess.
 * Finally it creates the application and waits until OkHttp has no calls left and the main looper
 * is idle.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.application.HostApplication;
import com.qihoo360.crazyidiom.common.http.OkHttpClientManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import configserver.ConfigServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Starts the app as Android does, for the start command and the tests (which carry
 * {@code @LazyApplication(ON)}, so that the application is created here): a helper process whose
 * whole cmdline is the package name stands for the app's main process, the config server stub
 * answers the remote-config request, then the manifest's application is created and its start-up
 * finishes.
 */
public class AppHost implements Closeable {
    public static final String PACKAGE = "com.elvotro.crazyanswer";
    /** The manifest's versionName and versionCode. */
    private static final String VERSION_NAME = "1.1.7";
    private static final int VERSION_CODE = 10107;

    public final ConfigServer server;
    public final HostApplication app;
    private final Process mainProcess;

    public AppHost() throws Exception {
        this(new ConfigServer(), false);
    }

    /**
     * @param laterLaunch whether an earlier run already went through the privacy check and the
     *                    first run, as its stored preferences say
     */
    public AppHost(ConfigServer server, boolean laterLaunch) throws Exception {
        this.server = server;
        // The proxy is set up before the application is created further down, so the start-up's
        // config request reaches this server.
        server.useAsHttpProxy();
        // A new process starts with the fields' initial values, ARouter not yet started.
        HostApplication.privacySwitch = "0";
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ReflectionHelpers.setStaticField(InterceptorServiceImpl.class, "interceptorHasInit", false);
        LogisticsCenter.suspend();
        // ARouter can't scan the dex here for the classes of its routes package: leave the list
        // that an earlier run of this version cached.
        StringBuilder routerMap = new StringBuilder("<map><string name=\"LAST_VERSION_NAME\">" + VERSION_NAME
                + "</string><int name=\"LAST_VERSION_CODE\" value=\"" + VERSION_CODE + "\" /><set name=\"ROUTER_MAP\">");
        // The cached set is built from the compiled route classes, so it follows whatever the
        // build generated; the relative path resolves against the working directory.
        try (Stream<Path> classes = Files.list(Paths.get("target/classes/com/alibaba/android/arouter/routes"))) {
            classes.map(c -> c.getFileName().toString().replace(".class", ""))
                    .forEach(c -> routerMap.append("<string>com.alibaba.android.arouter.routes.").append(c).append("</string>"));
        }
        writePrefs("SP_AROUTER_CACHE", routerMap + "</set></map>");
        if (laterLaunch) {
            // What the earlier run left in the app's data folder.
            writePrefs(PACKAGE + "_preferences", "<map><boolean name=\"s_p_k_is_first_check_privacy_dialog_show\" value=\"false\" />"
                    + "<boolean name=\"s_p_k_is_first_run\" value=\"false\" /></map>");
        }
        // exec -a replaces bash with cat, running it under the package name. cat then blocks on
        // its open stdin, so the process lives until close destroys it.
        mainProcess = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
        Path cmdline = Paths.get("/proc/" + mainProcess.pid() + "/cmdline");
        // Polls until the exec has happened. cmdline holds NUL-terminated arguments, so a lone
        // argument reads as the package name plus one NUL; before the exec the file still shows
        // bash's arguments.
        idleUntil(() -> new String(readAll(cmdline), StandardCharsets.UTF_8).equals(PACKAGE + "\0"));
        ShadowProcess.setPid((int) mainProcess.pid());
        // Under @LazyApplication the application is created by this call, after all the setup
        // above, so its start-up runs with that state.
        app = (HostApplication) RuntimeEnvironment.getApplication();
        // As on a device with a quick network: the remote-config answer arrives before the
        // launcher opens.
        Field field = OkHttpClientManager.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher network = ((OkHttpClient) field.get(OkHttpClientManager.getInstance())).dispatcher();
        // Each poll also idles the main looper, so callbacks that the calls post there get to run;
        // the final idle runs what the last call posted.
        idleUntil(() -> network.runningCallsCount() + network.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a SharedPreferences file into the app's data folder.
     */
    private static void writePrefs(String name, String xml) throws IOException {
        // createIfNotExists makes the data folder on first use. An existing file is overwritten,
        // so each host replaces what an earlier one wrote.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir")
                .resolve("shared_prefs").resolve(name + ".xml");
        Files.createDirectories(prefs.getParent());
        Files.write(prefs, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(Path path) {
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so the caller's condition simply fails
            // until a later poll.
            return new byte[0];
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock: after five seconds without the condition, the assert fails
        // the test with "timed out". The 5 ms sleep gives background threads time between idles.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void close() {
        mainProcess.destroy();
        server.stop();
    }
}
