/*
 * Tests two kinds of pool from FactoryPools: a sized pool built from a factory, and a list pool.
 * The sized pool creates an object whenever it is empty and keeps at most its size. It marks a
 * kept object as released through the object's StateVerifier and clears that mark when it hands
 * the object out again. The list pool hands back the same list, emptied.
 */
package pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools.Pool;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * A minimal poolable whose only state is the verifier that the pool marks and clears.
     */
    static final class Buffer implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.createDefault();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void aSizedPoolNeverGivesNullAndMarksReleasedPoolables() {
        Pool<Buffer> pool = FactoryPools.createSized(1, Buffer::new);
        Buffer first = pool.acquire();
        // With size 1 and nothing released yet, both acquires come from the factory, so they are
        // two distinct objects.
        Buffer second = pool.acquire();
        assertNotNull(first);
        assertNotSame(first, second);

        assertTrue(pool.release(first));
        // While it sits in the pool, the object counts as released and its verifier throws.
        assertThrows(IllegalStateException.class, first.verifier::throwIfReleased);
        // The pool holds one: the second release is not kept.
        assertEquals(false, pool.release(second));

        Buffer again = pool.acquire();
        // The kept object is reused rather than built again, and acquiring it clears the released
        // mark, so throwIfReleased passes.
        assertSame(first, again);
        again.verifier.throwIfReleased();
    }

    @Test
    public void aListPoolHandsBackEmptiedLists() {
        Pool<List<String>> pool = FactoryPools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("stale");
        // The list goes back still holding "stale", yet by the next acquire it must be empty.
        pool.release(list);
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
