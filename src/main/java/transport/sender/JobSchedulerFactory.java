package transport.sender;

import android.content.Context;

import transport.config.ConfigProvider;

import inject.Provider;

import inject.internal.Factory;
import inject.internal.Preconditions;

import transport.scheduling.JobScheduler;
import transport.scheduling.SchedulerConfig;

import transport.store.EventStore;

/**
 * Each get() resolves all four providers and builds a JobScheduler through
 * SchedulingModule.jobScheduler. Nothing is cached here, so repeated calls can return distinct
 * schedulers.
 */
public final class JobSchedulerFactory implements Factory<JobScheduler> {
    public final Provider<Context> contextProvider;
    public final Provider<EventStore> eventStoreProvider;
    public final Provider<SchedulerConfig> schedulerConfigProvider;
    public final Provider<ConfigProvider> configProvider;

    public JobSchedulerFactory(
            Provider<Context> contextProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SchedulerConfig> schedulerConfigProvider,
            Provider<ConfigProvider> configProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerConfigProvider = schedulerConfigProvider;
        this.configProvider = configProvider;
    }

    @Override
    public JobScheduler get() {
        // Provider order must match provideJobScheduler's parameters: context, event store,
        // scheduler config, config provider.
        return provideJobScheduler(
                contextProvider.get(),
                eventStoreProvider.get(),
                schedulerConfigProvider.get(),
                configProvider.get());
    }

    public static JobSchedulerFactory create(
            Provider<Context> contextProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SchedulerConfig> schedulerConfigProvider,
            Provider<ConfigProvider> configProvider) {
        return new JobSchedulerFactory(
                contextProvider, eventStoreProvider, schedulerConfigProvider, configProvider);
    }

    /**
     * For callers that already hold the dependencies. A null scheduler from
     * SchedulingModule.jobScheduler is rejected here with the given message instead of being
     * returned.
     */
    public static JobScheduler provideJobScheduler(
            Context context,
            EventStore eventStore,
            SchedulerConfig schedulerConfig,
            ConfigProvider configProvider) {
        return Preconditions.checkNotNull(
                SchedulingModule.jobScheduler(context, eventStore, schedulerConfig, configProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
