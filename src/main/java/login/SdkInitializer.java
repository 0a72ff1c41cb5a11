/*
 * Registers the game with the server at startup and stores the configuration it returns. init
 * posts the game id, game key, app version name, device id and package name through
 * RemoteApi.initSdk. A reply parsed with error code 0 is stored through GameSdkManager.setConfig
 * and followed by initSuccess with an empty string. Every other outcome calls initFail.
 */
package login;

import android.content.Context;

import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;

import app.sdkcore.DeviceInfo;
import app.sdkcore.JsonUtil;

public class SdkInitializer {
    final Context context;
    final SLGameListeners.IInitListener initListener;

    public SdkInitializer(Context context, SLGameListeners.IInitListener listener) {
        this.context = context;
        this.initListener = listener;
    }

    /**
     * The arguments are ignored. Every value comes from GameSdkManager and DeviceInfo, so the game
     * id and key must be set there before this call.
     */
    public void init(String... params) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        parameters.put(CryptoUtil.decryptString("pakpye"), GameSdkManager.getInstance().getGameKey());
        parameters.put(CryptoUtil.decryptString("pavpre"), DeviceInfo.getVersionName(context));
        parameters.put(CryptoUtil.decryptString("diaf"), DeviceInfo.getDeviceId(context));
        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));

        RemoteApi.initSdk(parameters, new SLGameListeners.IHttpListener() {
            public void requestFail(IOException e) {

                if (initListener != null)
                    initListener.initFail(CryptoUtil.decryptString("nitic la lreor!re rrroi :s ") + e.getLocalizedMessage());
            }

            @Override
            public void requestSuccess(String json) {
                GameConfig response = JsonUtil.fromJson(json, GameConfig.class);
                // A failed parse and a nonzero error code share the else branch. The message stays
                // empty for the first and is the server's text for the second.
                if (response != null && response.getErrorCode() == 0) {
                    // The config is stored before initSuccess, so the listener already sees the
                    // new config when it is called.
                    GameSdkManager.getInstance().setConfig(response);
                    if (initListener != null) initListener.initSuccess("");
                } else {
                    if (initListener != null) {
                        String msg = "";
                        if (response != null) {
                            msg = response.getErrorMessage();
                        }
                        initListener.initFail(msg);
                    }
                }
            }
        });
    }
}
