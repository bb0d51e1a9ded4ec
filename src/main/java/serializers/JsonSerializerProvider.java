/*
 * A Jackson serializer provider whose per-call instances come from Jackson's stock
 * DefaultSerializerProvider.Impl, not from this class; the nested Impl is an empty concrete
 * subclass so this abstract type can itself be instantiated.
 */
package serializers;

import java.io.Serializable;

import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.SerializerFactory;

public abstract class JsonSerializerProvider extends DefaultSerializerProvider implements Serializable
{
    /**
     * Each per-call provider is Jackson's own DefaultSerializerProvider.Impl.
     */
    @Override
    public DefaultSerializerProvider createInstance(SerializationConfig config, SerializerFactory factory) {
        return new DefaultSerializerProvider.Impl().createInstance(config, factory);
    }

    public static final class Impl extends JsonSerializerProvider
    {
    }
}
