package c7;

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

    public static final class Payment {
        public String id = "pay_1";
        public BigDecimal amount = new BigDecimal("12.50");
    }

    @Test
    public void theRegistryHoldsJdkSerializersAndTheSharedFactorySerializesThroughAMapper() throws Exception {
        assertTrue(a_2.b.get(String.class.getName()) instanceof StringSerializer);
        assertSame(ToStringSerializer.instance, a_2.b.get(StringBuilder.class.getName()));
        assertEquals(BigDecimal.class, ((NumberSerializer) a_2.b.get(BigDecimal.class.getName())).handledType());
        assertTrue(a_2.b.containsKey(Integer.class.getName()));
        assertEquals(TokenBufferSerializer.class, a_2.c.get(TokenBuffer.class.getName()));
        assertTrue(a_2.c.containsKey(AtomicLong.class.getName()));
        assertNotNull(b_2.d.a);

        ObjectMapper mapper = new ObjectMapper();
        mapper.setSerializerFactory(b_2.d);
        mapper.setSerializerProvider(new d_2.a_2());
        assertEquals("{\"id\":\"pay_1\",\"amount\":12.50}", mapper.writeValueAsString(new Payment()));

        assertNotNull(BeanSupport.getInstance());
    }
}
