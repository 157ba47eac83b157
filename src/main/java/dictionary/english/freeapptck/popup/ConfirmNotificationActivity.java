/*
 * Shows a fixed-size confirm dialog with the text from the DESCRIPTION extra and an OK and a
 * Cancel button. Each button puts its choice into the TYPE extra of the launching intent, returns
 * that intent as the result with code 1456 and finishes. Unlike the STATUS-based confirm dialog,
 * the choice travels in TYPE, and nothing is set if the dialog closes any other way.
 */
package dictionary.english.freeapptck.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dictionary.english.freeapptck.R;

public class ConfirmNotificationActivity extends AppCompatActivity {
    Button okButton;
    Button cancelButton;
    TextView descriptionText;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_confirm_notification);

        // A size of 250 by 190 dp is converted to pixels, for example 500 by 380 at density 2.0.
        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 190);

        getWindow().setLayout(width, height);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);

        descriptionText = (TextView) findViewById(R.id.tvDescription);

        String description = getIntent().getStringExtra("DESCRIPTION");
        descriptionText.setText(description);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing the launching intent means the DESCRIPTION extra goes back too, and TYPE
                // OK overwrites any TYPE the caller sent.
                Intent i = getIntent();
                i.putExtra("TYPE", "OK");
                setResult(1456, i);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                i.putExtra("TYPE", "CANCEL");
                setResult(1456, i);
                finish();
            }
        });
    }
}
