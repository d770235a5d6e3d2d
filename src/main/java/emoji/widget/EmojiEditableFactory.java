/*
 * A single shared Editable.Factory. getInstance builds it once under a lock, and the constructor
 * looks up the layout's change-watcher class by reflection. newEditable passes that class to
 * SpannableBuilder when it was found and otherwise uses the platform's editable.
 */
package emoji.widget;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * Makes the editables of an EditText with emoji handling. SpannableBuilder keeps the layout's
 * change watcher informed when emoji spans are replaced; without that watcher class the plain
 * editable is used.
 */
final class EmojiEditableFactory extends Editable.Factory {
    private static final Object INSTANCE_LOCK = new Object();
    private static volatile Editable.Factory instance;
    /**
     * Static and set only by the private constructor; it stays null when the lookup fails.
     */
    private static Class<?> watcherClass;

    private EmojiEditableFactory() {
        try {
            // With false the class is loaded but not initialized.
            watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                    EmojiEditableFactory.class.getClassLoader());
        } catch (Throwable t) {
            // The class is not there; newEditable falls back to the platform's editable.
        }
    }

    public static Editable.Factory getInstance() {
        // Double-checked locking: the volatile field lets other threads see the finished factory,
        // and the second check stops two threads from each building one.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new EmojiEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (watcherClass != null) {
            return SpannableBuilder.create(watcherClass, source);
        }
        return super.newEditable(source);
    }
}
