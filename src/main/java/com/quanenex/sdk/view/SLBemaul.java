/*
 * Login-method chooser. An agreement checkbox gates the email login, registration and guest
 * buttons, and refreshButtons recomputes their enabled state whenever the box is clicked. Guest
 * login is further limited by comparing the active user count with a limit from the SDK config.
 * When a current user id already exists, the checkbox is disabled and an extra view leads to
 * SLBridesmaid. The agreement text gets a clickable span, with a locale-specific range and colour,
 * that opens SLOpiism; email login, registration, that extra view and the span each start another
 * screen and finish this one.
 */
package com.quanenex.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.LoginManager;
import com.quanenex.sdk.utils.CryptoUtil;

import app.sdkcore.AppLinks;
import app.sdkcore.DeviceInfo;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SLBemaul extends Activity {
    private Button emailLoginButton;
    private Button registerButton;
    private Button guestButton;
    private TextView limitHintView;

    private void setupViews() {
        // With a signed-in user the checkbox is disabled, so its checked state cannot change from
        // here, and the buttons keep whatever state refreshButtons first gives them.
        if (!StringUtils.isBlank(AccountManager.getInstance().getCurrentUserId())) {
            findViewById(R.id.mononaphthalene).setEnabled(false);
            findViewById(R.id.diabolicalness).setVisibility(View.VISIBLE);
            findViewById(R.id.diabolicalness).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SLBemaul.this, SLBridesmaid.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            findViewById(R.id.mononaphthalene).setEnabled(true);
            findViewById(R.id.diabolicalness).setVisibility(View.GONE);
        }
        // CheckBox toggles its state before calling this listener, so refreshButtons already sees
        // the new value.
        findViewById(R.id.mononaphthalene).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshButtons();
            }
        });
        limitHintView = findViewById(R.id.subapprobation);
        limitHintView.setText(ResourceUtil.getString(this, R.string.hellroot));
        emailLoginButton = findViewById(R.id.gluish);
        emailLoginButton.setText(ResourceUtil.getString(this, R.string.promisingness));
        registerButton = findViewById(R.id.indulgentially);
        registerButton.setText(ResourceUtil.getString(this, R.string.antisalooner));
        guestButton = findViewById(R.id.exorcise);
        guestButton.setText(ResourceUtil.getString(this, R.string.boonless));
        // Must run only after limitHintView and all three buttons are assigned above, since
        // refreshButtons uses each of them.
        refreshButtons();
        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button re-checks the agreement at click time, which also shows the reminder
                // toast when the box is unchecked.
                if (!isAgreementChecked()) return;
                Intent intent = new Intent(SLBemaul.this, SLVerbicide.class);
                startActivity(intent);
                finish();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgreementChecked()) return;
                Intent intent = new Intent(SLBemaul.this, SLGastrocnemius.class);
                startActivity(intent);
                finish();
            }
        });
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgreementChecked()) return;
                // Unlike email login and registration, guest login does not finish this activity
                // here.
                LoginManager.getInstance().loginAsGuest(SLBemaul.this, true);
            }
        });
        TextView supportTextView = findViewById(R.id.guayabi);
        supportTextView.setText(ResourceUtil.getString(SLBemaul.this, R.string.Visigothic));
        if (!GameSdkManager.getInstance().isAssistantEnabled()) {
            supportTextView.setVisibility(View.GONE);
        } else {
            supportTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLinks.sendFeedback(SLBemaul.this);
                }
            });
        }

        // The span range defaults to characters 25 to 43 with the semiobscurity colour, and the
        // map overrides the range by locale. Each key is a two-character string passed through
        // decryptString and matched exactly against DeviceInfo.getLocaleString().
        String currentLocale = DeviceInfo.getLocaleString();
        int start = 25, end = 43, tagColor = getResources().getColor(R.color.semiobscurity);
        Map<String, Integer[]> items = new HashMap<>();
        items.put(CryptoUtil.decryptString("rf"), new Integer[]{21, 58});
        items.put(CryptoUtil.decryptString("ed"), new Integer[]{13, 62});
        items.put(CryptoUtil.decryptString("tp"), new Integer[]{21, 39});
        items.put(CryptoUtil.decryptString("ur"), new Integer[]{27, 48});
        items.put(CryptoUtil.decryptString("ni"), new Integer[]{33, 54});
        items.put(CryptoUtil.decryptString("hz"), new Integer[]{8, 17});
        items.put(CryptoUtil.decryptString("ok"), new Integer[]{3, 23});
        items.put(CryptoUtil.decryptString("aj"), new Integer[]{0, 15});
        items.put(CryptoUtil.decryptString("se"), new Integer[]{22, 42});
        items.put(CryptoUtil.decryptString("iv"), new Integer[]{29, 53});
        items.put(CryptoUtil.decryptString("ht"), new Integer[]{19, 41});
        items.put(CryptoUtil.decryptString("ti"), new Integer[]{21, 43});
        // A locale missing from the map keeps the default range and colour.
        Integer[] value = items.get(currentLocale);
        if (value != null) {
            start = value[0];
            end = value[1];
            // One locale additionally switches the span colour to flamboyantize.
            if (CryptoUtil.decryptString("ed").equals(currentLocale)) {
                tagColor = getResources().getColor(R.color.flamboyantize);
            }
        }
        TextView textView = findViewById(R.id.prezonal);
        String content = ResourceUtil.getString(this, R.string.Nukuhivan);
        // Clamps the range to the text. With a 30-character string and the default range, end
        // becomes 30 and the span covers 25 to 30. If start then exceeds end, as with a
        // 20-character string (end 20, start 25), start drops to 0 and the whole text becomes the
        // link. Either adjustment also switches the colour to flamboyantize.
        if (end > content.length()) {
            end = content.length();
            tagColor = getResources().getColor(R.color.flamboyantize);
        }
        if (start > end) {
            tagColor = getResources().getColor(R.color.flamboyantize);
            start = 0;
        }
        // Copied into an effectively final local so the anonymous span can read it.
        int finalTagColor = tagColor;
        SpannableString spannableString = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SLBemaul.this, SLOpiism.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                super.updateDrawState(tp);
                // Draws the link in the chosen colour without the default underline.
                tp.setColor(finalTagColor);
                tp.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // A transparent highlight hides the press background on the link.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textView.setText(spannableString);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the link
        // would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Reads the checkbox directly on each call and shows a toast as a side effect when it is
     * unchecked. Because refreshButtons calls it, unchecking the box or opening the screen with it
     * unchecked also shows that toast.
     */
    private boolean isAgreementChecked() {
        CheckBox checkBox = findViewById(R.id.mononaphthalene);
        if (!checkBox.isChecked()) {
            Toaster.show(ResourceUtil.getString(SLBemaul.this, R.string.Shakil));
            return false;
        }
        return true;
    }

    private void refreshButtons() {
        int userCount = AccountManager.getInstance().getActiveUserCount();
        // Guests can be created when no user is active or the count is below the configured limit.
        // With limit 3, counts 0 to 2 allow it and 3 does not; a count of 0 allows it even with
        // limit 0.
        boolean canCreate = userCount == 0 || userCount < GameSdkManager.getInstance().getConfig().getEnableMultiGuestAccount();
        if (canCreate) {
            limitHintView.setVisibility(View.GONE);
        } else {
            limitHintView.setVisibility(View.VISIBLE);
        }
        // Email and register follow the agreement alone, while guest needs both the agreement and
        // canCreate; the early return is the only path that leaves guest enabled.
        if (isAgreementChecked()) {
            emailLoginButton.setEnabled(true);
            registerButton.setEnabled(true);
            if (canCreate) {
                guestButton.setEnabled(true);
                return;
            }
        } else {
            emailLoginButton.setEnabled(false);
            registerButton.setEnabled(false);
        }
        guestButton.setEnabled(false);
    }

    /**
     * Only defers to super; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.discouragingly);
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default back-key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
