/*
 * Wraps an optional TransformationMethod. getTransformation applies the wrapped method first and
 * then runs the result through EmojiCompat. Focus changes are passed on to the wrapped method, and
 * getOriginalMethod hands it back so it can be unwrapped.
 */
package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Runs the wrapped method's result through EmojiCompat once it is configured and loaded; the
 * wrapped method may be null.
 */
final class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod transformationMethod;

    EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor neither the wrapped method nor EmojiCompat runs.
        if (view.isInEditMode()) {
            return source;
        }
        if (transformationMethod != null) {
            // The wrapped method may return null, so the check below covers its result as well as
            // the original input.
            source = transformationMethod.getTransformation(source, view);
        }
        if (source != null && EmojiCompat.isConfigured()
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // The whole transformed text is processed with EmojiCompat's default settings.
            return EmojiCompat.get().process(source);
        }
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect) {
        // With no wrapped method, focus changes are ignored.
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction,
                    previouslyFocusedRect);
        }
    }

    TransformationMethod getOriginalMethod() {
        return transformationMethod;
    }
}
