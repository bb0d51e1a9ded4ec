package util.reflect;

import com.fasterxml.jackson.databind.util.ClassUtil;

public final class ReflectionFactory {
    /** Creates an instance through its no-argument constructor (Jackson's ClassUtil). */
    public static <T> T createInstance(Class<T> type, boolean canFixAccess) {
        return ClassUtil.createInstance(type, canFixAccess);
    }
}
