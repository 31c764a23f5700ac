/*
 * Shared base for the app-level tests. A lazily built Phone drives the app, serve starts loopback
 * HTTP servers that answer the config URL, and after each test the servers are stopped and the
 * app's static state is cleared by reflection. Helpers read report lines from the data reporter's
 * log tag and turn a System.exit call into a returned status.
 */
package com.cocos.game;

import android.app.AlertDialog;
import android.view.View;

import com.ad.manager.ActivityUtils;
import com.ad.manager.AdGameStartEndManager;
import com.ad.manager.AdvertConfigManager;
import com.ad.sdk.ad.BannerAdManager;
import com.ad.sdk.ad.InterstitialAdManager;
import com.ad.sdk.ad.RewardAdManager;
import com.cocos.compat.common.R;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdServiceBridge;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.PlatformRegistry;
import com.lintuo.sdk.reporter.DataReportSDK;
import com.sun.net.httpserver.HttpServer;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import stubserver.ConfigServer;

/**
 * Base of the tests that run the app. Robolectric creates App from the manifest before each test;
 * the process-wide state that the app keeps in statics is cleared after each test, so that the
 * next App starts as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private final List<HttpServer> servers = new ArrayList<>();
    private Phone phone;

    /**
     * One Phone per test instance, built on first use, so helpers and the test body share it.
     */
    protected Phone phone() {
        if (phone == null) {
            phone = new Phone();
        }
        return phone;
    }

    @After
    public void endProcess() throws Exception {
        // A delay of 0 closes each server at once, without waiting for open exchanges.
        for (HttpServer server : servers) {
            server.stop(0);
        }
        resetProcessState();
    }

    /** Starts the app again on the same Application, as a new process would. */
    protected static void restartApp() throws Exception {
        // Clears the statics before onCreate, so the second start begins from the same blank state
        // as a new process.
        resetProcessState();
        App.get().onCreate();
    }

    /**
     * Fields are looked up by name string, so a renamed field fails here with NoSuchFieldException
     * rather than at compile time; any static the app sets that is not listed carries over into
     * the next test.
     */
    private static void resetProcessState() throws Exception {
        setField(PlatformRegistry.getInstance(), "platformService", null);
        for (String name : new String[]{"splashService", "gameService", "adPlacementProvider",
                "routerProvider", "sdkInitializerService"}) {
            setField(HostRegistry.class, name, null);
        }
        setField(AdvertConfigManager.class, "instance", null);
        setField(AdConfigUtils.class, "configRes", null);
        RewardAdManager.hasAdShowed = false;
        setField(InterstitialAdManager.class, "hasAdShowed", false);
        setField(BannerAdManager.class, "isShowing", false);
        // Stops the shared game-start timer itself, since resetting the flags would not cancel
        // ticks already scheduled.
        AdGameStartEndManager.getTimerUtils().stopTimer();
        for (String name : new String[]{"gameStartNativeShow", "gameStartRewardShow", "gameStartInterstitialShow"}) {
            setField(AdGameStartEndManager.class, name, false);
        }
        setField(AdGameStartEndManager.class, "lastGameEndShowTime", 0L);
        // Resets the vivo SDK singletons so the next test sets up the SDKs again.
        setField(VivoAdManager.getInstance(), "initialized", false);
        setField(VivoUnionSDK.class, "account", null);
        setField(VivoUnionSDK.class, "accountCallback", null);
        ActivityUtils.setCurrentActivity(null);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // A Class target means a static field, set with a null receiver; any other object means an
        // instance field of its runtime class. Only fields declared on that exact class are found,
        // not inherited ones.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    /** The config file that the stub config server ships. */
    protected static JSONObject shippedConfig() throws Exception {
        // Reads the file on each call, so a test can edit its copy freely without affecting
        // others.
        return new JSONObject(new String(Files.readAllBytes(ConfigServer.DEFAULT_FILE), StandardCharsets.UTF_8));
    }

    protected void serve(JSONObject config) throws Exception {
        serve(null, 200, config.toString());
    }

    /** Answers the config URL with this status and body, once the gate (if any) opens. */
    protected void serve(CountDownLatch gate, int status, String body) throws Exception {
        // Binds the loopback address on Phone.configPort; a second serve in the same test would
        // fail, because the earlier server keeps the port until @After.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Phone.configPort()), 0);
        server.createContext("/", exchange -> {
            try {
                // The gate blocks the server's handler thread, not the app, so the app's request
                // stays pending until the test counts the latch down.
                if (gate != null) {
                    gate.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the response, so an interrupted wait
                // answers early rather than not at all.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count; an empty body gives 0, which HttpServer treats
            // as chunked, so closing the stream ends the response.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        servers.add(server);
    }

    /** A new user's way into the game: the consent screen with this config, then agree. */
    protected MainActivity enterGame(JSONObject config) throws Exception {
        serve(config);
        phone().launch();
        // Waits for the consent layout to be visible, not just for the activity, so the agree
        // button is ready to click.
        phone().runUntil(() -> phone().current() instanceof UserConsentActivity
                && phone().current().findViewById(R.id.consent_layout).getVisibility() == View.VISIBLE);
        // Tapping agree moves the app on, and the next wait returns once MainActivity is in front.
        phone().current().findViewById(R.id.agree_button).performClick();
        phone().runUntil(() -> phone().current() instanceof MainActivity);
        return (MainActivity) phone().current();
    }

    protected void clickDialogButton(AlertDialog dialog, int which) {
        // Settles after the click so the dialog's follow-up work has run before the test checks
        // anything.
        dialog.getButton(which).performClick();
        phone().settle();
    }

    protected static AlertDialog latestAlertDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The lines that the data reporter has written so far. */
    protected static List<String> reports() {
        // Report lines are the log messages under DataReportSDK.TAG, in logging order.
        return ShadowLog.getLogsForTag(DataReportSDK.TAG).stream().map(item -> item.msg)
                .collect(Collectors.toList());
    }

    protected static long countReports(String... parts) {
        // A line counts only if it contains every given part, so with no parts every report line
        // counts.
        return reports().stream().filter(line -> {
            for (String part : parts) {
                if (!line.contains(part)) {
                    return false;
                }
            }
            return true;
        }).count();
    }

    /** Runs the action and returns the status that it passed to System.exit, which is kept from ending the JVM. */
    protected static int expectExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // Allows every other permission so the app keeps running, and turns only exit into an
        // exception that unwinds out of System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            // The ExitCalled may arrive wrapped by the code that ran the exit, so the cause chain
            // is searched before rethrowing.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitCalled) {
                    return ((ExitCalled) cause).status;
                }
            }
            throw e;
        } finally {
            // Restored in finally so later code runs with the earlier manager.
            System.setSecurityManager(previous);
        }
        // Reached only if the action returned normally, which means exit was never called.
        throw new AssertionError("System.exit was not called");
    }

    /**
     * Extends SecurityException because that is the unchecked type checkExit is defined to throw.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Keeps what an ad load reported. */
    public static final class RecordingAdCallback extends AdServiceBridge.NativeAdCallback {
        public boolean loaded;
        public int errorCode;

        @Override
        public void onLoaded() {
            loaded = true;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }
}
