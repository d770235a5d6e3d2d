/*
 * Keeps a context, a name and a size in package-visible final fields, set once by the injectable
 * constructor and never checked or changed afterwards.
 */
package app.di;

import android.content.Context;

import javax.inject.Inject;

/**
 * An item bound to a context, built by ContextualItemFactory.
 */
public final class ContextualItem {
    final Context context;
    final String name;
    final int size;

    @Inject
    public ContextualItem(Context context, String name, int size) {
        this.context = context;
        this.name = name;
        this.size = size;
    }
}
