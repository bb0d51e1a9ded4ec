package c7;

import java.io.Serializable;

import r6.v_2;

public abstract class d_2 extends v_2 implements Serializable
{
    /**
     * Concrete subclass that adds no members of its own.
     */
    public static final class a_2 extends d_2
    {
    }
}
