/*
 * Builds, once when the class loads, two static lookup tables keyed by Class.getName(): one maps
 * type names to ready Jackson serializer instances, the other to serializer classes for types
 * whose standard serializer comes as a class. Every instance of this abstract factory shares those
 * tables and keeps its own SerializerFactoryConfig.
 */
package serializers;

import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;
import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;
import com.fasterxml.jackson.databind.ser.std.BooleanSerializer;
import com.fasterxml.jackson.databind.ser.std.CalendarSerializer;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.databind.ser.std.NumberSerializer;
import com.fasterxml.jackson.databind.ser.std.NumberSerializers;
import com.fasterxml.jackson.databind.ser.std.StdJdkSerializers;
import com.fasterxml.jackson.databind.ser.std.StringSerializer;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.ser.std.TokenBufferSerializer;
import com.fasterxml.jackson.databind.util.TokenBuffer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of serializers keyed by class name: serializers holds ready instances, serializerClasses
 * holds classes to instantiate.
 */
public abstract class SerializerRegistry extends BeanSerializerFactory
        implements Serializable
{
    public final static HashMap<String, JsonSerializer<?>> serializers;

    public final static HashMap<String, Class<? extends JsonSerializer<?>>> serializerClasses;

    public final SerializerFactoryConfig factoryConfig;

    static {
        serializerClasses = new HashMap<String, Class<? extends JsonSerializer<?>>>();
        serializers = new HashMap<String, JsonSerializer<?>>();

        // Strings, Java wrapped scalars:
        serializers.put(String.class.getName(), new StringSerializer());

        ToStringSerializer charSerializer = ToStringSerializer.instance;
        serializers.put(StringBuffer.class.getName(), charSerializer);
        serializers.put(StringBuilder.class.getName(), charSerializer);
        serializers.put(Character.class.getName(), charSerializer);
        // Keys come from getName(), so the primitive char and the wrapper Character get separate
        // entries, both pointing at the shared ToStringSerializer.
        serializers.put(char.class.getName(), charSerializer);

        // Adds Jackson's standard number serializers; a later put with the same name replaces what
        // an earlier one stored, so order in this block decides which entry wins.
        NumberSerializers.addAll(serializers);

        // Primitives, Java numerics
        serializers.put(boolean.class.getName(),
                new BooleanSerializer(true));
        // The flag is true for the primitive boolean entry above and false here, so the two names
        // get differently configured BooleanSerializer instances.
        serializers.put(Boolean.class.getName(),
                new BooleanSerializer(false));
        serializers.put(BigInteger.class.getName(),
                new NumberSerializer(BigInteger.class));
        serializers.put(BigDecimal.class.getName(),
                new NumberSerializer(BigDecimal.class));

        // Calendar, Date
        serializers.put(Calendar.class.getName(),
                CalendarSerializer.instance);
        serializers.put(Date.class.getName(),
                DateSerializer.instance);

        // StdJdkSerializers.all() yields values that are either serializer instances or serializer
        // classes; instances go to serializers and anything else is cast to a class for
        // serializerClasses.
        for (Map.Entry<Class<?>, Object> entry :
                StdJdkSerializers.all()) {
            Object value = entry.getValue();
            if (value instanceof JsonSerializer<?>)
                serializers.put(entry.getKey().getName(),
                        (JsonSerializer<?>) value);

            else
                serializerClasses.put(entry.getKey().getName(),
                        (Class<? extends JsonSerializer<?>>) value);
        }
        // Added after the loop, so it replaces any TokenBuffer entry the loop put in
        // serializerClasses.
        serializerClasses.put(TokenBuffer.class.getName(),
                TokenBufferSerializer.class);
    }

    public SerializerRegistry(SerializerFactoryConfig config) {
        // Jackson's own factory config is always the default one; the registry keeps the given config.
        super(null);
        // A null config is replaced by a fresh default SerializerFactoryConfig.
        factoryConfig = (config == null) ? new SerializerFactoryConfig() : config;
    }


}
