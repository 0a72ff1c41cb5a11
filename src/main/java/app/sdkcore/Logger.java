/*
 * Writes debug, warning and error messages to the Android log under one fixed tag, but only while
 * the static enabled flag is true. The flag starts false, so nothing is logged until
 * setEnabled(true) is called.
 */
package app.sdkcore;

import android.util.Log;

public abstract class Logger {

    public static boolean enabled = false;

    /**
     * 调试
     * @param message String
     */
    public static void debug(String message){
        if(enabled){
            Log.d("SLGame", message);
        }
    }

    /**
     * 错误
     * @param message String
     */
    public static void error(String message){
        if(enabled){
            Log.e("SLGame", message);
        }
    }

    /**
     * 警告
     * @param message String
     */
    public static void warn(String message){
        if(enabled){
            Log.w("SLGame", message);
        }
    }

    public static void setEnabled(boolean value){
        enabled = value;
    }
}
