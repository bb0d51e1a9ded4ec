/*
 * Fills one EMI option's payment code, nick, name and scheme list from JSON. The schemes array is
 * handed to parseSchemes, which has each EmiScheme read one element.
 */
package app.payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

public class EmiOption {
    public int paymentCode;
    public String nick;
    public String name;
    public List<EmiScheme> schemes = Collections.emptyList();

    public void fromJson(JSONObject object) {
        try {
            paymentCode = object.getInt("paymentCode");
            nick = object.getString("nick");
            name = object.getString("name");
            // Parsed last, so if any earlier key is missing the later fields keep their defaults
            // and schemes stays the immutable empty list.
            schemes = parseSchemes(object.getJSONArray("schemes"));
        } catch (JSONException exception) {
            AppLogger.getInstance().error("EmiOption", exception.getMessage());
        }
    }

    public final List<EmiScheme> parseSchemes(JSONArray jsonArray) {
        List<EmiScheme> schemeList = new ArrayList<>();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                EmiScheme scheme = new EmiScheme();
                scheme.fromJson(jsonArray.getJSONObject(index));
                schemeList.add(scheme);
            }
        } catch (JSONException exception) {
            // A non-object element stops parsing; the schemes read before it are still returned.
            AppLogger.getInstance().debug("EmiOption", exception.getMessage());
        }
        return schemeList;
    }
}
