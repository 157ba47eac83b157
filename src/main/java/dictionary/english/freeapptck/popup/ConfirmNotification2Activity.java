/*
 * Shows a small confirm dialog and reports the user's choice back to the caller. The title,
 * description and OK label come from the TITLE, DESCRIPTION and BTN_OK extras of the starting
 * intent. Either button writes STATUS (OK or CANCEL) and the TYPE it was started with into that
 * same intent, sets it as the result with code 1456 and finishes. onStop writes STATUS CANCEL and
 * TYPE AC onto that intent whenever the activity stops.
 */
package dictionary.english.freeapptck.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dictionary.english.freeapptck.R;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener {
    TextView okText;
    TextView cancelText;
    TextView titleText;
    TextView descriptionText;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate overwrites it with
     * the incoming TYPE extra.
     */
    public static String requestType;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_confirm_2);

        // Sizes are given in dp and scaled to pixels by screen density, so at density 2.0 the
        // window is 560 by 320 pixels.
        int width = (int)(Resources.getSystem().getDisplayMetrics().density * 280);
        int height = (int)(Resources.getSystem().getDisplayMetrics().density * 160);

        getWindow().setLayout(width, height);

        cancelText = (TextView) findViewById(R.id.tvCancel);
        okText = (TextView) findViewById(R.id.tvOk);

        titleText = (TextView) findViewById(R.id.tvTitle);
        descriptionText = (TextView) findViewById(R.id.tvDescription);

        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);

        String title = getIntent().getStringExtra("TITLE");
        titleText.setText(title);

        String description = getIntent().getStringExtra("DESCRIPTION");
        descriptionText.setText(description);

        String okTitle = getIntent().getStringExtra("BTN_OK");
        okText.setText(okTitle);

        requestType = "";
        // The empty string is replaced at once, so if the intent has no TYPE extra, requestType
        // ends up null.
        requestType = getIntent().getStringExtra("TYPE");
    }

    @Override
    public void onClick(View v) {
        // The result reuses the launching intent, so its original extras, such as TITLE, travel
        // back alongside STATUS and TYPE.
        Intent i = getIntent();

        switch (v.getId()) {
            case R.id.tvCancel:
                i.putExtra("STATUS", "CANCEL");
                i.putExtra("TYPE", requestType);
                setResult(1456, i);
                finish();
                break;

            case R.id.tvOk:
                i.putExtra("STATUS", "OK");
                i.putExtra("TYPE", requestType);
                setResult(1456, i);
                finish();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop and marks the shared intent as cancelled with TYPE AC, replacing any
        // STATUS and TYPE already on it.
        Intent i = getIntent();
        i.putExtra("STATUS", "CANCEL");
        i.putExtra("TYPE", "AC");
        setResult(1456, i);
    }
}
