/*
 * Adds emoji handling to an EditText: the constructor registers an emoji text watcher and editable
 * factory on the view at once, and the public methods forward to an internal helper. That helper
 * wraps key listeners and input connections in emoji-aware versions without ever wrapping one
 * twice, and setEnabled switches only the text watcher on or off.
 */
package emoji.widget;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;

public final class EmojiEditTextHelper {
    private final EditHelperInternal helper;
    private int maxLength = Integer.MAX_VALUE;
    private int count = 0;

    public EmojiEditTextHelper(@NonNull EditText editText, boolean replaceAll) {
        // Fails at construction, before any listener is attached to the view.
        Preconditions.checkNotNull(editText, "editText cannot be null");
        helper = new EnabledEditHelper(editText,replaceAll);
    }

    private static class EnabledEditHelper extends EditHelperInternal {
        private final EditText editText;
        private final EmojiTextWatcher textWatcher;

        EnabledEditHelper(EditText editText, boolean replaceAll) {
            this.editText = editText;
            this.textWatcher = new EmojiTextWatcher(editText, replaceAll);
            // Registration happens in the constructor, so building two helpers for one EditText
            // adds two watchers.
            editText.addTextChangedListener(textWatcher);
            editText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        @Nullable
        KeyListener wrapKeyListener(@Nullable final KeyListener listener) {
            // An already wrapped listener is returned as it is, so repeated calls never nest
            // wrappers; null stays null since there is nothing to wrap.
            if (listener instanceof EmojiKeyListener) {
                return listener;
            } else if (listener == null) {
                return null;
            } else {
                return new EmojiKeyListener(listener);
            }
        }

        @Override
        @Nullable
        InputConnection wrapInputConnection(@Nullable final InputConnection inputConnection,
                                            @NonNull final EditorInfo editorInfo) {
            // Same rule as for key listeners: an existing emoji connection is returned unchanged
            // rather than wrapped again.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            } else {
                return new EmojiInputConnection(editText, inputConnection, editorInfo);
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // Only the watcher is affected; listeners and connections wrapped earlier keep their
            // wrappers.
            textWatcher.setEnabled(enabled);
        }
    }

    @Nullable
    public KeyListener wrapKeyListener(@Nullable KeyListener keyListener) {
        return helper.wrapKeyListener(keyListener);
    }

    @Nullable
    public InputConnection wrapInputConnection(
            @Nullable InputConnection inputConnection, @NonNull EditorInfo editorInfo) {
        // A null connection returns null here, so the internal helper only wraps non-null
        // connections.
        if (inputConnection != null) {
            return helper.wrapInputConnection(inputConnection, editorInfo);
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    abstract static class EditHelperInternal {
        @Nullable
        abstract KeyListener wrapKeyListener(@Nullable final KeyListener listener);

        @Nullable
        abstract InputConnection wrapInputConnection(
                @Nullable final InputConnection inputConnection,
                @NonNull final EditorInfo editorInfo);

        abstract void setEnabled(boolean enabled);
    }
}
