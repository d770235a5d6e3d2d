/*
 * Wraps a TextView's input connection. Both delete calls first offer the deletion to EmojiCompat
 * against the view's current editable, and they reach the wrapped connection only when EmojiCompat
 * did not handle it. The constructor also writes EmojiCompat's editor info into outAttrs, but only
 * when EmojiCompat is configured.
 */
package emoji.widget;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Lets the keyboard's delete remove a whole emoji, and tells the keyboard EmojiCompat's metadata
 * once it is configured.
 */
final class EmojiInputConnection extends InputConnectionWrapper {
    private final TextView textView;

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo outAttrs) {
        // With false the target cannot be replaced later through setTarget.
        super(inputConnection, false);
        this.textView = textView;
        if (EmojiCompat.isConfigured()) {
            EmojiCompat.get().updateEditorInfo(outAttrs);
        }
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // With false the lengths count chars, so one surrogate pair counts as two.
        final boolean result = EmojiCompat.handleDeleteSurroundingText(this, getEditable(),
                beforeLength, afterLength, false);
        // Short-circuit: the wrapped connection is not asked to delete when EmojiCompat already
        // did.
        return result || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // With true the lengths count code points, so one surrogate pair counts as one.
        final boolean result = EmojiCompat.handleDeleteSurroundingText(this, getEditable(),
                beforeLength, afterLength, true);
        return result || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    private Editable getEditable() {
        // Read on every call, so the editable in use at that moment is the one passed on.
        return textView.getEditableText();
    }
}
