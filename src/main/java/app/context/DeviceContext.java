/*
 * Captures device model, build id, screen metrics, orientation, time zone, ABIs and locale from
 * Build, the system Resources and the default TimeZone in field initializers, so the values are
 * fixed when the instance is created. Only the device id comes from the caller. Initializers run
 * in declaration order: family is the first space-separated word of deviceName (for "Pixel 7" it
 * is "Pixel"), and abis calls getSupportedAbis. Any orientation other than portrait is reported as
 * "landscape". toJSON and toMap share the same keys and a "type" of "device"; the map turns
 * numbers and the ABI array into text.
 */
package app.context;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import event.publish.JsonSerializable;
import app.logging.AppLogger;

public final class DeviceContext implements JsonSerializable
{
    /**
     * Device name
     */
    public final String deviceName = Build.MODEL;

    /**
     * Device family
     */
    public final String family = deviceName.split(" ")[0];

    /**
     * Device model
     */
    public final String model = deviceName;

    /**
     * Device model id
     */
    public final String modelId = Build.ID;

    /**
     * Device orientation
     */
    public final String orientation = Resources.getSystem()
            .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";

    /**
     * Device manufacturer
     */
    public final String manufacturer = Build.MANUFACTURER;

    /**
     * Device brand
     */
    public final String brand = Build.BRAND;

    /**
     * Screen density
     */
    public final float screenDensity = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Screen dpi
     */
    public final int screenDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

    /**
     * Screen height
     */
    public final int screenHeightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * Screen width
     */
    public final int screenWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Device unique identifier
     */
    public final String deviceId;

    /**
     * Device timezone
     */
    public final String timeZone = TimeZone.getDefault().getID();

    /**
     * Device archs
     */
    public final String[] abis = getSupportedAbis();

    /**
     * Device language
     */
    public final String language = Resources.getSystem().getConfiguration().locale.getLanguage();

    /** Device locale */
    public final String locale = Resources.getSystem().getConfiguration().locale.toString();

    /**
     * Constructor
     *
     * @param deviceId - the device unique identifier
     */
    public DeviceContext(String deviceId)
    {
        // Stored as given; a null id makes toJSON drop the "id" key, because JSONObject.put with a
        // null value removes the key, while toMap keeps a null value.
        this.deviceId = deviceId;
    }

    /**
     * Builds a new array on each call, copying abis in order; a device with no ABIs yields [].
     */
    public final JSONArray getArchs()
    {
        JSONArray archs = new JSONArray();

        for (String eachAbi: abis) archs.put(
                eachAbi);

        return archs;
    }

    public final String[] getSupportedAbis()
    {
        // Build.SUPPORTED_ABIS lists the device's ABIs in order of preference, most preferred
        // first.
        return Build.SUPPORTED_ABIS;
    }

    /**
     * Converts the provided instance into a JSONObject, structurally, specific to Device Context
     *
     * @return JSONObject
     */
    @Override
    public JSONObject toJSON()
    {
        // Keys match toMap, so both outputs can be read with one set of names.
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("name", deviceName);

            jsonObject.put("family", family);

            jsonObject.put("model", model);

            jsonObject.put("model_id", modelId);

            jsonObject.put("orientation", orientation);

            jsonObject.put("manufacturer", manufacturer);

            jsonObject.put("brand", brand);

            jsonObject.put("screen_density", screenDensity);

            jsonObject.put("screen_dpi", screenDpi);

            jsonObject.put("screen_height_pixels", screenHeightPixels);

            jsonObject.put("screen_width_pixels", screenWidthPixels);

            jsonObject.put("id", deviceId);

            jsonObject.put("timezone", timeZone);

            // Nested as a real JSON array here, unlike toMap, which stores its text.
            jsonObject.put("archs", getArchs());

            jsonObject.put("language", language);

            jsonObject.put("locale", locale);

            jsonObject.put("type", "device");
        }
        catch (Exception e)
        {
            // Any exception is logged, and the object built up to that point is returned.
            AppLogger.getInstance().error("CFDeviceContext", e.getMessage());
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

        map.put("name", deviceName);

        map.put("family", family);

        map.put("model", model);

        map.put("model_id", modelId);

        map.put("orientation", orientation);

        map.put("manufacturer", manufacturer);

        map.put("brand", brand);

        map.put("screen_density", String.valueOf(screenDensity));

        map.put("screen_dpi", String.valueOf(screenDpi));

        map.put("screen_height_pixels", String.valueOf(screenHeightPixels));

        map.put("screen_width_pixels", String.valueOf(screenWidthPixels));

        map.put("id", deviceId);

        map.put("timezone", timeZone);

        // Stores the array's JSON text, e.g. ["arm64-v8a","armeabi-v7a"].
        map.put("archs", getArchs().toString());

        map.put("language", language);

        map.put("locale", locale);

        map.put("type", "device");

        return map;
    }
}
