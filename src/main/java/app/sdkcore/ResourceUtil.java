/*
 * Static helpers that read a string resource and convert dp values to pixels.
 */
package app.sdkcore;

import android.content.Context;

public abstract class ResourceUtil {

    public static String getString(Context context, int resId){
        return context.getString(resId);
    }

    public static int dpToPx(Context context, int dp){
        // Rounds to the nearest pixel, so 12 dp at density 1.5 gives 18.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
