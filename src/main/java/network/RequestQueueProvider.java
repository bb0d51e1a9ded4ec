/*
 * Holds one lazily created Volley RequestQueue for the whole process. The queue is built on a disk
 * cache in the app's cache folder and an HttpURLConnection stack, and it is started at once.
 * Because getInstance is synchronized, concurrent first calls still create only one queue.
 */
package network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The app's one Volley request queue (made as Volley.newRequestQueue does, without its pre-API-9 HttpClient path). */
public final class RequestQueueProvider {
    private static RequestQueueProvider instance;
    private final RequestQueue requestQueue;

    private RequestQueueProvider(Context context) {
        // Using the application context keeps the long-lived singleton from holding on to an
        // activity.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized RequestQueueProvider getInstance(Context context) {
        if (instance == null) instance = new RequestQueueProvider(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
