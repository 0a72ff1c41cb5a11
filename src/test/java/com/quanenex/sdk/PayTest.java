/*
 * Drives payment through the SDK against the local SdkServer and the test BillingClient. A Google
 * Play purchase is cancelled unless armPayment was called first. Channel 5 opens a browser page,
 * or an in-app WebView page when no browser resolves. Two channels with tpOpen 1 show a chooser.
 * The tests also cover an empty channel list, pay before init or login, an owned purchase that is
 * verified later, and server refusals. ready brings each test to a logged-in state with nothing
 * pending, and pay waits for the first event with a given prefix.
 */
package com.quanenex.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.quanenex.sdk.manager.GooglePayManager;
import com.quanenex.sdk.model.PurchaseParams;
import com.quanenex.sdk.model.RoleInfo;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.view.SLAscupart;
import com.quanenex.sdk.view.SLUnrevealingly;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import login.RemoteApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {

    /**
     * The query-parameter name that carries the pay channel, produced at run time.
     */
    private static final String METHOD = CryptoUtil.decryptString("zcemhtdo");

    private static PurchaseParams goods(String gameGoods, String googleGoods) {
        // The price 0.99 matches the server's price for GOODS. The game and Google goods ids are
        // separate so a test can make them differ.
        return new PurchaseParams("u", "s1", "cp1", gameGoods, googleGoods, 0.99f, "ext");
    }

    private void ready() {
        initSdk();
        guestLogin();
        SLGameLogs.logRole(game, new RoleInfo("r1", "Hero", "z1", "Zone", "10", "0"));
        settle();
        // Drains starts left by the guest login, such as the credentials card, so each test's
        // first nextStarted belongs to pay.
        while (nextStarted() != null) {
        }
        events.list.clear();
    }

    private String pay(PurchaseParams params, String prefix) {
        events.list.clear();
        SLGame.getInstance().pay(game, params, events);
        return awaitEvent(prefix);
    }

    private void assertWebPay(Intent intent, String method) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page must be the server's base URL with a query string.
        assertTrue(intent.getDataString().startsWith(RemoteApi.getBaseUrl() + "?"));
        assertEquals(method, intent.getData().getQueryParameter(METHOD));
    }

    private SLAscupart innerPage() {
        events.list.clear();
        SLGame.getInstance().pay(game, goods(GOODS, GOODS), events);
        return open(SLAscupart.class);
    }

    @Test
    public void googlePayCancelledByUserClosesAndLeavesOrderUnpaid() {
        ready();
        PurchaseParams params = goods(GOODS, GOODS);
        // Without armPayment the billing flow ends cancelled. An order exists on the server but
        // stays unpaid, and exactly one callback arrives.
        pay(params, "payClose:");
        assertNotNull(params.getOrderId());
        assertFalse(server.isPaid(params.getOrderId()));
        assertEquals(1, events.list.size());
    }

    @Test
    public void armedGooglePayIsVerifiedConsumedAndSucceeds() {
        ready();
        BillingClient.armPayment();
        PurchaseParams params = goods(GOODS, GOODS);
        pay(params, "paySuccess:");
        assertTrue(server.isPaid(params.getOrderId()));
        // Settling and still finding one event shows no late second callback. The next pay is
        // cancelled again, so arming covers one purchase.
        settle();
        assertEquals(1, events.list.size());
        pay(goods(GOODS, GOODS), "payClose:");
    }

    @Test
    public void webPayStartsOneBrowserPageOrElseTheInnerPage() throws Exception {
        config.setCzmethods(new int[]{5});
        ready();
        SLGame.getInstance().pay(game, goods(GOODS, GOODS), events);
        // With channel 5 as the only channel, pay starts the browser intent directly and nothing
        // else.
        assertWebPay(nextStarted(), "5");
        assertNull(nextStarted());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no Activity resolves. The browser start fails here, and the SDK opens SLAscupart
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SLAscupart page = innerPage();
        WebView webView = page.findViewById(R.id.illaudation);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertWebPay(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "5");
        List<String> links = new ArrayList<>();
        // Fetches the same page over HTTP and collects its href links; exactly two are expected.
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                links.add(m.group(1));
            }
        }
        assertEquals(2, links.size());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Following the first link reports paySuccess and closes the page; the second reports
        // payFail.
        assertTrue(client.shouldOverrideUrlLoading(webView, links.get(0)));
        assertEquals("[paySuccess:]", events.list.toString());
        assertTrue(page.isFinishing());

        page = innerPage();
        webView = page.findViewById(R.id.illaudation);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, links.get(1)));
        assertEquals("[payFail:]", events.list.toString());
        assertTrue(page.isFinishing());

        page = innerPage();
        // The elision button closes the page with payClose.
        click(page, R.id.elision);
        assertEquals("[payClose:]", events.list.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void chooserShowsBothChannelsAndATapPaysWithThatOne() {
        config.setCzmethods(new int[]{18, 5});
        config.setTpOpen(1);
        ready();
        SLGame.getInstance().pay(game, goods(GOODS, GOODS), events);
        SLUnrevealingly chooser = open(SLUnrevealingly.class);
        TableLayout list = chooser.findViewById(R.id.undrunken);
        // Each chooser row has the channel number as its view id.
        assertEquals(2, list.getChildCount());
        assertNotNull(list.findViewById(18));
        assertTrue(list.findViewById(5).performClick());
        assertWebPay(nextStarted(), "5");
        assertNull(nextStarted());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void noChannelsShowsAToastAndNoCallback() {
        config.setCzmethods(new int[0]);
        ready();
        SLGame.getInstance().pay(game, goods(GOODS, GOODS), events);
        settle();
        assertEquals(string(R.string.staphylorrhaphic), lastToast());
        assertTrue(events.list.isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void payIsIgnoredBeforeInitAndBeforeLogin() {
        // The same params are used for both calls. The orderId staying null shows that neither
        // call created an order.
        PurchaseParams params = goods(GOODS, GOODS);
        SLGame.getInstance().pay(game, params, events);
        settle();
        initSdk();
        events.list.clear();
        SLGame.getInstance().pay(game, params, events);
        settle();
        assertTrue(events.list.isEmpty());
        assertNull(params.getOrderId());
        assertNull(nextStarted());
    }

    @Test
    public void ownedPurchaseIsQueriedAgainAndVerifiedAndOtherCodesAreSilent() throws Exception {
        ready();
        BillingClient.armPayment();
        PurchaseParams first = goods(GOODS, GOODS);
        SLGame.getInstance().pay(game, first, events);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Steps the main looper by hand until the order id is set, sleeping when the looper is
        // idle so the network threads can progress. Stopping the server at that point lets the
        // order exist while verification fails with payError.
        for (int i = 0; i < 250 && first.getOrderId() == null; i++) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        server.stop();
        awaitEvent("payError:");

        // Port 0 picks a free port, so the URL is published again. The next pay then verifies the
        // still-owned first purchase, so the first order is paid and the second is not.
        server.start(0);
        System.setProperty("sdk.server", server.baseUrl());
        PurchaseParams second = goods(GOODS, GOODS);
        pay(second, "paySuccess:");
        assertTrue(server.isPaid(first.getOrderId()));
        assertFalse(server.isPaid(second.getOrderId()));
        pay(goods(GOODS, GOODS), "payClose:");

        // Reads the private listener by reflection to send a DEVELOPER_ERROR update with no
        // purchases; no callback must follow.
        Field field = GooglePayManager.class.getDeclaredField("purchasesListener");
        field.setAccessible(true);
        events.list.clear();
        ((PurchasesUpdatedListener) field.get(GooglePayManager.getInstance())).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build(), null);
        settle();
        assertTrue(events.list.isEmpty());
    }

    @Test
    public void serverRefusalsGivePayFailAndKeepThePurchaseOwned() {
        ready();
        PurchaseParams unknown = goods("nope", "nope");
        // The server refuses an order for goods it has no price for, and its message also appears
        // as a toast.
        assertEquals("payFail:unknown goods", pay(unknown, "payFail:"));
        assertEquals("unknown goods", lastToast());

        BillingClient.armPayment();
        // Google goods "gem" differ from the order's goods, so verification finds no unpaid order
        // and the order stays unpaid. A repeated pay meets the same refusal.
        PurchaseParams mismatch = goods(GOODS, "gem");
        assertEquals("payFail:no such unpaid order", pay(mismatch, "payFail:"));
        assertFalse(server.isPaid(mismatch.getOrderId()));
        assertEquals("payFail:no such unpaid order", pay(goods(GOODS, "gem"), "payFail:"));
    }
}
