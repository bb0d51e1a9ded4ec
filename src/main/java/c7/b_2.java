package c7;

import t6.j_2;

public class b_2 extends a_2
{
    /**
     * Shared instance built with a null config, so it uses the default.
     */
    public static final b_2 d
            = new b_2(null);

    public b_2(j_2 config) {
        super(config);
    }

}
