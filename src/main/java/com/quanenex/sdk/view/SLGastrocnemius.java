/*
 * Shows a registration form with an account field that must hold an email address, a password
 * field and a confirmation field, and passes valid input to AccountRegisterTask with
 * LoginManager's shared login listener. onCreate sets up a full-screen window without a title,
 * inflates the layout, then calls bindRegisterViews to look up the views and attach the handlers.
 * The fields are read inside the click handlers, so validation sees their text at the moment of
 * the tap. A link swaps this screen for SLBemaul, a support link appears when GameSdkManager asks
 * for it, and the system back key is held back.
 */
package com.quanenex.sdk.view;

import login.AccountRegisterTask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.LoginManager;

import app.sdkcore.AppLinks;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

public class SLGastrocnemius extends Activity {

    /**
     * Assigned in bindRegisterViews and read in the confirm handler; they stay null until onCreate
     * has called it.
     */
    private EditText accountInput, passwordInput, confirmInput;

    private void bindRegisterViews() {
        TextView tv = findViewById(R.id.ganoidian);
        tv.setText(ResourceUtil.getString(this, R.string.antisalooner));

        accountInput = findViewById(R.id.clutter);
        accountInput.setHint(ResourceUtil.getString(this, R.string.plussage));

        passwordInput = findViewById(R.id.unipod);
        passwordInput.setHint(ResourceUtil.getString(this, R.string.undemonstrably));
        passwordInput.setTypeface(Typeface.DEFAULT);
        // Typeface is reset to DEFAULT and the characters are masked through
        // PasswordTransformationMethod; the confirmation field gets the same treatment below.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        confirmInput = findViewById(R.id.flog);
        confirmInput.setHint(ResourceUtil.getString(this, R.string.uralium));
        confirmInput.setTypeface(Typeface.DEFAULT);
        confirmInput.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.nephelognosy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SLBemaul and finishes this activity so the form is not left underneath it
                // in the back stack.
                Intent intent = new Intent(SLGastrocnemius.this, SLBemaul.class);
                SLGastrocnemius.this.startActivity(intent);
                SLGastrocnemius.this.finish();
            }
        });

        Button btnConfirm = findViewById(R.id.thwarter);
        btnConfirm.setText(ResourceUtil.getString(this, R.string.antisalooner));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The if-else chain stops at the first failure and shows one toast. The checks
                // are, in order: blank account, account rejected by isValidEmail, password
                // rejected by isValidUsername, password and confirmation differ, confirmation
                // empty. For example, if a password passes isValidUsername but the confirmation
                // differs by one character, the mismatch toast appears and no request is made.
                if (StringUtils.isBlank(accountInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLGastrocnemius.this, R.string.vehicularly));
                } else if (!StringUtils.isValidEmail(accountInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLGastrocnemius.this, R.string.Gor));
                } else if (!StringUtils.isValidUsername(passwordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLGastrocnemius.this, R.string.snowbell));
                } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLGastrocnemius.this, R.string.swelchie));
                } else if ("".equals(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLGastrocnemius.this, R.string.pleocrystalline));
                } else {
                    // Reached only when every check passes. The result goes to LoginManager's
                    // shared listener and not to this screen.
                    AccountRegisterTask registerTask = new AccountRegisterTask(SLGastrocnemius.this, LoginManager.getInstance().getLoginListener());
                    registerTask.register(accountInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });

        tv = findViewById(R.id.centripetal);
        tv.setText(ResourceUtil.getString(this, R.string.Visigothic));
        // When GameSdkManager reports no need for contact support, the link is set to GONE and
        // takes no layout space; otherwise a tap opens AppLinks.sendFeedback.
        if (!GameSdkManager.getInstance().needsContactSupport()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLGastrocnemius.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the window is set up first.
        // bindRegisterViews comes last because findViewById needs the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.icteridae);

        bindRegisterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without calling super.onKeyDown, so the Activity's default
        // back handling does not start from this key. Every other key goes through the normal
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
