package util.beans;

import java.beans.ConstructorProperties;

/**
 * {@code BeanSupport} implementation that references {@link ConstructorProperties},
 * so it cannot be loaded where that type is missing.
 */
public class ConstructorPropertiesBeanSupport extends BeanSupport {

    /**
     * Initializing this field touches ConstructorProperties, so creating an instance fails
     * wherever that type is missing.
     */
    public final Class<?> constructorPropertiesType = ConstructorProperties.class;
}
