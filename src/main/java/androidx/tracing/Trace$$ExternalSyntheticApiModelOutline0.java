/*
 * Static helpers that each build one platform or library object, or forward one call, so callers
 * reach those APIs through one small method; the methods keep no shared state and need no call
 * order.
 */
package androidx.tracing;

import android.adservices.topics.GetTopicsRequest;
import android.security.keystore.KeyGenParameterSpec;

import com.hjq.permissions.PermissionFragment;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.CompletableFuture;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static GetTopicsRequest.Builder m() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * Hands the alias and purpose flags unchanged to the key spec builder.
     */
    public static KeyGenParameterSpec.Builder m(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }

    public static DelegateLastClassLoader m(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    public static PriorityQueue m(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static CompletableFuture m_2() {
        return new CompletableFuture();
    }

    /**
     * Has an empty body, so calling it has no effect, like the other empty methods below.
     */
    public static void m_3() {
    }

    /**
     * Forwards the permission names and request code to the fragment's own requestPermissions.
     */
    public static void m(PermissionFragment permissionFragment, String[] permissions, int requestCode) {
        permissionFragment.requestPermissions(permissions, requestCode);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
