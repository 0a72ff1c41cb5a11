/*
 * Robolectric tests for the SDK's non-account services. They cover role reporting to the test
 * server, analytics forwarding seen through log tags, install data after application init, and the
 * review flow. They also cover the exit dialog and its effect on the assistant, the user agent and
 * device id, the signed request body, init argument checks and the config rules for contact
 * support and the assistant. Helpers read the newest log message for a tag and decode a built
 * request body back into a map.
 */
package com.quanenex.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.model.RoleInfo;
import com.quanenex.sdk.utils.CryptoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.sdkcore.DeviceInfo;
import app.sdkcore.HashUtil;
import app.sdkcore.HttpUtil;
import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameServicesTest extends SdkTestBase {

    @Test
    public void roleReportReachesTheServerInTheRightFields() {
        initSdk();
        String uid = guestLogin().getUserId();
        // The six RoleInfo arguments must arrive as role id, name, zone id, zone name, level and
        // VIP level, in that order.
        SLGameLogs.logRole(game, new RoleInfo("r9", "Hero", "z2", "Zone Two", "30", "4"));
        // The report is sent asynchronously, so the test waits until the server holds a role for
        // this user.
        await(() -> server.role(uid) != null);
        RoleInfo role = server.role(uid);
        assertEquals("r9", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals("z2", role.getZoneId());
        assertEquals("Zone Two", role.getZoneName());
        assertEquals("30", role.getRoleLevel());
        assertEquals("4", role.getRoleVipLevel());
    }

    @Test
    public void eventValuesAreFlattenedForFirebaseAndSentToAppsFlyer() {
        Map<String, Object> values = new HashMap<>();
        values.put("count", 5);
        values.put("stage", "s1");
        SLGameLogs.logEvent(game, "stage_clear", values);
        assertEquals("logEvent stage_clear {count=5, stage=s1}", lastLog("FirebaseAnalytics"));
        assertEquals("logEvent stage_clear {count=5, stage=s1}", lastLog("AppsFlyer"));

        // With no values, Firebase is expected to log null while AppsFlyer gets an empty map.
        SLGameLogs.logEvent(game, "tap");
        assertEquals("logEvent tap null", lastLog("FirebaseAnalytics"));
        assertEquals("logEvent tap {}", lastLog("AppsFlyer"));
    }

    @Test
    public void applicationInitStoresTheInstallDataOnlyWithADevKey() {
        SLGameApplication app = (SLGameApplication) RuntimeEnvironment.getApplication();
        // Neither a null nor an empty dev key may produce install data; settle() lets any pending
        // work run first.
        app.init(null);
        app.init("");
        settle();
        assertNull(SLGameLogs.getInstallData());

        // With a key, the test expects organic first-launch data.
        app.init("dev-key");
        await(() -> SLGameLogs.getInstallData() != null);
        Map<String, Object> organic = new HashMap<>();
        organic.put("af_status", "Organic");
        organic.put("is_first_launch", true);
        assertEquals(organic, SLGameLogs.getInstallData());
    }

    @Test
    public void reviewOpensTheStorePageOnlyWhenTheStoreIsAbsent() {
        SLGame.getInstance().review(game);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The decoded prefix with the package name appended must form the store page URI.
        assertEquals(Uri.parse(CryptoUtil.decryptString("amkrte/:d/teiasli?=d") + game.getPackageName()), intent.getData());

        // Once the store reports itself present, review() must start no activity.
        ReviewManagerFactory.setStorePresent(true);
        SLGame.getInstance().review(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void exitDialogConfirmsWithLogoutOrCancels() {
        config.setAssativeOpen(1);
        initSdk();
        guestLogin();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The assistant button is taken to be the content view's first child after init.
        View assistant = content.getChildAt(0);
        assertEquals(View.VISIBLE, assistant.getVisibility());

        SLGame.getInstance().exit(game, events);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.bibliophobia), shadowOf(dialog).getMessage().toString());
        // The dialog hides the assistant, Cancel shows it again, and confirming reports
        // exitSuccess and detaches it.
        assertEquals(View.GONE, assistant.getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so callbacks posted by the button click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.list.contains("exitCancel"));
        assertNull(events.find("exitSuccess"));
        assertEquals(View.VISIBLE, assistant.getVisibility());

        SLGame.getInstance().exit(game, events);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.list.contains("exitSuccess"));
        assertNull(assistant.getParent());
    }

    @Test
    public void userAgentAndDeviceId() throws Exception {
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        String agent = SLGame.getInstance().getUserAgent(game);
        assertTrue(agent, agent.contains(game.getPackageName()));
        assertTrue(agent, agent.contains("1.0.0"));
        // The agent must include the screen size as width x height, for example 1080x1920.
        assertTrue(agent, agent.contains(metrics.widthPixels + "x" + metrics.heightPixels));

        // The id must be stable across calls and equal to the AppsFlyer UID.
        String id = SLGame.getInstance().getIdfa(game);
        assertEquals(id, SLGame.getInstance().getIdfa(game));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(game), id);

        AppsFlyerLib.resetForTests();
        game.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().clear().commit();
        Field field = DeviceInfo.class.getDeclaredField("deviceId");
        field.setAccessible(true);
        field.set(null, null);
        // The same id is still expected after AppsFlyer's state, its preferences file and the
        // cached deviceId field are all cleared.
        assertEquals(id, SLGame.getInstance().getIdfa(game));
    }

    @Test
    public void requestBodyCarriesBase64JsonWithLanguageAndSign() {
        // zz is inserted before aa, yet the expected sign hashes aa's value, then the language
        // value, then zz's value, then the key. The sign is therefore built in key order, not
        // insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("zz", "2");
        params.put("aa", "1");
        Map<String, String> sent = decodeBody(params);
        assertEquals(DeviceInfo.getLocaleString(), sent.get(CryptoUtil.decryptString("algnaueg")));
        assertEquals(HashUtil.md5("1" + sent.get(CryptoUtil.decryptString("algnaueg")) + "2" + secret()), sent.remove(CryptoUtil.decryptString("isng")));
        // With the sign removed, three entries remain: the two given values plus the added
        // language entry.
        assertEquals(3, sent.size());

        params = new LinkedHashMap<>();
        params.put("zz", "9");
        // A caller-supplied language value must be kept rather than replaced, and the sign then
        // covers xx followed by 9.
        params.put(CryptoUtil.decryptString("algnaueg"), "xx");
        sent = decodeBody(params);
        assertEquals("xx", sent.get(CryptoUtil.decryptString("algnaueg")));
        assertEquals(HashUtil.md5("xx9" + secret()), sent.get(CryptoUtil.decryptString("isng")));
        assertEquals("9", sent.get("zz"));
    }

    @Test
    public void roleReportNeedsALoginAndARole() throws Exception {
        initSdk();
        String uid = guestLogin().getUserId();
        // A null role must store nothing.
        SLGameLogs.logRole(game, null);
        assertNull(GameSdkManager.getInstance().getRoleInfo());

        // After the singletons are cleared, init runs with no login. A role sent then must neither
        // reach the server for the old user nor be stored.
        clearSdkSingletons();
        events.list.clear();
        initSdk();
        SLGameLogs.logRole(game, new RoleInfo("r1", "Hero", "z1", "Zone", "1", "0"));
        settle();
        assertNull(server.role(uid));
        assertNull(GameSdkManager.getInstance().getRoleInfo());
    }

    @Test
    public void initFailsAtOnceOnlyWhenIdAndKeyAreBothBlank() {
        // A blank id with an empty key fails synchronously with exactly one event.
        SLGame.getInstance().init(game, " ", "", events);
        assertEquals(1, events.list.size());
        assertTrue(events.list.get(0).startsWith("initFail:"));

        events.list.clear();
        // An id alone passes the immediate check. The failure arrives later, and the SDK stays
        // uninitialised.
        SLGame.getInstance().init(game, APP_ID, "", events);
        assertTrue(events.list.isEmpty());
        awaitEvent("initFail:");
        assertFalse(GameSdkManager.getInstance().isInitialized());

        initSdk();
        events.list.clear();
        // Once initialised, a later init with blank arguments reports a single initSuccess at
        // once.
        SLGame.getInstance().init(game, "", "", events);
        assertEquals(List.of("initSuccess:"), events.list);
    }

    @Test
    public void contactSupportAndAssistantRules() {
        GameSdkManager manager = GameSdkManager.getInstance();
        // With no config, contact support is needed and the assistant is off.
        assertTrue(manager.needsContactSupport());
        assertFalse(manager.isAssistantEnabled());

        // In the cases below, support holds only with store status 1 and a non-empty mail. The
        // assistant holds only with assative open 1 and store status 1.
        GameConfig c = new GameConfig();
        c.setStoreStatus(1);
        c.setSupportMail("help@example.com");
        c.setAssativeOpen(1);
        manager.setConfig(c);
        assertTrue(manager.needsContactSupport());
        assertTrue(manager.isAssistantEnabled());

        c.setSupportMail("");
        assertFalse(manager.needsContactSupport());
        c.setSupportMail("help@example.com");
        c.setAssativeOpen(0);
        assertFalse(manager.isAssistantEnabled());

        c.setAssativeOpen(1);
        c.setStoreStatus(2);
        assertFalse(manager.needsContactSupport());
        assertFalse(manager.isAssistantEnabled());
    }

    /**
     * Returns the newest message for the tag, and throws if nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The key appended last when the expected sign is computed.
     */
    private static String secret() {
        return CryptoUtil.decryptString("GrCzaP80q6nrujCaSfOGPRUgPYqt6fvp");
    }

    private static Map<String, String> decodeBody(Map<String, String> params) {
        FormBody body = (FormBody) HttpUtil.buildRequestBody(params);
        // The form must carry exactly one field, whose value is Base64 JSON that Gson reads back
        // into a string map.
        assertEquals(1, body.size());
        assertEquals(CryptoUtil.decryptString("adat"), body.name(0));
        String json = new String(android.util.Base64.decode(body.value(0), android.util.Base64.DEFAULT));
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
    }
}
