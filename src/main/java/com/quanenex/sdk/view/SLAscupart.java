/*
 * Full-screen payment page: it loads the remote base URL, plus a query string taken from the
 * launching intent, into a JavaScript-enabled WebView. PaymentWebViewClient watches each
 * navigation; URLs containing one decoded marker count as success and another as failure. Both
 * paths end in finishWithResult, as does the close button, and finishWithResult forwards the
 * outcome to the pay listener held by GooglePayManager before closing the activity. URLs starting
 * with either of two decoded prefixes load in place, while any other URL is handed to the system
 * as a view intent.
 */
package com.quanenex.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.quanenex.sdk.R;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.GooglePayManager;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;
import login.RemoteApi;

public class SLAscupart extends Activity {
    private WebView webView;

    /**
     * Maps result codes to listener calls: -1 is payClose, 0 is payFail and 1 is paySuccess; any
     * other code notifies nothing. The activity finishes in every case, even when no pay listener
     * is registered.
     */
    private void finishWithResult(int result, String message) {
        if (GooglePayManager.getInstance().getPayListener() != null) {
            if (result == -1) {
                GooglePayManager.getInstance().getPayListener().payClose(message);
            } else if (result == 0) {
                GooglePayManager.getInstance().getPayListener().payFail(message);
            } else if (result == 1) {
                GooglePayManager.getInstance().getPayListener().paySuccess(message);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.conjugately);
        findViewById(R.id.elision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(-1, "");
            }
        });
        webView = findViewById(R.id.illaudation);
        ((TextView) findViewById(R.id.quercitannic)).setText(ResourceUtil.getString(this, R.string.ichthyopsid));
        String baseUrl = RemoteApi.getBaseUrl();
        // The extra's key is itself passed through decryptString. Its value is appended verbatim
        // after "?", so base B and params "a=1" give "B?a=1"; any encoding must already be done by
        // the caller.
        String params = getIntent().getExtras().getString(CryptoUtil.decryptString("adat"));
        if (!TextUtils.isEmpty(params)) {
            baseUrl += "?" + params;
        }

        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true); // 可以使用 localStorage
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // The client's fail and success callbacks map to result codes 0 and 1, so either outcome
        // closes this screen.
        webView.setWebViewClient(new PaymentWebViewClient(this, new SLGameListeners.IBaseListener() {
            @Override
            public void fail(String message) {
                finishWithResult(0, message);
            }

            @Override
            public void success(String message) {
                finishWithResult(1, message);
            }
        }));
        // With a blank base URL nothing is loaded, and the page stays empty until it is closed.
        if (!StringUtils.isBlank(baseUrl)) {
            webView.loadUrl(baseUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy(), and the field is cleared so
        // later code sees it as gone.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class PaymentWebViewClient extends WebViewClient {

        private SLGameListeners.IBaseListener listener;
        private KProgressHUD progressHud;
        private Context context;

        PaymentWebViewClient(Context context, SLGameListeners.IBaseListener listener) {
            this.listener = listener;
            this.context = context;
            // The spinner cannot be cancelled by the user; it is shown on every page start and
            // hidden on every page finish, or when a result marker is hit.
            progressHud = KProgressHUD.create(context).setCancellable(false).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(ResourceUtil.getString(context, R.string.bolero));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressHud != null) {
                progressHud.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressHud != null) {
                progressHud.show();
            }
        }

        /**
         * Both error callbacks only defer to the default WebViewClient handling.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView never follows a link on its own. The
            // success marker is tested first, so a URL containing both markers reports success;
            // after either marker, the listener finishes the activity.
            if (url.contains(CryptoUtil.decryptString("ap/yusccses"))) {
                progressHud.dismiss();
                listener.success("");
            } else if (url.contains(CryptoUtil.decryptString("ap/yafli"))) {
                progressHud.dismiss();
                listener.fail("");
            } else if (url.startsWith(CryptoUtil.decryptString("thpt/:/"))
                    || url.startsWith(CryptoUtil.decryptString("thpt:s//"))) {
                // URLs matching either decoded prefix are loaded into this same WebView
                // explicitly.
                view.loadUrl(url);
                return true;
            } else {
                // Any other URL goes to whichever app handles it; if none does, a long toast is
                // shown instead of crashing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toaster.showLong(ResourceUtil.getString(context, R.string.notipapp));
                }
            }
            return true;
        }
    }
}
