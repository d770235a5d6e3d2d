/*
 * Processes each inserted range in onTextChanged. When setEnabled turns processing back on, the
 * whole text is processed again. All readiness checks are gathered in process, and
 * beforeTextChanged and afterTextChanged do nothing.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * The text watcher EmojiEditTextHelper puts on its EditText: inserted text is run through
 * EmojiCompat while enabled, and only once EmojiCompat is configured and loaded. With replaceAll,
 * emoji the font could show are replaced too.
 */
final class EmojiTextWatcher implements TextWatcher {
    private final EditText editText;
    /**
     * Chosen once at construction from replaceAll and used for every process call.
     */
    private final int replaceStrategy;
    /**
     * Starts true and changes only through setEnabled.
     */
    private boolean enabled = true;

    EmojiTextWatcher(EditText editText, boolean replaceAll) {
        this.editText = editText;
        this.replaceStrategy = replaceAll ? EmojiCompat.REPLACE_STRATEGY_ALL
                : EmojiCompat.REPLACE_STRATEGY_DEFAULT;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int after) {
        // before > after is a deletion, which has nothing new to process.
        if (before <= after && charSequence instanceof Spannable) {
            // start to start+after covers the inserted text; for example, typing 2 chars at index
            // 5 over 1 replaced char processes 5 to 7.
            process((Spannable) charSequence, start, start + after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    void setEnabled(boolean enabled) {
        // Setting the same value again does nothing, so enabling twice does not process the text
        // twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            // Text typed while disabled is processed when enabled again.
            if (enabled) {
                process(editText.getEditableText(), 0, editText.length());
            }
        }
    }

    private void process(Spannable text, int start, int end) {
        if (!enabled || text == null || editText.isInEditMode() || !EmojiCompat.isConfigured()
                || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return;
        }
        // Integer.MAX_VALUE sets no cap on how many emoji are replaced.
        EmojiCompat.get().process(text, start, end, Integer.MAX_VALUE, replaceStrategy);
    }
}
