/*
 * Shows a one-button information dialog. The window is set to 250 by 190 dp and the text comes
 * from the DESCRIPTION extra. OK simply finishes without setting any result.
 */
package dictionary.english.freeapptck.popup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dictionary.english.freeapptck.R;

public class NotificationActivity extends AppCompatActivity {
    Button okButton;
    TextView descriptionText;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_notification);

        int width = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        int height = (int) (Resources.getSystem().getDisplayMetrics().density * 190);

        getWindow().setLayout(width, height);

        okButton = (Button) findViewById(R.id.btnOk);
        descriptionText = (TextView) findViewById(R.id.tvDescription);

        String description = getIntent().getStringExtra("DESCRIPTION");
        // A missing DESCRIPTION extra yields null, which TextView.setText shows as empty text.
        descriptionText.setText(description);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
