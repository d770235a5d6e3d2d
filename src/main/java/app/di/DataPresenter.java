/*
 * Gathers five injected dependencies into package-visible final fields; the constructor only
 * stores them, so nothing is resolved, checked or called at construction time.
 */
package app.di;

import di.providers.ValueProvider;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Built by DataPresenterFactory; the last source is kept as a provider and not resolved here.
 */
public final class DataPresenter {
    /**
     * Both fields have the same type, so which value lands in which field follows only from the
     * argument order.
     */
    final ValueProvider firstValue;
    final ValueProvider secondValue;
    final Settings settings;
    final ContextualItem contextualItem;
    /**
     * A raw Provider with no element type, so any value taken from it needs a cast.
     */
    final Provider fifthSource;

    @Inject
    public DataPresenter(ValueProvider firstValue,
                         ValueProvider secondValue,
                         Settings settings,
                         ContextualItem contextualItem,
                         Provider fifthSource)
    {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.settings = settings;
        this.contextualItem = contextualItem;
        this.fifthSource = fifthSource;
    }
}
