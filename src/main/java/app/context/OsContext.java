package app.context;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import event.publish.JsonSerializable;
import app.logging.AppLogger;
import util.RootDetector;

/**
 * All values are captured by field initializers, so the root check runs once per instance, at
 * construction.
 */
public final class OsContext implements JsonSerializable
{
    /**
     * OS version
     */
    public final String osVersion = Build.VERSION.RELEASE;

    /**
     * OS build ID
     */
    public final String buildId = Build.ID;

    /**
     * Kernel version
     */
    public final String kernelVersion = System.getProperty("os.version");

    /**
     * Root status of the user environment
     */
    public final boolean rooted = RootDetector.isRooted();


    /**
     * Converts the provided instance into a JSONObject, structurally, specific to OS Context
     *
     * @return JSONObject
     */
    @Override
    public JSONObject toJSON()
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("name", "Android");

            jsonObject.put("version", osVersion);

            jsonObject.put("build", buildId);

            // os.version may be null. Then put drops "kernel_version" from the JSON, while toMap
            // stores null under that key.
            jsonObject.put("kernel_version", kernelVersion);

            jsonObject.put("rooted", rooted);

            // "type" distinguishes this context from the app and device contexts, which share the
            // same key.
            jsonObject.put("type", "os");
        }
        catch (JSONException e)
        {
            AppLogger.getInstance().error("CFOSContext", e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Converts the provided instance into a map
     *
     * @return Map
     */
    @Override
    public Map<String, String> toMap()
    {
        Map<String, String> map = new HashMap<>();

        map.put("name", "Android");

        map.put("version", osVersion);

        map.put("build", buildId);

        map.put("kernel_version", kernelVersion);

        map.put("rooted", String.valueOf(rooted));

        map.put("type", "os");

        return map;
    }
}
