/*
 * Holds a HashMap from arbitrary keys to Jackson serializers, with initial capacity 64, and an
 * AtomicReference that starts empty.
 */
package serializers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import com.fasterxml.jackson.databind.JsonSerializer;

final public class SerializerCache
{
    public final HashMap<Object, JsonSerializer<Object>> a
            = new HashMap<Object, JsonSerializer<Object>>(64);

    public final AtomicReference<Object> b
            = new AtomicReference<Object>();
}
