/*
 * Dialog-like screen with two language options. onCreate sizes its window to a fixed 270 by 181
 * dp, converted to pixels using the system display density.
 */
package dictionary.english.freeapptck.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import dictionary.english.freeapptck.R;

public class SwitchLanguageActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView englishSpanishView, spanishEnglishView;

    public void bindViews() {
        englishSpanishView = (TextView) findViewById(R.id.tvEnglishSpanish);
        spanishEnglishView = (TextView) findViewById(R.id.tvSpanishEnglish);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        this.bindViews();

        // Set the width and height of the dialog
        int width = (int) (270 * Resources.getSystem().getDisplayMetrics().density); // convert dp to pixels
        int height = (int) (181 * Resources.getSystem().getDisplayMetrics().density); // convert dp to pixels
        getWindow().setLayout(width, height);
    }
}
