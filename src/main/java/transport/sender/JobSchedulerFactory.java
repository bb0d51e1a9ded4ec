package transport.sender;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * Each get() resolves all four providers and builds a WorkScheduler through
 * the library's SchedulingModule. Nothing is cached here, so repeated calls can return distinct
 * schedulers.
 */
public final class JobSchedulerFactory implements Factory<WorkScheduler> {
    public final Provider<Context> contextProvider;
    public final Provider<EventStore> eventStoreProvider;
    public final Provider<SchedulerConfig> schedulerConfigProvider;
    public final Provider<Clock> clockProvider;

    public JobSchedulerFactory(
            Provider<Context> contextProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SchedulerConfig> schedulerConfigProvider,
            Provider<Clock> clockProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerConfigProvider = schedulerConfigProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public WorkScheduler get() {
        // Provider order must match provideJobScheduler's parameters: context, event store,
        // scheduler config, clock.
        return provideJobScheduler(
                contextProvider.get(),
                eventStoreProvider.get(),
                schedulerConfigProvider.get(),
                clockProvider.get());
    }

    public static JobSchedulerFactory create(
            Provider<Context> contextProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SchedulerConfig> schedulerConfigProvider,
            Provider<Clock> clockProvider) {
        return new JobSchedulerFactory(
                contextProvider, eventStoreProvider, schedulerConfigProvider, clockProvider);
    }

    /**
     * For callers that already hold the dependencies. A null scheduler from
     * the library's SchedulingModule is rejected here with the given message instead of being
     * returned.
     */
    public static WorkScheduler provideJobScheduler(
            Context context,
            EventStore eventStore,
            SchedulerConfig schedulerConfig,
            Clock clock) {
        return Preconditions.checkNotNull(
                SchedulingModule_WorkSchedulerFactory.workScheduler(context, eventStore, schedulerConfig, clock),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
