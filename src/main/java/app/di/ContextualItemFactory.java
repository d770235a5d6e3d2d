/*
 * Builds a ContextualItem on each get() by pulling a Context, a name and a size from three
 * injected providers. The static build takes known values directly, and get() uses it too.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

public final class ContextualItemFactory implements Provider<ContextualItem>
{

    private final Provider contextSource;
    private final Provider nameSource;
    private final Provider sizeSource;

    public ContextualItemFactory(Provider contextSource, Provider nameSource, Provider sizeSource)
    {
        this.contextSource = contextSource;
        this.nameSource = nameSource;
        this.sizeSource = sizeSource;
    }

    public static ContextualItemFactory create(Provider contextSource, Provider nameSource, Provider sizeSource)
    {
        return new ContextualItemFactory(contextSource, nameSource, sizeSource);
    }

    public static ContextualItem build(Context ctx, String name, int size)
    {
        return new ContextualItem(ctx, name, size);
    }

    @Override
    public ContextualItem get()
    {
        // The size provider must yield a non-null Integer, because it is unboxed to int for build,
        // and a null throws NullPointerException here.
        return build(
                (Context) this.contextSource.get(),
                (String) this.nameSource.get(),
                (Integer) this.sizeSource.get()
        );
    }

}
