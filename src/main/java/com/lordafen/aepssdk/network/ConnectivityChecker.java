/*
 * Publishes whether the device has a network connection as LiveData, tied to a lifecycle. On
 * resume it posts the current state and registers a callback for internet-capable networks, and on
 * pause it unregisters that callback. Events arrive only after the instance is added as an
 * observer of a Lifecycle.
 */
package com.lordafen.aepssdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;

public final class ConnectivityChecker implements LifecycleObserver {

    public ConnectivityManager connectivityManager;
    /**
     * Keeps each registration paired with one unregistration, so repeated resumes or pauses
     * neither register the callback twice nor unregister one that is not registered.
     */
    public boolean callbackRegistered;
    public MutableLiveData<Boolean> connectionState;
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(android.net.Network network) {
            // postValue hands the value to the main thread, so this callback may run on any
            // thread. Values posted before the main thread runs collapse into the latest one.
            connectionState.postValue(true);
        }

        @Override
        public void onLost(android.net.Network network) {
            connectionState.postValue(false);
        }
    };

    public ConnectivityChecker(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        this.connectionState = new MutableLiveData<>();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void startMonitoringConnectivity() {

        final var activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        var isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        connectionState.postValue(Boolean.valueOf(isConnected));

        // A callback is registered on every resume, online or not, so later changes are heard until
        // pause.
        if (!callbackRegistered) {
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build(),
                    networkCallback);

            callbackRegistered = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void stopMonitoringConnectivity() {
        if (callbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);

            callbackRegistered = false;
        }
    }
}
