/*
 * Wraps a KeyListener. onKeyDown first asks EmojiCompat to handle the key. Every other call,
 * including the input type and clearing the meta-key state, goes to the wrapped listener
 * unchanged.
 */
package emoji.widget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Lets a delete key remove a whole emoji before the wrapped listener sees the key.
 */
final class EmojiKeyListener implements KeyListener {
    /**
     * Must not be null, since every method calls it.
     */
    private final KeyListener keyListener;

    EmojiKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public int getInputType() {
        return keyListener.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
        // Only emoji spans EmojiCompat put in the text are handled here, so plain text goes on to
        // the wrapped listener.
        final boolean result = EmojiCompat.handleOnKeyDown(content, keyCode, event);
        // Short-circuit: the wrapped listener never sees a key-down that EmojiCompat consumed.
        return result || keyListener.onKeyDown(view, content, keyCode, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        // Key-up is not checked against EmojiCompat, so it always reaches the wrapped listener,
        // even when the matching key-down was consumed.
        return keyListener.onKeyUp(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return keyListener.onKeyOther(view, text, event);
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        keyListener.clearMetaKeyState(view, content, states);
    }
}
