/*
 * Turns emoji support on a TextView on or off through two view properties: an emoji input filter
 * in the view's filter array and an emoji wrapper around its transformation method. Callers pass
 * the view's filters through getFilters and get back an array with or without the filter,
 * according to the enabled flag. setEnabled stores that flag and then re-applies the
 * transformation method and the filters to the view. When replaceAll is false, each call first
 * checks EmojiCompat.isConfigured and leaves the view untouched while it is not configured.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {
    private final TextHelperInternal helper;

    public EmojiTextViewHelper(@NonNull TextView textView, boolean replaceAll){
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // A false replaceAll selects the helper that checks EmojiCompat configuration on every
        // call; true selects the helper that acts on the view directly.
        helper=!replaceAll?new DisabledTextHelper(textView):new EnabledTextHelper(textView);
    }

    private static class EnabledTextHelper extends TextHelperInternal {
        private final TextView textView;
        private final EmojiInputFilter emojiFilter;
        /**
         * Starts true, so filters passed through getFilters gain the emoji filter until
         * setEnabled(false) is called.
         */
        private boolean enabled;

        EnabledTextHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        /**
         * Matches by identity against this helper's own filter: if it is present the same array
         * comes back, otherwise a copy with the filter appended, e.g. [a, b] becomes [a, b,
         * emojiFilter].
         */
        private InputFilter[] addEmojiFilter(final InputFilter[] filters) {
            final int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == emojiFilter) {
                    return filters;
                }
            }
            final InputFilter[] result = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0 /* srcPos */, result, 0 /*dstPos*/, length);
            result[length] = emojiFilter;
            return result;
        }

        /**
         * Records the index of every EmojiInputFilter, including ones created by other helpers;
         * for [a, E, b, E] the keys are 1 and 3.
         */
        private SparseArray<InputFilter> collectEmojiFilters(final InputFilter[] filters) {
            final SparseArray<InputFilter> sparseArray = new SparseArray<>(1);

            for (int i = 0; i < filters.length; i++) {
                final InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    sparseArray.put(i, filter);
                }
            }
            return sparseArray;
        }

        private InputFilter[] removeEmojiFilters(final InputFilter[] filters) {
            final SparseArray<InputFilter> index = collectEmojiFilters(filters);
            // did not contain any emoji input filters
            if (index.size() == 0) return filters;

            final int length = filters.length;
            // The result is shorter by the number of matches: [a, E, b, E] gives a two-slot array
            // holding [a, b] in their original order.
            final InputFilter[] result = new InputFilter[filters.length - index.size()];

            int newIndex = 0;
            for (int i = 0; i < length; i++) {
                if (index.indexOfKey(i) < 0) {
                    result[newIndex] = filters[i];
                    newIndex++;
                }
            }
            return result;
        }

        private TransformationMethod unwrapTransformationMethod(
                final TransformationMethod transformationMethod) {
            // Returns the method the wrapper was built around; any other method, null included,
            // passes through unchanged.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginalMethod();
            }
            return transformationMethod;
        }

        private void applyFilters() {
            final InputFilter[] originalFilters = textView.getFilters();
            final InputFilter[] newFilters = getFilters(originalFilters);
            textView.setFilters(newFilters);
        }

        private TransformationMethod wrapTransformationMethod(
                final TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            // Password transformations are never wrapped, so password fields keep their own
            // method.
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        @Override
        InputFilter[] getFilters(final InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiFilters(filters);
            } else {
                return addEmojiFilter(filters);
            }
        }

        @Override
        void setTransformationEnabled(boolean enabled) {
            // Only true re-applies the method, and it wraps or unwraps by the stored enabled flag
            // rather than by this argument; false changes nothing.
            if (enabled) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEnabled(final boolean enabled) {
            // The flag must be set first because chooseTransformationMethod and getFilters both
            // read it.
            setEnabledState(enabled);
            updateTransformationMethod();
            applyFilters();
        }

        /**
         * Stores the flag without touching the view, so the setting still takes effect in later
         * getFilters calls once EmojiCompat is configured.
         */
        void setEnabledState(final boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            textView.setTransformationMethod(chooseTransformationMethod(textView.getTransformationMethod()));
        }

        TransformationMethod chooseTransformationMethod(
                final TransformationMethod transformationMethod) {
            final TransformationMethod newTransformationMethod;
            if (enabled) {
                newTransformationMethod = wrapTransformationMethod(transformationMethod);
            } else {
                newTransformationMethod = unwrapTransformationMethod(transformationMethod);
            }
            return newTransformationMethod;
        }
    }

    private static class DisabledTextHelper extends TextHelperInternal {

        private final EnabledTextHelper enabledHelper;

        DisabledTextHelper(final TextView textView) {
            this.enabledHelper = new EnabledTextHelper(textView);
        }

        /**
         * Checked on every call rather than once, so a helper created before EmojiCompat is
         * configured starts acting once it is.
         */
        private boolean isEmojiUnsupported() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] getFilters(final InputFilter[] filters) {
            if (isEmojiUnsupported()) {
                return filters;
            }
            return enabledHelper.getFilters(filters);
        }

        @Override
        void setTransformationEnabled(final boolean enabled) {
            if (isEmojiUnsupported()) {
                return;
            }
            enabledHelper.setTransformationEnabled(enabled);
        }

        @Override
        void setEnabled(final boolean enabled) {
            if (isEmojiUnsupported()) {
                // While not configured only the flag is recorded and the view is left alone.
                enabledHelper.setEnabledState(enabled);
            } else {
                enabledHelper.setEnabled(enabled);
            }
        }
    }

    abstract static class TextHelperInternal {
        abstract InputFilter[] getFilters(@NonNull InputFilter[] filters);

        abstract void setTransformationEnabled(final boolean enabled);

        abstract void setEnabled(final boolean enabled);
    }
    public InputFilter[] getFilters(@NonNull InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    public void setTransformationEnabled(boolean enabled) {
        helper.setTransformationEnabled(enabled);

    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }
}
