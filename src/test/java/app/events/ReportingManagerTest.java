/*
 * Tests ReportingManager against a real EventStore whose single-thread executor counts every task
 * handed to it, so a test can wait until exactly that many have completed. Payment events, user
 * events and exceptions are logged, sent through sendPendingEvents to ReportingEndpoints, which
 * keeps each report it accepts in RECEIVED, and then looked up in the PAYMENT_EVENT table and the
 * store. The server is started and RECEIVED cleared before each test.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crash.UserException;
import app.tracking.PaymentEventData;
import payment.storage.DatabaseHelper;
import standin.server.ReportingEndpoints;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportingManagerTest {
    private Application app;
    private ThreadPoolExecutor executor;
    /** Tasks handed to the executor; its own task count misses a task that a starting worker holds. */
    private final AtomicLong submitted = new AtomicLong();
    private EventStore store;
    private ReportingManager manager;

    @Before
    public void setUp() {
        StandInServer.start();
        ReportingEndpoints.RECEIVED.clear();
        app = RuntimeEnvironment.getApplication();
        manager = newManager();
    }

    private ReportingManager newManager() {
        // One worker with an unbounded queue runs tasks in submission order, and overriding
        // execute counts each task as it is handed over, since submit also goes through execute.
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable task) {
                submitted.incrementAndGet();
                super.execute(task);
            }
        };
        store = new EventStore(new DatabaseHelper(app), executor);
        return new ReportingManager(app, store);
    }

    /** Waits until the store's executor has run every task handed to it so far. */
    private void settle() throws InterruptedException {
        awaitCompleted(submitted.get());
    }

    /**
     * Polls every 10 ms for up to ten seconds, then asserts the completed count equals the target,
     * so an extra task fails the test as well.
     */
    private void awaitCompleted(long target) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (executor.getCompletedTaskCount() < target && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(target, executor.getCompletedTaskCount());
    }

    /** Sends the pending events: one load, then one send for each of them. */
    private void sendPending(int events) throws InterruptedException {
        // The target is taken before sending: with three tasks already run and two pending events,
        // it waits for six.
        long target = submitted.get() + 1 + events;
        manager.sendPendingEvents();
        awaitCompleted(target);
    }

    private long payments() {
        return DatabaseUtils.queryNumEntries(store.dbHelper.getReadableDatabase(), "PAYMENT_EVENT");
    }

    private void logPayment(String id) {
        manager.logPaymentEvent(new PaymentEventData(id, "TEST", "2.0.0", "app", "req-" + id, "1", "[]", 1L));
    }

    @Test
    public void storesOnePaymentEventPerIdAndSendsItWithItsChildren() throws Exception {
        AtomicBoolean afterInsert = new AtomicBoolean();
        logPayment("pay_1");
        // Logging the same payment id twice keeps a single PAYMENT_EVENT row.
        logPayment("pay_1");
        manager.logEvent("pay_1", "opened", Map.of("mode", "upi"));
        // The callback runs once the exception is in the store, so it sees one row for the id.
        manager.logExceptionWithCallback(new UserException("pay_1", "[{\"type\":\"X\"}]", "error", "A in b", 2L),
                () -> afterInsert.set(store.getUserExceptions("pay_1").size() == 1));
        AtomicBoolean pending = new AtomicBoolean();
        manager.hasPendingEvents(pending::set);
        // All these calls queue work on the executor, so nothing is checked before settle.
        settle();
        assertEquals(1, payments());
        assertEquals("{\"mode\":\"upi\"}", store.getUserEvents("pay_1").get(0).getExtraParams());
        assertTrue(afterInsert.get() && pending.get());

        // One report per payment carries its user events and exceptions, and after the send the
        // payment and its children are deleted.
        sendPending(1);
        assertEquals(1, ReportingEndpoints.RECEIVED.size());
        JsonObject report = ReportingEndpoints.RECEIVED.get(0);
        assertEquals("pay_1", report.get("payment_id").getAsString());
        assertEquals("opened", report.getAsJsonArray("user_events").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("A in b", report.getAsJsonArray("exceptions").get(0).getAsJsonObject().get("culprit").getAsString());
        assertEquals(0, payments());
        assertEquals(0, store.getUserEvents("pay_1").size() + store.getUserExceptions("pay_1").size());
    }

    @Test
    public void aRefusedOrOfflineSendKeepsTheEventsAndClearEmptiesAll() throws Exception {
        logPayment("pay_2");
        // Exception values that are not a JSON array keep the send from being accepted, so nothing
        // arrives and the row stays.
        manager.logException(new UserException("pay_2", "not a JSON array", "error", "A in b", 2L));
        settle();
        sendPending(1);
        assertEquals(0, ReportingEndpoints.RECEIVED.size());
        assertEquals(1, payments());

        logPayment("pay_3");
        // With no active network both pending payments are still loaded and tried, and both remain
        // stored.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        settle();
        sendPending(2);
        assertEquals(2, payments());
        assertEquals(1, store.getUserExceptions("pay_2").size());

        // clearEvents removes payments and their exceptions alike.
        manager.clearEvents();
        settle();
        assertEquals(0, payments() + store.getUserExceptions("pay_2").size());
    }

    @Test
    public void withTheMetaDataOffNothingIsStored() throws Exception {
        // The flag is set in the app's metadata before a new manager and store are built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("cashfree_pg_core_reporting_enabled", false);
        manager = newManager();
        logPayment("pay_4");
        manager.logEvent("pay_4", "opened", null);
        manager.logException(new UserException("pay_4", "[]", "error", "A in b", 2L));
        manager.sendPendingEvents();
        // No task ever reaches the executor, so nothing is stored or sent.
        assertEquals(0, submitted.get());
        assertEquals(0, payments());
    }
}
