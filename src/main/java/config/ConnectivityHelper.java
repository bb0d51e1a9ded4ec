/*
 * Reports whether the device has a connected active network; the three static fields hold the same
 * Companion object, so a call through any of them does the same check.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network; reached as Companion, checker or ConnectivityChecker. */
public final class ConnectivityHelper {
    public static final Companion Companion = new Companion();
    public static final Companion checker = Companion;
    public static final Companion ConnectivityChecker = Companion;

    public static final class Companion {
        public boolean isConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager and no active network both count as not connected, so
            // the method never throws for either.
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        }
    }
}
