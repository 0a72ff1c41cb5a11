/*
 * Verifies an email address by a code before a password reset. The send button validates the
 * address, starts a 60-second countdown on itself and asks SendCode to mail a code. The next
 * button hands the email and code to CodeLoginTask with a listener of its own, and only that
 * listener's loginSuccess moves on, opening SLHydrophilite with the email and the account's reset
 * token as extras. The timer field is shared between the send handler and onDestroy, which cancels
 * it.
 */
package com.quanenex.sdk.view;

import login.CodeLoginTask;
import login.SendCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.AppLinks;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

public class SLSculpt extends Activity {

    private TextView emailInput, codeInput;
    private Button sendCodeButton;
    /**
     * Holds the most recent countdown. Each valid send tap replaces it with a new one, and
     * onDestroy cancels whichever is current so that no tick touches the views afterwards.
     */
    private CountDownTimer timer;

    private void bindVerifyViews() {
        TextView tv = findViewById(R.id.replead);
        tv.setText(ResourceUtil.getString(this, R.string.sinneress));

        emailInput = findViewById(R.id.lignone);
        emailInput.setHint(ResourceUtil.getString(this, R.string.plussage));

        codeInput = findViewById(R.id.inspirationalism);
        codeInput.setHint(ResourceUtil.getString(this, R.string.interpour));

        sendCodeButton = findViewById(R.id.polyhalide);
        sendCodeButton.setText(ResourceUtil.getString(this, R.string.bipyramidal));
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address must be non-blank and pass isValidEmail before any timer starts or
                // request is made; a failure only shows a toast.
                if (StringUtils.isBlank(emailInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSculpt.this, R.string.vehicularly));
                } else if (!StringUtils.isValidEmail(emailInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSculpt.this, R.string.Gor));
                } else {
                    // Runs 60000 ms in total with a tick every 1000 ms. The button is disabled on
                    // the first tick, not at the tap, and each tick appends the whole seconds left
                    // by integer division: 42500 ms left shows "(42)". onFinish re-enables the
                    // button and restores the plain label.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendCodeButton.setEnabled(false);
                            sendCodeButton.setText(ResourceUtil.getString(SLSculpt.this, R.string.bipyramidal) + "(" + (millisUntilFinished / 1000) + ")");
                        }
                        @Override
                        public void onFinish() {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText(ResourceUtil.getString(SLSculpt.this, R.string.bipyramidal));
                        }
                    };
                    // The countdown starts before the request and nothing here stops it based on
                    // SendCode's result, so the button stays locked for the full minute either
                    // way.
                    timer.start();
                    SendCode sendCode = new SendCode(SLSculpt.this);
                    sendCode.sendCode(emailInput.getText().toString());
                }
            }
        });

        tv = findViewById(R.id.perceive);
        tv.setText(ResourceUtil.getString(this, R.string.rostel));

        Button btnNext = findViewById(R.id.astound);
        btnNext.setText(ResourceUtil.getString(this, R.string.Fidelia));
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a blank code is rejected here. The email field is not validated again, so
                // it is sent in whatever state it has at this tap.
                if (StringUtils.isBlank(codeInput.getText().toString())) {
                    Toaster.show(ResourceUtil.getString(SLSculpt.this, R.string.programmar));
                } else {
                    // loginError and loginFail have empty bodies, so on those outcomes this
                    // listener does nothing to the screen.
                    CodeLoginTask loginTask = new CodeLoginTask(SLSculpt.this, new SLGameListeners.ILoginListener() {
                        @Override
                        public void loginError() {}

                        @Override
                        public void loginFail(Account account) {}

                        @Override
                        public void loginSuccess(Account account) {
                            // The email is read from the field again when the callback runs. Both
                            // extras use the same decrypted keys that SLHydrophilite reads, and
                            // this screen finishes so it is not left under the reset form.
                            Intent intent = new Intent(SLSculpt.this, SLHydrophilite.class);
                            intent.putExtra(CryptoUtil.decryptString("amli"), emailInput.getText().toString());
                            intent.putExtra(CryptoUtil.decryptString("errfsethkone"), account.getResetPwdToken());
                            SLSculpt.this.startActivity(intent);
                            SLSculpt.this.finish();
                        }
                    });
                    loginTask.loginWithCode(emailInput.getText().toString(), codeInput.getText().toString());
                }
            }
        });

        findViewById(R.id.ramage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SLVerbicide and finishes; a running countdown is cancelled in onDestroy.
                Intent intent = new Intent(SLSculpt.this, SLVerbicide.class);
                SLSculpt.this.startActivity(intent);
                SLSculpt.this.finish();
            }
        });

        tv = findViewById(R.id.Assidean);
        tv.setText(ResourceUtil.getString(this, R.string.Visigothic));
        // The support link is GONE unless GameSdkManager asks for contact support; when it is
        // shown, a tap opens AppLinks.sendFeedback.
        if (!GameSdkManager.getInstance().needsContactSupport()) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLSculpt.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.decollated);

        bindVerifyViews();
    }

    @Override
    protected void onDestroy() {
        // timer stays null until the first valid send tap, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without super.onKeyDown keeps the back key from triggering default back
        // handling; all other keys pass to the Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
