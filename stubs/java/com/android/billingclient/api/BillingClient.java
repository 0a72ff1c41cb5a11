// Stand-in for the Google Play Billing Library (com.android.billingclient.api): no store here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Billing's BillingClient (com.android.billingclient). There is no store here:
 * the client connects at once, answers product details for the ids it is asked about, and the user
 * never pays, so a billing flow ends with USER_CANCELED. Every listener is called later, posted to
 * the main looper.
 *
 * Store rules: a flow for a product that is owned ends with ITEM_ALREADY_OWNED. A paid purchase is
 * owned (process-wide, by every client) until consumeAsync is called with its token; an unknown
 * token answers ITEM_NOT_OWNED. Calls on a client that is not connected answer
 * SERVICE_DISCONNECTED; a closed client cannot connect again (DEVELOPER_ERROR).
 *
 * Test hooks, for tests only (nothing in the SDK calls them): armPayment() makes the next billing
 * flow get paid, and resetForTests() forgets owned purchases and armed payments.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    /** Purchases paid and not yet consumed, shared by all clients. Guarded by BillingClient.class. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static int armedPayments;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook, for tests only: the next billing flow (one per call) is paid. */
    public static synchronized void armPayment() {
        armedPayments++;
    }

    /** Test hook, for tests only: forgets every owned purchase and armed payment. */
    public static synchronized void resetForTests() {
        OWNED.clear();
        armedPayments = 0;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            final BillingResult closed = result(BillingResponseCode.DEVELOPER_ERROR, "client was closed and cannot be reused");
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(closed);
                }
            });
            return;
        }
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionState == ConnectionState.CLOSED) {
                    return;
                }
                connectionState = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult answer;
        final List<ProductDetails> details = new ArrayList<>();
        if (!isReady()) {
            answer = disconnected();
        } else {
            answer = result(BillingResponseCode.OK, "");
            // Every product with a non-empty id gets details, whatever its type; Play Billing
            // answers only for products set up for the app in the Play Console.
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                if (!TextUtils.isEmpty(product.getProductId())) {
                    details.add(new ProductDetails(product.getProductId(), product.getProductType()));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(answer, details);
            }
        });
    }

    /**
     * No purchase screen is shown: the outcome is settled before this returns, and the activity is
     * used only for the package name in the purchase JSON.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        List<String> productIds = new ArrayList<>();
        String productType = null;
        for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
            if (item.getProductDetails() != null) {
                productIds.add(item.getProductDetails().getProductId());
                productType = item.getProductDetails().getProductType();
            }
        }
        if (productIds.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product details in the flow");
        }

        final BillingResult outcome;
        final List<Purchase> bought;
        synchronized (BillingClient.class) {
            if (isOwned(productIds)) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
                bought = null;
            } else if (armedPayments > 0) {
                armedPayments--;
                Purchase purchase = newPurchase(activity, productIds, productType,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                OWNED.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
                bought = new ArrayList<>();
                bought.add(purchase);
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "user canceled the purchase");
                bought = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesListener != null) {
                    purchasesListener.onPurchasesUpdated(outcome, bought);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult answer;
        final List<Purchase> purchases = new ArrayList<>();
        if (!isReady()) {
            answer = disconnected();
        } else {
            answer = result(BillingResponseCode.OK, "");
            synchronized (BillingClient.class) {
                for (Purchase purchase : OWNED) {
                    if (TextUtils.equals(purchase.getProductType(), params.getProductType())) {
                        purchases.add(purchase);
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(answer, purchases);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        BillingResult answer = disconnected();
        if (isReady()) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
            synchronized (BillingClient.class) {
                for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(token)) {
                        it.remove();
                        answer = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult consumeResult = answer;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(consumeResult, token);
            }
        });
    }

    private static boolean isOwned(List<String> productIds) {
        for (Purchase purchase : OWNED) {
            for (String id : purchase.getProducts()) {
                if (productIds.contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Purchase newPurchase(Activity activity, List<String> productIds, String productType,
                                 String accountId, String profileId) {
        String token = UUID.randomUUID().toString();
        String packageName = activity != null ? activity.getPackageName() : context.getPackageName();
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("productIds", new JSONArray(productIds));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", token);
            json.put("obfuscatedAccountId", accountId);
            json.put("obfuscatedProfileId", profileId);
            json.put("quantity", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String originalJson = json.toString();
        return new Purchase(productIds, productType, token, Purchase.PurchaseState.PURCHASED,
                accountId, profileId, originalJson, sign(originalJson));
    }

    /** Not a store signature: the Base64 SHA-256 digest of the purchase JSON. */
    private static String sign(String originalJson) {
        try {
            // Because this is a plain digest, not an RSA signature made with the app's Play
            // licensing key, checking it against that public key fails.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "billing client is not connected");
    }

    private void post(Runnable action) {
        mainHandler.post(action);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Pending purchases are always allowed here; kept for the caller's builder chain. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is checked here: a missing listener is accepted and flow results are then
         * dropped, while Play Billing's build throws IllegalArgumentException when no listener is
         * set or pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
