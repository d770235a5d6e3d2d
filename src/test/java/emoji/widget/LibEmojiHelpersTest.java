/*
 * Robolectric tests of the emoji helpers while EmojiCompat is not configured. Each wrapping call
 * must be idempotent: wrapping an already-wrapped listener, connection or filter array gives back
 * the same object, and repeated enabling installs nothing twice. Text with a surrogate pair
 * between ASCII letters must read back unchanged in both views.
 */
package emoji.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.text.method.TransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibEmojiHelpersTest {
    /**
     * Two ASCII letters around a surrogate pair, so any change to the text shows up as a string
     * mismatch.
     */
    private static final String TEXT = "a \uD83D\uDE00 b";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editHelperWrapsOnceAndLeavesTextAlone() {
        // Guards the premise: EmojiCompat is not configured, so the helpers have no emoji data to
        // use.
        assertFalse(EmojiCompat.isConfigured());
        EditText editText = new EditText(context);
        EmojiEditTextHelper helper = new EmojiEditTextHelper(editText, false);

        KeyListener listener = helper.wrapKeyListener(editText.getKeyListener());
        assertTrue(listener instanceof EmojiKeyListener);
        // Passing the wrapped listener back returns it as is rather than nesting a second wrapper.
        assertSame(listener, helper.wrapKeyListener(listener));
        EditorInfo info = new EditorInfo();
        InputConnection connection = helper.wrapInputConnection(editText.onCreateInputConnection(info), info);
        assertTrue(connection instanceof EmojiInputConnection);
        // The same rule holds for the input connection.
        assertSame(connection, helper.wrapInputConnection(connection, info));

        editText.setText(TEXT);
        assertEquals(TEXT, editText.getText().toString());
    }

    @Test
    public void textHelperWrapsOnceAndSkipsViewUntilConfigured() {
        TextView textView = new TextView(context);
        InputFilter[] filters = textView.getFilters();

        EmojiTextViewHelper skipping = new EmojiTextViewHelper(textView, false);
        // The helper built with false hands back the very same filter array, and enabling it sets
        // no transformation method.
        assertSame(filters, skipping.getFilters(filters));
        skipping.setEnabled(true);
        assertNull(textView.getTransformationMethod());

        EmojiTextViewHelper helper = new EmojiTextViewHelper(textView, true);
        InputFilter[] withEmoji = helper.getFilters(filters);
        // The helper built with true adds exactly one filter; passing the result back adds nothing
        // more.
        assertEquals(filters.length + 1, withEmoji.length);
        assertSame(withEmoji, helper.getFilters(withEmoji));
        helper.setEnabled(true);
        TransformationMethod method = textView.getTransformationMethod();
        assertTrue(method instanceof EmojiTransformationMethod);
        // A second setEnabled(true) keeps the installed method instead of replacing it.
        helper.setEnabled(true);
        assertSame(method, textView.getTransformationMethod());
        // The view itself now holds one extra filter, not one per setEnabled call.
        assertEquals(filters.length + 1, textView.getFilters().length);

        textView.setText(TEXT);
        assertEquals(TEXT, textView.getText().toString());
    }
}
