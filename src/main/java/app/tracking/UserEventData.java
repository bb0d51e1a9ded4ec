/*
 * Captures a user event for a payment together with device state read at construction: network
 * type, available memory and the extra data turned into JSON text. All fields are public and
 * final.
 */
package app.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * A user event as it happens: the network type and free memory are read when it is made, the extra
 * data become JSON text.
 */
public final class UserEventData {
    public final String paymentId;
    public final String eventName;
    public final String networkType;
    public final String freeRam;
    public final String extraParams;
    /**
     * Field initialisers run before the constructor body, so this is the creation time in epoch
     * milliseconds.
     */
    public final long timestamp = System.currentTimeMillis();

    public UserEventData(String paymentId, Map<String, String> data, String eventName, Context context) {
        this.paymentId = paymentId;
        this.eventName = eventName;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // "NONE" when there is no connectivity service, no active network or it is not connected;
        // otherwise its type name, with "UNKNOWN" if that name is null.
        String type = network == null || !network.isConnected() ? "NONE" : network.getTypeName();
        networkType = type == null ? "UNKNOWN" : type;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Available memory in bytes, kept as decimal text.
        freeRam = String.valueOf(memory.availMem);
        // A null map stays null instead of becoming JSON text.
        extraParams = data == null ? null : new JSONObject(data).toString();
    }
}
