package di.providers;

/**
 * A value that ValueProviderModule provides; a new one on each provide call, none is kept.
 */
public final class ValueProvider {
}
