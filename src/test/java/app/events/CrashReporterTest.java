/*
 * Checks that crash reporting enabled for a payment id stores only the crash whose cause's top
 * frame is in the payment library's package, as a fatal UserException. Every throwable is still
 * passed on to the handler installed before it. The test swaps the default uncaught handler for
 * one that records, raises two crashes on their own threads, and in finally disables the reporter
 * and restores the handler so later tests are unaffected.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crash.UserException;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    /**
     * Wraps an exception whose top frame is the given class's pay method; the outer throwable
     * keeps its own stack.
     */
    private static Throwable crash(String topClass) {
        Throwable cause = new IllegalStateException("gateway failed");
        cause.setStackTrace(new StackTraceElement[] {
                new StackTraceElement(topClass, "pay", "Gateway.java", 42),
                new StackTraceElement("com.selverex.activity.Main", "onClick", "Main.java", 7)});
        return new RuntimeException("wrapped", cause);
    }

    /** Throws on a thread of its own, so the JVM hands the throwable to the default handler. */
    private static void crashOnThread(Throwable throwable) throws InterruptedException {
        // The cast holds because crash only ever builds RuntimeExceptions.
        Thread thread = new Thread(() -> {
            throw (RuntimeException) throwable;
        });
        thread.start();
        thread.join();
    }

    @Test
    public void aCrashThroughTheGatewayIsStoredAsFatalAndThePreviousHandlerStillRuns() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> previous.add(throwable));
        try {
            ReportingManager.init(RuntimeEnvironment.getApplication());
            ReportingManager manager = ReportingManager.getInstance();
            manager.enableCrashReporting("pay_9");
            crashOnThread(crash("com.cashfree.pg.core.Gateway"));
            crashOnThread(crash("com.selverex.pay.Gateway"));
            // Waits up to five seconds for an empty task queued on the store's executor, giving
            // the writes queued before it time to finish before the store is read.
            manager.eventStore.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

            List<UserException> stored = manager.eventStore.getUserExceptions("pay_9");
            assertEquals(1, stored.size());
            assertEquals("fatal", stored.get(0).getLevel());
            // The culprit names the cause's top frame as class in method, and the cause's entry
            // sits at index 1 of values, marked unhandled.
            assertEquals("com.cashfree.pg.core.Gateway in pay", stored.get(0).getCulprit());
            JSONArray values = new JSONArray(stored.get(0).getValues());
            assertEquals("gateway failed", values.getJSONObject(1).getString("value"));
            assertEquals(false, values.getJSONObject(1).getBoolean("handled"));
            // Both crashes reach the earlier handler, including the one that was not stored.
            assertEquals(2, previous.size());
        } finally {
            CrashReporter.getInstance().disable();
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
