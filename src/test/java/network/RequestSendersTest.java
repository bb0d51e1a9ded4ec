/*
 * Tests that the two request senders pass each outcome of a bill fetch to a listener as a code and
 * a message: BILL with true or false, an ERROR from the server, and an ERROR for a host that does
 * not answer. Before each test, setUp signs the demo user in and builds a URL on which nothing
 * listens. The send helper builds the parameter map from alternating keys and values, runs the
 * sender and pumps the main looper until the listener answers. The wallet test also checks biller
 * code lookup by biller name and category.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.ApiConstants;
import config.ServiceConfig;
import listeners.MessageListener;
import support.Backend;
import support.Poll;

@RunWith(RobolectricTestRunner.class)
public class RequestSendersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String deadUrl;

    @Before
    public void setUp() throws IOException {
        Backend.signIn();
        // Port 0 asks the system for any free port on the loopback address, and the socket closes
        // when the try block ends, so a later request to deadUrl finds no listener and must take
        // the unavailable path.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/bill/fetch";
        }
    }

    /** Sends one request and returns "code|message" from the listener. */
    private static String send(BiConsumer<MessageListener, Map<String, String>> sender, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read in pairs, key then value; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        // A one-element array lets the lambda store the reply, because a captured local must be
        // effectively final; null means no reply has come yet.
        String[] result = new String[1];
        sender.accept((code, message) -> result[0] = code + "|" + message, params);
        // Replies can come from other threads through the main looper, so the wait keeps running
        // the looper until the slot is filled.
        Poll.until(() -> result[0] != null);
        return result[0];
    }

    private String bill(String url, String userId, String account) {
        return send((listener, params) -> RequestHelper.getInstance(context).postRequest(listener, url, params),
                ApiConstants.KEY_USER_ID, userId, ApiConstants.KEY_ACCOUNT_NUMBER, account,
                ApiConstants.KEY_BILLER_CODE, "CES02");
    }

    @Test
    public void billSenderCodes() {
        assertEquals("BILL|true", bill(ApiConstants.BILL_URL, "1001", "5550001"));
        // A successful fetch leaves its bills in ServiceConfig.viewBills, and the first bill's
        // amount is read back from there.
        assertEquals("2310.75", ServiceConfig.viewBills.get(0).getBillAmount());
        assertEquals("BILL|false", bill(ApiConstants.BILL_URL, "1001", "100200300"));
        assertEquals("ERROR|Unknown user", bill(ApiConstants.BILL_URL, "999", "5550001"));
        assertEquals("ERROR|" + ApiConstants.SERVICE_UNAVAILABLE_MESSAGE, bill(deadUrl, "1001", "5550001"));
    }

    @Test
    public void walletOrderSenderCodes() {
        ApiClient client = ApiClient.getInstance(context);
        String ok = send((listener, params) -> client.post(listener, ApiConstants.BILL_URL, params),
                ApiConstants.KEY_USER_ID, "1001", ApiConstants.KEY_ACCOUNT_NUMBER, "5550001",
                ApiConstants.KEY_BILLER_CODE, "CES02");
        // The reply is also given as the assertion message, so a failure shows the whole reply and
        // not only false.
        assertTrue(ok, ok.startsWith("CASHFREE|{\"statuscode\":\"SUCCESS\""));
        // With no key-value arguments, send posts an empty parameter map, and an unknown path
        // comes back as an ERROR that names the path.
        assertEquals("ERROR|Not found: no/such/path",
                send((listener, params) -> client.post(listener, ApiConstants.BASE_URL + "no/such/path", params)));
        assertEquals("ERROR|" + ApiConstants.SERVICE_UNAVAILABLE_MESSAGE,
                send((listener, params) -> client.post(listener, deadUrl, params)));
        assertEquals("CES02", client.getBillerCode(context, "City Electric Supply", "Electricity"));
        // A known biller paired with a category it has no code for gives null.
        assertEquals(null, client.getBillerCode(context, "City Electric Supply", "Mobile"));
        assertEquals("MMB04", client.getDefaultBillerCode(context, "Metro Mobile"));
    }
}
