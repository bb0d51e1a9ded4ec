/*
 * Checks SerializerRegistry's two maps, both keyed by class name. One holds serializer instances
 * for JDK types such as String, StringBuilder and BigDecimal; the other holds serializer classes,
 * such as the one for TokenBuffer. The test then plugs JsonSerializerFactory's shared instance and
 * a JsonSerializerProvider into a Jackson ObjectMapper and serializes a small bean to check the
 * output.
 */
package serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.std.NumberSerializer;
import com.fasterxml.jackson.databind.ser.std.StringSerializer;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.databind.ser.std.TokenBufferSerializer;
import com.fasterxml.jackson.databind.util.TokenBuffer;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

import util.beans.BeanSupport;

public class SerializerRegistryTest {

    /**
     * Both fields are public, so Jackson writes them as properties without needing getters.
     */
    public static final class Payment {
        public String id = "pay_1";
        public BigDecimal amount = new BigDecimal("12.50");
    }

    @Test
    public void theRegistryHoldsJdkSerializersAndTheSharedFactorySerializesThroughAMapper() throws Exception {
        assertTrue(SerializerRegistry.serializers.get(String.class.getName()) instanceof StringSerializer);
        // assertSame requires the shared ToStringSerializer instance itself to be registered, not
        // just another instance of the same class.
        assertSame(ToStringSerializer.instance, SerializerRegistry.serializers.get(StringBuilder.class.getName()));
        // The number serializer stored for BigDecimal must report BigDecimal as its handled type.
        assertEquals(BigDecimal.class, ((NumberSerializer) SerializerRegistry.serializers.get(BigDecimal.class.getName())).handledType());
        assertTrue(SerializerRegistry.serializers.containsKey(Integer.class.getName()));
        assertEquals(TokenBufferSerializer.class, SerializerRegistry.serializerClasses.get(TokenBuffer.class.getName()));
        assertTrue(SerializerRegistry.serializerClasses.containsKey(AtomicLong.class.getName()));
        assertNotNull(JsonSerializerFactory.instance.factoryConfig);

        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializerFactory(JsonSerializerFactory.instance);
        mapper.setSerializerProvider(new JsonSerializerProvider.Impl());
        // The BigDecimal keeps its scale, so 12.50 is written unquoted and with its trailing zero.
        assertEquals("{\"id\":\"pay_1\",\"amount\":12.50}", mapper.writeValueAsString(new Payment()));

        assertNotNull(BeanSupport.getInstance());
    }
}
