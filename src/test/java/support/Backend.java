package support;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.signin.SignIn;

/** Starts the stand-in server and signs the demo user in, as the launcher does. */
public final class Backend {
    private Backend() {
    }

    public static void signIn() {
        StandInServer.start();
        // done[0] says the callback ran and done[1] holds its result, so a failed sign-in is told
        // apart from a timeout.
        boolean[] done = new boolean[2];
        SignIn.signIn(RuntimeEnvironment.getApplication(), (signedIn, message) -> {
            done[0] = true;
            done[1] = signedIn;
        });
        Poll.until(() -> done[0]);
        assertTrue("signed in", done[1]);
    }
}
