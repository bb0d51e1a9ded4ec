/*
 * Checks the three context objects, each serialised both by toJSON and by toMap. AppContext is
 * read from the Robolectric application, DeviceContext from a given id, and OsContext from
 * android.os.Build, whose tags the last test changes through ShadowBuild.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextJsonTest {

    @Test
    public void appContextDescribesTheInstalledApp() throws Exception {
        JSONObject json = new AppContext(RuntimeEnvironment.getApplication()).toJSON();
        assertEquals("com.selverex", json.getString("app_identifier"));
        assertEquals("Selverex", json.getString("app_name"));
        assertEquals("app", json.getString("type"));
        // toMap holds its values as strings, so the numeric build read from the JSON is compared
        // as text.
        assertEquals(String.valueOf(json.getInt("app_build")),
                new AppContext(RuntimeEnvironment.getApplication()).toMap().get("app_build"));
    }

    @Test
    public void deviceContextCarriesTheIdAndTheSameKeysInBothForms() throws Exception {
        DeviceContext device = new DeviceContext("device-1");
        JSONObject json = device.toJSON();
        assertEquals("device-1", json.getString("id"));
        assertEquals("device", json.getString("type"));
        assertTrue(json.getJSONArray("archs").length() > 0);
        // Both forms have the same number of keys, and the archs array appears in the map as its
        // JSON text.
        assertEquals(json.length(), device.toMap().size());
        assertEquals(json.getJSONArray("archs").toString(), device.toMap().get("archs"));
    }

    @Test
    public void osContextNamesAndroidAndTellsATestKeysBuildIsRooted() throws Exception {
        OsContext os = new OsContext();
        JSONObject json = os.toJSON();
        assertEquals("Android", json.getString("name"));
        assertEquals("os", json.getString("type"));
        assertEquals(false, json.getBoolean("rooted"));
        assertEquals(android.os.Build.VERSION.RELEASE, os.toMap().get("version"));
        assertEquals("false", os.toMap().get("rooted"));
        // A build tagged test-keys is reported as rooted by a newly built OsContext.
        org.robolectric.shadows.ShadowBuild.setTags("test-keys");
        assertTrue(new OsContext().toJSON().getBoolean("rooted"));
    }
}
