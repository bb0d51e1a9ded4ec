/*
 * Checks ConnectivityChecker against Robolectric's ConnectivityManager: starting reads the current
 * network into connectionState and registers one network callback, onAvailable and onLost turn the
 * state true or false, and stopping unregisters it so a later start again leaves exactly one.
 */
package com.lordafen.aepssdk.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {
    @Test
    public void resumeListensForTheNetworkOfflineOrOnlineAndPauseStops() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(manager);
        // The default network is kept to restore for the second half; clearing it makes the first
        // start see no network.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadow.setActiveNetworkInfo(null);
        ConnectivityChecker checker = new ConnectivityChecker(manager);
        checker.startMonitoringConnectivity();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the posted value land; with no active network it is false before any
        // callback fires.
        assertEquals(false, checker.connectionState.getValue());
        assertEquals(1, shadow.getNetworkCallbacks().size());
        // Only the callback's effect matters, so a null Network is passed.
        shadow.getNetworkCallbacks().iterator().next().onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, checker.connectionState.getValue());
        checker.stopMonitoringConnectivity();
        assertEquals(0, shadow.getNetworkCallbacks().size());

        shadow.setActiveNetworkInfo(online);
        // With the network back, a new start registers a fresh callback, and onLost then turns the
        // state false.
        checker.startMonitoringConnectivity();
        assertEquals(1, shadow.getNetworkCallbacks().size());
        shadow.getNetworkCallbacks().iterator().next().onLost(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, checker.connectionState.getValue());
    }
}
