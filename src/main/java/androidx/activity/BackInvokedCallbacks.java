/*
 * Wraps the platform back-gesture dispatcher: it builds a callback from an action, then registers
 * or unregisters that callback. The untyped arguments are cast to the dispatcher and callback
 * types.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** Crea, registra y retira callbacks de OnBackInvokedDispatcher. */
public final class BackInvokedCallbacks {
    public static final BackInvokedCallbacks INSTANCE = new BackInvokedCallbacks();

    /**
     * The returned callback runs the given action each time the dispatcher invokes it.
     */
    public final OnBackInvokedCallback createOnBackInvokedCallback(final Runnable onBackInvoked) {
        return () -> onBackInvoked.run();
    }

    /**
     * Both arguments must already be a dispatcher and a callback. Any other type fails the cast
     * with a ClassCastException.
     */
    public final void registerOnBackInvokedCallback(Object dispatcher, int priority, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterOnBackInvokedCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
