package transport.sender;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import transport.callback.TransportCallback;

import transport.runtime.EventPayload;
import transport.runtime.TransportContext;
import transport.runtime.TransportRuntime;

import transport.backend.BackendRegistry;
import transport.backend.TransportBackend;

import transport.scheduling.JobScheduler;

import transport.store.EventStore;

import transport.sync.SyncExecutor;

public class DefaultEventSender implements EventSender {

    /**
     * The logger is named after TransportRuntime rather than this class.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final BackendRegistry backendRegistry;
    public final JobScheduler jobScheduler;
    public final EventStore eventStore;
    public final SyncExecutor eventScheduler;

    public DefaultEventSender(Executor executor, BackendRegistry backendRegistry, JobScheduler jobScheduler, EventStore eventStore, SyncExecutor eventScheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.eventScheduler = eventScheduler;
    }

    @Override
    public void send(final TransportContext transportContext, final EventPayload event, final TransportCallback callback) {
        // Returns at once. Backend lookup, transformation and the callback all run later on the
        // executor.
        executor.execute(() -> scheduleEvent(transportContext, callback, event));
    }

    private Object persistAndSchedule(final TransportContext transportContext, final EventPayload event) {
        // The event is persisted before the job is scheduled so the scheduled work can find it.
        eventStore.persist(transportContext, event);
        jobScheduler.schedule(transportContext, 1);
        return null;
    }

    private void scheduleEvent(final TransportContext transportContext, final TransportCallback callback, final EventPayload event) {
        try {
            final TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
            // For an unregistered backend the callback receives an IllegalArgumentException, and
            // nothing is stored or scheduled.
            if (backend == null) {
                String message =
                        String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(message);
                callback.onComplete(new IllegalArgumentException(message));
            } else {
                final EventPayload transformedEvent = backend.transform(event);
                eventScheduler.execute(() -> persistAndSchedule(transportContext, transformedEvent));
                // Success is reported once persistence has been handed to eventScheduler, not once
                // it finishes. Failures inside persistAndSchedule never reach this callback.
                callback.onComplete(null);
            }
        } catch (Exception ex) {
            // Exceptions from lookup or transform are passed to the callback instead of being
            // thrown to the executor.
            logger.warning("Error scheduling event " + ex.getMessage());
            callback.onComplete(ex);
        }
    }
}
