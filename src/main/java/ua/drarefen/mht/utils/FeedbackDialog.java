/*
 * Shows a dialog with no title and a transparent background, built from the feedback layout, and
 * leaves the send action to a subclass through onConfirm. The constructor does all the setup: it
 * creates the Dialog, inflates the view, wires both buttons and sets their labels, so show can be
 * called straight away. The send button only calls onConfirm and does not close the dialog, while
 * cancel dismisses it through onCancel. getFeedback reads the typed text at the moment it is
 * called.
 */
package ua.drarefen.mht.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ua.drarefen.mht.R;

public abstract class FeedbackDialog {

    private Dialog alert;
    private Button okButton;
    private Button cancelButton;
    private EditText notes;

    public abstract void onConfirm();

    public FeedbackDialog(Activity context) {
        init(context, R.string.gui_cancel, R.string.gui_send);
    }

    public void onCancel() {
        alert.dismiss();
    }

    public void show() {
        alert.show();
    }

    /**
     * Gives an empty string rather than null when the text field was never found.
     */
    public String getFeedback() {
        return notes == null ? "" : notes.getText().toString();
    }

    /**
     * initViews has to run before the listeners and labels are set, because it is where okButton
     * and cancelButton are assigned.
     */
    private void init(final Activity context, final int canceLabel, final int sendLabel) {
        alert = new Dialog(context);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        initViews(context);
        initOnClickBtnListeners();
        okButton.setText(sendLabel);
        cancelButton.setText(canceLabel);
    }

    private void initOnClickBtnListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onCancel();
            }
        });
    }

    private void initViews(final Activity context) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        if (layoutInflater != null) {
            View view = layoutInflater.inflate(R.layout.mht_dialog_feedback, null);
            okButton = (Button) view.findViewById(R.id.button3);
            cancelButton = (Button) view.findViewById(R.id.button1);
            notes = (EditText) view.findViewById(R.id.message);
            alert.setContentView(view);
        }
    }

}
