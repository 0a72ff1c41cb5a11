/*
 * Prepares a fresh world before each test. It clears the SDK's singletons and the library fakes,
 * builds a GameConfig with defaults, and starts an SdkServer on a free port whose URL goes into
 * the sdk.server system property. A plain Activity plays the game. The server answers on other
 * threads, so await and settle alternate real sleeps with running the main looper. Recorder turns
 * every listener callback into a string, and open takes the next started intent, checks its class
 * and builds that Activity.
 */
package com.quanenex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.GooglePayManager;
import com.quanenex.sdk.manager.LoginManager;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.model.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.sdkcore.DeviceInfo;
import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in for each test and gives the game's side: a plain Activity, listeners
 * that record every callback, and a way to wait for the SDK's asynchronous answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * The server is built with these values, so init succeeds only with this id and key.
     */
    protected static final String APP_ID = "1001";
    protected static final String APP_KEY = "test-key";
    /**
     * The only goods the server has a price for.
     */
    protected static final String GOODS = "gold_100";

    protected SdkServer server;
    protected GameConfig config;
    protected Activity game;
    protected final Recorder events = new Recorder();

    @Before
    public void startSdkWorld() throws Exception {
        // Singletons are cleared so every test starts with an uninitialized SDK.
        clearSdkSingletons();
        BillingClient.resetForTests();
        AppsFlyerLib.resetForTests();
        ReviewManagerFactory.setStorePresent(false);
        config = new GameConfig();
        // The defaults are store on (1), channel 18 only, and multi-guest 3. Tests change this
        // same object, which the server also holds, before calling initSdk.
        config.setStoreStatus(1);
        config.setSupportMail("help@example.com");
        config.setCzmethods(new int[]{18});
        config.setEnableMultiGuestAccount(3);
        Map<String, Float> prices = new HashMap<>();
        prices.put(GOODS, 0.99f);
        server = new SdkServer(APP_ID, APP_KEY, config, prices, "USD");
        // Port 0 lets the system choose a free port, which baseUrl then carries.
        server.start(0);
        System.setProperty("sdk.server", server.baseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As in a new process: the SDK's singletons are dropped; preferences stay. */
    protected static void clearSdkSingletons() throws IllegalAccessException {
        // Sets every static non-final field of these classes to null; final statics and stored
        // preferences are left as they are.
        for (Class<?> type : new Class<?>[]{GameSdkManager.class, AccountManager.class, LoginManager.class, GooglePayManager.class, DeviceInfo.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected void await(BooleanSupplier condition) {
        // Up to 250 rounds of 20 ms, about five seconds. The condition is tested first, so a
        // condition that already holds returns at once. The sleep lets background threads
        // progress, and idle runs what they posted to the main thread.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for a recorded event that starts with the prefix and returns it. */
    protected String awaitEvent(String prefix) {
        await(() -> events.find(prefix) != null);
        // find returns the earliest matching event, so tests clear the list to avoid getting a
        // stale one.
        return events.find(prefix);
    }

    /** Lets pending requests and main-looper work finish, for checks that nothing happened. */
    protected void settle() {
        // A fixed 10 rounds of 20 ms, about 200 ms; an event arriving later goes unnoticed.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void initSdk() {
        SLGame.getInstance().init(game, APP_ID, APP_KEY, events);
        awaitEvent("initSuccess");
    }

    /** The most recent Activity start, which must be of that class, built and shown. */
    protected <T extends Activity> T open(Class<T> type) {
        // Removes the intent from the queue, checks its target class, and runs the Activity up to
        // resumed with that intent.
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Store on: login opens the login screen, and play-as-guest makes a guest account. */
    protected Account guestLogin() {
        SLGame.getInstance().login(game, events);
        open(com.quanenex.sdk.view.SLBemaul.class).findViewById(R.id.exorcise).performClick();
        awaitEvent("loginSuccess");
        return AccountManager.getInstance().getCurrentAccount();
    }

    protected static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a button with no handler
        // fails here.
        assertTrue(view.performClick());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Records every callback of the game's listeners as "name:detail". */
    public static class Recorder implements SLGameListeners.IInitListener, SLGameListeners.ILoginListener,
            SLGameListeners.IPayListener, SLGameListeners.IExitListener {
        /**
         * Public so tests can clear it directly between steps.
         */
        public final List<String> list = new ArrayList<>();

        public String find(String prefix) {
            for (String event : list) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            return null;
        }

        @Override public void initSuccess(String msg) { list.add("initSuccess:" + msg); }
        @Override public void initFail(String msg) { list.add("initFail:" + msg); }
        @Override public void loginSuccess(Account account) { list.add("loginSuccess:" + account.getUserId()); }
        /**
         * A null account is recorded as "null", otherwise as its error code, for example
         * loginFail:11.
         */
        @Override public void loginFail(Account account) { list.add("loginFail:" + (account == null ? "null" : account.getErrorCode())); }
        @Override public void loginError() { list.add("loginError"); }
        @Override public void paySuccess(String uid) { list.add("paySuccess:" + uid); }
        @Override public void payFail(String reason) { list.add("payFail:" + reason); }
        @Override public void payError(String reason) { list.add("payError:" + reason); }
        @Override public void payClose(String reason) { list.add("payClose:" + reason); }
        /**
         * The exit reason is not recorded.
         */
        @Override public void exitSuccess(String reason) { list.add("exitSuccess"); }
        @Override public void exitCancel() { list.add("exitCancel"); }
    }
}
