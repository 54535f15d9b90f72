/*
 * Keeps one AlertDialog.Builder set up in a constructor, so show only displays it. The
 * single-message form gives an OK button that just dismisses. The yes/no form sends the positive
 * button to onConfirm, which subclasses override, while the negative button only dismisses.
 */
package ua.drarefen.mht.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one OK button, or a question whose yes button calls onConfirm.
 */
public class NotifyDialog {

    private final AlertDialog.Builder builder;

    public NotifyDialog(Context context, String message) {
        builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
    }

    public NotifyDialog(Context context, String message, String yes, String no) {
        builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The listener is an anonymous inner class, so onConfirm is looked up on the actual
        // subclass when the button is clicked.
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onConfirm();
            }
        });
        builder.setNegativeButton(no, null);
    }

    /**
     * Called when yes is pressed; does nothing unless overridden.
     */
    public void onConfirm() {
    }

    public void show() {
        builder.show();
    }
}
