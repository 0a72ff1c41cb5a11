/*
 * Checks that init with a wrong key reports an initFail with a non-empty message and leaves the
 * SDK uninitialized, and that a later init with the right key succeeds and loads the store status
 * of 1 that the base setup put in the config.
 */
package com.quanenex.sdk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestBase {

    @Test
    public void initSucceedsWithTheAppsKeyAndFailsWithAWrongOne() {
        SLGame.getInstance().init(game, APP_ID, "wrong", events);
        assertTrue(awaitEvent("initFail:").length() > "initFail:".length());
        assertTrue(!com.quanenex.sdk.manager.GameSdkManager.getInstance().isInitialized());

        initSdk();
        assertEquals(1, com.quanenex.sdk.manager.GameSdkManager.getInstance().getConfig().getStoreStatus());
    }
}
