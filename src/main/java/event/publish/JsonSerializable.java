/*
 * Contract for objects that render themselves both as a JSON object and as a string map.
 */
package event.publish;

import java.util.Map;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJSON();

    Map<String, String> toMap();
}
