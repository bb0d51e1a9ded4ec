/*
 * Tests DefaultEventSenderFactory and the scheduler factories, each built from providers of its
 * parts. The send test wires in a synchronous executor, a backend lookup that knows only the name
 * "known", and a work scheduler and event store made as proxies that record each call into a
 * shared list. Sending for an unknown backend must pass an IllegalArgumentException to the
 * callback and call neither proxy. Sending for the known backend must decorate the event, persist
 * it, then schedule, and report null. The second test checks that every get on the scheduler
 * factories builds a new object.
 */
package transport.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultEventSenderTest {
    private final List<String> calls = new ArrayList<>();

    /** The interface implemented by recording each call; every call answers null. */
    private <T> T recorder(Class<T> type) {
        // Returning null suits the void methods these tests reach; any method with a primitive
        // return type would throw NullPointerException when called through this proxy.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Arrays.toString prints the arguments as "[a, b]", which the later check for an
            // ending of ", 1]" relies on; a call with no arguments records "null".
            calls.add(method.getName() + " " + Arrays.toString(args));
            return null;
        }));
    }

    private static final TransportBackend BACKEND = new TransportBackend() {
        @Override
        public EventInternal decorate(EventInternal event) {
            // Decoration adds the metadata pair decorated=yes, so the persisted event shows that
            // it passed through the backend.
            return event.toBuilder().addMetadata("decorated", "yes").build();
        }

        @Override
        public BackendResponse send(BackendRequest request) {
            return BackendResponse.fatalError();
        }
    };

    private static final SynchronizationGuard GUARD = new SynchronizationGuard() {
        @Override
        public <T> T runCriticalSection(CriticalSection<T> section) {
            // The critical section runs directly on the calling thread with no lock, so the store
            // calls happen inside send.
            return section.execute();
        }
    };

    private static TransportContext context(String backend) {
        return TransportContext.builder().setBackendName(backend).setPriority(Priority.DEFAULT).build();
    }

    @Test
    public void sendReportsAnUnknownBackendAndDecoratesPersistsAndSchedulesForAKnownOne() {
        WorkScheduler scheduler = recorder(WorkScheduler.class);
        EventStore store = recorder(EventStore.class);
        // Runnable::run as the executor runs each task at once on the caller, so the result is in
        // the list before send returns.
        DefaultEventSenderFactory factory = DefaultEventSenderFactory.create(() -> Runnable::run,
                () -> name -> "known".equals(name) ? BACKEND : null, () -> scheduler, () -> store, () -> GUARD);
        DefaultEventSender sender = factory.get();
        // Each get must build a new sender.
        assertNotSame(sender, factory.get());
        EventInternal event = EventInternal.builder().setTransportName("payments").setEventMillis(1)
                .setUptimeMillis(2).setEncodedPayload(new EncodedPayload(Encoding.of("json"), new byte[] {1})).build();

        List<Exception> results = new ArrayList<>();
        sender.send(context("unknown"), event, results::add);
        // For an unknown backend the lookup gives null, and the error goes to the callback before
        // either recorder is called.
        assertTrue(results.get(0) instanceof IllegalArgumentException);
        assertTrue(calls.isEmpty());

        sender.send(context("known"), event, results::add);
        // A null result in the callback means the send for the known backend succeeded.
        assertNull(results.get(1));
        assertEquals(2, calls.size());
        // The persisted event's text includes the added metadata, which shows decoration came
        // before persisting.
        assertTrue(calls.get(0).startsWith("persist") && calls.get(0).contains("decorated=yes"));
        // Scheduling must come after persisting, and its last argument must print as 1.
        assertTrue(calls.get(1).startsWith("schedule") && calls.get(1).endsWith(", 1]"));
    }

    @Test
    public void theSchedulerFactoriesBuildFreshLibraryInstances() {
        // A fixed clock makes the built configs independent of real time.
        Clock clock = () -> 1000L;
        SchedulerConfigFactory configs = SchedulerConfigFactory.create(() -> clock);
        assertNotSame(configs.get(), configs.get());
        // The factory receives a context, a fresh recording store, the config factory and the
        // clock, and must build the library's JobInfoScheduler.
        JobSchedulerFactory schedulers = JobSchedulerFactory.create(RuntimeEnvironment::getApplication,
                () -> recorder(EventStore.class), configs, () -> clock);
        WorkScheduler scheduler = schedulers.get();
        assertTrue(scheduler instanceof JobInfoScheduler);
        assertNotSame(scheduler, schedulers.get());
    }
}
