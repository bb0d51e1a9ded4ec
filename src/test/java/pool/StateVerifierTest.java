/*
 * Checks that a StateVerifier's throwIfReleased throws IllegalStateException only while the
 * verifier is marked released, and stops throwing once the mark is cleared.
 */
package pool;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class StateVerifierTest {

    @Test
    public void throwsOnlyWhileReleased() {
        StateVerifier verifier = StateVerifier.createDefault();
        verifier.throwIfReleased();
        verifier.setReleased(true);
        assertThrows(IllegalStateException.class, verifier::throwIfReleased);
        verifier.setReleased(false);
        verifier.throwIfReleased();
    }
}
