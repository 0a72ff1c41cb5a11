/*
 * Runs the payment side of the SDK. pay picks a channel from the GameConfig list: it either starts
 * SLUnrevealingly, hands off to PayOrderRequest for channel 18, or hands off to PayLauncher for
 * any other channel, and onPayRequest routes a given channel the same way. The Google Play path
 * uses one BillingClient built by init. purchaseProduct fetches and caches product details and
 * launches the billing flow; purchases Play reports go to PurchaseVerifier, and consumePurchase
 * finishes them. runWhenConnected and connectBilling share one pendingAction slot, so work asked
 * for while disconnected or connecting runs once setup succeeds.
 */
package com.quanenex.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.SLGameLogs;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.model.PurchaseParams;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.view.SLUnrevealingly;

import app.sdkcore.Logger;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;
import login.PayLauncher;
import login.PayOrderRequest;
import login.PurchaseVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayManager {

    /**
     * Cache of Play product details keyed by product id. queryProductDetails fills it,
     * purchaseProduct and launchBillingFlow read it, and entries are never removed.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    /**
     * Null until init; disconnect can null it again, after which runWhenConnected and
     * connectBilling drop any work until init runs again.
     */
    private BillingClient mBillingClient;
    private Activity activity;
    /**
     * The product of the payment in progress; pay and purchaseProduct overwrite it, so only one
     * payment is tracked at a time.
     */
    private PurchaseParams product;
    private SLGameListeners.IPayListener payListener;

    private static volatile GooglePayManager INSTANCE = null;

    public static GooglePayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GooglePayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GooglePayManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A single slot for work waiting on a connection; a newer request overwrites an older one, and
     * a service disconnect clears it.
     */
    private Runnable pendingAction;

    /**
     * Receives every purchase result Play reports for this client, including those from flows
     * started by launchBillingFlow.
     */
    private final PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            Logger.debug(CryptoUtil.decryptString("nouPcrahesUsdptadeg teeRpsnoesoCed= ") + responseCode);

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // Only OK with a non-empty list leads to verification, and each purchase in the
                // list is handled separately.
                if (purchases != null && purchases.size() > 0) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Cancellation reaches the caller as payClose, through code -1.
                notifyPayResult(-1, CryptoUtil.decryptString("surec naeclldet ehp ruhcsa elfwo"));
            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Logger.debug(CryptoUtil.decryptString("aFliru eotp ruhcsa eiscn etimei  slaerda ywoen.d"));
                // For in-app products this code means an earlier purchase is still owned and
                // unconsumed, so owned purchases are fetched again and sent through
                // handlePurchase.
                queryPurchases();
            } else {
                // Other codes are only logged; the pay listener is not called.
                Logger.error(CryptoUtil.decryptString("nouPcrahesUsdptadeg tou knonnwr seluCtdo:e ") + billingResult.getResponseCode());
            }

            // An analytics event whose name ends with the response code is logged for every
            // result.
            SLGameLogs.logEvent(activity, CryptoUtil.decryptString("upr_se_") + responseCode);
        }
    };

    /**
     * Looks up in-app purchases, not subscriptions, that the account still owns. It needs
     * mBillingClient to be non-null, which holds when it is called from init's connection or from
     * purchasesListener.
     */
    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                // ITEM_ALREADY_OWNED is accepted here as well as OK, and any purchases returned go
                // through the same verification as new ones.
                if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                } else {
                    Logger.error(CryptoUtil.decryptString("uqrePyruhcsaseg toa  nreor rerpsnoesc do:e ") + responseCode);
                }

                SLGameLogs.logEvent(activity, CryptoUtil.decryptString("pq_rer_s") + responseCode);
            }
        });
    }

    /**
     * 为当前商品提交下单请求
     */
    private void openPayDialog() {
        // Both checks only log and return, so payListener gets no result when the product or its
        // Google goods id is missing.
        if (product == null) {
            Logger.error(CryptoUtil.decryptString("oGgoelaIHbleep.rerigtsrerOed r>=p yaa gr ssin lul"));
            return;
        }

        if (StringUtils.isBlank(product.getGoogleGoodsId())) {
            Logger.error(CryptoUtil.decryptString("oGgoelaIHbleep.rerigtsrerOed r>=  ap yrasgg oosddIi  sunll"));
            return;
        }

        // The order request gets the activity, product and listener stored by pay.
        PayOrderRequest request = new PayOrderRequest(activity, product, payListener);
        request.submit();
    }

    /**
     * Consumption runs once the client is connected. Only a failure reaches payListener, as
     * payFail with Play's debug message; a success is only logged as an event.
     */
    public void consumePurchase(final Purchase purchase) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            notifyPayResult(0, billingResult.getDebugMessage());
                        }
                        SLGameLogs.logEvent(activity, CryptoUtil.decryptString("rcr_se_") + responseCode);
                    }
                });
            }
        });
    }

    public SLGameListeners.IPayListener getPayListener() {
        return payListener;
    }

    private void launchBillingFlow(final PurchaseParams product) {
        // Uses cached details only; if the product id is not in productDetailsMap, nothing is
        // launched and the listener hears nothing.
        final ProductDetails productDetails = productDetailsMap.get(product.getGoogleGoodsId());
        if (productDetails != null) {
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build();

                    List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                    paramsList.add(productDetailsParams);

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setObfuscatedAccountId(AccountManager.getInstance().getCurrentUserId())
                            .setObfuscatedProfileId(product.getOrderId())
                            .setProductDetailsParamsList(paramsList)
                            .build();

                    // The outcome of the launch arrives later through purchasesListener, not here.
                    mBillingClient.launchBillingFlow(activity, billingFlowParams);
                }
            });
        }
    }

    /**
     * Channels other than the Google one are launched through PayLauncher, with the id passed as a
     * decimal string; for example, 5 becomes "5".
     */
    private void showPaymentPage(int payChannelId) {
        PayLauncher payLauncher = new PayLauncher(activity, product, payListener);
        payLauncher.launch(payChannelId + "");
    }


    /**
     * Does nothing when init has not created a client.
     */
    private void connectBilling(Runnable action) {
        if (mBillingClient != null) {
            // Stored before startConnection so the setup callback can find it; runWhenConnected
            // may replace it while the connection is still under way.
            pendingAction = action;
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Losing the service drops the waiting action, and the next runWhenConnected
                    // call reconnects.
                    pendingAction = null;
                    SLGameLogs.logEvent(activity, CryptoUtil.decryptString("iblls_reivecd_siocnnceetd"));
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    Logger.debug(CryptoUtil.decryptString("eSut pifinhsde .eRpsnoesc do:e ") + responseCode);

                    // The pending action runs only when setup succeeds; on any other code it is
                    // neither run nor reported to the listener.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (pendingAction != null) {
                            pendingAction.run();
                        }
                    }

                    SLGameLogs.logEvent(activity, CryptoUtil.decryptString("sb_fer_s") + responseCode);
                }
            });
        }
    }

    /**
     * On a cache miss, the details are fetched first and the flow is launched from the success
     * callback; a failed query reaches payListener as payFail.
     */
    public void purchaseProduct(final PurchaseParams product) {
        this.product = product;

        Logger.debug(CryptoUtil.decryptString("tsra tuB yoGgoelG oosdI =d") + product.getGoogleGoodsId());
        if (!productDetailsMap.containsKey(product.getGoogleGoodsId())) {
            queryProductDetails(product.getGoogleGoodsId(), new ProductQueryCallback() {
                @Override
                public void onQuerySuccess() {
                    launchBillingFlow(product);
                }

                @Override
                public void onQueryFail(String msg) {
                    notifyPayResult(0, msg);
                }
            });
        } else {
            launchBillingFlow(product);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are verified; pending ones are ignored here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            PurchaseVerifier verifier = new PurchaseVerifier(activity, purchase, getPayListener());
            verifier.verify();
        }
    }

    public void disconnect() {
        Logger.debug(CryptoUtil.decryptString("eDtsoriygnt ehm nagare."));

        // Only a ready client is closed and released; a client that is still connecting or already
        // disconnected is kept, along with any pending action.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
            pendingAction = null;
        }
    }

    /**
     * 如果内购已连接，则直接执行；如果已断开，则重启连接，连接上了再执行
     */
    private void runWhenConnected(Runnable action) {
        // Example: CONNECTED runs the action inline. DISCONNECTED or CLOSED starts a new
        // connection and runs it after setup. CONNECTING stores it for the setup already under
        // way. With no client, the action is dropped.
        if (mBillingClient != null) {
            int state = mBillingClient.getConnectionState();
            if (state == BillingClient.ConnectionState.CONNECTED) {
                action.run();
            } else if (state == BillingClient.ConnectionState.DISCONNECTED || state == BillingClient.ConnectionState.CLOSED) {
                connectBilling(action);
            } else if (state == BillingClient.ConnectionState.CONNECTING) {
                pendingAction = action;
            }
        }
    }

    /**
     * The context must be an Activity because of this cast, and each call builds a new
     * BillingClient.
     */
    public void init(Context context) {
        this.activity = (Activity) context;

        // The Play Billing library requires enablePendingPurchases before build; every purchase
        // update for this client goes to purchasesListener.
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesListener)
                .build();

        // Once connected, owned purchases are queried, so any still unverified go through
        // handlePurchase.
        connectBilling(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        });
    }

    // -1 取消，0 失败，1 成功
    private void notifyPayResult(int code, String result) {
        // Does nothing when no listener is set, or for any code other than -1, 0 or 1; this class
        // passes only -1 and 0.
        if (payListener != null) {
            if (code == -1) {
                payListener.payClose(result);
            } else if (code == 0) {
                payListener.payFail(result);
            } else if (code == 1) {
                payListener.paySuccess(result);
            }
        }
    }

    /**
     * 按支付渠道发起支付，18 为Google内购
     */
    public void onPayRequest(int payType) {
        // Uses the product and listener already stored by pay, so pay must have run first.
        if (payType == 18) {
            openPayDialog();
        } else {
            showPaymentPage(payType);
        }
    }

    // 查询谷歌内购商品详情
    private void queryProductDetails(final String productId, final ProductQueryCallback callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                mBillingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                int responseCode = billingResult.getResponseCode();
                                // An OK response with an empty list counts as a failure, as does
                                // any other code.
                                if (responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.size() > 0) {
                                    for (ProductDetails productDetails : productDetailsList) {
                                        // Every returned details object is cached before the
                                        // callback runs once.
                                        productDetailsMap.put(productDetails.getProductId(), productDetails);
                                    }
                                    callback.onQuerySuccess();
                                } else {
                                    Logger.error(CryptoUtil.decryptString("nUusccsefsluq euyrf roE rrroc do:e=") + billingResult.getResponseCode());
                                    callback.onQueryFail(CryptoUtil.decryptString("kS ueDatlid not'e ixts"));
                                }

                                SLGameLogs.logEvent(activity, CryptoUtil.decryptString("dp_rer_s") + responseCode);
                            }
                        }
                );
            }
        });
    }

    /**
     * 支付入口
     */
    public void pay(Context context, PurchaseParams product, SLGameListeners.IPayListener payListener) {
        this.activity = (Activity) context;
        this.product = product;
        // Activity, product and listener are stored first, so every later async callback reports
        // to this payment.
        this.payListener = payListener;

        // Expects a config to have been set on GameSdkManager through setConfig.
        GameConfig config = GameSdkManager.getInstance().getConfig();
        int[] payArr = config.getFuQianList();
        if (payArr == null || payArr.length == 0) {
            // A missing or empty channel list shows a toast and returns without calling
            // payListener.
            Toaster.show(ResourceUtil.getString(context, R.string.staphylorrhaphic));
            return;
        }

        // Example: with channels [18, 5] and the third-party flag at 1 on the config or on the
        // current account, SLUnrevealingly is started. With both flags at 0, or with a single
        // channel, the first entry, 18, goes straight to openPayDialog.
        if (config.getTpOpen() == 1 || AccountManager.getInstance().getCurrentAccount().getTpOpen() == 1) {
            if (payArr.length > 1) {
                openPayMethodPage();
                return;
            }
        }

        int channelId = payArr[0];

        // 18 为Google内购渠道
        if (channelId == 18) {
            openPayDialog();
            return;
        }

        // Any first channel other than 18 goes to PayLauncher.
        showPaymentPage(channelId);
    }

    /**
     * 显示支付方式选择页面
     */
    private void openPayMethodPage() {
        // Started from the activity stored by pay; this method does not handle any result from it.
        Intent intent = new Intent(activity, SLUnrevealingly.class);
        activity.startActivity(intent);
    }

    /**
     * Once a details response arrives, exactly one of these two methods is called.
     */
    public interface ProductQueryCallback {
        void onQuerySuccess();

        void onQueryFail(String msg);
    }

}
