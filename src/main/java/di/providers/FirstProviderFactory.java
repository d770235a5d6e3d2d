/*
 * Dagger factory that hands out one shared factory instance and supplies the ValueProvider from
 * ValueProviderModule.provideFirst, failing when that method returns null.
 */
package di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirstProviderFactory implements Factory<ValueProvider> {

    public static FirstProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first call to create.
     */
    private abstract static class InstanceHolder {
        private static final FirstProviderFactory INSTANCE = new FirstProviderFactory();
    }

    public static ValueProvider provide() {
        return Preconditions.checkNotNull(ValueProviderModule.provideFirst(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ValueProvider get() {
        return provide();
    }
}
