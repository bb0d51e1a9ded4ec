/*
 * Checks that the connectivity helper reports a connection only when an active network exists and
 * is connected. The same check is reached through checker, Companion and ConnectivityChecker, each
 * tried with one of the three network states.
 */
package config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityHelperTest {

    @Test
    public void connectedOnlyWithAConnectedActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network is connected, so this is true.
        assertTrue(ConnectivityHelper.checker.isConnected(context));
        // An active but disconnected Wi-Fi network counts as offline.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ConnectivityHelper.Companion.isConnected(context));
        // No active network at all also counts as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ConnectivityHelper.ConnectivityChecker.isConnected(context));
    }
}
