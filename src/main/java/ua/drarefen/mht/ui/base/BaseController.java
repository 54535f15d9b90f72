/*
 * Shared UI helpers that a screen's controller inherits: toasts, notice dialogs, one reusable
 * progress dialog that the user cannot cancel, closing the screen, and a feedback dialog that
 * sends a report. A subclass supplies only getContext, and app is injected.
 */
package ua.drarefen.mht.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import org.androidannotations.annotations.App;

import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.R;
import ua.drarefen.mht.report.ReportSender;
import ua.drarefen.mht.rest.RestImpl_;
import ua.drarefen.mht.utils.FeedbackDialog;
import ua.drarefen.mht.utils.NotifyDialog;

/**
 * Messages, one progress dialog and feedback for a screen's controller. All of them need the UI
 * thread and a context from getContext().
 */
public abstract class BaseController {

    @App
    protected MHT4Application app;

    /**
     * Null until the first startProgress and kept for reuse after it, so calling endProgress
     * before any start does nothing.
     */
    private ProgressDialog progress;

    public abstract Context getContext();

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showMsg(String msg) {
        new NotifyDialog(getContext(), msg).show();
    }

    /**
     * The dialog is made on the first call and shown again on later ones.
     */
    public void startProgress() {
        if (progress == null) {
            progress = new ProgressDialog(getContext());
            progress.setMessage(getContext().getString(R.string.gui_wait));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void endProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    public void finishActivity() {
        // The screen is closed only when the context is an Activity. With any other context
        // nothing happens.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Asks for a text; on send, the text and the log go to the server and the dialog closes.
     */
    public void sendFeedback() {
        // Unlike finishActivity, this cast needs getContext() to be an Activity.
        new FeedbackDialog((Activity) getContext()) {
            @Override
            public void onConfirm() {
                new ReportSender(getContext(), RestImpl_.getInstance_(getContext()), getFeedback()).sendReport();
                // onCancel runs right after sendReport returns.
                onCancel();
            }
        }.show();
    }
}
