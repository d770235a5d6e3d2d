/*
 * Two one-button dialogs that differ only by the alert icon; the null listener lets OK simply
 * dismiss.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs with a text and an OK button.
 */
public class DialogHelper {

    /**
     * The context must be able to show a window, such as an Activity; with an application context,
     * show fails.
     */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showError(Context context, String message) {
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
