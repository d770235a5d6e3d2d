package app.di;

/**
 * The settings a DataPresenter is built with, supplied by DataPresenterFactory's third supplier.
 */
public final class Settings {
}
