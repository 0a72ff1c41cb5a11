/*
 * Runs the example game under Robolectric against a local SdkServer and plays the part of the user
 * until a pay callback arrives. The server gets a config and one priced product, and its base URL
 * goes into the sdk.server system property before the activity is built. The loop then sleeps,
 * drains the main looper and checks for a started SLBemaul screen, clicking the exorcise view on
 * it. It ends when paid() finds a callback starting with "pay", or after 500 rounds.
 */
package example;

import android.content.Intent;
import android.os.Looper;

import com.quanenex.sdk.R;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.view.SLBemaul;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game as the host and the player: starts the server stand-in, launches the
 * game, taps "play as guest" when the login screen opens and waits for the pay result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        GameConfig config = new GameConfig();
        config.setStoreStatus(1);
        config.setCzmethods(new int[]{18});
        config.setEnableMultiGuestAccount(1);
        // The single price entry matches the product id and amount that ExampleGameActivity passes
        // to pay.
        SdkServer server = new SdkServer(ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY, config,
                Collections.singletonMap(ExampleGameActivity.GOODS_ID, 0.99f), "USD");
        server.start(0);
        // Set before the activity is built, because its onCreate makes the first SDK call.
        System.setProperty("sdk.server", server.baseUrl());
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            // At most 500 rounds of 20 ms sleep, so about 10 seconds of waiting besides the work
            // done in idle.
            for (int i = 0; i < 500 && !paid(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                // Taking the intent removes it from the queue, so each started screen is handled
                // once.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && SLBemaul.class.getName().equals(started.getComponent().getClassName())) {
                    System.out.println("[player] the login screen opened: tapping play as guest");
                    Robolectric.buildActivity(SLBemaul.class, started).setup().get().findViewById(R.id.exorcise).performClick();
                }
            }
            System.out.println("[example] callbacks: " + ExampleGameActivity.callbacks);
        } finally {
            server.stop();
        }
    }

    /**
     * Any callback starting with "pay" counts, so payFail, payError and payClose also end the
     * loop, not only paySuccess.
     */
    private static boolean paid() {
        for (String callback : ExampleGameActivity.callbacks) {
            if (callback.startsWith("pay")) {
                return true;
            }
        }
        return false;
    }
}
