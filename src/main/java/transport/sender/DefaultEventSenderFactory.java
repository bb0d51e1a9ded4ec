/*
 * Provides DefaultEventSender instances for dependency injection. get resolves all five providers
 * on every call and builds a new sender, so nothing is cached and each call yields a distinct
 * instance. create wraps a set of providers in a factory, and newDefaultEventSender serves callers
 * that already hold the five dependencies.
 */
package transport.sender;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class DefaultEventSenderFactory implements Factory<DefaultEventSender> {
    /**
     * Each provider is consulted only when get() runs, not at construction.
     */
    public final Provider<Executor> executorProvider;
    public final Provider<BackendRegistry> backendRegistryProvider;
    public final Provider<WorkScheduler> jobSchedulerProvider;
    public final Provider<EventStore> eventStoreProvider;
    public final Provider<SynchronizationGuard> eventSchedulerProvider;

    public DefaultEventSenderFactory(
            Provider<Executor> executorProvider,
            Provider<BackendRegistry> backendRegistryProvider,
            Provider<WorkScheduler> jobSchedulerProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SynchronizationGuard> eventSchedulerProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.jobSchedulerProvider = jobSchedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.eventSchedulerProvider = eventSchedulerProvider;
    }

    /**
     * Providers are resolved in the sender constructor's argument order: executor, backend
     * registry, work scheduler, event store, synchronization guard.
     */
    @Override
    public DefaultEventSender get() {
        return newDefaultEventSender(
                executorProvider.get(),
                backendRegistryProvider.get(),
                jobSchedulerProvider.get(),
                eventStoreProvider.get(),
                eventSchedulerProvider.get());
    }

    /**
     * Only stores the providers; none is resolved until get() is called.
     */
    public static DefaultEventSenderFactory create(
            Provider<Executor> executorProvider,
            Provider<BackendRegistry> backendRegistryProvider,
            Provider<WorkScheduler> jobSchedulerProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SynchronizationGuard> eventSchedulerProvider) {
        return new DefaultEventSenderFactory(
                executorProvider,
                backendRegistryProvider,
                jobSchedulerProvider,
                eventStoreProvider,
                eventSchedulerProvider);
    }

    /**
     * Bypasses the providers entirely and passes the arguments straight to the constructor in the
     * same order.
     */
    public static DefaultEventSender newDefaultEventSender(
            Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler jobScheduler,
            EventStore eventStore,
            SynchronizationGuard eventScheduler) {
        return new DefaultEventSender(
                executor, backendRegistry, jobScheduler, eventStore, eventScheduler);
    }
}
