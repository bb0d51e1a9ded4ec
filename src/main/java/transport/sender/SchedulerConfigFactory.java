package transport.sender;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

/**
 * Each get() derives a SchedulerConfig from the Clock its provider gives at that moment.
 */
public final class SchedulerConfigFactory implements Factory<SchedulerConfig> {
    public final Provider<Clock> clockProvider;

    public SchedulerConfigFactory(Provider<Clock> clockProvider) {
        this.clockProvider = clockProvider;
    }

    @Override
    public SchedulerConfig get() {
        return provideSchedulerConfig(clockProvider.get());
    }

    public static SchedulerConfigFactory create(Provider<Clock> clockProvider) {
        return new SchedulerConfigFactory(clockProvider);
    }

    /**
     * A null result from the library's SchedulingConfigModule is rejected here with the given message
     * instead of being handed on to consumers.
     */
    public static SchedulerConfig provideSchedulerConfig(Clock clock) {
        return Preconditions.checkNotNull(
                SchedulingConfigModule_ConfigFactory.config(clock),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
