/*
 * Drives the SDK's login flows through its screens against the local SdkServer: guest login,
 * automatic guest login with the store off, token login after a restart, email register and login,
 * password reset by a mailed code, the field checks on each screen, and login before init. The
 * helpers chain screens by taking started intents from the application's queue. fromLoginScreen
 * reaches the login screen either by login or through the account centre. register, emailLogin and
 * resetScreen build on it. rejects asserts that a bad entry gives only a toast, with no callback
 * and no new screen. Tests clear events.list before each awaited step, because awaitEvent matches
 * by prefix and would otherwise return an older event.
 */
package com.quanenex.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.utils.SPUtil;
import com.quanenex.sdk.view.SLBemaul;
import com.quanenex.sdk.view.SLBridesmaid;
import com.quanenex.sdk.view.SLGastrocnemius;
import com.quanenex.sdk.view.SLHydrophilite;
import com.quanenex.sdk.view.SLSculpt;
import com.quanenex.sdk.view.SLUndigestible;
import com.quanenex.sdk.view.SLVerbicide;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {

    /**
     * One fixed address, so later logins in a test reach the account that register created earlier
     * in the same test.
     */
    private static final String EMAIL = "ann@example.com";

    /**
     * A guest tap finishes the login screen and logs in with bind status 0. It then opens
     * SLUndigestible, whose extras and text views carry the account's credentials. The card closes
     * itself within three seconds of looper time, and the shown credentials then work for email
     * login.
     */
    @Test
    public void guestLoginFromTheLoginScreenHandsOverItsCredentials() {
        initSdk();
        SLGame.getInstance().login(game, events);
        SLBemaul screen = open(SLBemaul.class);
        click(screen, R.id.exorcise);
        String uid = awaitEvent("loginSuccess:").substring("loginSuccess:".length());
        Account account = AccountManager.getInstance().getCurrentAccount();
        assertEquals(uid, account.getUserId());
        assertEquals(0, account.getBindStatus());
        assertTrue(screen.isFinishing());
        SLUndigestible card = open(SLUndigestible.class);
        // The extra keys are produced at run time by CryptoUtil.decryptString rather than written
        // as literals.
        String email = card.getIntent().getStringExtra(CryptoUtil.decryptString("meial"));
        String password = card.getIntent().getStringExtra(CryptoUtil.decryptString("apssowdr"));
        assertEquals(account.getEmail(), email);
        assertEquals(email, ((TextView) card.findViewById(R.id.killcrop)).getText().toString());
        assertEquals(password, ((TextView) card.findViewById(R.id.pedantesque)).getText().toString());
        // The card hides paleoethnic only once its asynchronous step is done, so the text checks
        // wait for that.
        await(() -> card.findViewById(R.id.paleoethnic).getVisibility() == View.GONE);
        assertEquals(string(R.string.lubricative), ((TextView) card.findViewById(R.id.amok)).getText().toString());
        assertFalse(card.isFinishing());
        // Advances the main looper's clock by three seconds. The card is not finishing before this
        // and is finishing after it, so it closes on a delay of at most three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(card.isFinishing());
        assertEquals("loginSuccess:" + uid, emailLogin(email, password));
    }

    @Test
    public void withTheStoreOffLoginMakesAGuestWithoutAScreen() {
        // Store status 2, instead of the base setup's 1, makes login create a guest at once, and
        // no Activity is started.
        config.setStoreStatus(2);
        initSdk();
        SLGame.getInstance().login(game, events);
        String uid = awaitEvent("loginSuccess:").substring("loginSuccess:".length());
        assertEquals(uid, AccountManager.getInstance().getCurrentUserId());
        assertNull(nextStarted());
    }

    @Test
    public void aGuestLoginTheServerCannotTakeReportsLoginFail() {
        config.setStoreStatus(2);
        initSdk();
        // The server is stopped after init, so only the guest request fails. Recorder writes a
        // null account as loginFail:null.
        server.stop();
        SLGame.getInstance().login(game, events);
        // The "login" prefix would match loginSuccess too, so comparing the whole string pins
        // which outcome arrived.
        assertEquals("loginFail:null", awaitEvent("login"));
    }

    @Test
    public void belowAndroid10TheCardIsSavedWhenWritingToStorageIsAllowed() {
        initSdk();
        guestLogin();
        // Grants write permission and sets SDK_INT to P (API 28) so the card takes the
        // below-Android-10 path. The finally block restores the real level even if the wait times
        // out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            SLUndigestible card = open(SLUndigestible.class);
            await(() -> card.findViewById(R.id.paleoethnic).getVisibility() == View.GONE);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aRestoredAccountLogsInByTokenUntilTheServerRejectsIt() throws Exception {
        initSdk();
        String uid = guestLogin().getUserId();
        // restart drops the singletons but keeps preferences, so the stored account logs in by
        // token with no screen opened.
        restart();
        SLGame.getInstance().login(game, events);
        assertEquals("loginSuccess:" + uid, awaitEvent("login"));
        assertNull(nextStarted());

        server.stop();
        // A fresh server instance on a new free port, published through sdk.server. The restored
        // token is refused there.
        server = new SdkServer(APP_ID, APP_KEY, config, Map.of(GOODS, 0.99f), "USD");
        server.start(0);
        System.setProperty("sdk.server", server.baseUrl());
        restart();
        SLGame.getInstance().login(game, events);
        // After the refusal the current user id becomes empty and the stored preference is set to
        // "". No loginSuccess is sent, and the next login shows the login screen again.
        await(() -> AccountManager.getInstance().getCurrentUserId().isEmpty());
        assertEquals("", SPUtil.getString(game, CryptoUtil.decryptString("os_aucuresr"), null));
        assertNull(events.find("loginSuccess"));
        SLGame.getInstance().login(game, events);
        open(SLBemaul.class);
    }

    @Test
    public void emailRegisterThenLoginWithTheRightAndAWrongPassword() {
        initSdk();
        String uid = register(EMAIL, "secret1");
        // Email registration gives bind status 3, where a guest has 0.
        assertEquals(3, AccountManager.getInstance().getCurrentAccount().getBindStatus());
        assertEquals("loginSuccess:" + uid, emailLogin(EMAIL, "secret1"));
        // A wrong password yields error code 11, and the server's message is shown as a toast.
        assertEquals("loginFail:11", emailLogin(EMAIL, "wrong12"));
        assertEquals("wrong password", lastToast());
    }

    @Test
    public void forgotPasswordResetsItByMailedCode() {
        initSdk();
        String uid = register(EMAIL, "secret1");
        SLHydrophilite reset = resetScreen(EMAIL);
        type(reset, R.id.sunstricken, "newpass1");
        type(reset, R.id.metalorganic, "newpass1");
        // Nothing listens on port 1 of the loopback address, so this submit fails with
        // loginFail:null. The real URL is then restored and events cleared, so the retry's
        // awaitEvent cannot return the old failure.
        System.setProperty("sdk.server", "http://127.0.0.1:1");
        click(reset, R.id.incontinuity);
        assertEquals("loginFail:null", awaitEvent("login"));
        System.setProperty("sdk.server", server.baseUrl());
        events.list.clear();
        click(reset, R.id.incontinuity);
        assertEquals("loginSuccess:" + uid, awaitEvent("login"));
        // The new password logs in to the same uid, and the old one now fails with 11.
        assertEquals("loginSuccess:" + uid, emailLogin(EMAIL, "newpass1"));
        assertEquals("loginFail:11", emailLogin(EMAIL, "secret1"));
    }

    @Test
    public void emailLoginScreenChecksFieldsInOrder() {
        initSdk();
        // Each case fills the earlier fields validly so the next check is reached. The order is:
        // empty or blank email, malformed email, then blank password.
        SLVerbicide screen = fromLoginScreen(R.id.gluish, SLVerbicide.class);
        int[] fields = {R.id.outhold, R.id.nonidolatrous};
        rejects(screen, R.id.merge, fields, new String[]{" ", ""}, R.string.vehicularly);
        rejects(screen, R.id.merge, fields, new String[]{"ann@", ""}, R.string.Gor);
        rejects(screen, R.id.merge, fields, new String[]{EMAIL, "  "}, R.string.weed);
    }

    @Test
    public void registerScreenChecksFieldsInOrder() {
        initSdk();
        SLGastrocnemius screen = fromLoginScreen(R.id.indulgentially, SLGastrocnemius.class);
        int[] fields = {R.id.clutter, R.id.unipod, R.id.flog};
        rejects(screen, R.id.thwarter, fields, new String[]{"", "ab", ""}, R.string.vehicularly);
        rejects(screen, R.id.thwarter, fields, new String[]{"ann.example.com", "ab", ""}, R.string.Gor);
        // A matching pair still fails with snowbell for secret-1. secret1 gets past that check to
        // the confirmation check, where a different or empty confirmation fails with swelchie.
        rejects(screen, R.id.thwarter, fields, new String[]{EMAIL, "secret-1", "secret-1"}, R.string.snowbell);
        rejects(screen, R.id.thwarter, fields, new String[]{EMAIL, "secret1", "secret2"}, R.string.swelchie);
        rejects(screen, R.id.thwarter, fields, new String[]{EMAIL, "secret1", ""}, R.string.swelchie);
    }

    @Test
    public void codeScreenChecksTheEmailBeforeSendingAndTheCodeBeforeNext() {
        initSdk();
        register(EMAIL, "secret1");
        SLVerbicide login = fromLoginScreen(R.id.gluish, SLVerbicide.class);
        // Scaphopoda on the email login screen opens the code screen SLSculpt.
        click(login, R.id.Scaphopoda);
        SLSculpt screen = open(SLSculpt.class);
        events.list.clear();
        int[] fields = {R.id.lignone, R.id.inspirationalism};
        // polyhalide checks the email before sending a code. astound checks the code, and a blank
        // code gives programmar.
        rejects(screen, R.id.polyhalide, fields, new String[]{"", "123456"}, R.string.vehicularly);
        rejects(screen, R.id.polyhalide, fields, new String[]{"ann@example", "123456"}, R.string.Gor);
        rejects(screen, R.id.astound, fields, new String[]{EMAIL, " "}, R.string.programmar);
    }

    @Test
    public void resetScreenChecksFieldsInOrder() {
        initSdk();
        register(EMAIL, "secret1");
        SLHydrophilite screen = resetScreen(EMAIL);
        int[] fields = {R.id.sunstricken, R.id.metalorganic};
        // The snowbell check on abc/abd comes before the match check, because those two values
        // also differ.
        rejects(screen, R.id.incontinuity, fields, new String[]{"  ", "  "}, R.string.underpainting);
        rejects(screen, R.id.incontinuity, fields, new String[]{"abc", "abd"}, R.string.snowbell);
        rejects(screen, R.id.incontinuity, fields, new String[]{"newpass1", "newpass2"}, R.string.swelchie);
        rejects(screen, R.id.incontinuity, fields, new String[]{"newpass1", ""}, R.string.swelchie);
        // None of the refused submits changed the password, so newpass1 still gets code 11.
        assertEquals("loginFail:11", emailLogin(EMAIL, "newpass1"));
    }

    @Test
    public void loginBeforeInitReportsLoginError() {
        // The list is checked without waiting, so loginError arrives synchronously and is the only
        // event.
        SLGame.getInstance().login(game, events);
        assertEquals(Collections.singletonList("loginError"), events.list);
        assertNull(nextStarted());
    }

    /**
     * Fills the fields in order, clears events, clicks the button and then waits a fixed time,
     * since nothing is expected to arrive. It then requires the toast, no callback and an empty
     * start queue.
     */
    private void rejects(Activity screen, int button, int[] fields, String[] values, int message) {
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
        }
        events.list.clear();
        click(screen, button);
        settle();
        assertEquals(string(message), lastToast());
        assertTrue(events.list.isEmpty());
        assertNull(nextStarted());
    }

    /** Opens the login screen (by login, or by the account centre once logged in) and taps a button. */
    private <T extends Activity> T fromLoginScreen(int button, Class<T> type) {
        // Drains the queue so that open reads intents started by this path, not leftovers.
        dropStarted();
        if (GameSdkManager.getInstance().isLoggedIn()) {
            SLGame.getInstance().switchAccount(game);
            // When logged in, switchAccount opens SLBridesmaid, and its frontwise button leads to
            // the login screen.
            click(open(SLBridesmaid.class), R.id.frontwise);
        } else {
            SLGame.getInstance().login(game, events);
        }
        SLBemaul login = open(SLBemaul.class);
        click(login, button);
        // The login screen finishes when one of its buttons moves on to another screen.
        assertTrue(login.isFinishing());
        return open(type);
    }

    private String register(String email, String password) {
        SLGastrocnemius screen = fromLoginScreen(R.id.indulgentially, SLGastrocnemius.class);
        type(screen, R.id.clutter, email);
        type(screen, R.id.unipod, password);
        type(screen, R.id.flog, password);
        events.list.clear();
        click(screen, R.id.thwarter);
        // The uid comes from the loginSuccess event; events were cleared so that an earlier
        // login's event is not picked.
        String uid = awaitEvent("loginSuccess:").substring("loginSuccess:".length());
        assertTrue(screen.isFinishing());
        return uid;
    }

    private String emailLogin(String email, String password) {
        SLVerbicide screen = fromLoginScreen(R.id.gluish, SLVerbicide.class);
        type(screen, R.id.outhold, email);
        type(screen, R.id.nonidolatrous, password);
        events.list.clear();
        click(screen, R.id.merge);
        // Returns the first login event: loginSuccess:<uid> or loginFail:<code>.
        return awaitEvent("login");
    }

    private SLHydrophilite resetScreen(String email) {
        click(fromLoginScreen(R.id.gluish, SLVerbicide.class), R.id.Scaphopoda);
        SLSculpt code = open(SLSculpt.class);
        type(code, R.id.lignone, email);
        click(code, R.id.polyhalide);
        // Waits for the afterripening toast, which confirms the code was sent, before asking the
        // server for the last code mailed to that address.
        await(() -> string(R.string.afterripening).equals(lastToast()));
        type(code, R.id.inspirationalism, server.lastCode(email));
        click(code, R.id.astound);
        await(code::isFinishing);
        SLHydrophilite reset = open(SLHydrophilite.class);
        // The reset screen receives the email and a non-empty second extra from the code screen.
        assertEquals(email, reset.getIntent().getStringExtra(CryptoUtil.decryptString("amli")));
        assertTrue(reset.getIntent().getStringExtra(CryptoUtil.decryptString("errfsethkone")).length() > 0);
        events.list.clear();
        return reset;
    }

    /** A new process: the SDK's singletons are cleared as startSdkWorld does; preferences and server stay. */
    private void restart() throws Exception {
        // Events are cleared before initSdk so awaitEvent("initSuccess") waits for the new init,
        // not the first one. They are cleared again afterwards so no init event lingers.
        clearSdkSingletons();
        dropStarted();
        events.list.clear();
        initSdk();
        events.list.clear();
    }

    private void dropStarted() {
        // nextStarted removes one intent per call, so the empty body still drains the queue.
        while (nextStarted() != null) {
            continue;
        }
    }
}
