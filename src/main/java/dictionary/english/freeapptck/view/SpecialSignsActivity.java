package dictionary.english.freeapptck.view;

import dictionary.english.freeapptck.R;

/**
 * Explains the special signs and labels used in the entries.
 */
public class SpecialSignsActivity extends PronunciationActivity {

    @Override
    protected int layout() {
        return R.layout.activity_special_signs;
    }
}
