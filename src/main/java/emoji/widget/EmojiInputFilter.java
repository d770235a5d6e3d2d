/*
 * Returns EmojiCompat's processed copy of the inserted range. The source is returned unchanged
 * when it is null, when the view is in the layout editor, when EmojiCompat is not ready, or when
 * the view's own text is set again.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Runs text typed or set into a TextView through EmojiCompat. Until EmojiCompat is configured and
 * loaded, the text passes unchanged.
 */
final class EmojiInputFilter implements InputFilter {
    private final TextView textView;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest,
                               int destStart, int destEnd) {
        if (source == null || textView.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return source;
        }
        // Setting the view's own text again replaces the whole of an empty dest; it was processed
        // already.
        if (destStart == 0 && destEnd == 0 && dest.length() == 0 && source == textView.getText()) {
            return source;
        }
        // Only the inserted range is processed; for example, source "abc" with start 1 and end 3
        // becomes "bc", and a call covering the whole source skips the copy.
        final CharSequence text = sourceStart == 0 && sourceEnd == source.length()
                ? source : source.subSequence(sourceStart, sourceEnd);
        // The result replaces the whole range sourceStart to sourceEnd in the view's text.
        return EmojiCompat.get().process(text, 0, text.length());
    }
}
