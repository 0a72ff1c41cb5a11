/*
 * Keeps a list of known accounts, the id of the current user and a list of active user ids, and
 * mirrors all three to shared preferences. getInstance builds the single instance with an empty id
 * and empty lists. restore(Context) replaces these with whatever was saved and stores the Context
 * that persist() later writes through. saveAccount and setCurrentAccount update the active ids,
 * make the account current, insert or replace it by user id, and then write all three values back
 * in one commit.
 */
package com.quanenex.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.utils.SPUtil;

import app.sdkcore.JsonUtil;
import app.sdkcore.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class AccountManager {

    /**
     * Double-checked locking on the volatile field. The id and both lists are filled in before the
     * reference is published, so a thread that sees a non-null instance also sees the initialized
     * fields.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    AccountManager manager = new AccountManager();
                    manager.currentUserId = "";
                    manager.accounts = new ArrayList<Account>();
                    manager.activeUserIds = new ArrayList<String>();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private AccountManager() {
    }

    /*多账号支持*/
    private static volatile AccountManager instance;   // 登录账号单例类
    /**
     * Set only by restore, and read by persist(), so restore has to run before any save.
     */
    private Context context;
    private String currentUserId; // 当前用户 id
    private ArrayList<Account> accounts;
    private ArrayList<String> activeUserIds; // 激活的userId列表

    /**
     * Preference keys come from CryptoUtil.decryptString when the class loads. LoginManager reads
     * KEY_CURRENT_USER_ID directly, so changing it affects both classes.
     */
    final static String KEY_CURRENT_USER_ID = CryptoUtil.decryptString("os_aucuresr");
    final static String KEY_ACCOUNT_LIST = CryptoUtil.decryptString("os_asureilts");
    final static String KEY_ACTIVE_USER_IDS = CryptoUtil.decryptString("os_augseuteslrsit");

    public Account getCurrentAccount() {
        return getAccountByUserId(currentUserId);
    }

    // 多账号相关
    public int getActiveUserCount() {
        return activeUserIds.size();
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    private void addActiveUserId(String userId) {
        if(!activeUserIds.contains(userId)) {
            activeUserIds.add(userId);
        }
    }

    /**
     * Replaces every entry whose user id matches and appends only when none matched.
     * newAccount.getUserId() must be non-null, or the equals call throws.
     */
    private void upsertAccount(Account newAccount) {
        boolean exist = false;
        for(int i = 0; i < accounts.size(); i ++) {
            Account account = accounts.get(i);
            if(newAccount.getUserId().equals(account.getUserId())) {
                accounts.set(i,newAccount);
                exist = true;
            }
        }
        if(!exist) {
            accounts.add(newAccount);
        }
    }

    private void removeActiveUserId(String userId) {
        if(activeUserIds.contains(userId)) {
            activeUserIds.remove(userId);
        }
    }

    /**
     * Linear scan that returns the first account with an equal id. An empty or null id, or an
     * empty list, gives null, which is how getCurrentAccount reports that no one is current, since
     * currentUserId starts as an empty string.
     */
    public Account getAccountByUserId(String userId) {
        if(accounts.size()>0 && !TextUtils.isEmpty(userId)) {
            Iterator<Account> iterator = accounts.iterator();
            while (iterator.hasNext()) {
                Account account = iterator.next();
                if(userId.equals(account.getUserId())) {
                    return account;
                }
            }
        }
        return null;
    }

    public boolean isActiveUserId(String userId) {
        return activeUserIds.contains(userId);
    }

    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * The id is set and the list updated before persist(), so the single commit writes a current
     * id together with the list that holds its account.
     */
    public void setCurrentAccount(Account account) {
        setCurrentUserId(account.getUserId());
        upsertAccount(account);
        persist();
    }

    public Account getAccountAt(int index) {
        if(index >= 0 && index < accounts.size()) {
            return accounts.get(index);
        }else {
            return null;
        }
    }

    /**
     * A blank stored id leaves the in-memory id unchanged, and blank stored JSON leaves the
     * current lists in place. Non-blank JSON replaces a list wholesale, so entries added before
     * restore are dropped.
     */
    public void restore(Context context) {
        this.context = context;
        String currentUserId = SPUtil.getString(context, KEY_CURRENT_USER_ID, "");
        if (!StringUtils.isBlank(currentUserId)) {
            setCurrentUserId(currentUserId);
        }

        String activeUserIds = SPUtil.getString(context, KEY_ACTIVE_USER_IDS, "");
        if (!StringUtils.isBlank(activeUserIds)) {
            this.activeUserIds = new Gson().fromJson(activeUserIds, new TypeToken<ArrayList<String>>(){}.getType());
        }

        String accountJson = SPUtil.getString(context, KEY_ACCOUNT_LIST, "");
        if (!StringUtils.isBlank(accountJson)) {
            this.accounts = new Gson().fromJson(accountJson, new TypeToken<ArrayList<Account>>(){}.getType());
        }
    }

    /**
     * active=true adds the id once, and false removes it if present; either way the account then
     * becomes current and everything is persisted. Example: saving user A with true and then with
     * false leaves A stored and current but no longer counted by getActiveUserCount.
     */
    public void saveAccount(Account account, boolean active) {
        //激活的用户信息
        if (active) {
            addActiveUserId(account.getUserId());
        } else if(isActiveUserId(account.getUserId()))  {
            removeActiveUserId(account.getUserId());
        }
        setCurrentAccount(account);
    }

    /**
     * Writes all three values through one editor and commits synchronously. A blank current id is
     * skipped, so the previously stored id stays. Empty lists are written as empty strings, which
     * restore treats as nothing saved.
     */
    private void persist() {
        SharedPreferences.Editor editor = SPUtil.getPreferenceEdit(context);
        if (!StringUtils.isBlank(currentUserId)) {
            editor.putString(KEY_CURRENT_USER_ID, currentUserId);
        }
        if (accounts.size() > 0) {
            editor.putString(KEY_ACCOUNT_LIST, JsonUtil.toJson(accounts));
        } else {
            editor.putString(KEY_ACCOUNT_LIST, "");
        }
        if (activeUserIds.size() > 0) {
            editor.putString(KEY_ACTIVE_USER_IDS, JsonUtil.toJson(activeUserIds));
        } else {
            editor.putString(KEY_ACTIVE_USER_IDS, "");
        }
        editor.commit();
    }
}
