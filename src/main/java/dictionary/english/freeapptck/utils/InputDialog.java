/*
 * Dialog with no title bar and a transparent background, holding an optional title, an editable
 * text field and optional OK and Cancel buttons, which reports through an InputCallback. The
 * constructor inflates the layout and binds the views, then passes text and visibility to
 * configure, which can be called again to reuse the dialog. OK passes the field's text to
 * onConfirm and leaves the dialog open; Cancel calls onCancel and then dismisses.
 */
package dictionary.english.freeapptck.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dictionary.english.freeapptck.R;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {

    Activity activity;

    InputCallback callback;

    ImageView iconView;
    TextView titleView;
    EditText contentEdit;
    Button okButton, cancelButton;

    public InputDialog(@NonNull Context context, String title, String content, boolean hasOK,
                       boolean hasCancel, InputCallback callback) {
        super(context);

        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context;

        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_input);

        this.callback = callback;
        iconView = (ImageView) findViewById(R.id.dialog_msg_icon);
        titleView = (TextView) findViewById(R.id.dialog_msg_title);
        contentEdit = (EditText) findViewById(R.id.dialog_edt_content);

        okButton = (Button) findViewById(R.id.dialog_msg_btnOK);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.dialog_msg_btnCancel);
        cancelButton.setOnClickListener(this);

        configure(title, content, hasOK, hasCancel);
    }


    public void configure(String title, String content, boolean hasOK, boolean hasCancel) {
        iconView.setVisibility(View.GONE);
        // title must not be null; an empty string hides the title view.
        if (title.length() > 0) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        else
            titleView.setVisibility(View.GONE);

        contentEdit.setText(content);

        if (hasOK) {
            okButton.setOnClickListener(this);
            okButton.setVisibility(View.VISIBLE);
        }
        else
            okButton.setVisibility(View.GONE);

        if (hasCancel) {
            // With Cancel shown alone, its label becomes Close.
            if ( !hasOK )
                cancelButton.setText("Close");
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
        }
        else
            cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            callback.onCancel();
            dismiss();
        }
        else if (v == okButton) {
            // The dialog stays open after confirm, so the callback has to dismiss it if needed.
            callback.onConfirm(contentEdit.getText().toString());
        }
    }

    public static abstract class InputCallback {
        public abstract void onConfirm(String mContent);
        public abstract void onCancel();
    }
}
