package c7;

import com.fasterxml.jackson.databind.ser.BeanSerializerFactory;

/**
 * Jackson's SerializerFactory as the base of the registry a_2; the work is Jackson's bean serializer factory.
 */
public abstract class f_2 extends BeanSerializerFactory {
    protected f_2() {
        super(null);
    }
}
