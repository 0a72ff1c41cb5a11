/*
 * Opens outside screens for the host app: a store page for rating, a pre-filled support email, or
 * any URL through ACTION_VIEW. rateApp and sendFeedback both end in startActivity. sendFeedback
 * builds its body from the AccountManager user id and DeviceInfo, then hands it to
 * EmailIntentBuilder.
 */
package app.sdkcore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.utils.CryptoUtil;

public abstract class AppLinks {

    public static void rateApp(Context context){
        String appPackageName = context.getPackageName();
        String marketLink = CryptoUtil.decryptString("amkrte/:d/teiasli?=d");

        try{
            // The decrypted link is a prefix, and the package name is appended to it. If no
            // installed activity handles it, the catch retries with a second decrypted prefix.
            openUrl(context, marketLink + appPackageName);
        }catch (ActivityNotFoundException e){
            openUrl(context, CryptoUtil.decryptString("thpt:s//lpyag.oolg.eoc/mtsro/epaspd/teiasli?=d") + appPackageName);
        }
    }

    public static void sendFeedback(Context context){
        AccountManager accountManager = AccountManager.getInstance();
        String userId = accountManager.getCurrentUserId();
        String intro = "";

        if(userId != null && !"".equals(userId)){
            intro += ResourceUtil.getString(context, R.string.structure) + userId + "\r\n";
        }

        // The context must be an Activity, because getDeviceInfo casts it to read the screen size,
        // and this line runs outside the try.
        String message = intro + DeviceInfo.getDeviceInfo(context) + "\r\n\r\n";

        try {
            Intent i = EmailIntentBuilder.create(context)
                    .addRecipient(GameSdkManager.getInstance().getConfig().getSupportMail())
                    .setBody(message)
                    .buildIntent();

            // Failures in this block are swallowed here, such as addRecipient rejecting the
            // configured support address or no app handling the intent.
            context.startActivity(i);
        }catch (Exception ignored){ }
    }

    public static void openUrl(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
