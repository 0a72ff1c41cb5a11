/*
 * Runs the reset form in three steps. onCreate sets up a full-screen window without a title,
 * inflates the layout, and stores the two intent extras in fields. Only then does it call
 * bindResetViews, so the confirm handler always works with the values read at creation. Valid
 * input goes to ResetPassword with LoginManager's shared listener, which carries the outcome. A
 * link goes back to SLSculpt, and the system back key is held back.
 */
package com.quanenex.sdk.view;

import login.ResetPassword;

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
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.LoginManager;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.AppLinks;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

/**
 * Password reset screen. It reads the account and reset token that SLSculpt put in the intent,
 * asks for the new password twice, and submits all three through ResetPassword.
 */
public class SLHydrophilite extends Activity {

    private TextView passwordInput, confirmInput;
    /**
     * getStringExtra returns null when an extra is missing, and a null account or token is passed
     * to resetPassword unchanged.
     */
    private String accountName;
    private String resetToken;

    private void bindResetViews() {
        TextView tv = findViewById(R.id.Agnostus);
        tv.setText(ResourceUtil.getString(this, R.string.solsticion));

        passwordInput = findViewById(R.id.sunstricken);
        passwordInput.setHint(ResourceUtil.getString(this, R.string.undemonstrably));
        passwordInput.setTypeface(Typeface.DEFAULT);
        // Both password fields use the DEFAULT typeface and are masked by
        // PasswordTransformationMethod.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        confirmInput = findViewById(R.id.metalorganic);
        confirmInput.setHint(ResourceUtil.getString(this, R.string.nondesulphurized));
        confirmInput.setTypeface(Typeface.DEFAULT);
        confirmInput.setTransformationMethod(new PasswordTransformationMethod());

        Button btnConfirm = findViewById(R.id.incontinuity);
        btnConfirm.setText(ResourceUtil.getString(this, R.string.solsticion));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The if-else chain stops at the first failure. The checks are, in order: blank
                // new password, new password rejected by isValidUsername, confirmation differs
                // (compared exactly with String.equals), confirmation blank. No old password is
                // asked for here.
                if (StringUtils.isBlank(passwordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLHydrophilite.this, R.string.underpainting));
                } else if (!StringUtils.isValidUsername(passwordInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLHydrophilite.this, R.string.snowbell));
                } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLHydrophilite.this, R.string.swelchie));
                } else if (StringUtils.isBlank(confirmInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLHydrophilite.this, R.string.pleocrystalline));
                } else {
                    ResetPassword resetTask = new ResetPassword(SLHydrophilite.this, LoginManager.getInstance().getLoginListener());
                    // The request is built from the stored account name and token plus the new
                    // password; the confirmation is used only for the equality check above.
                    resetTask.resetPassword(accountName, resetToken, passwordInput.getText().toString());
                }
            }
        });

        tv = findViewById(R.id.neurochord);
        tv.setText(ResourceUtil.getString(this, R.string.Visigothic));
        // The support link is GONE unless GameSdkManager says contact support is needed; when it
        // is shown, a tap opens AppLinks.sendFeedback.
        if (!GameSdkManager.getInstance().needsContactSupport()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLHydrophilite.this);
                }
            });
        }

        findViewById(R.id.unwashedness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to SLSculpt and finishes this screen, which drops the stored account
                // name and token with it.
                Intent intent = new Intent(SLHydrophilite.this, SLSculpt.class);
                SLHydrophilite.this.startActivity(intent);
                SLHydrophilite.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.prerestrain);

        // Both keys come from CryptoUtil.decryptString on the same literals that SLSculpt uses for
        // putExtra. The literals must match in both files, or these fields end up null.
        accountName = getIntent().getStringExtra(CryptoUtil.decryptString("amli"));
        resetToken = getIntent().getStringExtra(CryptoUtil.decryptString("errfsethkone"));
        bindResetViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Returning false without super.onKeyDown keeps the back key from starting the Activity's
        // default back handling; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
