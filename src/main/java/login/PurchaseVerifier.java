package login;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.hjq.toast.Toaster;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.GooglePayManager;
import com.quanenex.sdk.model.OrderInfo;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;

import app.sdkcore.DeviceInfo;
import app.sdkcore.JsonUtil;

public class PurchaseVerifier {
    /**
     * The Context passed to the constructor is cast to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    final Activity activity;
    Purchase purchase;
    final SLGameListeners.IPayListener payListener;

    public PurchaseVerifier(Context context, Purchase purchase, SLGameListeners.IPayListener listener) {
        this.activity = (Activity) context;
        this.purchase = purchase;
        this.payListener = listener;
    }

    /**
     * 提交验签
     */
    public void verify(String... args) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("suredI"),  AccountManager.getInstance().getCurrentUserId());
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        // When the purchase has no account identifiers, the profile-id key is left out of the form
        // entirely.
        if (purchase.getAccountIdentifiers() != null) {
            parameters.put(CryptoUtil.decryptString("roedIrd"), purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        // The status field is always sent as "0".
        parameters.put(CryptoUtil.decryptString("apSyatuts"), String.valueOf(0));
        // Only the first product id is sent. A purchase with no products throws
        // IndexOutOfBoundsException here.
        parameters.put(CryptoUtil.decryptString("ogdoIsd"), purchase.getProducts().get(0));
        parameters.put(CryptoUtil.decryptString("rtnaastcoiNnmuebr"), purchase.getSignature());
        parameters.put(CryptoUtil.decryptString("upcrahesaDat"), purchase.getOriginalJson());
        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(activity));
        parameters.put(CryptoUtil.decryptString("caecsst_kone"), AccountManager.getInstance().getCurrentAccount().getToken());

        RemoteApi.verifyPurchase(parameters, new SLGameListeners.IHttpListener() {
            @Override
            public void requestFail(IOException e) {
                if (payListener != null) payListener.payError("");
            }

            @Override
            public void requestSuccess(String json) {

                OrderInfo response = JsonUtil.fromJson(json, OrderInfo.class);
                if (response == null) {
                    if (payListener != null) payListener.payError("");
                    return;
                }

                if (response.getErrorCode() == 0) {
                    //消费
                    GooglePayManager.getInstance().consumePurchase(purchase);
                    if (payListener != null) payListener.paySuccess("");
                } else {
                    if (payListener != null) {
                        // The toast is shown only when a listener exists, unlike the tasks in this
                        // package that toast regardless.
                        Toaster.show(response.getErrorMessage());
                        payListener.payFail(response.getErrorMessage());
                    }
                }

            }
        });
    }


}
