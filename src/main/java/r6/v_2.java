package r6;

import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.SerializerFactory;

/**
 * Jackson's SerializerProvider as the base of c7.d_2; each per-call provider is Jackson's own.
 */
public abstract class v_2 extends DefaultSerializerProvider {
    @Override
    public DefaultSerializerProvider createInstance(SerializationConfig config, SerializerFactory factory) {
        return new DefaultSerializerProvider.Impl().createInstance(config, factory);
    }
}
