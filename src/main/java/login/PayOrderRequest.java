/*
 * submit shows a loading indicator and posts user, game, order, role, device and token fields
 * through RemoteApi.createOrder. Both callbacks hide the indicator before anything else. A reply
 * with error code 0 copies the server's order id, price and unit into the same PurchaseParams
 * before handing it on. Network failures go to payError; unparseable or rejected replies go to
 * payFail.
 */
package login;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.GooglePayManager;
import com.quanenex.sdk.model.OrderInfo;
import com.quanenex.sdk.model.PurchaseParams;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;

import app.sdkcore.DeviceInfo;
import app.sdkcore.JsonUtil;

/**
 * Creates a server-side order for a PurchaseParams. It then hands the order to billing or to
 * PayLauncher, depending on the method the server returns.
 */
public class PayOrderRequest {
    final Context context;
    final SLGameListeners.IPayListener payListener;
    /**
     * Not final, but the instance is never replaced. It is the caller's object, which the success
     * path modifies in place.
     */
    PurchaseParams order;

    public PayOrderRequest(Context context, PurchaseParams payOrder, SLGameListeners.IPayListener payListener) {
        this.context = context;
        this.payListener = payListener;
        this.order = payOrder;
    }

    /**
     * The arguments are ignored; the order comes from the constructor. The current account and
     * role info are dereferenced without checks, so both must exist.
     */
    public void submit(String... args) {
        // Each callback calls hideLoading as its first step, so the indicator is cleared on every
        // reply path.
        GameSdkManager.getInstance().showLoading(context);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("suredI"),  AccountManager.getInstance().getCurrentUserId());
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());

        parameters.put(CryptoUtil.decryptString("esvrredI"), order.getServerId());
        parameters.put(CryptoUtil.decryptString("pcrOedIrd"), order.getCpOrderId());
        parameters.put(CryptoUtil.decryptString("ogdoIsd"), order.getGameGoodsId());
        // The request always carries the method value decrypted from "81". The branch below
        // follows the method returned by the server, not this one.
        parameters.put(CryptoUtil.decryptString("zcemhtdo"),  CryptoUtil.decryptString("81"));
        parameters.put(CryptoUtil.decryptString("xePtramas"), order.getExtData());
        parameters.put(CryptoUtil.decryptString("oreldI"), GameSdkManager.getInstance().getRoleInfo().getRoleId());

        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        parameters.put(CryptoUtil.decryptString("faiud"), DeviceInfo.getAppsFlyerUid(context));
        parameters.put(CryptoUtil.decryptString("fadadi"), DeviceInfo.getAppsFlyerId(context));
        parameters.put(CryptoUtil.decryptString("caecsst_kone"), AccountManager.getInstance().getCurrentAccount().getToken());

        RemoteApi.createOrder(parameters, new SLGameListeners.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                GameSdkManager.getInstance().hideLoading();
                // The exception's localized message is passed to payError as it is, even when it
                // is null.
                if (payListener != null) payListener.payError(e.getLocalizedMessage());
            }

            @Override
            public void requestSuccess(String responseData) {
                GameSdkManager.getInstance().hideLoading();

                OrderInfo response = JsonUtil.fromJson(responseData, OrderInfo.class);
                if (response == null) {
                    // An unparseable reply reports payFail with an empty message rather than
                    // payError.
                    if (payListener != null) payListener.payFail("");
                } else {
                    if (response.getErrorCode() == 0) {
                        // These setters change the order passed to the constructor, so the
                        // caller's PurchaseParams holds the server's order id, price and unit
                        // afterwards.
                        order.setOrderId(response.getOrderId());
                        order.setGoodsPrice(response.getPrice());
                        order.setGoodsPriceUnit(response.getUnit());
                        String payMethodId = response.getCzmethod();

                        // Ids equal to this value go to GooglePayManager. Any id that reaches
                        // PayLauncher from here therefore differs from it, so on this path
                        // PayLauncher always tries the external viewer first.
                        if (CryptoUtil.decryptString("81").equals(payMethodId)) {
                            GooglePayManager.getInstance().purchaseProduct(order);
                        } else {
                            new PayLauncher(context, order, payListener).launch(payMethodId);
                        }

                    } else {
                        // The server's message is shown as a toast and then passed to payFail.
                        Toaster.show(response.getErrorMessage());
                        if (payListener != null) payListener.payFail(response.getErrorMessage());
                    }
                }
            }
        });
    }
}
