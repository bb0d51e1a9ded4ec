package c7;

import e7.h_2;
import e7.i_2;
import e7.l_2;
import e7.o_2;
import e7.p_2;
import e7.r_2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import g7.g_2;

import t6.j_2;

/**
 * Registry of serializers keyed by class name: b holds ready instances, c holds classes to
 * instantiate.
 */
public abstract class a_2 extends f_2
        implements Serializable
{
    public final static HashMap<String, r6.l_2<?>> b;

    public final static HashMap<String, Class<? extends r6.l_2<?>>> c;

    public final j_2 a;

    static {
        c = new HashMap<String, Class<? extends r6.l_2<?>>>();
        b = new HashMap<String, r6.l_2<?>>();

        // Strings, Java wrapped scalars:
        b.put(String.class.getName(), new o_2());

        p_2 charSerializer = p_2.c;
        b.put(StringBuffer.class.getName(), charSerializer);
        b.put(StringBuilder.class.getName(), charSerializer);
        b.put(Character.class.getName(), charSerializer);
        b.put(char.class.getName(), charSerializer);

        // Runs after the character entries, so any key it also uses overwrites them.
        i_2.a(b);

        // Primitives, Java numerics
        b.put(boolean.class.getName(),
                new e7.a_2(true));
        b.put(Boolean.class.getName(),
                new e7.a_2(false));
        b.put(BigInteger.class.getName(),
                new h_2(BigInteger.class));
        b.put(BigDecimal.class.getName(),
                new h_2(BigDecimal.class));

        // Calendar, Date
        b.put(Calendar.class.getName(),
                e7.b_2.f);
        b.put(Date.class.getName(),
                e7.d_2.f);

        // Entries that are not serializer instances are cast to Class; any other value fails class
        // initialisation with ClassCastException.
        for (Map.Entry<Class<?>, Object> entry :
                l_2.a()) {
            Object value = entry.getValue();
            if (value instanceof r6.l_2<?>)
                b.put(entry.getKey().getName(),
                        (r6.l_2<?>) value);

            else
                c.put(entry.getKey().getName(),
                        (Class<? extends r6.l_2<?>>) value);
        }
        // Registered last, so it wins over any earlier entry for the same name.
        c.put(g_2.class.getName(),
                r_2.class);
    }

    public a_2(j_2 config) {
        // A null config is replaced by a fresh default j_2.
        a = (config == null) ? new j_2() : config;
    }


}
