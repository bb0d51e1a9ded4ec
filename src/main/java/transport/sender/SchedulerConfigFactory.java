package transport.sender;

import transport.config.ConfigProvider;

import inject.Provider;

import inject.internal.Factory;
import inject.internal.Preconditions;

import transport.scheduling.SchedulerConfig;

/**
 * Each get() derives a SchedulerConfig from the ConfigProvider current at that moment.
 */
public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
    public final Provider<ConfigProvider> configProvider;

    public SchedulerConfigFactory(Provider<ConfigProvider> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(configProvider.get());
    }

    public static SchedulerConfigFactory create(Provider<ConfigProvider> configProvider) {
        return new SchedulerConfigFactory(configProvider);
    }

    /**
     * A null result from SchedulingConfigModule.config is rejected here with the given message
     * instead of being handed on to consumers.
     */
    public static SchedulerConfig provideSchedulerConfig(ConfigProvider configProvider) {
        return Preconditions.checkNotNull(
                SchedulingConfigModule.config(configProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
