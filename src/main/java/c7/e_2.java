package c7;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import r6.l_2;

final public class e_2
{
    /**
     * The capacity of 64 only presizes the table; the map still grows.
     */
    public final HashMap<Object, l_2<Object>> a
            = new HashMap<Object, l_2<Object>>(64);

    /**
     * Starts out holding null.
     */
    public final AtomicReference<Object> b
            = new AtomicReference<Object>();
}
