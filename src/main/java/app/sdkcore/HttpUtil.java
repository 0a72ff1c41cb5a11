/*
 * Sends signed form POSTs through one lazily created OkHttpClient and delivers results to a
 * listener on the main thread. buildRequestBody adds a locale entry and signs the parameters with
 * an MD5 over their values in key order plus a fixed decrypted suffix. It then sends the whole map
 * as Base64-encoded JSON in a single form field. setAuthToken stores a token that post attaches as
 * a header to every later request.
 */
package app.sdkcore;

import android.text.TextUtils;

import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpUtil {

    private static OkHttpClient client;
    private static String authToken;

    /**
     * Both notify helpers hop to the main thread through GameSdkManager and do nothing when the
     * listener is null.
     */
    private static void notifyFailure(final IOException e, final SLGameListeners.IHttpListener listener) {
        if (listener != null) {
            GameSdkManager.getInstance().runOnMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            listener.requestFail(e);
                        }
                    });
        }
    }

    private static void notifySuccess(final String data, final SLGameListeners.IHttpListener listener) {
        if (listener != null) {
            GameSdkManager.getInstance().runOnMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            listener.requestSuccess(Base64Codec.decodeBase64(data));
                        }
                    });
        }
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }

        return client;
    }

    public static void post(String url, HashMap<String, String> params, final SLGameListeners.IHttpListener listener) {
        RequestBody body = buildRequestBody(params);

        Request.Builder builder = new Request.Builder()
                .post(body).url(url);

        // removeHeader before addHeader leaves exactly one value for this header. With no token
        // set, the header is left out.
        if (!TextUtils.isEmpty(authToken)) {
            builder.removeHeader(CryptoUtil.decryptString("sUreA-egtn"));
            builder.addHeader(CryptoUtil.decryptString("sUreA-egtn"), authToken);
        }

        getClient().newCall(builder.build())
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.error(e.getLocalizedMessage());
                        notifyFailure(e, listener);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only status 200 counts as success. Any other code, including other 2xx
                        // codes, reaches the listener as an IOException carrying the status
                        // message.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            // The body text is read on the callback thread, and its Base64 decode
                            // happens later inside the main-thread runnable.
                            notifySuccess(response.body().string(), listener);
                        } else {
                            notifyFailure(new IOException(response.message()), listener);
                        }
                    }
                });
    }

    public static RequestBody buildRequestBody(Map<String, String> params) {
        RequestBody body;
        if (params == null) {
            params = new HashMap<>();
        }

        // The caller's map is changed in place: it gains the locale entry here and the sign entry
        // below. An existing locale value is kept.
        if(!params.containsKey(CryptoUtil.decryptString("algnaueg"))){
            params.put(CryptoUtil.decryptString("algnaueg"), DeviceInfo.getLocaleString());
        }
        // The TreeMap sorts keys by String.compareTo, so the signature does not depend on HashMap
        // iteration order. A null key throws here.
        Map<String, String> sortMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        sortMap.putAll(params);

        // Concatenate the values in key order
        Iterator<Map.Entry<String, String>> it = sortMap.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        // Only values are joined, with no keys or separators, and a null value is appended as the
        // text null. For example, {b=2, a=1} gives 12 before the suffix.
        while (it.hasNext()) {
            Map.Entry<String, String> en = it.next();
            sb.append(en.getValue());
        }

        sb.append(CryptoUtil.decryptString("GrCzaP80q6nrujCaSfOGPRUgPYqt6fvp"));

        // 签名
        String sign = HashUtil.md5(sb.toString());

        // The sign entry is added after hashing, so it is not part of its own input.
        params.put(CryptoUtil.decryptString("isng"), sign);
        String json = JsonUtil.toJson(params);
        json = Base64Codec.encodeBase64(json);

        body = new FormBody.Builder()
                .add(CryptoUtil.decryptString("adat"), json)
                .build();

        return body;
    }

    public static void setAuthToken(String authToken) {
        HttpUtil.authToken = authToken;
    }

    /**
     * Joins entries as key=value pairs separated by '&' in the map's own iteration order, without
     * URL-encoding. The last '&' is deleted, and an empty map gives an empty string.
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuffer stringBuffer = new StringBuffer("");

        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : entrySet) {
                stringBuffer.append(entry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(entry.getValue());
                stringBuffer.append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        return stringBuffer.toString();
    }
}
