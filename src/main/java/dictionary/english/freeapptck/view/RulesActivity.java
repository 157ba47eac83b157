package dictionary.english.freeapptck.view;

import dictionary.english.freeapptck.R;

/**
 * Shows the rules of use of the dictionary.
 */
public class RulesActivity extends PronunciationActivity {

    @Override
    protected int layout() {
        return R.layout.activity_rules;
    }
}
