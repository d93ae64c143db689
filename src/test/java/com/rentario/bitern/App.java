package com.rentario.bitern;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentario.bitern.helper.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.Hosts;
import standin.IpCheck;

/**
 * Does the host's part for the start and the tests: before each, the stand-ins up, a signed-in user and the
 * manifest's permissions granted as at install; after each, the stand-ins down.
 */
public class App {
    /**
     * The id every test is signed in as; user holds the backend's record for this id.
     */
    public static final String USER = "1";
    public static Backend backend;
    public static IpCheck ipCheck;
    protected Backend.User user;

    @Before
    public void up() throws Exception {
        backend = Backend.start();
        ipCheck = IpCheck.start();
        Application app = RuntimeEnvironment.getApplication();
        signIn(USER);
        // Grants every permission the manifest requests, as an install would; tests that need a
        // refusal deny it afterwards.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        user = backend.users.get(USER);
    }

    @After
    public void down() {
        if (backend != null) backend.stop();
        if (ipCheck != null) ipCheck.stop();
    }

    public static void signIn(String id) {
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(id);
    }

    /**
     * Wraps checked exceptions so that a throwing call fits where a Runnable is expected, as in
     * FragmentsTest's cases.
     */
    public static void uncheck(java.util.concurrent.Callable<?> call) {
        try {
            call.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Points the host at a server of the test's own that answers every request with this body. */
    public static HttpServer reply(String host, String body) throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Giving the length up front sends the body with Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Hosts.point(host, server.getAddress().getPort());
        return server;
    }

    /** From the app's start: taps the home tab's button and returns the intent it starts. */
    public static Intent fromHome(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home is ready only once the greeting shows; tapping earlier may hit a layout still
        // hidden behind the check.
        idleUntil(() -> shows(main, "Hi, "));
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the main thread, waiting for network replies, until the condition holds (10 s at most). */
    public static boolean idleUntil(BooleanSupplier condition) {
        // The deadline is on the wall clock, because network replies arrive on other threads, not
        // through the paused main looper.
        long deadline = java.lang.System.currentTimeMillis() + 10000;
        do {
            // Idles before each check so that callbacks posted by replies have run when the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a failure.
                return false;
            }
        } while (java.lang.System.currentTimeMillis() < deadline);
        return false;
    }

    /** Runs the main thread until the backend has had no request for 400 ms, so that replies already due arrive. */
    public static void settle() {
        // last[0] is the answer count last seen and last[1] when it changed; an array, since the
        // lambda can only capture effectively final locals. The -1 makes the first call record the
        // current time.
        long[] last = {-1, 0};
        idleUntil(() -> {
            long now = java.lang.System.currentTimeMillis();
            if (backend.answered != last[0]) {
                last[0] = backend.answered;
                last[1] = now;
            }
            // Example: with answers at 0 ms and 300 ms this returns at about 700 ms. Past the 10 s
            // limit it gives up silently.
            return now - last[1] > 400;
        });
    }

    /** Taps the collect dialog's button and waits until the backend has credited the user. */
    protected void collect() {
        clickInDialog(R.id.ok);
        // Waits for the credit itself, then settles for the requests that follow it.
        idleUntil(() -> !user.credits.isEmpty());
        settle();
    }

    /** Taps the collect dialog's button and waits until the loader that it opens has closed again. */
    public static boolean loaderClosesAfterCollecting() {
        clickInDialog(R.id.ok);
        // One idle lets the click's posted work show the loader before it is fetched.
        idleUntil(() -> true);
        Dialog loader = ShadowDialog.getLatestDialog();
        // The loader is captured once, so dialogs opened later cannot take its place in the check.
        return idleUntil(() -> !loader.isShowing());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The texts a person sees: the activity's, then each showing dialog's. */
    public static List<String> screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dismissed dialogs, so only those still showing count.
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    public static boolean shows(Activity activity, String text) {
        for (String shown : screen(activity)) if (shown.contains(text)) return true;
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE hides its whole subtree, so the subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
