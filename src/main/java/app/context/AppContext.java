/*
 * Takes a one-time snapshot of the running app's package name, user-visible label, version name
 * and version code, storing each in a final field. The constructor calls the three lookup methods
 * in turn. toJSON and toMap then emit the same keys plus a fixed "type" of "app". A failed package
 * lookup is printed and turned into a fallback value instead of an exception.
 */
package app.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import event.publish.JsonSerializable;
import app.logging.AppLogger;

/**
 * An encapsulation of the local application context
 */
public final class AppContext implements JsonSerializable
{
    public final int appBuild;

    public final String appName;

    public final String packageName;

    public final String appVersion;

    public AppContext(Context context)
    {
        // Read from the application-level ApplicationInfo, while the version lookups below query
        // the package manager with context.getPackageName().
        this.packageName = context.getApplicationContext().getApplicationInfo().packageName;

        this.appName = getAppName(context);

        this.appVersion = getVersionName(context);

        this.appBuild = getVersionCode(context);
    }

    public final int getVersionCode(Context context)
    {
        // -1 stays as the result only when getPackageInfo throws NameNotFoundException, so callers
        // see -1 in toJSON and "-1" in toMap.
        int versionCode = -1;

        try
        {
            // Flags 0 asks for no optional sections; the basic version fields are still filled.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    public final String getAppName(Context context)
    {
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        // A labelRes of 0 means the label is not a string resource.
        int stringId = applicationInfo.labelRes;

        // The order is the resource string if labelRes is set, else the non-localized label's
        // text, else the process name.
        return stringId == 0 ? (applicationInfo.nonLocalizedLabel != null ? applicationInfo.nonLocalizedLabel.toString() :
                applicationInfo.processName) :
                context.getString(stringId);
    }

    public final String getVersionName(Context context)
    {
        // "N.A." survives only when the package lookup throws.
        String version = "N.A.";

        try
        {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Converts the provided instance into a JSONObject, structurally, specific to App Context
     *
     * @return JSONObject
     */
    @Override
    public JSONObject toJSON()
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("app_identifier", packageName);

            jsonObject.put("app_name", appName);

            jsonObject.put("app_version", appVersion);

            // Put as a number here, while toMap stores its decimal text, e.g. 42 becomes "42".
            jsonObject.put("app_build", appBuild);

            jsonObject.put("type", "app");
        }
        catch (JSONException e)
        {
            // The partly filled object is still returned, holding every key put before the failing
            // one.
            AppLogger.getInstance().error("CFAppContext", e.getMessage());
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

        map.put("app_identifier", packageName);

        map.put("app_name", appName);

        map.put("app_version", appVersion);

        map.put("app_build", String.valueOf(appBuild));

        map.put("type", "app");

        return map;
    }
}
