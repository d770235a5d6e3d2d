package di.providers;

public final class SecondProviderFactory implements d1.b_2 {

    public static SecondProviderFactory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on the first create() call, so the instance is built
     * lazily.
     */
    private abstract static class InstanceHolder {
        private static final SecondProviderFactory INSTANCE = new SecondProviderFactory();
    }

    public static ValueProvider provide() {
        return d1.d_2.c(ValueProviderModule.provideSecond(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ValueProvider a() {
        return provide();
    }
}
