/*
 * Checks UserSession's defaults when nothing is stored: empty strings for user id, first name,
 * auth token and location, "false" for main wallet status and "0" for maximum amount. A stored
 * value is read back by a new UserSession on the same application, and putting null brings the
 * default back.
 */
package session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void gettersFallBackToUsableDefaults() {
        UserSession session = new UserSession(RuntimeEnvironment.getApplication());
        // Joining the four getters checks that all are empty at once; a null among them would
        // appear as "null".
        assertEquals("", session.getUserId() + session.getFirstName() + session.getAuthToken() + session.getLocation());
        assertEquals("false", session.getMainWalletStatus());
        assertEquals("0", session.getMaxAmount());
        session.put(UserSession.MAX_AMOUNT, "5000");
        assertEquals("5000", new UserSession(RuntimeEnvironment.getApplication()).getMaxAmount());
        session.put(UserSession.MAX_AMOUNT, null);
        assertEquals("0", session.getMaxAmount());
    }
}
