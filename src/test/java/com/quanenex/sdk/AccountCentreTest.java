/*
 * Robolectric tests that drive the SDK's account screens by typing and clicking. They check the
 * events recorded by the test listener, the account manager's current account, toasts and started
 * activities. Helpers open the screen reached through switchAccount, bind an email from it, fill
 * forms, and find the assistant button among the content view's direct children. The tests cover
 * switching between two saved accounts, binding a guest, changing a password, the assistant
 * button's lifecycle, account storage across a cleared singleton, refused forms that send nothing,
 * and config-driven link visibility.
 */
package com.quanenex.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.view.SLBemaul;
import com.quanenex.sdk.view.SLBridesmaid;
import com.quanenex.sdk.view.SLSupereffluence;
import com.quanenex.sdk.view.SLUnadulterately;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountCentreTest extends SdkTestBase {

    private static AccountManager accounts() {
        return AccountManager.getInstance();
    }

    /**
     * Waits until the event list grows past the given size, then returns the newest event; callers
     * record the size before acting so the result belongs to that action.
     */
    private String awaitNext(int before) {
        await(() -> events.list.size() > before);
        return events.list.get(events.list.size() - 1);
    }

    /**
     * Calls switchAccount on the game activity and returns the SLBridesmaid screen it is expected
     * to start.
     */
    private SLBridesmaid centre() {
        SLGame.getInstance().switchAccount(game);
        return open(SLBridesmaid.class);
    }

    /**
     * Drains started activities until nextStarted() returns null, so later checks see only what
     * the next action starts.
     */
    private void drainStarts() {
        Object started;
        do {
            started = nextStarted();
        } while (started != null);
    }

    /**
     * R.id.postillation on that screen is expected to start SLSupereffluence.
     */
    private SLSupereffluence bindScreen() {
        click(centre(), R.id.postillation);
        return open(SLSupereffluence.class);
    }

    /**
     * The password goes into both the password and confirmation fields. The helper waits for the
     * screen to finish and returns whatever account is current afterwards.
     */
    private Account bind(String email, String pwd) {
        SLSupereffluence screen = bindScreen();
        fill(screen, new int[]{R.id.nunhood, R.id.argentol, R.id.bagasse}, email, pwd, pwd);
        click(screen, R.id.revealing);
        await(screen::isFinishing);
        return accounts().getCurrentAccount();
    }

    /**
     * texts needs at least as many entries as ids; extra texts are ignored.
     */
    private static void fill(Activity screen, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            type(screen, ids[i], texts[i]);
        }
    }

    /**
     * Checks only the toast for the given string resource; callers verify separately that nothing
     * was sent.
     */
    private static void refused(Activity screen, int submit, int[] ids, int message, String... texts) {
        fill(screen, ids, texts);
        click(screen, submit);
        assertEquals(string(message), lastToast());
    }

    /**
     * Matches a Button by its text among direct children only, and returns null when none is
     * attached.
     */
    private static Button assistantButton() {
        ViewGroup content = GameSdkManager.getInstance().activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof Button && string(R.string.assistant).contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        return null;
    }

    @Test
    public void centreSwitchesToTheOtherSavedAccountAndEntersWithIt() {
        initSdk();
        Account first = guestLogin();
        int before = events.list.size();
        // R.id.frontwise then R.id.exorcise on SLBemaul must lead to one new loginSuccess event
        // for an account whose user id differs from the guest's.
        click(centre(), R.id.frontwise);
        click(open(SLBemaul.class), R.id.exorcise);
        String login = awaitNext(before);
        Account second = accounts().getCurrentAccount();
        assertEquals("loginSuccess:" + second.getUserId(), login);
        assertNotEquals(first.getUserId(), second.getUserId());

        SLBridesmaid centre = centre();
        TextView name = centre.findViewById(R.id.gimbal);
        assertEquals(second.getShowName(), name.getText().toString());
        click(centre, R.id.spiegel);
        // R.id.spiegel is expected to show a popup whose content view is the account ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // The order of saved accounts is not asserted, so the first account's row is found by user
        // id instead of being assumed to be at index 0.
        int pos = first.getUserId().equals(((Account) list.getAdapter().getItem(0)).getUserId()) ? 0 : 1;
        assertEquals(first.getShowName(), ((TextView) list.getAdapter().getView(pos, null, list)).getText().toString());
        // The item click must close the popup, make the first account current, and update
        // R.id.gimbal in the still-open centre to that account's show name.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        assertFalse(popup.isShowing());
        assertEquals(first.getUserId(), accounts().getCurrentUserId());
        assertEquals(first.getShowName(), name.getText().toString());

        before = events.list.size();
        // R.id.addrest must finish the centre and report loginSuccess for the account picked in
        // the dropdown, not the one logged in before.
        click(centre, R.id.addrest);
        assertTrue(centre.isFinishing());
        assertEquals("loginSuccess:" + first.getUserId(), awaitNext(before));
    }

    @Test
    public void guestBindsAnEmailAndLeavesTheGuestList() {
        initSdk();
        Account guest = guestLogin();
        // The guest starts as an active user id. After binding, the same user id must carry bind
        // status 3, the email as both email and show name, and no longer count as active.
        assertTrue(accounts().isActiveUserId(guest.getUserId()));
        Account bound = bind("bound@example.com", "abc123");
        assertEquals(guest.getUserId(), bound.getUserId());
        assertEquals(3, bound.getBindStatus());
        assertEquals("bound@example.com", bound.getEmail());
        assertEquals("bound@example.com", bound.getShowName());
        assertFalse(accounts().isActiveUserId(guest.getUserId()));
    }

    @Test
    public void boundAccountChangesItsPasswordAndAGuestIsRefused() {
        initSdk();
        guestLogin();
        SLBridesmaid guestCentre = centre();
        // Earlier starts are drained so the assertNull below proves the guest's click on
        // R.id.leucaethiop started nothing and only showed the refusal toast.
        drainStarts();
        click(guestCentre, R.id.leucaethiop);
        assertEquals(string(R.string.unfeminize), lastToast());
        assertNull(nextStarted());

        Account bound = bind("change@example.com", "abc123");
        SLBridesmaid centre = centre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.leucaethiop).getVisibility());
        click(centre, R.id.leucaethiop);
        SLUnadulterately screen = open(SLUnadulterately.class);
        int[] ids = {R.id.betted, R.id.Turnera, R.id.critical};
        // The three attempts run in order on one screen. The first changes abc123 to xyz789. The
        // second still uses abc123 and must fail with code 11. The third succeeds from xyz789,
        // which shows the first change took effect.
        String[][] tries = {{"abc123", "xyz789"}, {"abc123", "qwe456"}, {"xyz789", "qwe456"}};
        String[] expected = {"loginSuccess:" + bound.getUserId(), "loginFail:11", "loginSuccess:" + bound.getUserId()};
        for (int i = 0; i < tries.length; i++) {
            int before = events.list.size();
            // The new password goes into both the new and confirm fields.
            fill(screen, ids, tries[i][0], tries[i][1], tries[i][1]);
            click(screen, R.id.sticklike);
            assertEquals(expected[i], awaitNext(before));
        }
    }

    @Test
    public void assistantButtonFollowsTheGamesPauseResumeAndDestroy() {
        // The assistant is switched on in the config before init, and the button should exist once
        // the guest has logged in.
        config.setAssativeOpen(1);
        initSdk();
        guestLogin();
        Button button = assistantButton();
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The game's pause and resume must toggle the button between GONE and VISIBLE without
        // detaching it.
        SLGame.getInstance().onPause();
        assertEquals(View.GONE, button.getVisibility());
        SLGame.getInstance().onResume();
        assertEquals(View.VISIBLE, button.getVisibility());
        // Starts are drained so open() finds the screen started by the button click.
        drainStarts();
        assertTrue(button.performClick());
        assertNotNull(open(SLBridesmaid.class));
        // The game's destroy must detach the button, so the search over the content view finds
        // nothing.
        SLGame.getInstance().onDestroy();
        assertNull(assistantButton());
    }

    @Test
    public void accountsReplaceByUserIdAndSurviveARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        accounts().restore(context);
        // Saving user id 1 again replaces its entry, renamed to uno, instead of adding a third.
        // Saving id 2 last with false leaves it current but not active, so the active count ends
        // at 1.
        accounts().saveAccount(account("1", "one"), true);
        accounts().saveAccount(account("2", "two"), true);
        accounts().saveAccount(account("1", "uno"), true);
        accounts().saveAccount(account("2", "two"), false);
        // Clearing the private static instance by reflection gives a fresh singleton with no
        // current account until restore reads the stored data back.
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertNull(accounts().getCurrentAccount());

        accounts().restore(context);
        assertEquals(2, accounts().getAccounts().size());
        assertEquals("2", accounts().getCurrentUserId());
        assertEquals("uno", accounts().getAccountByUserId("1").getShowName());
        assertTrue(accounts().isActiveUserId("1"));
        assertFalse(accounts().isActiveUserId("2"));
        assertEquals(1, accounts().getActiveUserCount());
    }

    /**
     * Only the user id and login name are set; the test expects getShowName to fall back to the
     * login name.
     */
    private static Account account(String id, String name) {
        Account account = new Account();
        account.setUserId(id);
        account.setLoginName(name);
        return account;
    }

    @Test
    public void passwordFormsStopAtTheFirstFailingCheckAndSendNothing() {
        initSdk();
        guestLogin();
        int before = events.list.size();
        SLSupereffluence bind = bindScreen();
        int[] bindIds = {R.id.nunhood, R.id.argentol, R.id.bagasse};
        // Each refused call targets one check in turn: a blank email, a malformed email, a blank
        // password, then a mismatched confirmation. The expected toast shows which check fired.
        refused(bind, R.id.revealing, bindIds, R.string.vehicularly, " ", "abc123", "abc123");
        refused(bind, R.id.revealing, bindIds, R.string.Gor, "not-an-email", "abc123", "abc123");
        refused(bind, R.id.revealing, bindIds, R.string.weed, "a@example.com", " ", " ");
        refused(bind, R.id.revealing, bindIds, R.string.swelchie, "a@example.com", "abc123", "abc124");

        // The change screen is built directly, since the previous test shows a guest's centre
        // refuses to open it.
        SLUnadulterately change = Robolectric.buildActivity(SLUnadulterately.class).setup().get();
        int[] changeIds = {R.id.betted, R.id.Turnera, R.id.critical};
        refused(change, R.id.sticklike, changeIds, R.string.oxytocia, " ", "abc123", "abc123");
        refused(change, R.id.sticklike, changeIds, R.string.underpainting, "old123", " ", " ");
        // A three-character new password must be refused with its own message even though both
        // entries match.
        refused(change, R.id.sticklike, changeIds, R.string.snowbell, "old123", "abc", "abc");
        refused(change, R.id.sticklike, changeIds, R.string.swelchie, "old123", "abc123", "abc124");

        // After pending work settles, there must be no new event, an open bind screen and a guest
        // bind status still 0, showing no request got through.
        settle();
        assertEquals(before, events.list.size());
        assertFalse(bind.isFinishing());
        assertEquals(0, accounts().getCurrentAccount().getBindStatus());
    }

    @Test
    public void supportAndAssistantLinksFollowTheConfig() {
        initSdk();
        guestLogin();
        // With the default config there is no assistant button, the support link on the bind
        // screen is visible, and the assistant link on the centre is gone.
        assertNull(assistantButton());
        links(View.VISIBLE, View.GONE);

        // Store status 1 without a support mail hides the support link, and turning on the
        // assistant shows the assistant link.
        GameConfig c = new GameConfig();
        c.setStoreStatus(1);
        c.setAssativeOpen(1);
        GameSdkManager.getInstance().setConfig(c);
        links(View.GONE, View.VISIBLE);

        c.setSupportMail("help@example.com");
        // Store status 2 hides both links even though a support mail is now set.
        c.setStoreStatus(2);
        links(View.GONE, View.GONE);

        // A null config gives the same visibility as the default.
        GameSdkManager.getInstance().setConfig(null);
        links(View.VISIBLE, View.GONE);
    }

    /**
     * Builds new screens on each call, so the visibility reflects the config in force at that
     * moment.
     */
    private static void links(int support, int assistant) {
        assertEquals(support, Robolectric.buildActivity(SLSupereffluence.class).setup().get().findViewById(R.id.undefrayed).getVisibility());
        assertEquals(assistant, Robolectric.buildActivity(SLBridesmaid.class).setup().get().findViewById(R.id.awakenable).getVisibility());
    }
}
