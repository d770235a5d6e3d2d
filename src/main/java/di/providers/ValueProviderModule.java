/*
 * Dagger module with two static provider methods, each building a new ValueProvider per call;
 * there is no scope annotation, so no instance is reused.
 */
package di.providers;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the first and the second ValueProvider through FirstProviderFactory and
 * SecondProviderFactory.
 */
@Module
public abstract class ValueProviderModule {

    @Provides
    public static ValueProvider provideFirst() {
        return new ValueProvider();
    }

    @Provides
    public static ValueProvider provideSecond() {
        return new ValueProvider();
    }
}
