package c7;

import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.cfg.SerializerFactoryConfig;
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
 * Registry of serializers keyed by class name: b holds ready instances, c holds classes to
 * instantiate.
 */
public abstract class a_2 extends f_2
        implements Serializable
{
    public final static HashMap<String, JsonSerializer<?>> b;

    public final static HashMap<String, Class<? extends JsonSerializer<?>>> c;

    public final SerializerFactoryConfig a;

    static {
        c = new HashMap<String, Class<? extends JsonSerializer<?>>>();
        b = new HashMap<String, JsonSerializer<?>>();

        // Strings, Java wrapped scalars:
        b.put(String.class.getName(), new StringSerializer());

        ToStringSerializer charSerializer = ToStringSerializer.instance;
        b.put(StringBuffer.class.getName(), charSerializer);
        b.put(StringBuilder.class.getName(), charSerializer);
        b.put(Character.class.getName(), charSerializer);
        b.put(char.class.getName(), charSerializer);

        // Runs after the character entries, so any key it also uses overwrites them.
        NumberSerializers.addAll(b);

        // Primitives, Java numerics
        b.put(boolean.class.getName(),
                new BooleanSerializer(true));
        b.put(Boolean.class.getName(),
                new BooleanSerializer(false));
        b.put(BigInteger.class.getName(),
                new NumberSerializer(BigInteger.class));
        b.put(BigDecimal.class.getName(),
                new NumberSerializer(BigDecimal.class));

        // Calendar, Date
        b.put(Calendar.class.getName(),
                CalendarSerializer.instance);
        b.put(Date.class.getName(),
                DateSerializer.instance);

        // Entries that are not serializer instances are cast to Class; any other value fails class
        // initialisation with ClassCastException.
        for (Map.Entry<Class<?>, Object> entry :
                StdJdkSerializers.all()) {
            Object value = entry.getValue();
            if (value instanceof JsonSerializer<?>)
                b.put(entry.getKey().getName(),
                        (JsonSerializer<?>) value);

            else
                c.put(entry.getKey().getName(),
                        (Class<? extends JsonSerializer<?>>) value);
        }
        // Registered last, so it wins over any earlier entry for the same name.
        c.put(TokenBuffer.class.getName(),
                TokenBufferSerializer.class);
    }

    public a_2(SerializerFactoryConfig config) {
        // A null config is replaced by a fresh default SerializerFactoryConfig.
        a = (config == null) ? new SerializerFactoryConfig() : config;
    }


}
