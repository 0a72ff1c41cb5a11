/*
 * Shows a full-screen page without a title, with a title text and a WebView that loads one fixed
 * address, decrypted at runtime by CryptoUtil. onCreate wires a link back to SLBemaul, configures
 * the WebView's storage, cache and cookie settings, and then starts the load. onDestroy tears the
 * WebView down, and the back key is held back.
 */
package com.quanenex.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanenex.sdk.R;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.ResourceUtil;

public class SLOpiism extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.conjugately);

        // Leaves for SLBemaul and finishes, which leads to onDestroy and the WebView cleanup
        // there.
        findViewById(R.id.elision).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SLOpiism.this, SLBemaul.class);
                SLOpiism.this.startActivity(intent);
                SLOpiism.this.finish();
            }
        });

        webView = findViewById(R.id.illaudation);
        TextView tvTitle = findViewById(R.id.quercitannic);
        tvTitle.setText(ResourceUtil.getString(this, R.string.Macroscelides));

        WebSettings webSettings = webView.getSettings();
        // Enables file and content access plus DOM and database storage. Wide viewport with
        // overview mode fits the page to the screen width, zoom is off, and LOAD_NO_CACHE fetches
        // the page from the network each time.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts may open windows without a user gesture, and third-party cookies are
        // accepted for this WebView.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // The load is the last step, so the page is fetched with all the settings above in place;
        // the address literal goes through CryptoUtil.decryptString first.
        webView.loadUrl(CryptoUtil.decryptString("thpt:s//poneu.jpyoagemc.mop/loci.ythlm"));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy() and the field is set to
            // null, so a second pass through onDestroy skips this block.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key returns false without super.onKeyDown, so it does not start default back
        // handling; other keys are handled normally.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
