/*
 * Turns the "emiDetails" array of a JSON object into EmiOption instances, each filling itself from
 * one array element.
 */
package app.payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class EmiDetails {
    public List<EmiOption> emiOptions = Collections.emptyList();

    public void fromJson(JSONObject object) {
        try {
            JSONArray data = object.getJSONArray("emiDetails");
            // Replaced only after the array is found, so a missing key leaves the immutable empty
            // list. A bad element ends the loop, and the options already added are kept.
            emiOptions = new ArrayList<>();
            for (int index = 0; index < data.length(); index++) {
                EmiOption emiOption = new EmiOption();
                emiOption.fromJson(data.getJSONObject(index));
                emiOptions.add(emiOption);
            }

        } catch (JSONException exception) {
            AppLogger.getInstance().debug("EmiDetails", exception.getMessage());
        }
    }
}
