/*
 * Checks that the generated factories build fresh objects from their providers on every get and
 * pass supplied values through as given.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import javax.inject.Provider;

import di.providers.FirstProviderFactory;
import di.providers.SecondProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibFactoriesTest {

    @Test
    public void eachGetBuildsFromTheSuppliers() {
        Context context = RuntimeEnvironment.getApplication();
        // Each supplier is a lambda, so the built item's fields must be exactly those values.
        ContextualItem item = ContextualItemFactory.create(() -> context, () -> "dpf", () -> 3).get();
        assertSame(context, item.context);
        assertEquals("dpf", item.name);
        assertEquals(3, item.size);

        Settings settings = new Settings();
        Provider<String> later = () -> "later";
        DataPresenterFactory factory = DataPresenterFactory.create(FirstProviderFactory.create(),
                SecondProviderFactory.create(), () -> settings, () -> item, later);
        DataPresenter presenter = factory.get();
        assertNotNull(presenter.firstValue);
        assertNotNull(presenter.secondValue);
        // A second get builds a new first value, so that provider is not cached.
        assertNotSame(presenter.firstValue, factory.get().firstValue);
        assertSame(settings, presenter.settings);
        assertSame(item, presenter.contextualItem);
        // The provider itself is injected here, not its value, so the presenter can call it later.
        assertSame(later, presenter.fifthSource);
    }
}
