package di.providers;

public final class FirstProviderFactory implements d1.b_2 {

    public static FirstProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first create() call, so the instance is built
     * lazily.
     */
    private abstract static class InstanceHolder {
        private static final FirstProviderFactory INSTANCE = new FirstProviderFactory();
    }

    public static ValueProvider provide() {
        return d1.d_2.c(ValueProviderModule.provideFirst(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ValueProvider a() {
        return provide();
    }
}
