/*
 * Schedules transport events off the caller's thread. send queues work on the executor, and that
 * work looks up the backend named by the context and lets it decorate the event. It then persists
 * the event and schedules upload work inside the synchronization guard's critical section. The
 * callback gets null on success, an IllegalArgumentException when no backend is registered under
 * that name, or any exception thrown along the way.
 */
package transport.sender;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class DefaultEventSender implements EventSender {

    /**
     * Named after TransportRuntime, so warnings from here appear under that logger.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final WorkScheduler jobScheduler;
    public final EventStore eventStore;
    public final SynchronizationGuard eventScheduler;

    public DefaultEventSender(Executor executor, BackendRegistry backendRegistry, WorkScheduler jobScheduler, EventStore eventStore, SynchronizationGuard eventScheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.eventScheduler = eventScheduler;
    }

    @Override
    public void send(final TransportContext transportContext, final EventInternal event, final TransportScheduleCallback callback) {
        // Returns at once; the callback runs later on an executor thread.
        executor.execute(() -> scheduleEvent(transportContext, callback, event));
    }

    /**
     * Stores the event, then schedules work with attempt number 1, both under the guard; the null
     * return only satisfies the critical section's value-returning shape.
     */
    private Object persistAndSchedule(final TransportContext transportContext, final EventInternal event) {
        eventStore.persist(transportContext, event);
        jobScheduler.schedule(transportContext, 1);
        return null;
    }

    private void scheduleEvent(final TransportContext transportContext, final TransportScheduleCallback callback, final EventInternal event) {
        try {
            final TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
            // With no backend, nothing is persisted or scheduled.
            if (backend == null) {
                String message =
                        String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
            } else {
                final EventInternal transformedEvent = backend.decorate(event);
                // The decorated event, not the original, is what gets stored.
                eventScheduler.runCriticalSection(() -> persistAndSchedule(transportContext, transformedEvent));
                callback.onSchedule(null);
            }
        } catch (Exception ex) {
            logger.warning("Error scheduling event " + ex.getMessage());
            callback.onSchedule(ex);
        }
    }
}
