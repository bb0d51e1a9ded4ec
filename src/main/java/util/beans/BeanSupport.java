/*
 * Creates one process-wide BeanSupport from ConstructorPropertiesBeanSupport when the class loads;
 * getInstance returns that shared instance, or null if creation failed.
 */
package util.beans;

import com.fasterxml.jackson.databind.util.ClassUtil;

public abstract class BeanSupport {

    public static BeanSupport getInstance() {
        return instance;
    }

    public static final BeanSupport instance;
    static {
        BeanSupport constructorPropertiesBeanSupport;

        // stays null when the implementation cannot be loaded or created
        try {
            constructorPropertiesBeanSupport = ClassUtil.createInstance(ConstructorPropertiesBeanSupport.class, false);
        } catch (Throwable t) {
            constructorPropertiesBeanSupport = null;
        }

        instance = constructorPropertiesBeanSupport;
    }
}
