package com.nt.ff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubs.server.BackendServer;

/**
 * What every app test shares: a fresh backend stand-in on a free port, the app's base-address
 * setting pointed at it, and ways to let the app's background work and main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer.Server server;
    private HttpServer sameReply;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(WebServiceClient.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() throws Exception {
        // The app's background work is let finish here, so that none of it reaches the next test
        // through the app's static state.
        OkHttpClient client = httpClient();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quietRounds = {0};
        waitUntil("the app's background work", () -> {
            boolean quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && client.dispatcher().runningCallsCount() == 0;
            quietRounds[0] = quiet ? quietRounds[0] + 1 : 0;
            return quietRounds[0] > 1;
        });
        server.stop();
        if (sameReply != null) {
            sameReply.stop(0);
        }
    }

    /** Points the app at an address where the server has stopped, so every call fails to connect. */
    protected static void pointAtAStoppedServer() throws Exception {
        BackendServer.Server gone = BackendServer.start(0);
        gone.stop();
        System.setProperty(WebServiceClient.BASE_URL_PROPERTY, gone.baseUrl());
    }

    /** Points the app at a server that answers every call with this body, a reply the stand-in never gives. */
    protected void answerEveryCallWith(String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        sameReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sameReply.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        sameReply.start();
        System.setProperty(WebServiceClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + sameReply.getAddress().getPort() + "/api/");
    }

    /** The app's one OkHttp client, whose dispatcher tells when its calls have finished. */
    protected static OkHttpClient httpClient() throws Exception {
        java.lang.reflect.Field clientField = WebServiceClient.class.getDeclaredField("httpClient");
        clientField.setAccessible(true);
        return (OkHttpClient) clientField.get(null);
    }

    /** Runs the main looper, letting the app's background tasks finish, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on, for the app's delayed posts. */
    protected static void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The activity that {@code from} started last, created and shown as the system would. */
    protected static <T extends Activity> T followStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An activity of the app started with the intent, as the system would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Calls the backend as the app does (one form post) and returns its reply. */
    protected static JSONObject call(String method, String... namesAndValues) throws Exception {
        List<RequestParam> params = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new RequestParam(namesAndValues[i], namesAndValues[i + 1]));
        }
        return new JSONObject(WebServiceClient.postFormWithParams(WebServiceClient.buildRequestUrl(method), params));
    }

    /**
     * Signs the user in on the backend, stores what LoginTask stores (tutorial seen), launches
     * SplashActivity and follows it to HomeActivity, loaded with its tab pages.
     */
    protected static HomeActivity signedInHome(String email, String password) throws Exception {
        signedIn(email, password);
        HomeActivity home = followSplashToHome();
        waitUntil("home to load", () -> home.findViewById(R.id.home_toolbar).getVisibility() == android.view.View.VISIBLE
                && home.getSupportFragmentManager().findFragmentByTag(com.nt.ff.app.page_sliding_tab.HomeFragment.TAG) != null);
        return home;
    }

    /** Launches SplashActivity and follows it to the HomeActivity it starts. */
    protected static HomeActivity followSplashToHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the splash to move on", () -> {
            advance(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return followStarted(splash, HomeActivity.class);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the app's message dialog on screen, or null. */
    protected static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MessageDialog && d.isShowing()
                ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Presses the latest dialog's positive button. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Signs the user in on the backend and stores what LoginTask stores (tutorial seen); no screen. */
    protected static void signedIn(String email, String password) throws Exception {
        String method = WebServiceClient.ApiContract.LoginParams.userLoginMethod;
        JSONObject data = call(method, WebServiceClient.ApiContract.LoginParams.emailKey, email,
                WebServiceClient.ApiContract.LoginParams.passwordKey, password)
                .getJSONObject(WebServiceClient.ApiContract.LoginParams.dataKey);
        Application.preferences.setUserID(data.getString(WebServiceClient.ApiContract.LoginParams.userIdKey));
        Application.preferences.setUserFirstName(data.getString(WebServiceClient.ApiContract.LoginParams.userFirstNameKey));
        Application.preferences.setUserLastName(data.getString(WebServiceClient.ApiContract.LoginParams.userLastNameKey));
        Application.preferences.setUserCoin(data.getString(WebServiceClient.ApiContract.LoginParams.ucCoinsKey));
        Application.preferences.setIsSignedIn(true);
        Application.preferences.setIsSplashTutorial(false);
    }

    /**
     * A field of the stand-in's state (owner null: its store, e.g. "users", "config"), for what no
     * endpoint changes and an admin would: an account's status, a user's coins, a setting.
     */
    protected Object serverState(Object owner, String field) throws Exception {
        if (owner == null) {
            java.lang.reflect.Method store = BackendServer.Server.class.getDeclaredMethod("store");
            store.setAccessible(true);
            owner = store.invoke(server);
        }
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Sets a field of the user with this id in the stand-in's state (see serverState). */
    protected void setServerUser(int id, String field, Object value) throws Exception {
        Object user = ((java.util.Map<?, ?>) serverState(null, "users")).get(id);
        java.lang.reflect.Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(user, value);
    }
}
