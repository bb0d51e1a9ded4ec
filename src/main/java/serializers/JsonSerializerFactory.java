/*
 * A serializer factory built on SerializerRegistry, with one shared instance created from a null
 * config.
 */
package serializers;

import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;

public class JsonSerializerFactory extends SerializerRegistry
{
    public static final JsonSerializerFactory instance
            = new JsonSerializerFactory(null);

    public JsonSerializerFactory(SerializerFactoryConfig config) {
        super(config);
    }

}
