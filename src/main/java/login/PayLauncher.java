/*
 * Builds the full query for a payment and opens the matching payment page. launch collects the
 * order fields, the chosen method id, the current user and role, two device identifiers and the
 * access token, then turns them into one query string. A method id equal to
 * CryptoUtil.decryptString("81") goes straight to the in-app page. Any other id first tries the
 * base payment URL with the query appended. PayOrderRequest calls launch with the method id taken
 * from the server reply.
 */
package login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.PurchaseParams;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.view.SLAscupart;

import java.util.HashMap;

import app.sdkcore.DeviceInfo;
import app.sdkcore.HttpUtil;
import app.sdkcore.StringUtils;

/**
 * Opens the payment page for an order. It uses an external viewer when one exists and otherwise
 * falls back to SLAscupart.
 */
public class PayLauncher {
    /**
     * The Context passed to the constructor is cast to Activity, so a non-Activity context throws
     * ClassCastException here.
     */
    final Activity activity;
    PurchaseParams order;
    final SLGameListeners.IPayListener payListener;

    public PayLauncher(Context context, PurchaseParams order, SLGameListeners.IPayListener payListener) {
        this.activity = (Activity) context;
        this.order = order;
        this.payListener = payListener;
    }

    /**
     * 拉起支付
     */
    public void launch(String... args) {
        // A null or empty argument array leaves the method id at "0". A non-null first argument
        // replaces it as given.
        String payMethodId = "0";
        if (args != null && args.length > 0)
            payMethodId = args[0];

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        parameters.put(CryptoUtil.decryptString("suredI"), AccountManager.getInstance().getCurrentUserId());

        parameters.put(CryptoUtil.decryptString("esvrredI"),  order.getServerId());
        parameters.put(CryptoUtil.decryptString("agemrOedNro"), order.getCpOrderId());
        parameters.put(CryptoUtil.decryptString("rpdocuItd"),  order.getGameGoodsId());
        // When launch is reached from PayOrderRequest, this is the price that request copied from
        // the server reply into the order.
        parameters.put(CryptoUtil.decryptString("apAyomnut"),  String.valueOf(order.getGoodsPrice()));
        parameters.put(CryptoUtil.decryptString("xeptramas"), order.getExtData());
        parameters.put(CryptoUtil.decryptString("zcemhtdo"), payMethodId);


        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(activity));
        parameters.put(CryptoUtil.decryptString("faiud"), DeviceInfo.getAppsFlyerUid(activity));
        parameters.put(CryptoUtil.decryptString("fadadi"), DeviceInfo.getAppsFlyerId(activity));
        // getRoleInfo() and getCurrentAccount() are dereferenced without checks, so role info and
        // a signed-in account must exist before launch.
        parameters.put(CryptoUtil.decryptString("oreldI"), GameSdkManager.getInstance().getRoleInfo().getRoleId());
        parameters.put(CryptoUtil.decryptString("caecsst_kone"), AccountManager.getInstance().getCurrentAccount().getToken());

        // The same query string is used on both paths. It is appended to the URL for the external
        // viewer and passed whole as an extra to SLAscupart.
        String params = HttpUtil.toQueryString(parameters);
        boolean useInnerPayPage = false;

        // payMethodId.equals is called on the argument, so the first argument must not be null.
        if (payMethodId.equals(CryptoUtil.decryptString("81"))) {
            useInnerPayPage = true;
        } else {
            String url = RemoteApi.getBaseUrl();
            // A blank query leaves the base URL without a trailing '?'.
            if (!StringUtils.isBlank(params)) {
                url = url + "?" + params;
            }

            //先尝试使用外部支付页面
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                activity.startActivity(intent);
                // Returning here skips the in-app page. Only ActivityNotFoundException leads to
                // the fallback; any other exception from startActivity propagates.
                return;
            } catch (ActivityNotFoundException e) {
                //尝试使用内部支付页面
                useInnerPayPage = true;
            }
        }

        if (useInnerPayPage) {
            Intent intent = new Intent();
            intent.putExtra(CryptoUtil.decryptString("adat"), params);
            // SINGLE_TOP reuses an SLAscupart already on top instead of stacking another; it is
            // started from the manager's stored activity, not the one given here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(GameSdkManager.getInstance().activity, SLAscupart.class);
            GameSdkManager.getInstance().activity.startActivity(intent);
        }
    }

}
