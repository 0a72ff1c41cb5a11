/*
 * Drives a host game through the SDK as a chain in which each step starts only from the previous
 * success callback. onCreate calls init, initSuccess calls login, and loginSuccess logs a role and
 * then asks to pay for one product. The activity itself is the listener for all three stages.
 * Every callback is recorded by print in the static callbacks list and echoed to standard output.
 * A failure callback only records itself, so no later step starts.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.quanenex.sdk.SLGame;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.SLGameLogs;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.model.PurchaseParams;
import com.quanenex.sdk.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it starts the SDK, logs in, reports its role and buys one product, printing
 * every callback it gets.
 */
public class ExampleGameActivity extends Activity implements SLGameListeners.IInitListener,
        SLGameListeners.ILoginListener, SLGameListeners.IPayListener {

    public static final String APP_ID = "1001";
    public static final String APP_KEY = "example-key";
    public static final String GOODS_ID = "gold_100";

    /**
     * Static so the test can read it without the activity instance; nothing clears it, so entries
     * from an earlier run in the same JVM stay.
     */
    public static final List<String> callbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLGame.getInstance().init(this, APP_ID, APP_KEY, this);
    }

    private void print(String callback) {
        callbacks.add(callback);
        System.out.println("[game] " + callback);
    }

    @Override public void initSuccess(String msg) {
        print("initSuccess");
        SLGame.getInstance().login(this, this);
    }

    @Override public void initFail(String msg) { print("initFail " + msg); }

    @Override public void loginSuccess(Account account) {
        print("loginSuccess userId=" + account.getUserId());
        SLGameLogs.logRole(this, new RoleInfo("role-1", "Hero", "zone-1", "First Zone", "10", "0"));
        // GOODS_ID and 0.99 match the single price entry that ExampleRun gives SdkServer.
        SLGame.getInstance().pay(this, new PurchaseParams(account.getUserId(), "zone-1", "cp-order-1", GOODS_ID, GOODS_ID, 0.99f, "example"), this);
    }

    @Override public void loginFail(Account account) { print("loginFail " + (account == null ? "" : account.getErrorMessage())); }
    @Override public void loginError() { print("loginError"); }
    @Override public void paySuccess(String uid) { print("paySuccess " + uid); }
    @Override public void payFail(String reason) { print("payFail " + reason); }
    @Override public void payError(String reason) { print("payError " + reason); }
    @Override public void payClose(String reason) { print("payClose " + reason); }
}
