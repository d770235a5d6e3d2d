/*
 * Builds a DataPresenter on each get(): the first four providers are asked for their values, while
 * the fifth provider itself is handed to the presenter unqueried. The static create and build
 * mirror the two constructors for callers that already hold the parts.
 */
package app.di;

import di.providers.ValueProvider;

import javax.inject.Provider;

public final class DataPresenterFactory implements Provider<DataPresenter>
{

    private final Provider firstSource;
    private final Provider secondSource;
    private final Provider thirdSource;
    private final Provider fourthSource;
    private final Provider fifthSource;

    public DataPresenterFactory(Provider firstSource,
                                Provider secondSource,
                                Provider thirdSource,
                                Provider fourthSource,
                                Provider fifthSource)
    {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        this.fifthSource = fifthSource;
    }

    public static DataPresenterFactory create(Provider firstSource,
                                              Provider secondSource,
                                              Provider thirdSource,
                                              Provider fourthSource,
                                              Provider fifthSource)
    {
        return new DataPresenterFactory(firstSource, secondSource, thirdSource, fourthSource, fifthSource);
    }

    /**
     * Settings and the contextual item arrive as Object and are only cast here, so a provider
     * bound to the wrong type fails with ClassCastException when get() runs, not at compile time.
     */
    public static DataPresenter build(ValueProvider firstValue,
                                      ValueProvider secondValue,
                                      Object settings,
                                      Object contextualItem,
                                      Provider fifthSource)
    {
        return new DataPresenter(firstValue, secondValue, (Settings) settings, (ContextualItem) contextualItem, fifthSource);
    }

    @Override
    public DataPresenter get()
    {
        // The first four providers are queried again on every call; whether that yields fresh
        // objects depends on how those providers are bound.
        return build(
                (ValueProvider) this.firstSource.get(),
                (ValueProvider) this.secondSource.get(),
                this.thirdSource.get(),
                this.fourthSource.get(),
                this.fifthSource
        );
    }

}
