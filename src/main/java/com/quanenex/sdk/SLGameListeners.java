/*
 * Groups the callback interfaces through which SDK results reach the game: init, login, payment,
 * exit, HTTP and a generic success or fail pair. Each interface has one method per outcome, so
 * callers learn the result by which method is called, not by a status code.
 */
package com.quanenex.sdk;

import com.quanenex.sdk.model.Account;

import java.io.IOException;

public class SLGameListeners {
    public interface IBaseListener {
        void success(String response);

        void fail(String response);
    }

    public interface ILoginListener {

        void loginSuccess(Account account);

        /**
         * A failed login still passes an Account; loginError passes nothing.
         */
        void loginFail(Account account);

        void loginError();
    }

    public interface IInitListener {

        void initSuccess(String msg);

        void initFail(String msg);
    }

    /**
     * Payment has four outcomes, each with a string; only success carries an id rather than a
     * reason.
     */
    public interface IPayListener {

        void paySuccess(String uid);

        void payFail(String reason);

        void payError(String reason);

        void payClose(String reason);
    }

    public interface IExitListener {

        void exitSuccess(String reason);

        void exitCancel();
    }

    public interface IHttpListener {

        void requestSuccess(String response);

        /**
         * HTTP failure passes the IOException itself, not a message string.
         */
        void requestFail(IOException e);
    }
}
